/*
 * Provides LoadStatusesFilters from Kodein using only the two executors and the
 * "childrenDataSource"-tagged data source.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.children.activities.LoadStatusesFilters
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object LoadStatusesFiltersProvider : (NoArgBindingKodein<*>) -> LoadStatusesFilters {
    override fun invoke(provider: NoArgBindingKodein<*>): LoadStatusesFilters {
        // Three arguments only. No session manager is resolved here, unlike the other providers in
        // this package.
        return LoadStatusesFilters(
                provider.dkodein.Instance(TT(object : TypeReference<ThreadExecutor>() {})),
                provider.dkodein.Instance(TT(object : TypeReference<PostThreadExecutor>() {})),
                provider.dkodein.Instance(TT(object : TypeReference<ChildrenDataSource>() {}), "childrenDataSource"))
    }
}
