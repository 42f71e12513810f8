/*
 * Implements child leaves navigation by opening a holiday details fragment through the host
 * activity's navigation manager.
 */
package eu.soldebex.android.app.children.leaves.flow

import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.holiday.details.presentation.HolidayDetailsFragment

class ChildLeavesFlowController(private val activity: BaseActivity) : ChildLeavesFlow {

    override fun showHoliday(holidayId: String) {
        val fragment = HolidayDetailsFragment.newInstance(holidayId)
        // If the activity has no navigation manager, the call is skipped and nothing opens.
        activity.navigationManager?.open(fragment, openMethod = NavigationManager.OpenMethod.ADD)
    }
}
