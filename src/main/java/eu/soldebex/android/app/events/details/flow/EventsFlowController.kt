/*
 * Sends each action from the event screens to the right Android mechanism, always through the
 * activity it is given. External links and documents open as ACTION_VIEW intents inside a system
 * chooser, and the gallery opens as its own activity. Option, recipient and delete dialogs are
 * shown on the activity's supportFragmentManager under fixed tags. Screen changes go through the
 * activity's navigationManager. Because that is reached with a safe call, those methods do nothing
 * while it is null.
 */
package eu.soldebex.android.app.events.details.flow

import android.content.Intent
import android.net.Uri
import android.util.Log

import com.soldebex.domain.entities.EventDetails

import eu.soldebex.android.app.calendar.view.institution.presentation.CalendarFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.EventView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.events.admin.replies.presentations.EventAdminRepliesFragment
import eu.soldebex.android.app.events.create.edit.presentation.CreateEditEventFragment
import eu.soldebex.android.app.events.delete.presentation.DeleteEventDialogFragment
import eu.soldebex.android.app.events.details.user.replyevent.presentation.ReplyToEventFragment
import eu.soldebex.android.app.events.revamp_details.presentation.ReplyOnEventFragment
import eu.soldebex.android.app.events.user.replyevent.presentation.UserRepliesFragment
import eu.soldebex.android.app.gallery.presentation.GalleryActivity
import eu.soldebex.android.app.media.MediaOptionSheetDialog
import eu.soldebex.android.app.recipients.list.presentation.RecipientsSheetDialogFragment

/**
 * Keeps no state apart from the activity, which it uses to start intents and reach both the
 * fragment manager and the navigation manager.
 */
class EventsFlowController(private val activity: BaseActivity) : EventsFlow {

    override fun showEventDetails(id: String) {
    }

    override fun showDeleteEvent(eventId: String, onSuccess: (String) -> Unit) {
    }

    override fun joinZoomMeeting(meetingUrl: String, title: String) {
        // The intent is wrapped in a chooser titled with the given title, so the user picks the
        // app that handles the link on every call.
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse(meetingUrl)
        val shareIntent = Intent.createChooser(browserIntent, title)
        activity.startActivity(shareIntent)
    }

    override fun showGalleryView(mediaItemViewList: List<MediaModelView>, position: Int) {
        // The media list and the starting position are passed to GalleryActivity.startIntent
        // unchanged.
        activity.startActivity(
            GalleryActivity.startIntent(
                activity,
                mediaItemViewList,
                position,
                false
            )
        )
    }

    override fun showMediaOption(mediaModelView: MediaModelView) {
        // The tag is the name the fragment manager records this sheet under.
        MediaOptionSheetDialog.newInstance(mediaModelView).show(
            activity.supportFragmentManager, "MediaOptionDialog"
        )
    }

    override fun openReplyEditEventFragment(eventDetails: EventDetails) {
        // Like every navigationManager call below, this is skipped without error when the activity
        // has no navigation manager.
        activity.navigationManager?.open(ReplyOnEventFragment.newInstance(eventDetails))
    }

    override fun showReplyOnEvent(event: EventView) {
        Log.e("onEventActionClick", "showReplyOnEvent")

        activity.navigationManager?.open(ReplyToEventFragment.newInstance(event))
    }

    override fun showEventReplies(event: EventView) {
        Log.e("onEventActionClick", "showEventReplies")

        activity.navigationManager?.open(UserRepliesFragment.newInstance(event))
    }

    override fun showEditEvent(event: EventDetails) {
        // Opened with OpenMethod.ADD under the tag "CreateEditEvent"; onEditEvent below issues the
        // identical call.
        activity.navigationManager?.open(
            CreateEditEventFragment.newInstance(event),
            openMethod = NavigationManager.OpenMethod.ADD,
            tag = "CreateEditEvent"
        )
    }

    override fun openCalendar() {
        // Opens the calendar with openAsRoot instead of open.
        activity.navigationManager?.openAsRoot(CalendarFragment.newInstance())
    }

    override fun closeEvents() {
        // Depends on a fragment having been opened under the tag "EventDetailsFragment".
        activity.navigationManager?.popToFragment("EventDetailsFragment", true)
    }

    override fun onRecipientViewAll(recipients: List<RecipientView>) {
        RecipientsSheetDialogFragment.newInstance(recipients)
            .show(activity.supportFragmentManager, "eventRecipientListDialog")
    }

    override fun onEditEvent(event: EventDetails) {
        activity.navigationManager?.open(
            CreateEditEventFragment.newInstance(event),
            openMethod = NavigationManager.OpenMethod.ADD,
            tag = "CreateEditEvent"
        )
    }

    override fun onDeleteEvent(eventId: String) {
        DeleteEventDialogFragment.newInstance(eventId)
            .show(activity.supportFragmentManager, "delete_event_dialog")
    }


    override fun onViewAllReplies(eventId: String) {
        // Opened with OpenMethod.ADD under the tag "EventRepliesFragment".
        activity.navigationManager?.open(
            EventAdminRepliesFragment.newInstance(eventId),
            openMethod = NavigationManager.OpenMethod.ADD,
            tag = "EventRepliesFragment"
        )
    }

    override fun showDocumentViewer(mediaItemView: MediaModelView, titleHead: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(mediaItemView.url)
        // The chooser title is built by joining the two strings, e.g. titleHead "Open" and name
        // "plan.pdf" give "Open :plan.pdf".
        val shareIntent = Intent.createChooser(
            intent, titleHead + " :" + mediaItemView.name
        )
        activity.startActivity(shareIntent)
    }


}
