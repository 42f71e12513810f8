/*
 * Drives the create and edit event screen: it validates the form, builds an EventDetails and
 * submits it through the create/edit use case, then reports back through LiveData fields that the
 * view observes. start must run after event or eventID has been set, because it fixes edit mode
 * and fetches the server time that the time checks compare against. Cover photo upload,
 * attachments inherited from the base view model, the date-change confirmation dialog and the Zoom
 * login state are all handled here. Navigation away from the screen goes through
 * createEditEventFlow.
 */
package eu.soldebex.android.app.events.create.edit.presentation

import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.EventDetails
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.UserIntegrationsModel
import com.soldebex.domain.entities.exceptions.EventInThePastException
import com.soldebex.domain.entities.exceptions.FileExtensionNotSupportedException
import com.soldebex.domain.entities.exceptions.FileSizeTooLargeException
import com.soldebex.domain.entities.exceptions.NotAuthorizedException
import com.soldebex.domain.events.revamped.LoadEventDetailsParams
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo
import eu.soldebex.android.app.R
import eu.soldebex.android.app.attachments.presentation.AddAttachmentsBaseViewModel
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.events.create.edit.flow.CreateEditEventFlow
import eu.soldebex.core.domain.date.isBeforeNow
import eu.soldebex.core.domain.date.isEqualDate
import eu.soldebex.core.domain.date.mergeWithDate
import eu.soldebex.core.domain.date.nowDate
import eu.soldebex.core.domain.date.toDate
import eu.soldebex.core.domain.lang.isNotNull
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.subjects.PublishSubject
import kotlin.properties.Delegates
import org.joda.time.DateTime

class CreateEditEventViewModel(application: Application,
                                    sessionManager: ISessionManager,
                                    permissionsManager: IPermissionsManager,
                                    stringProvider: IStringProvider,
                                    private val createEditEvent: BaseSingleUseCase<BaseResult>,
                                    private val callGetServerTime: BaseSingleUseCase<String>,
                                    private val eventsDetailsUseCase: com.soldebex.domain.base.v2.BaseSingleUseCase<EventDetails, LoadEventDetailsParams>,
                                    private val uploadCoverPhoto: ObservableUseCase<UploadInfo>,
                                    private val dateFormatter: DateFormatter,
                                    private val recipientsModelMapper: ModelMapper<Recipient, RecipientView>,
                                    private val createEditEventFlow: CreateEditEventFlow,
                                    private val loadUserIntegrations: com.soldebex.domain.base.v2.BaseSingleUseCase<UserIntegrationsModel, Params>,
                                    private val constructLogInToZoomLink: com.soldebex.domain.base.v2.BaseSingleUseCase<String, Params>,
                                    uploadPhoto: ObservableUseCase<UploadInfo>,
                                    uploadVideo: ObservableUseCase<UploadInfo>,
                                    uploadDocument: ObservableUseCase<UploadInfo>) :
    AddAttachmentsBaseViewModel(application, sessionManager, permissionsManager, stringProvider,
        uploadPhoto, uploadVideo, uploadDocument) {

    // Emits each new value of isEdit through its observable delegate, so the view can switch
    // between create and edit layouts.
    val isEditObservable = MutableLiveData<Boolean>()
    val fileUploadObservable = MutableLiveData<Int>()
    val fileUploadLoadingVisibleObservable = MutableLiveData<Boolean>()
    val fileUploadSuccessObservable = MutableLiveData<Boolean>()
    // Posting any value, always an empty string here, asks the view to show the confirmation
    // dialog for a changed start or end time.
    val confirmChangeDateDialogVisibleObservable = MutableLiveData<String>()
    // Carries the stored event together with its recipients mapped to view models, so the view can
    // fill in the form when editing.
    val populateEventListener = MutableLiveData<Pair<EventDetails, List<RecipientView>>>()
    val successObservable = MutableLiveData<String>()
    val enableReminderSwitchObservable = MutableLiveData<Boolean>()
    // Declared as a subject for close events; nothing in this class emits to it.
    val closeObservable: PublishSubject<Boolean> = PublishSubject.create()
    val eventDetailsSuccessLiveData = MutableLiveData<EventDetails>()
    val loggedInToZoomLiveData = MutableLiveData<Boolean>()
    val logInToZoomLinkLiveData = MutableLiveData<String>()

    // Existing event being edited. When null, edit mode depends only on eventID, and prepareEvent
    // sends an empty id.
    var event: EventDetails? = null
    private val fileSizeThreshold = 25 * 1024 * 1024

    // Guards callCreateEditEvent so that a second tap does not send another request while one is
    // still in flight. It is cleared in both result callbacks.
    private var isSubmitting = false
    private var isSuccess = false
    // Set only by a successful photo upload or by removePhoto. In edit mode it decides whether
    // prepareEvent sends photoName or null.
    private var photoEdited = false

    var eventID: String = ""


    // The setter is private, so edit mode is decided only in start, from event and eventID.
    internal var isEdit by Delegates.observable(false) { _, _, new ->
        isEditObservable.postValue(new)
    }
        private set
    // File name returned by the cover photo upload, or empty after removePhoto. createEditEvent
    // passes it to prepareEvent as the photo.
    internal var photoName = ""

    internal var institutionId = ""
    // Each assignment is forwarded to fileUploadLoadingVisibleObservable, so the upload spinner
    // follows this flag.
    private var uploadPhotoLoadingVisible by Delegates.observable(false) { property, old, new ->
        fileUploadLoadingVisibleObservable.postValue(new)
    }

    // Server time converted to the institute time zone. validateInput parses it with the pattern
    // dd/MM/yyyy HH:mm:ss to get the current date and time of day.
    var nowServerTime: String = ""

    override fun start(args: Map<String, Any>) {
        // For example, a new screen with event null and eventID "" gives false. Opening with only
        // an eventID gives true.
        isEdit = event != null || eventID.isNotEmpty()
        getCurrentInstitute {
            institutionId = it.id
        }
        getServerTime()
    }

    fun getServerTime() {
        setLoadingVisible(true)
        subscribeSingle(callGetServerTime.getSingle(), {
            setLoadingVisible(false)
            nowServerTime = dateFormatter.formatServerTimeToInstituteTimeZone(it)
        }, {
            setLoadingVisible(false)
            val errorMessage = getErrorMessage(it)
            if (it is NotAuthorizedException) {
                notifyErrorObserver(errorMessage, 0)
            } else {
                notifyErrorObserver(errorMessage, 1)
            }
        })
    }

    // Validates the input first and runs the confirmation check and the submit only when
    // validation passes. Calling again with isConfirmed true skips the date-change dialog and
    // submits straight away.
    fun createEditEvent(title: String, description: String, recipients: List<RecipientView>, date: Long,
                        startTime: Long, endTime: Long, reservationNeeded: Boolean, eventFor: String = "",
                        replyDate: Long = 0, sendReminder: Boolean = false, isDateInfoChanged: Boolean = false, isConfirmed: Boolean = false,
                        isZoomMeeting: Boolean = false) {
        isSuccess = false
        // The check only applies to an existing event. If either merged time differs from the
        // stored one, the dialog is shown instead of submitting, and nothing is sent yet.
        val validateCallback: () -> Unit = {
            if (!isConfirmed && isEdit && event != null && (event?.startTime != mergeWithDate(startTime, date) ||
                                event?.endTime != mergeWithDate(endTime, date))) {
                //ask for edit confirmation. If user press agree, then callback is being called
                confirmChangeDateDialogVisibleObservable.postValue("")
            } else {
                callCreateEditEvent(prepareEvent(title, description, recipients, date, startTime, endTime,
                        reservationNeeded, eventFor, replyDate, sendReminder, photoName,
                        isDateInfoChanged, institutionId, isEdit, isZoomMeeting), isEdit)
            }
        }

        validateInput(title, recipients, date, startTime, endTime, reservationNeeded, eventFor, replyDate,
                validateCallback)
    }

    // Returns silently when a submission is already running. On success the view gets the result
    // message through successObservable.
    internal fun callCreateEditEvent(event: EventDetails, edit: Boolean) {
        if (!isSubmitting) {
            isSubmitting = true
            subscribeSingle(createEditEvent.getSingle(com.soldebex.domain.base.Params("event" to event, "edit" to edit)), {
                setLoadingVisible(false)
                onCreateEditEventSuccess(it.message)
                isSubmitting = false
            }, { error ->
                isSubmitting = false
                setLoadingVisible(false)
                // Creating an event in the past is reported with the same code 0 as an
                // authorisation failure.
                if (error is NotAuthorizedException || error is EventInThePastException) {
                    notifyErrorObserver(getErrorMessage(error), 0)
                } else {
                    notifyErrorObserver(getErrorMessage(error), 1)
                }
            })
        }
    }

    // Posts the loaded details to eventDetailsSuccessLiveData and does not set the event field
    // itself.
    fun loadEventDetails(eventId: String) {
        setLoadingVisible(true)
        subscribeSingle(eventsDetailsUseCase.getSingle(LoadEventDetailsParams(eventId)), {
            setLoadingVisible(false)
            eventDetailsSuccessLiveData.postValue(it)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    // A null Uri does nothing. Otherwise an attachment is built from the Uri and its file type,
    // the upload spinner is shown, and photoName and photoEdited change only once the upload
    // succeeds.
    fun selectPhoto(photo: Uri?, isCaptured: Boolean) {
        val attachment = photo?.let { buildAttachment(it, getFileType(it), isCaptured) }
        attachment?.isCaptured = isCaptured
        attachment?.let {
            uploadPhotoLoadingVisible = true
            uploadEventPhoto(it) {
                photoEdited = true
                photoName = it
            }
        }
    }

    // Marks the photo as edited with an empty name. When editing, prepareEvent then sends an empty
    // photo name rather than null.
    fun removePhoto() {
        photoName = ""
        photoEdited = true
    }

    fun cancel() {
        createEditEventFlow.popCurrentScreen()
    }

    // Both the start and the end time are merged with the chosen date, and the reply date and
    // event date are formatted as server dates.
    internal fun prepareEvent(title: String, description: String, recipients: List<RecipientView>,
                              date: Long, startTime: Long, endTime: Long, reservationNeeded: Boolean,
                              eventFor: String = "", replyDate: Long = 0, sendReminder: Boolean = false,
                              photo: String? = null, isDateInfoChanged: Boolean = false,
                              institutionId: String, isEdit: Boolean = false, isZoomMeeting: Boolean = false): EventDetails {
        return with(EventDetails.Builder()) {
            institutionId(institutionId)
            // Uses the edited event's id, or an empty id when creating.
            id(event?.id ?: "")
            title(title)
            description(description)
            recipient(recipients.mapToWith(recipientsModelMapper))
            dateDisplay(dateFormatter.formatToServerDate(date))
            startTime(mergeWithDate(startTime, date))
            endTime(mergeWithDate(endTime, date))
            isRSVP(reservationNeeded)
            isZoomMeeting(isZoomMeeting)
            // The event-for value is set only when non-blank, and the reply date only when
            // positive, so optional RSVP fields stay unset otherwise.
            if (eventFor.isNotBlank()) eventFor(eventFor)
            if (replyDate > 0) replyDateDisply(dateFormatter.formatToServerDate(replyDate))
            isReminder(sendReminder)
            // Photo rules: a non-blank name always wins. In edit mode with no name, an edited
            // photo sends photoName and an untouched one sends null. For example, after
            // removePhoto, photo is "" and photoEdited is true, so photo("") is sent. When
            // creating without a photo, nothing is set.
            if (photo != null && photo.isNotBlank()) {
                photo(photo)
            } else if (isEdit) {
                if (photoEdited) photo(photoName) else photo(null)
            }
            // Attachments are included only when every upload has succeeded. An empty list passes
            // this check and sends an empty list.
            if (attachments.all { it.isSuccess }) {
                attachments(attachments.map {
                    MediaModel.Builder()
                            .name(it.name)
                            .mimeType(it.mimeType)
                            .url(it.url)
                            .fileType(it.type)
                            .thumbnail(it.thumbnail)
                            .build()
                })
            }
            isDateChanged(isDateInfoChanged)
            isEdit(isEdit)
            build()
        }
    }

    // Progress events post their percentage until an event reports success. Then the spinner is
    // hidden, success is posted and onSuccess receives the server file name.
    private fun uploadEventPhoto(photo: Attachment, onSuccess: (String) -> Unit) {
        subscribeObservable(uploadCoverPhoto.getObservable(com.soldebex.domain.base.Params("type" to "event", "file" to photo)), {
            if (it.isSuccess) {
                uploadPhotoLoadingVisible = false
                fileUploadSuccessObservable.postValue(true)
                onSuccess.invoke(it.fileName)
            } else {
                fileUploadObservable.postValue(it.progress)
            }
        }, onError = {
            logError("Error uploading", it)
            uploadPhotoLoadingVisible = false
            when (it) {
                is FileSizeTooLargeException -> {
                    val errors = listOf(ValidationError("photo", it.message ?: ""))
                    notifyValidationErrorsObservers(errors)
                }

                is FileExtensionNotSupportedException -> {
                    val error = listOf(ValidationError("photo", it.message ?: ""))
                    notifyValidationErrorsObservers(error)
                }
                else -> notifyErrorObserver(getErrorMessage(it), 1)
            }
        })
    }

    // Every check runs and errors are collected, so the view receives all field errors together.
    // onValid is called only when there are none.
    private fun validateInput(title: String, recipients: List<RecipientView>, date: Long, startTime: Long,
                              endTime: Long, reservationNeeded: Boolean, eventFor: String,
                              replyDate: Long, onValid: () -> Unit = {}) {
        var valid = true
        val validationErrors = mutableListOf<ValidationError>()

        if (title.isBlank()) {
            validationErrors.add(ValidationError("title", getString(R.string.required_message)))
            valid = false
        }
        if (recipients.isEmpty()) {
            validationErrors.add(ValidationError("recipients", getString(R.string.required_message)))
            valid = false
        }
        // A date of zero or less means nothing was picked.
        if (date <= 0) {
            validationErrors.add(ValidationError("date", getString(R.string.required_message)))
            valid = false
        } else if (date.isBeforeNow()) {
            validationErrors.add(ValidationError("date", getString(R.string.you_cannot_set_an_event_in_the_past)))
            valid = false
        }

        // Only the time of day is kept from each value, so start and end are compared regardless
        // of the date part of their milliseconds.
        val localStartTime = DateTime.now().withMillis(startTime).toLocalTime()
        val localEndTime = DateTime.now().withMillis(endTime).toLocalTime()
        val localNowTime = DateTime.now().withMillis(toDate(nowServerTime, "dd/MM/yyyy HH:mm:ss").time).toLocalTime()

        val localNowDate = DateTime.now().withMillis(toDate(nowServerTime, "dd/MM/yyyy HH:mm:ss").time).toLocalDate()
        val localEventDate = DateTime.now().withMillis(date).toLocalDate()
        val localReplyDate = DateTime.now().withMillis(replyDate).toLocalDate()

        if (startTime <= 0) {
            validationErrors.add(ValidationError("start_time", getString(R.string.required_message)))
            valid = false
        } else if (localNowDate.isEqual(localEventDate)) {
            if (localStartTime.isBefore(localNowTime)) {
                validationErrors.add(ValidationError("start_time", getString(R.string.you_cannot_set_an_event_in_the_past)))
                valid = false
            }
        }

        if (endTime <= 0) {
            validationErrors.add(ValidationError("end_time", getString(R.string.required_message)))
            valid = false
        } else {
            // The end time must be strictly later than the start time. For example, 10:00 to 10:00
            // fails, and so does 23:00 to 01:00, because the end would fall on the next day.
            if (localEndTime.isBefore(localStartTime) || localEndTime.isEqual(localStartTime)) {
                validationErrors.add(ValidationError("end_time", getString(R.string.start_time_should_be_before_end_time)))
                valid = false
            }
        }

        // The event-for and reply-date fields are required only when a reservation is needed.
        if (reservationNeeded) {
            if (eventFor.isBlank()) {
                validationErrors.add(ValidationError("event_for", getString(R.string.required_message)))
                valid = false
            }
            if (replyDate <= 0) {
                validationErrors.add(ValidationError("reply_date", getString(R.string.required_message)))
                valid = false
            } else if (localReplyDate.isAfter(localEventDate)) {
                validationErrors.add(ValidationError("reply_date", getString(R.string.event_reply_date_validation)))
                valid = false
            }
        }

        if (valid) {
            onValid()
        } else {
            notifyValidationErrorsObservers(validationErrors)
        }
    }

    private fun onCreateEditEventSuccess(message: String?) {
        isSuccess = true
        successObservable.postValue(message)
    }

    fun saveFinished() {
        createEditEventFlow.popCurrentScreen()
    }

    // Does nothing when event is null. Attachments are filled from the event only while the list
    // is empty, so repeated calls do not add duplicates. The list is pushed to
    // attachmentsObservable in either case.
    fun populateEvent() {
        event?.let {
            populateEventListener.postValue(Pair(it, it.recipients.mapFromWith(recipientsModelMapper)))
            if (attachments.isEmpty()) {
                attachments.addAll(it.attachments.map { model ->
                    postType = getPostType(model.fileType)
                    // Stored attachments are marked as already uploaded and successful, with
                    // progress 100, so prepareEvent's all-success check keeps them.
                    Attachment(0, model.name, model.fileType, model.url, true, 100, true, null, false, false, "",
                            model.mimeType, model.thumbnailUrl)
                })
            }
            attachmentsObservable.accept(attachments)
        }
    }

    // The reminder switch is enabled only when the chosen date is not today's date.
    fun setCurrentEventDate(date: Long) {
        enableReminderSwitchObservable.postValue(!isEqualDate(date, nowDate()))
    }

    // The view gets true when the user has a Zoom integration. Failures are ignored, and nothing
    // is posted.
    fun loadUserIntegrations() {
        subscribeSingle(loadUserIntegrations.getSingle(), {
            loggedInToZoomLiveData.postValue(it.zoomIntegration.isNotNull())
        }, {})
    }

    // Posts the link that the view should open to log in to Zoom. Failures are ignored.
    fun logInToZoom() {
        subscribeSingle(constructLogInToZoomLink.getSingle(), {
            logInToZoomLinkLiveData.postValue(it)
        }, {})
    }

    // Field keys. Most of them match the field names used in the validation errors. DESCRIPTION
    // and ARG_EVENT are not used in this class.
    companion object {
        const val TITLE = "title"
        const val DESCRIPTION = "desc"
        const val RECIPIENTS = "recipients"
        const val DATE = "date"
        const val START_TIME = "start_time"
        const val END_TIME = "end_time"
        const val EVENT_FOR = "event_for"
        const val REPLY_DATE = "reply_date"
        const val PHOTO = "photo"
        const val ARG_EVENT = "event"
    }

}
