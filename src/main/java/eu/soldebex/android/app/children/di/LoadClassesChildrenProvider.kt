package eu.soldebex.android.app.children.di

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.children.LoadClassesChildren
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

/**
 * Kodein factory for LoadClassesChildren, which takes the same four dependencies as
 * LoadChildActivities.
 */
internal object LoadClassesChildrenProvider : (NoArgBindingKodein<*>) -> LoadClassesChildren {

    override fun invoke(binding: NoArgBindingKodein<*>): LoadClassesChildren {
        // Argument order must follow the LoadClassesChildren constructor. Only the data source
        // lookup uses the "childrenDataSource" tag.
        return LoadClassesChildren((binding as DKodeinAware).dkodein.Instance(TT(LoadClassesChildrenThreadExecutorRef()), null) as ThreadExecutor, binding.dkodein.Instance(TT(LoadClassesChildrenPostThreadExecutorRef()), null) as PostThreadExecutor, binding.dkodein.Instance(TT(LoadClassesChildrenChildrenDataSourceRef()), tag = "childrenDataSource") as ChildrenDataSource, binding.dkodein.Instance(TT(LoadClassesChildrenSessionManagerRef()), null) as ISessionManager)
    }
}
