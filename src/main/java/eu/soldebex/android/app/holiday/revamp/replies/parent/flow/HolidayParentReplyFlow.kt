/*
 * Host navigation for a parent reply: showing recipients, and acting once feedback is sent.
 */
package eu.soldebex.android.app.holiday.revamp.replies.parent.flow

import eu.soldebex.android.app.entities.RecipientView

interface HolidayParentReplyFlow {
    fun openRecipientsDialog(recipients: List<RecipientView>)
    fun onFeedBackSubmitted()
}
