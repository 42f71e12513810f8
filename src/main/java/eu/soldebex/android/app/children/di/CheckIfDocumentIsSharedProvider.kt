/*
 * Builds a CheckIfDocumentIsShared use case for Kodein. The object is itself a function from the
 * binding context to the use case, so it can be registered as a provider. Each call resolves four
 * collaborators from the container.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.children.documents.CheckIfDocumentIsShared
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object CheckIfDocumentIsSharedProvider : (NoArgBindingKodein<*>) -> CheckIfDocumentIsShared {
    override fun invoke(provider: NoArgBindingKodein<*>): CheckIfDocumentIsShared {
        // Arguments go in the constructor's parameter order. The data source is looked up under
        // the "childrenRemoteDataSource" tag, so any other ChildrenDataSource binding is ignored.
        return CheckIfDocumentIsShared(
            provider.dkodein.Instance(TT(object : TypeReference<ThreadExecutor>() {})),
            provider.dkodein.Instance(TT(object : TypeReference<PostThreadExecutor>() {})),
            provider.dkodein.Instance(TT(object : TypeReference<ChildrenDataSource>() {}), "childrenRemoteDataSource"),
            provider.dkodein.Instance(TT(object : TypeReference<ISessionManager>() {})))
    }
}
