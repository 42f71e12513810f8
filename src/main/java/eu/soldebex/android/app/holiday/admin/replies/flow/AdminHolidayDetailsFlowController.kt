/*
 * Implements AdminHolidayDetailsFlow by showing HolidayClassesUsersListDialogFragment on the
 * activity's support fragment manager under a fixed tag.
 */
package eu.soldebex.android.app.holiday.admin.replies.flow

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.HolidayComingChildView
import eu.soldebex.android.app.holiday.admin.replies.presentation.HolidayClassesUsersListDialogFragment

class AdminHolidayDetailsFlowController(
    private val activity: BaseActivity,
    private val requestCode: Int
) : AdminHolidayDetailsFlow {

    override fun showClassUsersDialog(users: List<HolidayComingChildView>, className: String, date: Long) {
        // Each call adds a new dialog fragment; reusing the tag does not stop a second one from
        // showing.
        HolidayClassesUsersListDialogFragment.newInstance(users, className, date)
            .show(activity.supportFragmentManager, "holiday_class_users_dialog")
    }
}
