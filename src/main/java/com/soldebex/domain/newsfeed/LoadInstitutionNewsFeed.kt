/*
 * Builds a Single that loads a page of the current institute's news feed. The session's institute
 * resolves first, and flatMap passes its id to the data source. An error from the session lookup
 * skips the feed request.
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

class LoadInstitutionNewsFeed(threadExecutor: ThreadExecutor,
                              postThreadExecutor: PostThreadExecutor,
                              private val newsFeedDataSource: NewsFeedDataSource,
                              private val sessionManager: ISessionManager) : BaseSingleUseCase<PagedList<NewsFeedBaseItemModel>, LoadNewsFeedParams>(threadExecutor, postThreadExecutor) {

    /**
     * Both lastPostID and isArchive pass through as given. Null params make both null, and the
     * data source decides what a null cursor or archive flag means.
     */
    override fun buildUseCaseSingle(params: LoadNewsFeedParams?): Single<PagedList<NewsFeedBaseItemModel>> =
            sessionManager.currentInstitute.flatMap { newsFeedDataSource.getInstitutionNewsFeed(it.id, params?.lastPostID, params?.isArchive) }
}
