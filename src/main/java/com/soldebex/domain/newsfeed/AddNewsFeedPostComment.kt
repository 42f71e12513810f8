/*
 * Posts a comment, possibly with attachments, to a news-feed item in the current institute. The
 * institute is resolved from the session first. Its id and the comment fields then go to the data
 * source. Missing params become empty strings, content type 0 and an empty attachment list.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.newsfeed.params.AddNewsFeedPostCommentParams

import io.reactivex.Single

import kotlin.collections.emptyList

class AddNewsFeedPostComment(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val newsFeedDataSource: NewsFeedDataSource,
    private val sessionManger: ISessionManager,
    private val newPostPublisher: INewsFeedPublisher
) : BaseSingleUseCase<NewsFeedCommentActionsModel, AddNewsFeedPostCommentParams>(
    threadExecutor,
    postThreadExecutor
) {

    override fun buildUseCaseSingle(params: AddNewsFeedPostCommentParams?): Single<NewsFeedCommentActionsModel> =
        sessionManger.currentInstitute.flatMap { instituteInfo ->
            newsFeedDataSource.addCommentToNewsFeedPost(
                params?.contentID ?: "",
                params?.contentType ?: 0,
                params?.body ?: "",
                instituteInfo.id,
                params?.attachments ?: emptyList()
            ).doOnSuccess {
                // Only comments carrying attachments notify the publisher; a text-only comment
                // skips the notification.
                val mediaCount = params?.attachments?.size ?: 0
                if (mediaCount > 0) {
                    // The publisher receives the content id, the first attachment's uniqueId (or
                    // -1 if it is null) and the data source's result. The mediaCount check
                    // guarantees first() has an element. Because this sits in doOnSuccess, it runs
                    // only after the comment call succeeds.
                    newPostPublisher.notifyMediaCommentAdded(
                        params?.contentID ?: "",
                        params?.attachments?.first()?.uniqueId ?: -1,
                        it
                    )
                }
            }
        }
}
