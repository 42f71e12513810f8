/*
 * Factory function that builds MoveFolder from four dependencies resolved through the binding
 * context's Kodein, for use as a no-argument binding.
 */
package eu.soldebex.android.app.documents.di

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.documents.DocumentsDataSource
import com.soldebex.domain.documents.MoveFolder
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object MoveFolderProvider : (NoArgBindingKodein<Any>) -> MoveFolder {
    override fun invoke(ctx: NoArgBindingKodein<Any>): MoveFolder {
        // The fully qualified name refers to the same MoveFolder that is imported above. The
        // arguments keep the constructor's order, and the data source comes from the
        // "documentsDataSource"-tagged binding.
        return com.soldebex.domain.documents.MoveFolder(
            ctx.dkodein.Instance(TT(object : TypeReference<ThreadExecutor>() {}))
            , ctx.dkodein.Instance(TT(object : TypeReference<PostThreadExecutor>() {}))
            , ctx.dkodein.Instance(TT(object : TypeReference<DocumentsDataSource>() {}), tag = "documentsDataSource")
            , ctx.dkodein.Instance(TT(object : TypeReference<ISessionManager>() {})))
    }
}
