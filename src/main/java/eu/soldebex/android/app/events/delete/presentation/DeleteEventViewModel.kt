/*
 * Deletes an event by id behind a full-screen loader, then reports the server's message on a
 * success stream, or reports an error through the base class.
 */
package eu.soldebex.android.app.events.delete.presentation

import android.app.Application
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.events.revamped.DeleteEventParams
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class DeleteEventViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val deleteEventUseCase: BaseSingleUseCase<BaseResult, DeleteEventParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * As a PublishSubject, it gives the message only to subscribers present when it is emitted;
     * nothing is replayed to later ones.
     */
    private val deleteEventSuccessObservable = PublishSubject.create<String>()

    /**
     * This view model needs no start arguments.
     */
    override fun start(args: Map<String, Any>) {
    }

    /**
     * Exposed as an Observable so that callers can subscribe but cannot emit.
     */
    fun getDeleteEventSuccessObservable(): Observable<String> = deleteEventSuccessObservable

    fun deleteEvent(eventId: String) {
        // The loader is hidden in both outcome handlers, before the message or error goes out.
        setFullScreenLoadingVisible(true)
        subscribeSingle(
            deleteEventUseCase.getSingle(DeleteEventParams(eventId)),
            onSuccess = {
                setFullScreenLoadingVisible(false)
                deleteEventSuccessObservable.onNext(it.message)
            },
            onError = {
                setFullScreenLoadingVisible(false)
                notifyError(getErrorMessage(it), 1)
            }
        )
    }
}
