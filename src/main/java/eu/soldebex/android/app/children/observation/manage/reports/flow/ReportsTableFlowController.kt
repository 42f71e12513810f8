/*
 * Implements ReportsTableFlow by building each target fragment from the given arguments and
 * opening it through the activity's navigation manager with OpenMethod.ADD.
 */
package eu.soldebex.android.app.children.observation.manage.reports.flow

import com.soldebex.domain.entities.EYOCategory

import eu.soldebex.android.app.children.development.overallReport.presentation.OverAllAgeBandReportFragment
import eu.soldebex.android.app.children.observation.bringSpeed.BringUpSpeedFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity

class ReportsTableFlowController(private val activity: BaseActivity) : ReportsTableFlow {

    override fun showOverAllAgeBandDetails(childId: String, childName: String, eyoCategory: EYOCategory, subcategoryId: String) {
        // The ?. call skips navigation entirely when the activity has no navigation manager.
        activity.navigationManager?.open(
            OverAllAgeBandReportFragment.newInstance(childId, childName, eyoCategory, subcategoryId),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun showBringUpToSpeed(
        childId: String,
        childName: String,
        category: EYOCategory,
        subcategoryId: String,
        ageBandId: String,
        eyoCategories: List<EYOCategory>
    ) {
        // newInstance takes eyoCategories before subcategoryId and ageBandId, an order unlike this
        // method's parameters, so match them by name when changing either signature.
        activity.navigationManager?.open(
            BringUpSpeedFragment.newInstance(childId, childName, category, eyoCategories, subcategoryId, ageBandId),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }
}
