/*
 * Decides whether the current user may reply to an event or edit a reply, and exposes that as a
 * Boolean LiveData. It also publishes the summed adult and child counts of a reply list to the
 * shared event state publisher. start must be called with the EventDetails under ARG_EVENT_DETAILS
 * before eventRespondEditLiveData carries a value. The nested factory builds the view model from
 * its injected dependencies.
 */
package eu.soldebex.android.app.events.revamp_details.baseDetails

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.entities.EventAttendeesModelView
import com.soldebex.domain.entities.EventDetails
import com.soldebex.domain.entities.EventReplies
import com.soldebex.domain.events.IEventStatePublisher
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

class EventRepliesViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val eventsPublisher: IEventStatePublisher
) : BaseViewModel(
    application, sessionManager,
    permissionsManager, stringProvider
) {
    val eventRespondEditLiveData = MutableLiveData<Boolean>()

    companion object {

        const val ARG_EVENT_DETAILS = "event_details"

    }

    /**
     * Returns a new EventRepliesViewModel when the requested class is this view model or a
     * supertype of it, and throws IllegalArgumentException for any other class.
     */
    class EventRepliesViewModelFactory(private val application: Application,
                                       private val sessionManager: ISessionManager,
                                       private val permissionsManager: IPermissionsManager,
                                       private val stringProvider: IStringProvider,
                                       private val eventsPublisher: IEventStatePublisher)
        : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(EventRepliesViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return EventRepliesViewModel(application, sessionManager,
                    permissionsManager, stringProvider,
                    eventsPublisher

                ) as T
            }
            throw IllegalArgumentException("Unknown view model class")
        }
    }


    override fun start(args: Map<String, Any>) {
        // The cast throws if the key is missing or holds another type.
        checkCanReplyOrEditReply(args[ARG_EVENT_DETAILS] as EventDetails)
    }

    private fun checkCanReplyOrEditReply(eventsDetailsModelView: EventDetails) {
        // Posts true only when the event is RSVP, the user is authorized to reply and the event
        // time has not passed, and posts false in every other case. postValue hands the value to
        // the main thread, so observers see it later.
        if(eventsDetailsModelView.isRSVP && eventsDetailsModelView.authorizedToReply)
            eventRespondEditLiveData.postValue(!eventsDetailsModelView.isTimePassed)
        else
            eventRespondEditLiveData.postValue(false)
    }

    fun getSelectedCounts(repliesList: List<EventReplies>) {
        // Only positive counts are summed, so replies with 2, 0 and -1 adults give 2 adults. An
        // empty list gives 0 for both totals.
        val totalAdults = repliesList.filter { it.totalAdult > 0 }.map {
            it.totalAdult
        }.sum()
        val totalChildren = repliesList.filter { it.totalChildren > 0 }.map {
            it.totalChildren
        }.sum()
        val eventAttendeesModelView = EventAttendeesModelView(totalChildren, totalAdults)
        eventsPublisher.notifyEventAttendeesCount(eventAttendeesModelView)
    }
}
