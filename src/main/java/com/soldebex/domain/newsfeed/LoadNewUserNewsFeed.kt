/*
 * Loads a user-specific news feed, keyed by both the current institute and the logged-in user.
 * Both come from the session manager in sequence, institute first, then user, and both ids then go
 * to the data source. A failure at either step ends the Single.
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

class LoadNewUserNewsFeed(threadExecutor: ThreadExecutor,
                          postThreadExecutor: PostThreadExecutor,
                          private val newsFeedDataSource: NewsFeedDataSource,
                          private val sessionManager: ISessionManager) : BaseSingleUseCase<PagedList<NewsFeedBaseItemModel>, LoadNewsFeedParams>(threadExecutor, postThreadExecutor) {

    /**
     * The user lookup sits inside the institute's flatMap, so it is subscribed only after the
     * institute arrives and never runs if that lookup fails.
     */
    override fun buildUseCaseSingle(params: LoadNewsFeedParams?): Single<PagedList<NewsFeedBaseItemModel>> =
            sessionManager.currentInstitute.flatMap { institutionModel ->
                sessionManager.loggedInUser.flatMap {
                    // When params or isActivity is null, false is sent.
                    newsFeedDataSource.loadNewUserNewsFeed(institutionModel.id, it.id, params?.lastPostID, params?.isActivity ?: false)
                }
            }
}
