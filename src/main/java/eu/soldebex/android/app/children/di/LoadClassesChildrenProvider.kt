/*
 * Builds a LoadClassesChildren for a Kodein binding from two executors, a tagged data source and a
 * session manager.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.children.LoadClassesChildren
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object LoadClassesChildrenProvider : (NoArgBindingKodein<*>) -> LoadClassesChildren {

    override fun invoke(binding: NoArgBindingKodein<*>): LoadClassesChildren {
        // A new instance is made on each call. The arguments match the constructor order, and only
        // the data source is looked up under the "childrenDataSource" tag.
        return LoadClassesChildren(binding.dkodein.Instance(TT(LoadClassesChildrenThreadExecutorRef()), null), binding.dkodein.Instance(TT(LoadClassesChildrenPostThreadExecutorRef()), null), binding.dkodein.Instance(TT(LoadClassesChildrenChildrenDataSourceRef()), tag = "childrenDataSource"), binding.dkodein.Instance(TT(LoadClassesChildrenSessionManagerRef()), null))
    }
}
