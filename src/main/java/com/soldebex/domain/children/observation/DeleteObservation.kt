/*
 * Deletes one observation for the current session's institute and then notifies listeners. The
 * institute id is fetched first, then passed to the data source with the observation id from the
 * params. The publisher runs only after the delete emits success, so a failed delete never sends
 * the notification.
 */
package com.soldebex.domain.children.observation

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.children.development.IChildDevelopmentStatusPublisher
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class DeleteObservation(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    val observationDataSource: ObservationDataSource,
    private val sessionManager: ISessionManager,
    private val childDevelopmentStatusPublisher: IChildDevelopmentStatusPublisher
) : BaseSingleUseCase<BaseResult>(threadExecutor, postThreadExecutor) {

    companion object {

        /**
         * Callers must store the observation id under this key as a String. If the entry is
         * missing, the cast throws inside flatMap and the Single fails instead of deleting
         * anything.
         */
        val PARAM_OBSERVATION_ID = "conversation_id"

    }

    override fun buildUseCaseSingle(params: Params): Single<BaseResult> {

        return sessionManager.getCurrentInstitute()
            .flatMap {

                observationDataSource.deleteObservation(
                    it.id,
                    params.map[PARAM_OBSERVATION_ID] as String
                )

            }
            .doOnSuccess {
                childDevelopmentStatusPublisher.notifyObservationDeleted()
            }

    }

}
