/*
 * Adds a reply comment to an activity in the session's current institute. When the request carries
 * attachments, it also tells the activity state publisher about the new media comment. The request
 * comes from params, and the base use case runs the resulting Single on its thread executors.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.AddActivityReplyCommentRequest
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class AddActivityReplyComment(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val activitiesDataSource: ActivitiesDataSource,
        private val sessionManger: ISessionManager,
        val activityStatePublisher: IActivitiesStatePublisher) :
        BaseSingleUseCase<NewsFeedCommentActionsModel, AddActivityReplyCommentParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: AddActivityReplyCommentParams?): Single<NewsFeedCommentActionsModel> {
        // The data-source call only starts once currentInstitute emits, and an error there fails
        // the whole chain. Null params send a default-constructed request.
        return sessionManger.currentInstitute.flatMap { instituteModel ->
            activitiesDataSource.addReplyComment(instituteModel.id,
                    params?.addActivityReplyCommentRequest
                            ?: AddActivityReplyCommentRequest()).doOnSuccess {
                // Null params, a null request or a null attachment list all count as zero
                // attachments, so no notification is sent.
                if ((params?.addActivityReplyCommentRequest?.attachments?.size
                                ?: 0) > 0) {
                    // Only the first attachment's uniqueId is passed, or -1 when it is null,
                    // together with the response model the data source emitted.
                    activityStatePublisher.notifyMediaCommentAdded(params?.addActivityReplyCommentRequest?.attachments?.first()?.uniqueId?:-1,it)
                }
            }
        }
    }
}
