/*
 * Drives the screen for creating or editing an event: it collects title, description, recipients,
 * date and times, RSVP options, reminder, cover photo, attachments and a Zoom option, then hands
 * them to CreateEditEventViewModel. onCreate builds the view model and flow controller, passes in
 * the event or event ID from the arguments, and subscribes to LiveData streams. onResume
 * subscribes to Rx streams for attachments, pickers and closing. Picked values are held in fields,
 * mirrored into the form by the set* methods, and read by saveEvent. The old* fields keep the
 * loaded date values so a save can report whether date information changed.
 */
package eu.soldebex.android.app.events.create.edit.presentation

import android.Manifest
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding2.widget.checkedChanges
import com.jakewharton.rxbinding2.widget.textChanges
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.EventDetails
import com.soldebex.domain.entities.RecipientsSearchType
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.boarding.HelpWidget
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.retryErrorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.dialogs.showTimePicker
import eu.soldebex.android.app.common.presentation.extensions.captureImage
import eu.soldebex.android.app.common.presentation.extensions.captureMedia
import eu.soldebex.android.app.common.presentation.extensions.selectDocuments
import eu.soldebex.android.app.common.presentation.extensions.selectImage
import eu.soldebex.android.app.common.presentation.extensions.selectMedia
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.hideKeyboard
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.loadImage
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.extensions.gone
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopup
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.ClickableSpan
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.events.create.edit.flow.CreateEditEventFlow
import eu.soldebex.android.app.events.create.edit.flow.CreateEditEventFlowController
import eu.soldebex.android.app.recipients.search.presentation.RecipientsSearchView
import eu.soldebex.android.app.recipients.select.presentation.SelectRecipientsView
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.date.toDate
import org.joda.time.DateTime
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import java.util.Locale

/**
 * Fragment for the event form; the view model decides edit or create mode and runs validation and
 * saving, while the fragment holds picked values and updates the views.
 */
class CreateEditEventFragment : BaseFragment() {

    private val dateFormatter: DateFormatter by instance()
    /**
     * Kodein factory that builds the view model for a given fragment; onCreate calls it once with
     * this fragment.
     */
    private val viewModelFactory: (Fragment) -> CreateEditEventViewModel by factory()

    /**
     * Event passed in through the arguments, or null; onCreate copies it into the view model.
     */
    private var event: EventDetails? = null
    private lateinit var flow: CreateEditEventFlow
    /**
     * Edit flag set from isEditObservable; updateForm uses it to switch the button text and
     * recipient deletion.
     */
    private var isEdit = false
    /**
     * When true, enableControlsIfZoomMeeting enables or disables the whole form based on the Zoom
     * login state; when false, that state leaves the form alone.
     */
    private var isZoomMeeting = false
    lateinit var viewModel: CreateEditEventViewModel
    private var photo: Uri? = null
    private var reservationRequired = false
    private var sendReminder = false
    private var snackBar: Snackbar? = null
    /**
     * Picked event date in millis; -1 means nothing picked yet, and the date picker receives it as
     * the preselected value.
     */
    private var date = -1L
    /**
     * Start and end times in millis, -1 when unset; the time pickers open at now() until a
     * positive value exists.
     */
    private var startTime = -1L
    private var endTime = -1L
    private var replyDate = -1L
    /**
     * Stored (untranslated) value of the event-for selection, empty until one is picked or loaded.
     */
    private var eventFor = ""
    /**
     * Values captured right after populateEvent fills the form. They stay at -1 in create mode,
     * which makes every is*Changed check return false.
     */
    private var oldDate = -1L
    private var oldStartTime = -1L
    private var oldEndTime = -1L
    private var oldReplyDate = -1L
    /**
     * The callbacks reach viewModel only when an item is tapped, so building the adapter before
     * onCreate assigns viewModel causes no problem.
     */
    private val attachmentsAdapter = AddEventAttachmentsAdapter(
        list = ArrayList(),
        onItemClicked = { attachment ->
            viewModel.removeAttachment(attachment)
        },
        onRetryClicked = { attachment ->
            viewModel.retryAttachment(attachment)
        },
        onErrorClicked = {
            viewModel.showAttachmentError(it)
        }
    )

    /**
     * Event ID from the arguments, empty when none was given; a non-empty value triggers loading
     * the details in onCreate.
     */
    private var eventID = ""


    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_create_edit_event


    /**
     * The view model must exist before any observer is registered, and event and eventID are
     * handed to it before start() so that start can see them. LiveData observers here use the
     * fragment itself as lifecycle owner.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        event = arguments?.getParcelable(ARG_EVENT) as? EventDetails
        // A missing or null ID becomes an empty string, which skips loadEventDetails below.
        eventID = arguments?.getString(ARG_EVENT_ID) ?: ""
        isZoomMeeting = arguments?.getBoolean(ARG_IS_ZOOM_MEETING) ?: false
        viewModel = viewModelFactory(this)
        flow = CreateEditEventFlowController(this)
        viewModel.event = event
        viewModel.eventID = eventID
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        subscribeValidationErrors(viewModel, this)
        subscribeIsEdit(viewModel, this)
        subscribeSuccess(viewModel, this)
        subscribeConfirmDateChanges(viewModel, this)
        subscribePopulateEventDetails(viewModel, this)
        subscribeReminderEnableSwitch(viewModel, this)
        observeToLoadEventDetailsSuccess()
        observeOnZoomIntegrated()
        observeToLogInToZoom()
        viewModel.start()
        if (eventID.isNotEmpty())
            // Loads details only when an ID was supplied; the result arrives through
            // eventDetailsSuccessLiveData.
            viewModel.loadEventDetails(eventID)
    }

    /**
     * Replaces the view model's event with the loaded details and asks it to populate the form
     * again.
     */
    private fun observeToLoadEventDetailsSuccess() {
        viewModel.eventDetailsSuccessLiveData.observe(this) {
            viewModel.event = it
            viewModel.populateEvent()
        }
    }

    /**
     * Rebinds the whole attachment list whenever the view model reports a state change for any
     * attachment, such as progress or an error.
     */
    private fun subscribeAttachmentsState(viewModel: CreateEditEventViewModel) {
        val disposable =
            viewModel.attachmentsStateChangedObservable.subscribe {
                attachmentsAdapter.notifyDataSetChanged()
            }
        addDisposable(disposable)
    }

    /**
     * Rx subscriptions are made on every resume and registered through addDisposable.
     * loadUserIntegrations runs each time so a Zoom login done outside the app is picked up on
     * return.
     */
    override fun onResume() {
        super.onResume()
        subscribeAttachments()
        subscribeValidationErrors(viewModel)
        subscribeAttachmentsState(viewModel)
        subscribeClose(viewModel)
        subscribeShowSelectFile(viewModel)
        subscribeShowSelectMedia(viewModel)
        subscribeShowCaptureMedia(viewModel)
        subscribeShowConfirmRemoveAttachments(viewModel)
        viewModel.loadUserIntegrations()
    }

    /**
     * The read permission is requested only when the view model asks for the file picker. The
     * filter drops a denial, so a refused permission simply opens nothing.
     */
    private fun subscribeShowSelectFile(viewModel: CreateEditEventViewModel) {
        val disposable = viewModel.showSelectFilesObservable.subscribe { data ->
            activity?.let { activity ->
                RxPermissions(activity)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .filter { granted -> granted }
                    .subscribe { activity.selectDocuments(data) { uris -> onDocumentsSelected(uris) } }
            }
        }
        addDisposable(disposable)
    }

    /**
     * Entry point for a captured media URI; it only forwards the URI to the view model, which owns
     * the attachment list.
     */
    fun onMediaCaptured(uri: Uri) {
        viewModel.onMediaCaptured(uri)
    }


    /**
     * Hides the attachment button once five attachments exist. For example, a list of 4 gives 4 <
     * 5 and leaves it shown, while 5 hides it. The adapter then receives the new list.
     */
    private fun subscribeAttachments() {
        val disposable = viewModel.attachmentsObservable.subscribe { attachments ->
            setAttachmentBtnVisibilty(attachments.size < 5)
            attachmentsAdapter.setNewData(attachments)
        }
        addDisposable(disposable)
    }

    private fun setAttachmentBtnVisibilty(visible: Boolean) =
        requireView().findViewById<ImageView>(R.id.attachment).visible(visible)

    fun onMediaSelected(uriList: List<Uri>) {
        viewModel.onMediaSelected(uriList)
    }

    fun onDocumentsSelected(uriList: List<Uri>) {
        viewModel.onDocumentsSelected(uriList)
    }

    /**
     * Camera capture needs both the write and camera permissions; request emits true only when all
     * of them are granted, so capture starts only then.
     */
    private fun subscribeShowCaptureMedia(viewModel: CreateEditEventViewModel) {
        val disposable = viewModel.showCaptureMediaObservable.subscribe { _ ->
            activity?.let { activity ->
                RxPermissions(activity)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .filter { granted -> granted }
                    .subscribe { activity.captureMedia { uri -> onMediaCaptured(uri) } }
            }
        }
        addDisposable(disposable)
    }

    /**
     * Same permission gate as the file picker, but it opens the media picker and routes the chosen
     * URIs to onMediaSelected.
     */
    private fun subscribeShowSelectMedia(viewModel: CreateEditEventViewModel) {
        val disposable =
            viewModel.showSelectMediaObservable.subscribe { _ ->
                activity?.let { activity ->
                    RxPermissions(activity)
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .filter { granted -> granted }
                        .subscribe { activity.selectMedia { uris -> onMediaSelected(uris) } }
                }
            }
        addDisposable(disposable)
    }

    /**
     * A false value also unchecks the switch, and the checkedChanges subscription in initView then
     * sets sendReminder to false. A true value only re-enables the switch and keeps its previous
     * checked state.
     */
    private fun subscribeReminderEnableSwitch(
        viewModel: CreateEditEventViewModel,
        lifecycleOwner: LifecycleOwner
    ) {
        viewModel.enableReminderSwitchObservable.observe(lifecycleOwner) { enable ->
            enable?.run {
                if (!this)
                    requireView().findViewById<SwitchCompat>(R.id.reminder_switch)
                        .isChecked = this
                requireView().findViewById<SwitchCompat>(R.id.reminder_switch)
                    .isEnabled = this
            }
        }
    }

    /**
     * The view model emits a pair of event details and recipient views; both are needed to fill
     * the form.
     */
    private fun subscribePopulateEventDetails(
        viewModel: CreateEditEventViewModel,
        lifecycleOwner: LifecycleOwner
    ) {
        viewModel.populateEventListener.observe(lifecycleOwner) { event ->
            event?.run {
                populateEvent(this.first, this.second)
            }
        }
    }


    /**
     * Wires every listener before the final viewModel.populateEvent call, so values pushed during
     * populating land in views that are already set up.
     */
    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<ImageView>(R.id.remove_cover).setOnClickListener {
            viewModel.removePhoto()
            requireView().findViewById<ImageView>(R.id.event_cover).gone()
            requireView().findViewById<ImageView>(R.id.add_event_cover).visible()
            requireView().findViewById<ImageView>(R.id.remove_cover).gone()
        }

        requireView().findViewById<ConstraintLayout>(R.id.event_cover_container).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.event_cover_container).showMenuPopup(
                R.menu.event_cover_menu
            ) { item ->
                when (item.itemId) {
                    R.id.action_capture_photo -> captureCoverPhoto()
                    R.id.action_upload_photo -> uploadCoverPhoto()
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.attachment).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.attachment).showMenuPopup(
                R.menu.event_attachment_menu
            ) { item ->
                when (item.itemId) {
                    R.id.action_select_media -> viewModel.onSelectMediaClick()
                    R.id.action_capture_media -> viewModel.onCaptureMediaClick()
                    R.id.action_select_documents -> viewModel.onSelectFilesClick()
                }
            }
        }

        // skipInitialValue ignores the emission made on subscribe, so the title error is cleared
        // only after the user types and the text is non-empty.
        requireView().findViewById<TextInputEditText>(R.id.event_title_edit_text)
            .textChanges()
            .skipInitialValue()
            .subscribe {
                if (it.isNotEmpty())
                    requireView().findViewById<TextInputEditText>(R.id.event_title_edit_text)
                        .error = null
            }

        // Limits recipient search to event recipients; any change to the selected recipients
        // clears the recipients validation error.
        requireView().findViewById<SelectRecipientsView>(R.id.recipients_view)
            .setSearchType(RecipientsSearchType.EVENTS)
        requireView().findViewById<SelectRecipientsView>(R.id.recipients_view)
            .setOnRecipientsChangedListener {
                requireView().findViewById<SelectRecipientsView>(R.id.recipients_view)
                    .error(null)
            }
        // Opens the date picker preset to the current date field, which may be -1 when nothing is
        // picked.
        requireView().findViewById<View>(R.id.date_click_captor).setOnClickListener {
            showDatePicker(date) { _, _, _, timeMillis ->
                setDate(timeMillis)
            }
        }
        requireView().findViewById<View>(R.id.start_time_input_captor).setOnClickListener {
            showTimePicker(
                startTime.takeIf { it > 0 } ?: now(),
                is24Hour = dateFormatter.is24Hours()
            ) { _, _, timeMillis -> setStartTime(timeMillis) }
        }
        requireView().findViewById<View>(R.id.end_time_input_captor).setOnClickListener {
            showTimePicker(
                endTime.takeIf { it > 0 } ?: now(),
                is24Hour = dateFormatter.is24Hours()
            ) { _, _, timeMillis -> setEndTime(timeMillis) }
        }

        // RxBinding emits the current checked state on subscribe, so reservationRequired and the
        // RSVP section's visibility match the switch right away.
        requireView().findViewById<SwitchCompat>(R.id.rsvb_needed_switch).checkedChanges()
            .subscribe {
                reservationRequired = it
                requireView().findViewById<ConstraintLayout>(R.id.rsvb_layout).visible(it)
            }
        // Two parallel arrays: the first holds stored values, the second holds the matching
        // display text. A popup pick at a given position stores the input value at that position.
        val eventForItems = resources.getStringArray(R.array.event_for_list_input)
        val eventForItemsTranslated = resources.getStringArray(R.array.event_for_list)
        requireView().findViewById<View>(R.id.event_for_spinner_captor)
            .setOnClickListener {
                requireView().findViewById<TextInputEditText>(R.id.event_for_input_edit_text)
                    .showSelectPopUp(eventForItemsTranslated.toList()) { _, _, position ->
                        setEventFor(eventForItems[position])
                    }
            }

        requireView().findViewById<View>(R.id.reply_before_date_click_captor).setOnClickListener {
            showDatePicker(
                replyDate
            ) { _, _, _, timeMillis ->
                setReplyDate(timeMillis)
            }
        }

        // Keeps sendReminder in step with the switch, including changes made in code by
        // populateEvent or the enable observer.
        requireView().findViewById<SwitchCompat>(R.id.reminder_switch).checkedChanges()
            .subscribe {
                sendReminder = it
            }

        requireView().findViewById<MaterialButton>(R.id.save_button).setOnClickListener {
            onSaveClick()
        }


        // Starts the recipient search view with no results.
        requireView().findViewById<RecipientsSearchView>(R.id.search_recipients_view)
            .setFilteredRecipients(emptyList())


        requireView().findViewById<RecyclerView>(R.id.attachments_recycler_view).run {
            layoutManager = horizontalLayoutManager()
            adapter = attachmentsAdapter
        }

        // Makes the login word inside the Zoom label clickable. The whole label view is also
        // clickable, so tapping anywhere on it starts the Zoom login.
        val clickableForgotLoginText = ClickableSpan()
        clickableForgotLoginText.setOnClick { viewModel.logInToZoom() }

        requireView().findViewById<TextView>(R.id.login_in_to_zoom_label_text_view).setOnClickListener {
            viewModel.logInToZoom()
        }

        // Fills the {{log_in}} placeholder with the login string before the span is placed on that
        // word.
        val actionLogin = getString(R.string.login_to_zoom_account_mob).replacePlaceHolderWithText(
            "{{log_in}}",
            getString(R.string.login)
        )
        val forgotLoginText = SpannableStringBuilder("")
        forgotLoginText.append(actionLogin)
        // The span runs from the first occurrence of the login string to its end. For example, if
        // the label were "Please Log in now" and the login string "Log in", the span would cover
        // positions 7 to 13.
        forgotLoginText.setSpan(
            clickableForgotLoginText, actionLogin.indexOf(getString(R.string.login)),
            actionLogin.indexOf(getString(R.string.login)) + getString(R.string.login).length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        requireView().findViewById<TextView>(R.id.login_in_to_zoom_label_text_view)
            .setText(forgotLoginText)

        // Asks the view model to populate the form once the views exist; in edit mode the result
        // comes back through populateEventListener.
        viewModel.populateEvent()
        requireView().findViewById<HelpWidget>(R.id.help_widget).loadPageLinks("events")
    }

    /**
     * Captures a cover photo with the camera after the write and camera permissions are granted;
     * the true flag marks the image as captured.
     */
    fun captureCoverPhoto() {
        activity?.let { activity ->
            RxPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .filter { granted -> granted }
                .subscribe { activity.captureImage { uri -> onImageSelected(uri, true) } }
        }
    }

    /**
     * Picks a cover image from the gallery after the read permission is granted; the false flag
     * marks it as selected rather than captured.
     */
    fun uploadCoverPhoto() {
        activity?.let { activity ->
            RxPermissions(activity)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .filter { granted -> granted }
                .subscribe { activity.selectImage { uri -> onImageSelected(uri, false) } }
        }
    }

    /**
     * Shows a confirm dialog with the view model's message; only the confirm button leads to
     * confirmRemoveAttachments.
     */
    private fun subscribeShowConfirmRemoveAttachments(viewModel: CreateEditEventViewModel) {
        val disposable =
            viewModel.showConfirmRemoveAttachments.subscribe { message ->
                val dialog = ConfirmActionDialog(message)
                dialog.onConfirmClickedObservable.subscribe { _ ->
                    viewModel.confirmRemoveAttachments()
                }
                dialog.onCancelClickedObservable.subscribe { }
                dialog.show(childFragmentManager, "")
            }
        addDisposable(disposable)
    }

    /**
     * The toolbar home button goes to viewModel.cancel instead of the default navigation and is
     * reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            viewModel.cancel()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Besides the base behaviour, toggles this screen's own loading indicator.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
            .setLoading(visible)
    }

    override fun showError(error: String) {
        errorDialog(error) { }
    }

    override fun showErrorWithRetry(error: String) {
        retryErrorDialog(error) { }
    }


    /**
     * Fills the form from loaded details and switches the heading to edit. The dates are parsed
     * with the "dd/MM/yyyy HH:mm:ss" pattern, and each old* value is taken right after its setter
     * runs, so only later picks count as changes.
     */
    private fun populateEvent(
        eventDetails: EventDetails,
        recipients: List<RecipientView>
    ) {
        requireView().findViewById<TextView>(R.id.event_screen_title)
            .setText(getString(R.string.edit_event))
        requireView().findViewById<TextInputEditText>(R.id.event_title_edit_text)
            .setText(eventDetails.title)
        requireView().findViewById<TextInputEditText>(R.id.event_desc_edit_text)
            .setText(eventDetails.description)
        requireView().findViewById<SelectRecipientsView>(R.id.recipients_view)
            .setSelectedRecipients(recipients)

        requireView().findViewById<TextView>(R.id.meeting_url_text_view)
            .setText(eventDetails.zoomMeeting.meetingURL)
        requireView().findViewById<TextView>(R.id.meeting_url_text_view)
            .setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
        requireView().findViewById<TextView>(R.id.meeting_password_text_view)
            .setText(getString(R.string.password) + ": " + eventDetails.zoomMeeting.meetingPassword)
        requireView().findViewById<TextView>(R.id.meeting_id_text_view)
            .setText(getString(R.string.meeting_id) + ": " + eventDetails.zoomMeeting.meetingID)
        // Zoom meeting details are shown only when a meeting ID exists; the same test sets the
        // Zoom switch.
        requireView().findViewById<TextView>(R.id.meeting_url_text_view)
            .visible(eventDetails.zoomMeeting.meetingID.isNotEmpty())
        requireView().findViewById<TextView>(R.id.meeting_id_text_view)
            .visible(eventDetails.zoomMeeting.meetingID.isNotEmpty())
        requireView().findViewById<TextView>(R.id.meeting_password_text_view)
            .visible(eventDetails.zoomMeeting.meetingID.isNotEmpty())
        requireView().findViewById<SwitchCompat>(R.id.zoom_switch)
            .isChecked = eventDetails.zoomMeeting.meetingID.isNotEmpty()
        // The subscription fires at once with the current state, then reapplies visibility
        // whenever the switch is toggled.
        requireView().findViewById<SwitchCompat>(R.id.zoom_switch).checkedChanges()
            .subscribe { isChecked ->
                // meeting details are only shown while the switch is on and a meeting exists
                val showMeeting = isChecked && eventDetails.zoomMeeting.meetingID.isNotEmpty()
                requireView().findViewById<TextView>(R.id.meeting_url_text_view).visible(showMeeting)
                requireView().findViewById<TextView>(R.id.meeting_id_text_view).visible(showMeeting)
                requireView().findViewById<TextView>(R.id.meeting_password_text_view).visible(showMeeting)
            }
        // Tapping the underlined meeting URL opens the meeting through the flow controller.
        requireView().findViewById<TextView>(R.id.meeting_url_text_view).setOnClickListener {
            joinZoomMeeting(eventDetails.zoomMeeting.meetingURL)
        }
        setDate(eventDetails.date.toDate("dd/MM/yyyy HH:mm:ss").time)
        oldDate = date
        setStartTime(eventDetails.startTime)
        oldStartTime = startTime
        setEndTime(eventDetails.endTime)
        oldEndTime = endTime
        requireView().findViewById<SwitchCompat>(R.id.rsvb_needed_switch)
            .isChecked = eventDetails.isRSVP
        // The event-for value and reply date are restored only for RSVP events; otherwise
        // oldReplyDate stays -1 and a reply date change is never reported.
        if (eventDetails.isRSVP) {
            setEventFor(eventDetails.eventFor)
            setReplyDate(eventDetails.replyDate.toDate("dd/MM/yyyy HH:mm:ss").time)
            oldReplyDate = replyDate
        }
        requireView().findViewById<SwitchCompat>(R.id.reminder_switch)
            .isChecked = eventDetails.isReminder

        // A null or blank photo leaves the empty cover placeholder in place.
        eventDetails.photo?.run {
            if (this.isNotBlank())
                showPhoto(this)
        }
    }

    /**
     * Forwards each validation error from the view model to the field it names.
     */
    private fun subscribeValidationErrors(
        viewModel: CreateEditEventViewModel,
        lifecycleOwner: LifecycleOwner
    ) {
        viewModel.validationErrorsLiveData.observe(lifecycleOwner) { errors ->
            errors?.forEach { onValidationError(it) }
        }
    }

    /**
     * Stores the flag and updates the form each time the view model reports the mode.
     */
    private fun subscribeIsEdit(viewModel: CreateEditEventViewModel, lifecycleOwner: LifecycleOwner) {
        viewModel.isEditObservable
            .observe(lifecycleOwner) { isEdit ->
                isEdit?.run {
                    this@CreateEditEventFragment.isEdit = isEdit
                    updateForm(this@CreateEditEventFragment.isEdit)
                }
            }
    }

    /**
     * Non-null success messages are shown through showSuccess, which also tells the view model the
     * save has finished.
     */
    private fun subscribeSuccess(viewModel: CreateEditEventViewModel, lifecycleOwner: LifecycleOwner) {
        viewModel.successObservable.observe(lifecycleOwner) { message ->
            message?.run { showSuccess(this) }
        }
    }

    /**
     * Maps an error's name to the matching field; names outside this list are ignored.
     */
    private fun onValidationError(error: ValidationError) {
        when (error.name) {
            "title" -> requireView().findViewById<TextInputEditText>(R.id.event_title_edit_text)
                .error = error.error
            "date" -> requireView().findViewById<TextInputEditText>(R.id.event_date_edit_text)
                .error = error.error
            "recipients" -> requireView().findViewById<SelectRecipientsView>(R.id.recipients_view)
                .error(error.error)
            "start_time" -> requireView().findViewById<TextInputEditText>(R.id.start_time_text_view)
                .error = error.error
            "end_time" -> requireView().findViewById<TextInputEditText>(R.id.end_time_text_view)
                .error = error.error
            "reply_date" -> requireView().findViewById<AppCompatEditText>(R.id.reply_before_date_edit_text)
                .error = error.error
            "event_for" -> requireView().findViewById<TextInputEditText>(R.id.event_for_input_edit_text)
                .error = error.error
        }
    }

    /**
     * In edit mode recipients cannot be removed, and the save button reads update instead of
     * create.
     */
    private fun updateForm(isEdit: Boolean) {
        requireView().findViewById<SelectRecipientsView>(R.id.recipients_view)
            .setCanDelete(!isEdit)
        requireView().findViewById<MaterialButton>(R.id.save_button)
            .text = if (isEdit) getString(R.string.update) else getString(R.string.create)
    }


    /**
     * Local overload that forwards to the shared showDatePicker with now() placed between the
     * preset date and maxDate; both default to -1.
     */
    private fun showDatePicker(
        date: Long = -1, maxDate: Long = -1,
        onDateSelected: (year: Int, month: Int, dayOfMonth: Int, timeMillis: Long) -> Unit
    ) {
        showDatePicker(date, now(), maxDate, onDateSelected)
    }

    /**
     * When the view model asks for confirmation of date changes, the dialog's confirm action saves
     * again with isConfirmed set to true.
     */
    private fun subscribeConfirmDateChanges(
        viewModel: CreateEditEventViewModel,
        lifecycleOwner: LifecycleOwner
    ) {
        viewModel.confirmChangeDateDialogVisibleObservable.observe(lifecycleOwner) {
            it?.run {
                ConfirmDialog.newInstance(this, { saveEvent(isConfirmed = true) })
                    .show(childFragmentManager, "confirm_dialog")
            }
        }
    }

    /**
     * Navigates back whenever the view model emits on closeObservable.
     */
    private fun subscribeClose(viewModel: CreateEditEventViewModel) {
        val disposable = viewModel.closeObservable.subscribe { goBack() }
        addDisposable(disposable)
    }

    /**
     * Casts the host to BaseActivity; when navigationManager is null, nothing happens.
     */
    private fun goBack() {
        val activity = activity as BaseActivity
        activity.navigationManager?.navigateBackStack(activity)
    }

    /**
     * Reads the text fields and selected recipients at call time; the other values come from
     * fields set by the pickers and switches. The Zoom flag is the current switch state.
     */
    fun saveEvent(isConfirmed: Boolean) {
        val title = requireView().findViewById<TextInputEditText>(R.id.event_title_edit_text)
            .text.toString()
        val description = requireView().findViewById<TextInputEditText>(R.id.event_desc_edit_text)
            .text.toString()
        val recipients = requireView().findViewById<SelectRecipientsView>(R.id.recipients_view)
            .getSelectedRecipients()
        viewModel.createEditEvent(
            title, description, recipients, date, startTime, endTime,
            reservationRequired, eventFor, replyDate, sendReminder, isDateInfoChanged(), isConfirmed,
            requireView().findViewById<SwitchCompat>(R.id.zoom_switch).isChecked
        )
    }

    /**
     * Clears all seven field errors first, so only errors from this attempt show. The first save
     * is unconfirmed, letting the view model ask about date changes before saving.
     */
    private fun onSaveClick() {
        hideKeyboard()
        requireView().findViewById<TextInputEditText>(R.id.event_title_edit_text).error = null
        requireView().findViewById<TextInputEditText>(R.id.event_date_edit_text).error = null
        requireView().findViewById<TextInputEditText>(R.id.start_time_text_view).error = null
        requireView().findViewById<TextInputEditText>(R.id.end_time_text_view).error = null
        requireView().findViewById<SelectRecipientsView>(R.id.recipients_view).error(null)
        requireView().findViewById<AppCompatEditText>(R.id.reply_before_date_edit_text).error = null
        requireView().findViewById<TextInputEditText>(R.id.event_for_input_edit_text).error = null

        saveEvent(isConfirmed = false)
    }

    /**
     * Shows the chosen URI as the cover and hands it to the view model with the capture flag; the
     * remove button becomes visible so the choice can be undone.
     */
    fun onImageSelected(uri: Uri, isCaptured: Boolean) {
        photo = uri
        requireView().findViewById<ImageView>(R.id.event_cover).visible()
        requireView().findViewById<ImageView>(R.id.event_cover).loadImage(uri)
        requireView().findViewById<ImageView>(R.id.add_event_cover).gone()
        viewModel.selectPhoto(photo, isCaptured)
        requireView().findViewById<ImageView>(R.id.remove_cover).visible()
    }

    /**
     * Shows an already uploaded cover from its URL, loaded with a size argument, and allows
     * removing it.
     */
    private fun showPhoto(url: String) {
        requireView().findViewById<ImageView>(R.id.remove_cover).visible()
        requireView().findViewById<ImageView>(R.id.event_cover).visible()
        requireView().findViewById<ImageView>(R.id.event_cover).loadImage(url, size = "250x250")
        requireView().findViewById<ImageView>(R.id.add_event_cover).gone()
    }


    private fun formatDisplayDate(date: Long) = dateFormatter.formatDisplayDate(date)

    /**
     * Besides updating the field and display, reports the date to the view model through
     * setCurrentEventDate; the time setters report nothing.
     */
    fun setDate(date: Long) {
        this.date = date
        requireView().findViewById<TextInputEditText>(R.id.event_date_edit_text)
            .setText(formatDisplayDate(date))
        viewModel.setCurrentEventDate(this.date)
    }

    private fun formatDisplayTime(timeMillis: Long) = dateFormatter.formatDisplayTime(timeMillis)

    fun setStartTime(timeMillis: Long) {
        startTime = timeMillis
        requireView().findViewById<TextInputEditText>(R.id.start_time_text_view)
            .setText(formatDisplayTime(timeMillis))
    }

    fun setEndTime(timeMillis: Long) {
        endTime = timeMillis
        requireView().findViewById<TextInputEditText>(R.id.end_time_text_view)
            .setText(formatDisplayTime(timeMillis))
    }

    fun setReplyDate(date: Long) {
        replyDate = date
        requireView().findViewById<AppCompatEditText>(R.id.reply_before_date_edit_text)
            .setText(formatDisplayDate(date))
    }

    fun setEventFor(eventFor: String) {
        this.eventFor = eventFor
        requireView().findViewById<TextInputEditText>(R.id.event_for_input_edit_text)
            .setText(getEventTranslatedText(eventFor))
    }

    /**
     * Finds the stored value in the input array, ignoring case, and returns the translated entry
     * at the same index. For example, a match at index 2 returns the translated item 2. Without a
     * match, the input is returned unchanged.
     */
    private fun getEventTranslatedText(eventForInput: String): String {
        var translatedText = eventForInput
        var index = 0
        val eventForTranslated: MutableList<String> = resources.getStringArray(R.array.event_for_list).toMutableList()
        resources.getStringArray(R.array.event_for_list_input).toList().forEach {
            if (it.lowercase(Locale.getDefault()) == eventForInput.lowercase(Locale.getDefault())) {
                translatedText = eventForTranslated[index]
                return translatedText
            }
            ++index
        }
        return translatedText
    }

    /**
     * Keeps the snackbar reference in snackBar, then tells the view model the save is complete.
     */
    private fun showSuccess(message: String) {
        snackBar = activity?.showSnackbar(message)
        viewModel.saveFinished()
    }

    /**
     * True if any of the four date values differs from what populateEvent loaded; always false in
     * create mode, where every old* is -1.
     */
    private fun isDateInfoChanged(): Boolean {
        return isDateChanged() || isStartTimeChanged() || isEndTimeChanged() || isReplyDateChanged()
    }

    /**
     * A reply date that moved from its loaded value counts, compared to the millisecond.
     */
    private fun isDateChanged() = oldDate != -1L && oldDate != date

    /**
     * Times are compared by time of day only, so picking the same clock time again does not count
     * as a change.
     */
    private fun isStartTimeChanged() = oldStartTime != -1L && !isTheSameTime(oldStartTime, startTime)

    private fun isEndTimeChanged() = oldEndTime != -1L && !isTheSameTime(oldEndTime, endTime)

    private fun isReplyDateChanged() = oldReplyDate != -1L && oldReplyDate != replyDate


    /**
     * Converts both millis to local time-of-day with milliseconds set to zero and compares them.
     * For example, 10:30:15.200 and 10:30:15.900 on different days are equal, while 10:30:15 and
     * 10:30:16 are not.
     */
    private fun isTheSameTime(timeMillis1: Long, timeMillis2: Long): Boolean =
        DateTime.now().withMillis(timeMillis1)
            .toLocalTime()
            .withMillisOfSecond(0)
            .isEqual(
                DateTime.now().withMillis(timeMillis2)
                    .toLocalTime()
                    .withMillisOfSecond(0)
            )

    /**
     * When not logged in to Zoom, the login label is shown and the Zoom switch is disabled. The
     * observer calls requireView, so it depends on the view existing whenever a value arrives.
     */
    private fun observeOnZoomIntegrated() {
        viewModel.loggedInToZoomLiveData.observe(this) {
            requireView().findViewById<TextView>(R.id.login_in_to_zoom_label_text_view).visible(!it)
            requireView().findViewById<SwitchCompat>(R.id.zoom_switch).isEnabled = it
            enableControlsIfZoomMeeting(it)

        }
    }

    /**
     * Only for Zoom meeting screens, turns every input, picker captor, switch and the save button
     * on or off together with the Zoom login state.
     */
    private fun enableControlsIfZoomMeeting(enabled: Boolean) {
        if (isZoomMeeting) {
            requireView().findViewById<ImageView>(R.id.remove_cover).isEnabled = enabled
            requireView().findViewById<ConstraintLayout>(R.id.event_cover_container).isEnabled =
                enabled
            requireView().findViewById<ImageView>(R.id.attachment).isEnabled = enabled
            requireView().findViewById<TextInputEditText>(R.id.event_desc_edit_text).isEnabled =
                enabled
            requireView().findViewById<TextInputEditText>(R.id.event_title_edit_text).isEnabled =
                enabled
            requireView().findViewById<SelectRecipientsView>(R.id.recipients_view).isEnabled = enabled
            requireView().findViewById<View>(R.id.date_click_captor).isEnabled = enabled
            requireView().findViewById<View>(R.id.start_time_input_captor).isEnabled = enabled
            requireView().findViewById<View>(R.id.end_time_input_captor).isEnabled = enabled
            requireView().findViewById<SwitchCompat>(R.id.rsvb_needed_switch).isEnabled = enabled
            requireView().findViewById<View>(R.id.event_for_spinner_captor).isEnabled = enabled
            requireView().findViewById<View>(R.id.reply_before_date_click_captor).isEnabled =
                enabled
            requireView().findViewById<SwitchCompat>(R.id.reminder_switch).isEnabled = enabled
            requireView().findViewById<MaterialButton>(R.id.save_button).isEnabled = enabled
            requireView().findViewById<RecipientsSearchView>(R.id.search_recipients_view).isEnabled =
                enabled
            requireView().findViewById<RecyclerView>(R.id.attachments_recycler_view).isEnabled =
                enabled
        }
    }

    /**
     * Opens the login link from the view model through the flow controller.
     */
    private fun observeToLogInToZoom() {
        viewModel.logInToZoomLinkLiveData.observe(this) {
            flow.openLink(it)
        }
    }

    /**
     * Passes the meeting URL and a localized label to the flow controller.
     */
    private fun joinZoomMeeting(meetingUrl: String) {
        flow.openZoomMeeting(meetingUrl, getString(R.string.join_zoom_meeting))
    }

    companion object {
        private const val ARG_EVENT = "event"
        private const val ARG_EVENT_ID = "event_id"
        private const val ARG_IS_ZOOM_MEETING = "is_zoom_meeting"

        /**
         * Packs the event, ID and Zoom flag into the arguments read by onCreate. With the
         * defaults, no event or ID is given, so onCreate skips loading details.
         */
        fun newInstance(
            event: EventDetails? = null, eventID: String? = null, isZoomMeeting: Boolean = false
        ) = CreateEditEventFragment().apply {
            setArgs(
                ARG_EVENT to event,
                ARG_EVENT_ID to eventID,
                ARG_IS_ZOOM_MEETING to isZoomMeeting
            )
        }
    }
}
