package eu.soldebex.android.app.events.revamp_details.flow

import com.soldebex.domain.entities.EventDetails
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.events.revamp_details.baseDetails.EventRespondEditFragment
import eu.soldebex.android.app.events.revamp_details.presentation.EventDetailsFragment

/**
 * Fills the two frames of the reply screen: the event's details on top, the reply form below.
 */
class ReplyOnEventsFlowController(private val activity: BaseActivity) : IReplyOnEventFlow {

    /**
     * The header fragment gets only the event id and loads the rest itself. replace removes any
     * fragment already in the frame, so repeated calls leave a single header. Nothing is added to
     * the back stack.
     */
    override fun openEventDetailsHeader(eventDetails: EventDetails) {
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.event_details_header_frame, EventDetailsFragment.newInstance(eventDetails.id))
            .commit()
    }

    /**
     * The form gets the whole details, since it needs the replies and the attendee type. commit
     * runs asynchronously, and committing after the activity has saved its state throws
     * IllegalStateException.
     */
    override fun openReplyEditEventFragment(eventDetails: EventDetails) {
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.reply_edit_event_frame, EventRespondEditFragment.newInstance(eventDetails))
            .commit()
    }
}
