/*
 * Asks whether the current institute's news feed has posts beyond a given last post, yielding a
 * Boolean. The institute comes from the session manager. Its id is passed with the last post id to
 * the data source.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.newsfeed.params.CheckForNewsFeedNewDataParams

import io.reactivex.Single

class CheckForNewInstitutionNewsFeed(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val newsFeedDataSource: NewsFeedDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<Boolean, CheckForNewsFeedNewDataParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: CheckForNewsFeedNewDataParams?): Single<Boolean> =
        sessionManager.currentInstitute.flatMap {
            // When params or lastPostID is null, an empty string is sent as lastPostID.
            newsFeedDataSource.checkForNewInstitutionNewsFeed(
                institutionId = it.id,
                lastPostID = params?.lastPostID ?: ""
            )
        }
}
