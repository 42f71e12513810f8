/*
 * Navigation contract for the event screens. It opens details, deletes an event with a callback
 * for the result, joins meetings, shows galleries, media options and documents, opens reply,
 * reply-edit and edit screens, lists recipients and replies, opens the calendar and closes the
 * events area. Each method receives the ids, models or views the target needs.
 */
package eu.soldebex.android.app.events.details.flow

import com.soldebex.domain.entities.EventDetails
import eu.soldebex.android.app.entities.EventView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.entities.RecipientView

interface EventsFlow {
    fun showEventDetails(id: String)
    fun showDeleteEvent(eventId: String, onSuccess: (String) -> Unit)
    fun joinZoomMeeting(meetingUrl: String, title: String)
    fun showGalleryView(mediaItemViewList: List<MediaModelView>, position: Int)
    fun showMediaOption(mediaModelView: MediaModelView)
    fun openReplyEditEventFragment(eventDetails: EventDetails)
    fun showReplyOnEvent(event: EventView)
    fun showEventReplies(event: EventView)
    fun showEditEvent(event: EventDetails)
    fun openCalendar()
    fun closeEvents()
    fun onRecipientViewAll(recipients: List<RecipientView>)
    fun onEditEvent(event: EventDetails)
    fun onDeleteEvent(eventId: String)
    fun onViewAllReplies(eventId: String)
    fun showDocumentViewer(mediaItemView: MediaModelView, titleHead: String)
}
