/*
 * Loads one page of users who have seen a post, within the institute the session currently holds;
 * the data source is only called once that institute resolves, using its id.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.UserModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.newsfeed.params.LoadNewsFeedPostSeenByParams

import io.reactivex.Single

class LoadNewsFeedPostSeenBy constructor(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val newsFeedDataSource: NewsFeedDataSource,
        private val sessionManager: ISessionManager
) : BaseSingleUseCase<PagedList<UserModel>, LoadNewsFeedPostSeenByParams>(threadExecutor, postThreadExecutor) {


    override fun buildUseCaseSingle(params: LoadNewsFeedPostSeenByParams?): Single<PagedList<UserModel>> {
        return sessionManager.currentInstitute.flatMap {
            // Missing params fall back to an empty post id, type 0 and page 1, so the request is
            // still sent rather than rejected here.
            val postID = params?.postID ?: ""
            val type = params?.type ?: 0
            newsFeedDataSource.loadSeenByForPost(postID, type, it.id, params?.pageNumber
                    ?: 1)
        }
    }
}
