/*
 * Adds a comment to an inspiration through the data source and, once that call succeeds, tells the
 * state publisher about comments that carry media. The request comes from the params, or is built
 * with defaults when params are null. The publisher is only called after success, so a failed add
 * leaves it untouched.
 */
package com.soldebex.domain.inspirations

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.AddInspirationCommentRequest
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class AddInspirationComment(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
                            private val inspirationsDataSource: InspirationsDataSource,
                            private val inspirationStatePublisher: IInspirationsStatePublisher) : BaseSingleUseCase<NewsFeedCommentActionsModel,
        AddInspirationCommentParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: AddInspirationCommentParams?): Single<NewsFeedCommentActionsModel> {

        // Null params are not rejected: the data source still receives a default request.
        val addInspirationCommentRequest = params?.addInspirationCommentRequest ?: AddInspirationCommentRequest()

        return inspirationsDataSource.addInspirationComment(addInspirationCommentRequest)
                .doOnSuccess {
                    // Only comments with media attachments are published to the state publisher
                    if ((params?.addInspirationCommentRequest?.attachments?.size ?: 0) > 0) {
                        // Only the first attachment's id is sent, so a comment with three
                        // attachments reports one id. A null id is sent as -1L, along with the
                        // returned model.
                        inspirationStatePublisher.notifyMediaCommentAdded(
                                params?.addInspirationCommentRequest?.attachments?.first()?.uniqueId ?: -1L,
                                it)
                    }
                }
    }
}
