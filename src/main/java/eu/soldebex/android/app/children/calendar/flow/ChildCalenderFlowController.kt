/*
 * Opens the details screen for a calendar entry (event, activity or holiday) chosen by its id.
 * Each method builds the matching details fragment and hands it to the host activity's navigation
 * manager with the ADD open method.
 */
package eu.soldebex.android.app.children.calendar.flow

import eu.soldebex.android.app.activity.details.presentaion.ActivityDetailsFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.events.revamp_details.presentation.EventDetailsFragment
import eu.soldebex.android.app.holiday.details.presentation.HolidayDetailsFragment

class ChildCalenderFlowController(
        private val activity: BaseActivity,
        private val fragment: BaseFragment
) : ChildCalenderFlow {

    /**
     * If the activity has no navigation manager, the safe call skips the open, so nothing appears
     * and no error is raised. The same holds for the other two methods.
     */
    override fun showEventDetails(id: String) {
        val detailsFragment = EventDetailsFragment.newInstance(id)
        activity.navigationManager?.open(detailsFragment, openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun showActivityDetails(id: String) {
        val detailsFragment = ActivityDetailsFragment.newInstance(id)
        activity.navigationManager?.open(detailsFragment, openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun showHolidayDetails(id: String) {
        val detailsFragment = HolidayDetailsFragment.newInstance(id)
        // Unlike the event and activity screens, the holiday screen is opened with a fixed tag, so
        // it can be found by that name.
        activity.navigationManager?.open(detailsFragment, openMethod = NavigationManager.OpenMethod.ADD, tag = "HolidayDetailsFragment")
    }
}
