/*
 * Use case that likes or unlikes a comment on a news feed post in the current institute and emits
 * the data source's Int result once the institute Single succeeds.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.newsfeed.params.LikeNewsFeedPostCommentParams

import io.reactivex.Single

class LikeNewsFeedPostComment constructor(threadExecutor: ThreadExecutor,
                                          postThreadExecutor: PostThreadExecutor,
                                          private val newsFeedDataSource: NewsFeedDataSource,
                                          private val sessionManager: ISessionManager) :
        BaseSingleUseCase<Int, LikeNewsFeedPostCommentParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(paramsFeed: LikeNewsFeedPostCommentParams?): Single<Int> {

        return sessionManager.currentInstitute.flatMap {

            // With null params, isLike defaults to true here, the opposite of LikeNewsFeedPost. No
            // content type is passed, and the content id falls back to an empty string.
            newsFeedDataSource.likeNewsFeedComment(paramsFeed?.contentID ?: "", paramsFeed?.isLike
                    ?: true, it.id)
        }
    }
}
