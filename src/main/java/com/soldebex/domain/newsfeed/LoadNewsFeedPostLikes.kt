/*
 * Fetches one page of users from the data source's likes query for a post in the current
 * institution. It uses the same params fields and fallbacks as the comments use case, but returns
 * a PagedList of UserModel.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.UserModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.newsfeed.params.LoadNewsFeedPostLikesParams

import io.reactivex.Single

class LoadNewsFeedPostLikes(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val newsFeedDataSource: NewsFeedDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<PagedList<UserModel>, LoadNewsFeedPostLikesParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadNewsFeedPostLikesParams?): Single<PagedList<UserModel>> {
        return sessionManager.currentInstitute
            .flatMap {
                // With a null params the data source receives contentId "", contentType 0 and page
                // 1. Each field also falls back on its own when only that field is null.
                newsFeedDataSource.loadNewsFeedPostLikes(
                    contentId = params?.postID ?: "",
                    contentType = params?.type ?: 0,
                    institutionId = it.id,
                    page = params?.pageNumber ?: 1
                )
            }
    }

}
