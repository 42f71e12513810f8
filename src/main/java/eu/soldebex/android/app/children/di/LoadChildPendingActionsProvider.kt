/*
 * Builds LoadChildPendingActions from the Kodein container each time the provider runs. It wires
 * the two executors, the "childrenDataSource"-tagged data source and the session manager into the
 * use case's constructor.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.children.activities.LoadChildPendingActions
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object LoadChildPendingActionsProvider : (NoArgBindingKodein<*>) -> LoadChildPendingActions {
    override fun invoke(provider: NoArgBindingKodein<*>): LoadChildPendingActions {
        // Position matters because the arguments are passed positionally. Only the data source
        // carries a tag, so the other three resolve to their untagged bindings.
        return LoadChildPendingActions(
            provider.dkodein.Instance(TT(object : TypeReference<ThreadExecutor>() {})),
            provider.dkodein.Instance(TT(object : TypeReference<PostThreadExecutor>() {})),
            provider.dkodein.Instance(TT(object : TypeReference<ChildrenDataSource>() {}), "childrenDataSource"),
            provider.dkodein.Instance(TT(object : TypeReference<ISessionManager>() {})))
    }
}
