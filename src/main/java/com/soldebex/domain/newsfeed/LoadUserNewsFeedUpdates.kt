/*
 * Fetches updates for the given posts in the logged-in user's feed. It chains the institute lookup
 * and then the user lookup so the data source gets both ids, and an error from either lookup ends
 * the chain before the data source is called.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.newsfeed.params.LoadNewsFeedUpdatesParams

import io.reactivex.Single

class LoadUserNewsFeedUpdates constructor(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val newsFeedDataSource: NewsFeedDataSource,
        private val sessionManager: ISessionManager
) : BaseSingleUseCase<PagedList<NewsFeedBaseItemModel>, LoadNewsFeedUpdatesParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadNewsFeedUpdatesParams?): Single<PagedList<NewsFeedBaseItemModel>> =
            sessionManager.currentInstitute.flatMap { institute ->
                sessionManager.loggedInUser.flatMap { user ->
                    newsFeedDataSource.loadUserNewsFeedUpdates(institute.id, user.id, params?.postIDs ?: "", params?.isActivity ?: false)
                }
            }

}
