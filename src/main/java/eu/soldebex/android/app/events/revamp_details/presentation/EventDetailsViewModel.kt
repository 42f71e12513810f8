/*
 * Loads one event by id and spreads it over live data fields that the event screen observes.
 * Callers set the id with setSelectedEventId, then call start to subscribe to event updates,
 * attendee counts, the logged-in user and the media setting, then call loadEventDetails. Each
 * successful load posts the details, the mapped attachments, the edit and delete rights, whether
 * replies may be seen, the date-changed alert and, for RSVP events, either the reply bar or the
 * replies list. The last loaded event is kept in eventDetails. The recipient, delete-dialog and
 * reply helpers read it and do nothing, or return null, until a load has succeeded.
 */
package eu.soldebex.android.app.events.revamp_details.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.EventAttendeesModelView
import com.soldebex.domain.entities.EventDetails
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.events.IEventStateObservable
import com.soldebex.domain.events.IEventStatePublisher
import com.soldebex.domain.events.revamped.DeleteEventParams
import com.soldebex.domain.events.revamped.LoadEventDetailsParams
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

/**
 * One event: its details, attachments and recipients, what the user may do with it (edit, delete,
 * see the replies, reply) and the reply bar's attending answers, which go to the reply form.
 */
class EventDetailsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val eventsDetailsUseCase: BaseSingleUseCase<EventDetails, LoadEventDetailsParams>,
    private val deleteEvent: BaseSingleUseCase<BaseResult, DeleteEventParams>,
    private val recipientMapper: ModelMapper<Recipient, RecipientView>,
    private val attachmentsMapper: ModelMapper<MediaModelView, MediaModel>,
    private val eventsObservable: IEventStateObservable,
    private val eventsPublisher: IEventStatePublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val eventDetailsSuccessLiveData = MutableLiveData<EventDetails>()
    val eventAttachmentObservable = MutableLiveData<List<MediaModelView>>()
    val recipientModelsViewObservable = MutableLiveData<List<RecipientView>>()
    val canEditEventLiveData = MutableLiveData<Boolean>()
    val canDeleteEventObservable = MutableLiveData<Boolean>()
    val canViewReplies = MutableLiveData<Boolean>()
    val canDownloadSettingLiveData = MutableLiveData<Boolean>()
    val showEventDeleteConfirmationObservable = MutableLiveData<EventDetails>()
    val deleteEventSuccessObservable = MutableLiveData<String>()
    /**
     * For an RSVP event each load posts either this or showReplyOnEventObservable, never both. A
     * non-RSVP event posts neither.
     */
    val showEventRepliesObservable = MutableLiveData<EventDetails>()
    val showReplyOnEventObservable = MutableLiveData<EventDetails>()
    // Whether the alert is shown, and its text.
    val eventAlertObservable = MutableLiveData<Pair<Boolean, String>>()
    val updateEventAttendeesLiveData = MutableLiveData<EventAttendeesModelView>()

    /**
     * Null until the first successful load. It is replaced on every reload, including reloads
     * triggered by event updates.
     */
    var eventDetails: EventDetails? = null
        private set
    var canEditEvent = false
        private set
    var canDeleteEvent = false
        private set
    var canDownloadMedia = false
        private set
    /**
     * Empty until setSelectedEventId is called. Each load, including one triggered by an update,
     * uses whatever id is set at that moment.
     */
    private var eventId = ""
    /**
     * Starts as true, so replies stay hidden until the user lookup in start says otherwise. A load
     * that finishes before the lookup uses this default.
     */
    private var isContact = true
    /**
     * Holds the event-stream subscriptions made in start. It is cleared at each start and disposed
     * in onCleared.
     */
    private val compositeDisposable = CompositeDisposable()

    fun setSelectedEventId(id: String) {
        eventId = id
    }

    override fun start(args: Map<String, Any>) {
        // clear rather than dispose: a disposed CompositeDisposable would immediately dispose
        // anything added to it afterwards. Clearing also means that calling start twice does not
        // double the subscriptions.
        compositeDisposable.clear()
        // Any event update reloads the details with the current eventId.
        compositeDisposable.add(eventsObservable.subscribeEventUpdated { loadEventDetails() })
        compositeDisposable.add(eventsObservable.subscribeEventAttendeesCount { updateEventAttendeesLiveData.postValue(it) })
        // Errors are ignored, leaving isContact at its previous value.
        getLoggedInUser().subscribeBy(onSuccess = { isContact = it.isContact }, onError = {})
        isSettingsGranted(MEDIA_SETTINGS, listOf(SAVE_MEDIA)) {
            canDownloadMedia = it.isSettingEnabled(SAVE_MEDIA)
            canDownloadSettingLiveData.postValue(canDownloadMedia)
        }
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    fun loadEventDetails() {
        // Loading is switched off in both the success and the error callback.
        setLoadingVisible(true)
        subscribeSingle(
            eventsDetailsUseCase.getSingle(LoadEventDetailsParams(eventId)),
            onSuccess = { details ->
                setLoadingVisible(false)
                eventDetails = details
                eventDetailsSuccessLiveData.postValue(details)
                if (details.attachments.isNotEmpty()) eventAttachmentObservable.postValue(details.attachments.mapToWith(attachmentsMapper))
                isPermissionsGranted(listOf(EDIT_EVENT, DELETE_EVENT)) { permissions ->
                    canEditEvent = permissions[EDIT_EVENT] == true && !details.isTimePassed
                    // A key missing from the permission map counts as denied, because null == true
                    // is false. Unlike edit, delete is allowed even after the event's time has
                    // passed.
                    canDeleteEvent = permissions[DELETE_EVENT] == true
                    canEditEventLiveData.postValue(canEditEvent)
                    canDeleteEventObservable.postValue(canDeleteEvent)
                }
                canViewReplies.postValue(details.isRSVP && !isContact)
                eventAlertObservable.postValue(details.isDateChanged to getString(R.string.event_date_changed_alert))
                if (details.isRSVP) {
                    // canReplyOnEvent reads eventDetails, which was set earlier in this same
                    // callback, so it reflects this load; == true turns its null into false. An
                    // unanswered event that still accepts replies shows the reply bar. An event
                    // that is already replied to, past, or not open to this user shows the replies
                    // list.
                    if (canReplyOnEvent() == true && !details.isReplied) showReplyOnEventObservable.postValue(details)
                    else showEventRepliesObservable.postValue(details)
                }
            },
            onError = {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    /**
     * True only for an RSVP event the user is authorized to reply to and whose time has not
     * passed. Null before a load.
     */
    fun canReplyOnEvent(): Boolean? = eventDetails?.let { it.isRSVP && it.authorizedToReply && !it.isTimePassed }

    /**
     * Same rule as the reply form: both counts are shown for every type except ADULTS or CHILDREN,
     * which hide the other count.
     */
    fun showAdultsCount(): Boolean? = eventDetails?.let { it.eventAttendeeType != EventDetails.EventAttendeeType.CHILDREN }

    fun showChildrenCount(): Boolean? = eventDetails?.let { it.eventAttendeeType != EventDetails.EventAttendeeType.ADULTS }

    /**
     * Maps the loaded event's recipients for display. Before a load it does nothing.
     */
    fun openEventRecipientList() {
        eventDetails?.let { recipientModelsViewObservable.postValue(it.recipients.mapFromWith(recipientMapper)) }
    }

    fun showEventDeleteConfirmationDialog() {
        eventDetails?.let { showEventDeleteConfirmationObservable.postValue(it) }
    }

    /**
     * Deletes the event that was passed in, typically the one posted for confirmation, not
     * necessarily eventDetails. On success it posts the message returned by the use case.
     */
    fun deleteEvent(event: EventDetails) {
        setLoadingVisible(true)
        subscribeSingle(
            deleteEvent.getSingle(DeleteEventParams(event.id)),
            onSuccess = {
                setLoadingVisible(false)
                deleteEventSuccessObservable.postValue(it.message)
            },
            onError = {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    /**
     * Publishes the answer to the shared event-state publisher and changes no state here.
     */
    fun onAttendingClicked() = eventsPublisher.notifyAttendEvent(true)

    fun onNotAttendingClicked() = eventsPublisher.notifyAttendEvent(false)

    /**
     * Keys passed to the permission and settings checks, and read back from their results.
     */
    companion object {
        private const val EDIT_EVENT = "edit_event"
        private const val DELETE_EVENT = "delete_event"
        private const val MEDIA_SETTINGS = "media_settings"
        private const val SAVE_MEDIA = "save_media"
    }
}
