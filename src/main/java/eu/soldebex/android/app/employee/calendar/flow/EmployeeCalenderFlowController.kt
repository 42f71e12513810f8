/*
 * Opens the detail screen for a calendar entry picked by id. Each method builds the matching
 * event, activity or holiday detail fragment and hands it to the host activity's navigation
 * manager. The screen is added with the ADD open method rather than replacing the current one.
 */
package eu.soldebex.android.app.employee.calendar.flow

import eu.soldebex.android.app.activity.details.presentaion.ActivityDetailsFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.events.revamp_details.presentation.EventDetailsFragment
import eu.soldebex.android.app.holiday.details.presentation.HolidayDetailsFragment

class EmployeeCalenderFlowController(
    private val activity: BaseActivity,
    private val fragment: BaseFragment
) : EmployeeCalenderFlow {

    override fun showEventDetails(id: String) {
        // The safe call means that when the activity has no navigation manager, nothing opens and
        // no error is raised.
        activity.navigationManager?.open(
            EventDetailsFragment.newInstance(id),
            openMethod = NavigationManager.OpenMethod.ADD,
        )
    }

    override fun showActivityDetails(id: String) {
        activity.navigationManager?.open(
            ActivityDetailsFragment.newInstance(id),
            openMethod = NavigationManager.OpenMethod.ADD,
        )
    }

    override fun showHolidayDetails(id: String) {
        // Only this route passes a tag, so the holiday screen can later be found by that tag.
        activity.navigationManager?.open(
            HolidayDetailsFragment.newInstance(id),
            openMethod = NavigationManager.OpenMethod.ADD,
            tag = "HolidayDetailsFragment"
        )
    }

}
