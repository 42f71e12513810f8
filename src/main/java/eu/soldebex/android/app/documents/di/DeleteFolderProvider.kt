/*
 * Factory function that builds DeleteFolder from four dependencies resolved through the binding
 * context's Kodein, for use as a no-argument binding.
 */
package eu.soldebex.android.app.documents.di

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.documents.DeleteFolder
import com.soldebex.domain.documents.DocumentsDataSource
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object DeleteFolderProvider : (NoArgBindingKodein<Any>) -> DeleteFolder {
    override fun invoke(ctx: NoArgBindingKodein<Any>): DeleteFolder {
        // Arguments follow the constructor's order. The data source comes from the binding tagged
        // "documentsDataSource", and the executors and session manager come from untagged
        // bindings.
        return DeleteFolder(
            ctx.dkodein.Instance(TT(object : TypeReference<ThreadExecutor>() {}))
            , ctx.dkodein.Instance(TT(object : TypeReference<PostThreadExecutor>() {}))
            , ctx.dkodein.Instance(TT(object : TypeReference<DocumentsDataSource>() {}), tag = "documentsDataSource")
            , ctx.dkodein.Instance(TT(object : TypeReference<ISessionManager>() {})))
    }
}
