/*
 * Builds a LoadChildActivities for a Kodein binding by resolving its four dependencies through the
 * type references in this package.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.children.activities.LoadChildActivities
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object LoadChildActivitiesProvider : (NoArgBindingKodein<*>) -> LoadChildActivities {

    override fun invoke(binding: NoArgBindingKodein<*>): LoadChildActivities {
        // Each call constructs a new instance. The arguments follow the constructor order, and
        // only the data source is looked up under the "childrenDataSource" tag.
        return LoadChildActivities(binding.dkodein.Instance(TT(LoadChildActivitiesThreadExecutorRef()), null), binding.dkodein.Instance(TT(LoadChildActivitiesPostThreadExecutorRef()), null), binding.dkodein.Instance(TT(LoadChildActivitiesChildrenDataSourceRef()), tag = "childrenDataSource"), binding.dkodein.Instance(TT(LoadChildActivitiesSessionManagerRef()), null))
    }
}
