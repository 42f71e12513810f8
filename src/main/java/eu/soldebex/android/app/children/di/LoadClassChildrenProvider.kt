package eu.soldebex.android.app.children.di

import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.children.details.LoadClassChildren
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

/**
 * Kodein factory for LoadClassChildren. Unlike the other two providers, it takes no session
 * manager.
 */
internal object LoadClassChildrenProvider : (NoArgBindingKodein<*>) -> LoadClassChildren {

    override fun invoke(binding: NoArgBindingKodein<*>): LoadClassChildren {
        // The data source is resolved by the "childrenDataSource" tag. The executors use untagged
        // bindings, and a mismatched type fails at the cast.
        return LoadClassChildren((binding as DKodeinAware).dkodein.Instance(TT(LoadClassChildrenThreadExecutorRef()), null) as ThreadExecutor, binding.dkodein.Instance(TT(LoadClassChildrenPostThreadExecutorRef()), null) as PostThreadExecutor, binding.dkodein.Instance(TT(LoadClassChildrenChildrenDataSourceRef()), tag = "childrenDataSource") as ChildrenDataSource)
    }
}
