/*
 * Creates a child activity under the session's current institute. Once the data source succeeds,
 * it notifies the activity state publisher that an activity was created.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CreateChildActivityRequest
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class CreateChildActivity(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val sessionManager: ISessionManager,
        private val activitiesDataSource: ActivitiesDataSource,
        val childIActivitiesStatePublisher: IActivitiesStatePublisher
) : BaseSingleUseCase<BaseResult, CreateChildActivityParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: CreateChildActivityParams?): Single<BaseResult> {
        // Null params send a default-constructed CreateChildActivityRequest instead of failing.
        return sessionManager.currentInstitute.flatMap { instituteModel ->
            activitiesDataSource.createChildActivity(instituteModel.id,
                    params?.createChildRequest ?: CreateChildActivityRequest()
            ).doOnSuccess {
                // doOnSuccess runs only on success, so a failed create never triggers the
                // notification. The emitted result is ignored here.
                childIActivitiesStatePublisher.notifyActivityCreated()
            }
        }
    }
}
