/*
 * Edits a news feed comment by passing the params' content id and new body to the news feed data
 * source, and emits the BaseResult it returns.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.newsfeed.params.EditNewsFeedPostCommentParams

import io.reactivex.Single

/**
 * Replaces the body of a news feed comment.
 */
class EditNewsFeedPostComment(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val newsFeedDataSource: NewsFeedDataSource
) : BaseSingleUseCase<BaseResult, EditNewsFeedPostCommentParams>(threadExecutor, postThreadExecutor) {

    /**
     * If params is null or either field is null, an empty string is sent in its place instead of
     * an error being raised.
     */
    override fun buildUseCaseSingle(params: EditNewsFeedPostCommentParams?): Single<BaseResult> =
        newsFeedDataSource.editNewsFeedComment(params?.contentID ?: "", params?.body ?: "")
}
