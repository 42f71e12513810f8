/*
 * Deletes a news feed comment and returns a NewsFeedCommentActionsModel rather than a BaseResult.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.newsfeed.params.DeleteNewsFeedPostCommentParams

import io.reactivex.Single

/**
 * Deletes a news feed comment.
 */
class DeleteNewsFeedPostComment(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val newsFeedDataSource: NewsFeedDataSource
) : BaseSingleUseCase<NewsFeedCommentActionsModel, DeleteNewsFeedPostCommentParams>(threadExecutor, postThreadExecutor) {

    /**
     * Null params send an empty comment id instead of failing early, so the outcome is left to
     * deleteNewsFeedComment.
     */
    override fun buildUseCaseSingle(params: DeleteNewsFeedPostCommentParams?): Single<NewsFeedCommentActionsModel> =
        newsFeedDataSource.deleteNewsFeedComment(params?.commentID ?: "")
}
