/*
 * Factory function that builds MoveDocument from four dependencies resolved through the binding
 * context's Kodein, for use as a no-argument binding.
 */
package eu.soldebex.android.app.documents.di

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.documents.DocumentsDataSource
import com.soldebex.domain.documents.MoveDocument
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object MoveDocumentProvider : (NoArgBindingKodein<Any>) -> MoveDocument {
    override fun invoke(ctx: NoArgBindingKodein<Any>): MoveDocument {
        // The argument order must match MoveDocument's constructor. Only the data source lookup
        // uses the "documentsDataSource" tag, and the other three come from untagged bindings.
        return MoveDocument(
            ctx.dkodein.Instance(TT(object : TypeReference<ThreadExecutor>() {}))
            , ctx.dkodein.Instance(TT(object : TypeReference<PostThreadExecutor>() {}))
            , ctx.dkodein.Instance(TT(object : TypeReference<DocumentsDataSource>() {}), tag = "documentsDataSource")
            , ctx.dkodein.Instance(TT(object : TypeReference<ISessionManager>() {})))
    }
}
