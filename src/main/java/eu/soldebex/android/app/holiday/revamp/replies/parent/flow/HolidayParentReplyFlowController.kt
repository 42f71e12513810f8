/*
 * Handles navigation for the parent's holiday reply screen using the host activity's fragment
 * manager.
 */
package eu.soldebex.android.app.holiday.revamp.replies.parent.flow

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.recipients.list.presentation.RecipientsSheetDialogFragment

class HolidayParentReplyFlowController(
        private val activity: BaseActivity
) : HolidayParentReplyFlow {
    override fun openRecipientsDialog(recipients: List<RecipientView>) {
        RecipientsSheetDialogFragment.newInstance(recipients)
                .show(activity.supportFragmentManager, "eventRecipientListDialog")
    }

    override fun onFeedBackSubmitted() {
        // popBackStackImmediate pops the top back-stack entry synchronously. Its boolean result,
        // false when the stack is empty, is ignored.
        activity.supportFragmentManager.popBackStackImmediate()
    }
}
