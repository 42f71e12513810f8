/*
 * Sends an activity reply for the session's current institute, choosing between edit and add by
 * the request's isEdit flag. The institute is resolved first, and its id goes to whichever
 * data-source call is chosen.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.AddActivityReplyRequest
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class AddEditChildActivityReply(threadExecutor: ThreadExecutor,
                                                    postThreadExecutor: PostThreadExecutor,
                                                    private val sessionManager: ISessionManager,
                                                    val activitiesDataSource: ActivitiesDataSource) :
        BaseSingleUseCase<BaseResult, AddChildActivityReplyParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: AddChildActivityReplyParams?): Single<BaseResult> {

        return sessionManager.currentInstitute.flatMap { instituteModel ->
            if (params?.addActivityReplyRequest?.isEdit == true) {
                // Only an isEdit of exactly true picks edit. The smart cast makes params and its
                // request non-null here.
                activitiesDataSource.editActivityReply(instituteModel.id,
                        params.addActivityReplyRequest
                )

            }else{
                // A false or null flag, or null params, falls through to add. A default request is
                // used when params is null.
                activitiesDataSource.addActivityReply(instituteModel.id,
                        params?.addActivityReplyRequest ?: AddActivityReplyRequest()
                )
            }


        }
    }
}
