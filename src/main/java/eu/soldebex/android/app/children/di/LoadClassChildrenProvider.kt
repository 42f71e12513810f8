package eu.soldebex.android.app.children.di

import com.soldebex.domain.children.details.LoadClassChildren
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

/**
 * Kodein factory for LoadClassChildren. Unlike the other two providers, it takes no session
 * manager.
 */
internal object LoadClassChildrenProvider : (NoArgBindingKodein<*>) -> LoadClassChildren {

    override fun invoke(binding: NoArgBindingKodein<*>): LoadClassChildren {
        // The data source is resolved by the "childrenDataSource" tag. The executors use untagged
        // bindings.
        return LoadClassChildren(binding.dkodein.Instance(TT(LoadClassChildrenThreadExecutorRef()), null), binding.dkodein.Instance(TT(LoadClassChildrenPostThreadExecutorRef()), null), binding.dkodein.Instance(TT(LoadClassChildrenChildrenDataSourceRef()), tag = "childrenDataSource"))
    }
}
