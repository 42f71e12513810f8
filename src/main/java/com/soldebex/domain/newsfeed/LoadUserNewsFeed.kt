/*
 * Loads a page of the logged-in user's own news feed. The current institute is resolved first,
 * then the logged-in user inside that step, so both ids are known before the data source is asked.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.newsfeed.params.LoadNewsFeedParams

import io.reactivex.Single

class LoadUserNewsFeed constructor(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val newsFeedDataSource: NewsFeedDataSource,
        private val sessionManager: ISessionManager
) : BaseSingleUseCase<PagedList<NewsFeedBaseItemModel>, LoadNewsFeedParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadNewsFeedParams?): Single<PagedList<NewsFeedBaseItemModel>> =
            sessionManager.currentInstitute.flatMap { institute->
                sessionManager.loggedInUser.flatMap { user->
                    newsFeedDataSource.getUserNewsFeed(institute.id, user.id, params?.lastPostID, params?.isActivity?:false, params?.isArchive)
                }
    }
}
