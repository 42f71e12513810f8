/*
 * Drives the reply-and-edit screen for one event. It holds copied replies for editing, validates
 * them against the event's attendee type, maps them to request objects and sends them through the
 * reply use case. Success messages and errors are reported through LiveData and the base error
 * observer. start must run first, since it stores the event id that every request uses and
 * subscribes to attend-event updates from the shared observable. That subscription lives in a
 * CompositeDisposable that both start and onCleared clear.
 */
package eu.soldebex.android.app.events.revamp_details.baseDetails

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.EventAttendeesModelView
import com.soldebex.domain.entities.EventDetails
import com.soldebex.domain.entities.EventReplies
import com.soldebex.domain.entities.EventReplyRequest
import com.soldebex.domain.events.IEventStateObservable
import com.soldebex.domain.events.IEventStatePublisher
import com.soldebex.domain.events.revamped.ReplyOnEventParams
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.disposables.CompositeDisposable

class EventRespondEditViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val replyEditOnEvent: BaseSingleUseCase<BaseResult, ReplyOnEventParams>,
    private val modelMapper: ModelMapper<EventReplies, EventReplyRequest>,
    private val eventsPublisher: IEventStatePublisher,
    private val eventsObservable: IEventStateObservable
) : BaseViewModel(
    application, sessionManager,
    permissionsManager, stringProvider
) {


    companion object {
        const val PARAM_EVENT_ID = "event_id"
    }

    val replySuccessLiveData = MutableLiveData<String>()
    val attendEventLiveData = MutableLiveData<Boolean>()
    val eventRepliesLiveData = MutableLiveData<List<EventReplies>>()
    /**
     * Set only in start; replyOnEvent sends whatever value is held here.
     */
    private var eventID: String = ""
    private val compositeDisposable = CompositeDisposable()
    /**
     * Creates the view model when the requested class is EventRespondEditViewModel or a supertype
     * of it; any other class makes it throw IllegalArgumentException.
     */
    class EventRespondEditViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val replyEditOnEvent: BaseSingleUseCase<BaseResult, ReplyOnEventParams>,
        private val modelMapper: ModelMapper<EventReplies, EventReplyRequest>,
        private val eventsPublisher: IEventStatePublisher,
        private val eventsObservable: IEventStateObservable
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(EventRespondEditViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return EventRespondEditViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    replyEditOnEvent,
                    modelMapper, eventsPublisher,
                    eventsObservable
                ) as T
            }
            throw IllegalArgumentException("Unknown view model class")
        }
    }


    override fun start(args: Map<String, Any>) {
        eventID = args[PARAM_EVENT_ID] as String
        // Clearing before adding means a repeated start call replaces the earlier attend-event
        // subscription instead of stacking a second one.
        compositeDisposable.clear()
        compositeDisposable.add(
            eventsObservable.subscribeAttendEvent {
                attendEventLiveData.postValue(it)
            })
    }

    /**
     * Uses clear rather than dispose, so the container would still accept new subscriptions.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * Sums only positive counts, as EventRepliesViewModel does. For example, replies with 1 and 3
     * adults and 0 and 2 children publish 4 adults and 2 children.
     */
    fun getSelectedCounts(repliesList: List<EventReplies>){
        val totalAdults = repliesList.filter { it.totalAdult > 0 }.map {
            it.totalAdult
        }.sum()
        val totalChildren = repliesList.filter { it.totalChildren > 0 }.map {
            it.totalChildren
        }.sum()
        val eventAttendeesModelView = EventAttendeesModelView(totalChildren, totalAdults)
        eventsPublisher.notifyEventAttendeesCount(eventAttendeesModelView)
    }
    /**
     * Either sends the replies or reports one validation message, and nothing is sent when a check
     * fails. Each check requires hasReply on every reply, so an empty list passes and is sent.
     */
    fun validateInputs(replies: List<EventReplies>, eventAttendeeType: EventDetails.EventAttendeeType) {

        when (eventAttendeeType) {

            EventDetails.EventAttendeeType.BOTH_CHILDREN_ADULTS -> {
                // When both checks fail, the children message is the one reported, because that
                // branch is tried first.
                if (isChildrenSelectionValid(replies)
                    && isAdultSelectionValid(replies)
                ) {
                    replyOnEvent(replies)
                } else if (!isChildrenSelectionValid(replies)) {
                    notifyErrorObserver(getString(R.string.validate_children_number), 0)
                } else if (!isAdultSelectionValid(replies)) {
                    notifyErrorObserver(getString(R.string.validate_adults_numbers), 0)
                }
            }
            EventDetails.EventAttendeeType.ADULTS -> {
                if (!isAdultSelectionValid(replies)) {
                    notifyErrorObserver(getString(R.string.validate_adults_numbers), 0)
                } else {
                    replyOnEvent(replies)
                }
            }

            else -> {
                //CHILDREN
                if (!isChildrenSelectionValid(replies)) {
                    notifyErrorObserver(getString(R.string.validate_children_number), 0)
                } else {
                    replyOnEvent(replies)
                }
            }

        }

    }

    /**
     * Shows loading, maps each reply to an EventReplyRequest with modelMapper and subscribes to
     * the use case's Single for this event id. Both outcomes hide loading; success posts the
     * result message and failure posts the text from getErrorMessage.
     */
    private fun replyOnEvent(replies: List<EventReplies>) {
        setLoadingVisible(true)
       val listToReply=  mapFromWith(replies, modelMapper)
        subscribeSingle(
            replyEditOnEvent.getSingle(ReplyOnEventParams(listToReply, eventID)),
            onSuccess = {
                setLoadingVisible(false)
                replySuccessLiveData.postValue(it.message)
            },
            onError = {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }


    /**
     * Changes the given reply objects in place, zeroing both counts and marking them replied, then
     * sends them without going through validateInputs.
     */
    fun notAttending(replies: List<EventReplies>) {
        replies.forEach {
            it.totalAdult = 0
            it.totalChildren = 0
            it.isReplied = true
        }
        replyOnEvent(replies)
    }


    private fun isAdultSelectionValid(replies: List<EventReplies>): Boolean {
        return replies.all { it.hasReply }
    }

    private fun isChildrenSelectionValid(replies: List<EventReplies>): Boolean {
        return replies.all { it.hasReply }
    }

    /**
     * Posts a new list of copies, so fields later set on the posted items, for example by
     * notAttending, leave the objects passed in here unchanged.
     */
    fun getEventReplies(eventReplies: List<EventReplies>) {
        val listOfEditReply = mutableListOf<EventReplies>()
        eventReplies.forEach { oldReply ->
            listOfEditReply.add(oldReply.copy())

        }
        eventRepliesLiveData.postValue(listOfEditReply)

    }

}
