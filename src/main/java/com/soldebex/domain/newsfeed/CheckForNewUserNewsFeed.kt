/*
 * Use case that asks the data source whether there is newer news feed content than a given post,
 * for the current institute and logged-in user, and emits the answer as a Boolean. The institute
 * Single and then the user Single must both succeed before the data source is called; an error
 * from either ends the chain.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.newsfeed.params.CheckForNewsFeedNewDataParams

import io.reactivex.Single

/***
 * Check for new news feed data for the current institute and logged in user.
 *
 * Get params as last post id and activity flag.
 * */
class CheckForNewUserNewsFeed constructor(threadExecutor: ThreadExecutor,
                                          postThreadExecutor: PostThreadExecutor,
                                          private val newsFeedDataSource: NewsFeedDataSource,
                                          private val sessionManager: ISessionManager) :
        BaseSingleUseCase<Boolean, CheckForNewsFeedNewDataParams>(threadExecutor, postThreadExecutor) {

    /**
     * A null params object is tolerated: the post id falls back to an empty string and the
     * activity flag to false, so the data source call still goes out.
     */
    override fun buildUseCaseSingle(params: CheckForNewsFeedNewDataParams?): Single<Boolean> {
        return sessionManager.currentInstitute.flatMap { institute ->

            sessionManager.loggedInUser.flatMap { user ->

                newsFeedDataSource.checkForNewUserNewsFeed(institute.id, user.id, params?.lastPostID
                        ?: "", params?.isActivity ?: false)
            }
        }
    }
}
