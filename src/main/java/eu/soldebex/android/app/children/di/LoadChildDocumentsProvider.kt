/*
 * Provides a LoadChildDocuments use case. Its executor and data-source types are resolved through
 * the package's named TypeReference classes instead of anonymous ones.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.children.documents.LoadChildDocuments
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object LoadChildDocumentsProvider : (NoArgBindingKodein<*>) -> LoadChildDocuments {
    override fun invoke(provider: NoArgBindingKodein<*>): LoadChildDocuments {
        // Named and anonymous TypeReference subclasses resolve identically. The session manager
        // still uses an anonymous one.
        return LoadChildDocuments(
            provider.dkodein.Instance(TT(ThreadExecutorTypeRef())),
            provider.dkodein.Instance(TT(PostThreadExecutorTypeRef())),
            provider.dkodein.Instance(TT(ChildrenDataSourceTypeRef()), "childrenRemoteDataSource"),
            provider.dkodein.Instance(TT(object : TypeReference<ISessionManager>() {})))
    }
}
