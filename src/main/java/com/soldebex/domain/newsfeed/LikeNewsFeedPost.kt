/*
 * Use case that likes or unlikes a news feed content item within the current institute and emits
 * an Int from the data source. The institute id is fetched from the session first and passed as
 * the third argument, after the content id and the like flag.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.newsfeed.params.LikeNewsFeedPostParams

import io.reactivex.Single

class LikeNewsFeedPost constructor(threadExecutor: ThreadExecutor,
                                   postThreadExecutor: PostThreadExecutor,
                                   private val newsFeedDataSource: NewsFeedDataSource,
                                   private val sessionManager: ISessionManager) :
        BaseSingleUseCase<Int, LikeNewsFeedPostParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LikeNewsFeedPostParams?): Single<Int> {

        return sessionManager.currentInstitute.flatMap {

            // Null params give an empty content id, isLike false and an empty content type, so a
            // missing request is still sent, with isLike false.
            newsFeedDataSource.likeNewsFeedPost(params?.contentID ?: "", params?.isLike
                    ?: false, it.id, params?.contentType ?: "")
        }
    }
}
