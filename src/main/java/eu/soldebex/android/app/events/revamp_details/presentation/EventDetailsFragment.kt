/*
 * Shows the details of one event and lets the user reply to it, edit it or delete it. The fragment
 * reads an event id from its arguments and passes it to an EventDetailsViewModel from a Kodein
 * factory. It subscribes to the view model's live data streams, then starts loading. Each observer
 * either updates part of the layout (header, RSVP counts, recipients, description, photo, Zoom
 * block, attachments, alert) or hands navigation to EventsFlow. The replies list and the reply
 * editor take turns in repliesFrame as child fragments. viewModel and eventsFlow are set in
 * onCreate, and initView and every observer depend on both.
 */
package eu.soldebex.android.app.events.revamp_details.presentation

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.soldebex.domain.entities.EventDetails
import com.soldebex.domain.entities.MediaModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.isVisible
import eu.soldebex.android.app.common.presentation.extensions.loadImage
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopup
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.ExpandableTextView
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.events.details.flow.EventsFlow
import eu.soldebex.android.app.events.revamp_details.baseDetails.EventRepliesFragment
import eu.soldebex.android.app.events.revamp_details.baseDetails.EventRespondEditFragment
import eu.soldebex.android.app.newsfeed.list.presentation.DocumentsAdapter
import eu.soldebex.core.domain.lang.toCommaSeparated
import org.kodein.di.generic.factory

class EventDetailsFragment : BaseFragment() {

    /**
     * Kodein factories build a new value from the argument they are given. onCreate ties the view
     * model to this fragment and the flow to the host activity.
     */
    private val viewModelProvider: (BaseFragment) -> EventDetailsViewModel by factory()
    private val flowProvider: (BaseActivity) -> EventsFlow by factory()

    /**
     * Assigned in onCreate. Every click handler and observer that navigates reads it, so none of
     * them may run before onCreate.
     */
    private lateinit var eventsFlow: EventsFlow
    override fun getLayoutResId() = R.layout.fragment_event_details

    private lateinit var viewModel: EventDetailsViewModel

    /**
     * Lets BaseFragment reach the view model. Because viewModel is lateinit, this throws if it is
     * called before onCreate.
     */
    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    /**
     * Created in initView. Two observers call it (attachments and the download setting), so their
     * values must not arrive before the view exists.
     */
    private lateinit var attachmentsAdapter: DocumentsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A replies list the system restored has lost the callback showEventReplies gave it; it
        // gets the same one again.
        (childFragmentManager.findFragmentById(R.id.repliesFrame) as? EventRepliesFragment)?.let { replies ->
            replies.onRespondEdit = { showReplyOnEvent(replies.eventDetails) }
        }
        // The order is: view model and flow, then the event id, then every observer, then start
        // and loadEventDetails. This way no result of the load is emitted before its observer is
        // attached.
        viewModel = viewModelProvider(this)
        viewModel.apply {
            eventsFlow = flowProvider(activity as BaseActivity)
            // The arguments must hold EVENT_ID as a String, which newInstance puts there. Without
            // it the cast throws.
            val id = arguments?.get(EVENT_ID) as String
            setSelectedEventId(id)
            observeLoadingVisible(this@EventDetailsFragment)
            observerError(this@EventDetailsFragment)
            observeToLoadEventDetailsSuccess()
            observeOnDeleteEventSuccess()
            observeToShowEventReplies()
            observeToReplyOnEvent()
            observeOnLoadEventAttachmentsSuccess()
            observeToShowEventDeleteDialog()
            observeToShowAlertMsg()
            observeToShowRecipient()
            observeCanEditEventReply()
            observeCanDeleteEvent()
            observeToViewEventReplies()
            observeOnAttendeesUpdated()
            observeCanDownloadMedia()
            start()
            loadEventDetails()
        }
    }

    /**
     * Passes attendee totals to the reply widget each time they change. It looks up the view on
     * every emission, so the view must exist by then.
     */
    private fun observeOnAttendeesUpdated() {
        viewModel.updateEventAttendeesLiveData.observe(this, Observer {
            val replyView = requireView().findViewById<ReplyOnEventView>(R.id.reply_on_event_view)
            replyView.setEventAttendeesDetails(it)
        })
    }

    override fun initView(view: View) {
        super.initView(view)

        requireView().findViewById<MaterialButton>(R.id.view_replies_button)
            .setOnClickListener {
                // If no event is loaded yet, the flow receives an empty id.
                eventsFlow.onViewAllReplies(viewModel.eventDetails?.id ?: "")
            }

        // The adapter starts empty. The lambdas, in order: open the document viewer, open a
        // one-item gallery at index 0, and open the media options. viewModel.canDownloadMedia is
        // read only once here, and observeCanDownloadMedia updates the adapter later.
        attachmentsAdapter = DocumentsAdapter(listOf(), { mediaModel ->
            eventsFlow.showDocumentViewer(mediaModel, mediaModel.name)
        }, { mediaModel ->
            eventsFlow.showGalleryView(listOf(mediaModel), 0)
        }, viewModel.canDownloadMedia, { mediaModel: MediaModelView ->
            eventsFlow.showMediaOption(mediaModel)
        })
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.attachments_recycler_view)
        recyclerView.layoutManager = recyclerView.horizontalLayoutManager()
        recyclerView.adapter = attachmentsAdapter

        // Tapping the header image opens the cover photo as a one-image gallery starting at index
        // 0. A missing photo becomes an empty URL.
        requireView().findViewById<ImageView>(R.id.ivHeaderImage).setOnClickListener {
            eventsFlow.showGalleryView(listOf(MediaModelView(
                url = viewModel.eventDetails?.photo ?: "",
                fileType = MediaModel.FILE_TYPE_IMAGE
            )), 0)
        }
    }

    /**
     * Long press opens media options for the cover photo. Only observeCanDownloadMedia attaches
     * this, when the setting is true and the header image is visible.
     */
    private fun setCoverImageDownloadListener() {
        val ivHeaderImage = requireView().findViewById<ImageView>(R.id.ivHeaderImage)
        ivHeaderImage.setOnLongClickListener {
            eventsFlow.showMediaOption(
                MediaModelView(
                    url = viewModel.eventDetails?.photo ?: "",
                    fileType = MediaModel.FILE_TYPE_IMAGE
                )
            )
            // Returning true consumes the long press, so no normal click follows it.
            return@setOnLongClickListener true
        }
    }

    private fun observeToShowEventDeleteDialog() {
        viewModel.showEventDeleteConfirmationObservable.observe(this, Observer {
            showDeleteEventConfirmationDialog(it)
        })
    }

    /**
     * The list stays hidden in the layout until the first attachment list arrives. Each later list
     * replaces the adapter's data.
     */
    private fun observeOnLoadEventAttachmentsSuccess() {
        viewModel.eventAttachmentObservable.observe(this, Observer {
            val recyclerView =
                requireView().findViewById<RecyclerView>(R.id.attachments_recycler_view)
            recyclerView.visibility = View.VISIBLE
            attachmentsAdapter.setNewData(it)
        })
    }

    private fun observeToShowRecipient() {
        viewModel.recipientModelsViewObservable.observe(this, Observer {
            eventsFlow.onRecipientViewAll(it)
        })
    }

    /**
     * Only true shows the overflow icon. A false value leaves the icon as it was.
     */
    private fun observeCanEditEventReply() {
        viewModel.canEditEventLiveData.observe(this, Observer {
            if (it)
                showMoreActionView()
        })
    }

    /**
     * Either this flag or the edit flag can reveal the same icon. The popup then hides whichever
     * action is not allowed.
     */
    private fun observeCanDeleteEvent() {
        viewModel.canDeleteEventObservable.observe(this, Observer { isDelete ->
            if (isDelete)
                showMoreActionView()
        })
    }

    /**
     * Item visibility is read from the view model each time the popup opens, so later changes to
     * canEditEvent or canDeleteEvent apply without rebinding.
     */
    private fun setMoreActionViewClickListener(moreView: View) {
        moreView.setOnClickListener {
            moreView.showMenuPopup(
                R.menu.event_actions_list_menu,
                { popupMenu ->
                    popupMenu.menu.findItem(R.id.action_edit).isVisible = viewModel.canEditEvent
                    popupMenu.menu.findItem(R.id.action_delete).isVisible = viewModel.canDeleteEvent
                },
                { item ->
                    when (item.itemId) {
                        R.id.action_edit -> onEditEventSelected()
                        R.id.action_delete -> viewModel.showEventDeleteConfirmationDialog()
                    }
                })
        }
    }

    /**
     * Both header layouts contain a view with the id more_imageview, so each lookup is scoped to
     * its own header. Only a header that is visible right now gets the icon. For example, with a
     * non-empty photo the details header is visible and the title header is gone, so only the
     * details header's icon appears.
     */
    private fun showMoreActionView() {
        val headerDetailsRel =
            requireView().findViewById<RelativeLayout>(R.id.event_header_details_relative_layout)
        if (headerDetailsRel.isVisible()) {
            val headerDetailsActionMoreView =
                requireView().findViewById<RelativeLayout>(R.id.event_header_details_relative_layout)
                    .findViewById<ImageView>(R.id.more_imageview)
            headerDetailsActionMoreView.visibility = View.VISIBLE
            setMoreActionViewClickListener(headerDetailsActionMoreView)
        }

        val headerTitleRel =
            requireView().findViewById<RelativeLayout>(R.id.event_header_title_relative_layout)
        if (headerTitleRel.isVisible()) {
            val headerTitleActionMoreView =
                requireView().findViewById<RelativeLayout>(R.id.event_header_title_relative_layout)
                    .findViewById<ImageView>(R.id.more_imageview)
            headerTitleActionMoreView.visibility = View.VISIBLE
            setMoreActionViewClickListener(headerTitleActionMoreView)
        }
    }

    private fun observeToViewEventReplies() {
        // Shows or hides the view-replies button on every emission.
        viewModel.canViewReplies.observe(this, Observer {
            val replyBtn = requireView().findViewById<MaterialButton>(R.id.view_replies_button)
            replyBtn.visible(it)
        })
    }

    private fun observeOnDeleteEventSuccess() {
        // Shows the message first, then closes the events flow.
        viewModel.deleteEventSuccessObservable.observe(this, Observer {
            showSnackbar(it)
            eventsFlow.closeEvents()
        })
    }

    private fun observeToLoadEventDetailsSuccess() {
        // Fills the header first, then sets whether the reply widget is visible and which counts
        // it shows. Both read view model state that comes with the details.
        viewModel.eventDetailsSuccessLiveData.observe(this, Observer {
            setupHeaderView(it)
            checkIfCanReply()

            checkEventRecipientType()
        })
    }

    private fun checkIfCanReply() {
        // A null answer from the view model counts as false and hides the reply widget.
        val canReplyEvent = viewModel.canReplyOnEvent() ?: false
        val replyOnEventView = requireView().findViewById<ReplyOnEventView>(R.id.reply_on_event_view)
        replyOnEventView.visible(canReplyEvent)
    }

    private fun checkEventRecipientType() {
        // Each null answer becomes false, which hides that counter in the reply widget.
        val showAdultsCount = viewModel.showAdultsCount() ?: false
        val showChildrenCount = viewModel.showChildrenCount() ?: false
        requireView().findViewById<ReplyOnEventView>(R.id.reply_on_event_view)
            .setAdultsVisibilty(showAdultsCount)
        requireView().findViewById<ReplyOnEventView>(R.id.reply_on_event_view)
            .setChildrenVisibilty(showChildrenCount)
    }

    /**
     * Rebuilds the details area from one EventDetails on every emission of the details stream.
     * Several views, such as tvInviteCount, are only set in one direction here.
     */
    private fun setupHeaderView(eventDetails: EventDetails) {
        requireView().findViewById<RelativeLayout>(R.id.container_relative_layout).visibility =
            View.VISIBLE
        // Produces "date | start - end" from the three display strings the model provides.
        val time = "${eventDetails.dateDisplay} | ${eventDetails.startTimeDisplay} - ${eventDetails.endTimeDisplay}"
        requireView().findViewById<TextView>(R.id.tvDate).text = time

        if (!isTablet()) {
            requireView().findViewById<TextView>(R.id.event_details_text_view).text.toString()
                .capitalize()
        }

        // The RSVP block (deadline and reply counts) is shown only for RSVP events.
        requireView().findViewById<LinearLayout>(R.id.rsvb_layout)
            .visible(eventDetails.isRSVP)

        if (eventDetails.isRSVP) {
            requireView().findViewById<TextView>(R.id.tvDeadLineValue).text =
                " ${eventDetails.replyDateDisplay}"
        }

        requireView().findViewById<TextView>(R.id.tvRepliesCount)
            .visible(eventDetails.isRSVP)
        if (eventDetails.isRSVP) {
            // With 3 adults, 1 child and 5 missing replies, the text reads "3 Adults, 1 Children,
            // 5 No reply". Each label is the localized string with its first letter capitalized.
            requireView().findViewById<TextView>(R.id.tvRepliesCount).text =
                "${eventDetails.totalAttendingAdults} ${getString(R.string.adults).capitalize()}, ${eventDetails.totalAttendingChildren} ${
                getString(R.string.children)
                    .capitalize()}, ${eventDetails.totalNoReplies} ${
                getString(R.string.no_reply)
                    .capitalize()}"
        }

        // Shows at most two recipient names. With 5 recipients, two names appear and tvInviteCount
        // shows " +3".
        requireView().findViewById<TextView>(R.id.tvRecipient)
            .text = eventDetails.recipients.take(2).map { it.name }.toCommaSeparated()

        if (eventDetails.recipients.size > 2) {
            requireView().findViewById<TextView>(R.id.tvInviteCount).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvInviteCount).text =
                " +${eventDetails.recipients.size - 2}"
        }

        // A null description is treated as empty and hides the whole section. On tablets the
        // description text is not collapsible.
        val eventDescription = eventDetails.description.orEmpty()
        if (eventDescription.isEmpty())
            requireView().findViewById<LinearLayout>(R.id.event_description_layout).visibility =
                View.GONE
        else if (eventDescription.isNotEmpty()) {
            requireView().findViewById<ExpandableTextView>(R.id.comment_text_view)
                .isExpandableEnabled = !(resources.getBoolean(R.bool.isTablet))
            requireView().findViewById<ExpandableTextView>(R.id.comment_text_view)
                .setText(eventDescription)
        }

        // A null photo skips this block, so both headers keep their layout state. A non-empty
        // photo shows the image header, and the title goes to the replies container on tablets or
        // to event_title_textview on phones. An empty photo shows only the title header.
        eventDetails.photo?.let {
            if (it.isNotEmpty()) {
                requireView().findViewById<RelativeLayout>(R.id.event_header_details_relative_layout).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.event_header_title_relative_layout).visibility =
                    View.GONE

                requireView().findViewById<ImageView>(R.id.ivHeaderImage).loadImage(it,
                    R.drawable.image_attachment_placeholder_drawable,
                    R.drawable.image_attachment_placeholder_drawable, false, size = "500x500")

                if (isTablet()) {
                    requireView().findViewById<LinearLayout>(R.id.event_replies_container_linear_layout)
                        .visibility = View.VISIBLE

                    val titleTXTV =
                        requireView().findViewById<LinearLayout>(R.id.event_replies_container_linear_layout)
                            .findViewById<TextView>(R.id.title_textview)
                    titleTXTV.visibility = View.VISIBLE
                    titleTXTV.text = eventDetails.title
                } else if (!isTablet()) {
                    requireView().findViewById<TextView>(R.id.event_title_textview).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.event_title_textview).text =
                        eventDetails.title
                }

            } else if (it.isEmpty()) {
                requireView().findViewById<RelativeLayout>(R.id.event_header_details_relative_layout).visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.event_header_title_relative_layout).visibility =
                    View.VISIBLE
                val titleTxTV =
                    requireView().findViewById<RelativeLayout>(R.id.event_header_title_relative_layout)
                        .findViewById<TextView>(R.id.title_textview)
                titleTxTV.visibility = View.VISIBLE
                titleTxTV.text = eventDetails.title
            }
        }

        // setOnClickListener replaces any earlier listener, so running this on every details
        // emission does not stack handlers.
        requireView().findViewById<TextView>(R.id.tvRecipient).setOnClickListener {
            viewModel.openEventRecipientList()
        }

        // Attending and not-attending taps go to the view model, which decides what happens next.
        requireView().findViewById<ReplyOnEventView>(R.id.reply_on_event_view)
            .setOnAttendingClicked {
                viewModel.onAttendingClicked()
            }

        requireView().findViewById<ReplyOnEventView>(R.id.reply_on_event_view)
            .setOnNotAttendingClicked {
                viewModel.onNotAttendingClicked()
            }

        requireView().findViewById<TextView>(R.id.meeting_url_text_view)
            .setOnClickListener {
                // The URL is captured from the details of this emission.
                eventsFlow.joinZoomMeeting(
                    eventDetails.zoomMeeting.meetingURL,
                    getString(R.string.join_zoom_meeting)
                )
            }
        requireView().findViewById<TextView>(R.id.meeting_url_text_view).text =
            eventDetails.zoomMeeting.meetingURL
        // Sets the paint flags to underline only.
        requireView().findViewById<TextView>(R.id.meeting_url_text_view).paintFlags =
            Paint.UNDERLINE_TEXT_FLAG
        requireView().findViewById<TextView>(R.id.meeting_password_text_view).text =
            getString(R.string.password) + ": " + eventDetails.zoomMeeting.meetingPassword
        requireView().findViewById<TextView>(R.id.meeting_id_text_view).text =
            getString(R.string.meeting_id) + ": " + eventDetails.zoomMeeting.meetingID
        // The Zoom block appears only when the meeting id is neither null nor empty.
        requireView().findViewById<LinearLayout>(R.id.zoom_layout).visible(eventDetails.zoomMeeting.meetingID.orEmpty().isNotEmpty())
    }

    private fun observeToShowEventReplies() {
        viewModel.showEventRepliesObservable.observe(this, Observer {
            // After the replies list is shown, the reply widget is told that it cannot reply.
            showEventReplies(it)
            requireView().findViewById<ReplyOnEventView>(R.id.reply_on_event_view)
                .setCanReply(false)
        })
    }

    private fun observeToReplyOnEvent() {
        viewModel.showReplyOnEventObservable.observe(this, Observer {
            showReplyOnEvent(it)
        })
    }

    private fun showEventReplies(eventDetails: EventDetails) {
        // replace keeps a single child in repliesFrame. The callback lets the replies list switch
        // to the editor. commit runs asynchronously.
        val transaction = childFragmentManager.beginTransaction()

        val fragment = EventRepliesFragment.newInstance(eventDetails) {
            showReplyOnEvent(eventDetails)
        }

        transaction.replace(R.id.repliesFrame, fragment)
        transaction.commit()
    }

    /**
     * Puts the editor into the same frame, then resets the widget's can-reply state from the view
     * model. This can undo the setCanReply(false) set by observeToShowEventReplies.
     */
    private fun showReplyOnEvent(eventDetails: EventDetails) {
        val transaction = childFragmentManager.beginTransaction()

        val fragment = EventRespondEditFragment.newInstance(eventDetails)

        transaction.replace(R.id.repliesFrame, fragment)
        transaction.commit()

        requireView().findViewById<ReplyOnEventView>(R.id.reply_on_event_view)
            .setCanReply(viewModel.canReplyOnEvent() ?: false)
    }

    private fun showDeleteEventConfirmationDialog(event: EventDetails) {
        // The template's {{object}} placeholder is filled with the lowercased "event" string.
        val message = getString(R.string.delete_confirmation_msg).replacePlaceHolderWithText(
            listOf("{{object}}"),
            listOf(getString(R.string.event).toLowerCase())
        )
        // Confirming calls deleteEvent. The result arrives through deleteEventSuccessObservable.
        ConfirmDialog.newInstance(message, {
            viewModel.deleteEvent(event)
        }).show(this.childFragmentManager, "delete_event_view_model")
    }

    internal fun onEditEventSelected() {
        // Does nothing while no details are loaded.
        viewModel.eventDetails?.let {
            eventsFlow.onEditEvent(it)
        }
    }

    private fun observeToShowAlertMsg() {
        // first shows or hides the alert layout, and second is its text.
        viewModel.eventAlertObservable.observe(this, Observer {
            val infoLayout = requireView().findViewById<RelativeLayout>(R.id.info_alert_layout)
            infoLayout.visible(it.first)
            requireView().findViewById<TextView>(R.id.alert_text_view).text = it.second
        })
    }

    private fun observeCanDownloadMedia() {
        viewModel.canDownloadSettingLiveData.observe(this, Observer {
            // The adapter gets every value of the setting. The cover long-press is added only when
            // the value is true and the header image is visible at that moment.
            attachmentsAdapter.setDownloadMediaSetting(it)
            if (it) {
                val ivHeaderImageVisibility = requireView().findViewById<ImageView>(R.id.ivHeaderImage).visibility
                if (ivHeaderImageVisibility == View.VISIBLE)
                    setCoverImageDownloadListener()
            }
        })
    }

    /**
     * newInstance is how this fragment gets the EVENT_ID argument that onCreate requires.
     */
    companion object {
        private const val EVENT_ID = "event_id"
        fun newInstance(eventId: String): EventDetailsFragment {
            val fragment = EventDetailsFragment()
            fragment.setArgs(
                EVENT_ID to eventId
            )

            return fragment
        }
    }

    override fun showError(error: String) {
        super.showError(error)
        // Runs the base handling, then also shows the error in a dialog.
        errorDialog(error)
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // Also drives this screen's own loading indicator, so the view must already exist.
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
            .setLoading(visible)
    }

}
