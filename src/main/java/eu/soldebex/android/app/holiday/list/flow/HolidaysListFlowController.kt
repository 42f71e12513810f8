/*
 * Turns holiday-list actions into screen changes by building a details or create/edit fragment and
 * asking the activity's navigation manager to open it with the ADD method. Each method builds one
 * fragment and makes one open call. If the activity has no navigation manager, the safe call makes
 * that method do nothing.
 */
package eu.soldebex.android.app.holiday.list.flow

import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.android.app.holiday.details.presentation.HolidayAdminDetailsFragment
import eu.soldebex.android.app.holiday.details.presentation.HolidayDetailsFragment
import eu.soldebex.android.app.holiday.save.presentation.CreateEditHolidayFragment

class HolidaysListFlowController(private val activity: BaseActivity) : HolidaysListFlow {

    override fun openEditHoliday(holidayModelView: HolidayView, requestCode: Int) {
        // Only the holiday's id is handed to the fragment, not the whole view object.
        val createEditHolidayFragment = CreateEditHolidayFragment.newInstance(holidayModelView.id)
        activity.navigationManager?.open(createEditHolidayFragment, openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun showHolidayAdminDetails(holidayId: String, canEditHoliday: Boolean, canDeleteHoliday: Boolean,
            holidayTitle: String) {
        val fragment = HolidayAdminDetailsFragment.newInstance(holidayId,
                canEditHoliday,
                canDeleteHoliday,
                holidayTitle)
        // Both details screens use the same tag, so a lookup by that tag can find either kind of
        // fragment.
        activity.navigationManager?.open(fragment, openMethod = NavigationManager.OpenMethod.ADD,
                tag = "HolidayDetailsFragment")
    }

    override fun showHolidayDetails(id: String) {
        val fragment = HolidayDetailsFragment.newInstance(id)
        activity.navigationManager?.open(fragment, openMethod = NavigationManager.OpenMethod.ADD,
                tag = "HolidayDetailsFragment")
    }

    override fun showAddHolidayScreen(instituteId: String, requestCode: Int) {
        // Called without an id, unlike openEditHoliday, which passes the holiday's id to the same
        // fragment.
        val createEditHolidayFragment = CreateEditHolidayFragment.newInstance()
        activity.navigationManager?.open(createEditHolidayFragment, openMethod = NavigationManager.OpenMethod.ADD)
    }
}
