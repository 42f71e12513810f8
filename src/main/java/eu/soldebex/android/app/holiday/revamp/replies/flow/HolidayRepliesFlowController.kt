/*
 * Performs navigation for the holiday replies flow through the host activity. It opens a week's
 * day list as a fragment and shows recipient lists in a RecipientsSheetDialogFragment.
 */
package eu.soldebex.android.app.holiday.revamp.replies.flow

import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.entities.WeekView
import eu.soldebex.android.app.holiday.revamp.replies.weeks.peresentaion.HolidayRepliesWeekDaysListFragment
import eu.soldebex.android.app.recipients.list.presentation.RecipientsSheetDialogFragment

class HolidayRepliesFlowController(
        private val activity: BaseActivity
) : HolidayRepliesFlow {
    override fun openHolidayWeek(holidayView: HolidayView, weekView: WeekView) {
        val fragment = HolidayRepliesWeekDaysListFragment.newInstance(holidayView, weekView)
        // Because navigationManager is read with a safe call, nothing opens when the activity has
        // none, though the fragment is still built.
        activity.navigationManager?.open(fragment, openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openRecipientsDialog(recipients: List<RecipientView>) {
        RecipientsSheetDialogFragment.newInstance(recipients)
                .show(activity.supportFragmentManager, "eventRecipientListDialog")
    }
}
