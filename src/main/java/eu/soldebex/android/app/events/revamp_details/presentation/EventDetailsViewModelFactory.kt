/*
 * Builds `EventDetailsViewModel` instances for a `ViewModelProvider`. It hands each one the same
 * ten collaborators captured in its constructor: the application, session and permission managers,
 * string provider, load and delete use cases, two mappers, and the event state observable and
 * publisher. The factory keeps no state beyond those references, so every view model it creates
 * shares them.
 */
package eu.soldebex.android.app.events.revamp_details.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.EventDetails
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.events.IEventStateObservable
import com.soldebex.domain.events.IEventStatePublisher
import com.soldebex.domain.events.revamped.DeleteEventParams
import com.soldebex.domain.events.revamped.LoadEventDetailsParams
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class EventDetailsViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val eventsDetailsUseCase: BaseSingleUseCase<EventDetails, LoadEventDetailsParams>,
    private val deleteEvent: BaseSingleUseCase<BaseResult, DeleteEventParams>,
    private val recipientMapper: ModelMapper<Recipient, RecipientView>,
    private val attachmentsMapper: ModelMapper<MediaModelView, MediaModel>,
    private val eventsObservable: IEventStateObservable,
    private val eventsPublisher: IEventStatePublisher
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // `isAssignableFrom` is true for `EventDetailsViewModel` itself and for any of its
        // supertypes, so a request for a superclass still gets this view model.
        if (modelClass.isAssignableFrom(EventDetailsViewModel::class.java)) {
            // The unchecked cast to `T` rests on the check above, and the positional arguments
            // must stay in the view model constructor's parameter order.
            return EventDetailsViewModel(
                application, sessionManager, permissionsManager, stringProvider, eventsDetailsUseCase, deleteEvent, recipientMapper, attachmentsMapper, eventsObservable, eventsPublisher
            ) as T
        }
        // Any other requested class is rejected here instead of returning a wrong type.
        throw IllegalArgumentException("Unknown view model class")
    }
}
