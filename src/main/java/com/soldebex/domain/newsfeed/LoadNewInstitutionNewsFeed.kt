/*
 * Loads news feed items for the current institute through the data source's "new" feed call. The
 * session's institute resolves first, and its id is chained by flatMap into the data source, so an
 * error in the lookup stops the chain early.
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

class LoadNewInstitutionNewsFeed(threadExecutor: ThreadExecutor,
                                 postThreadExecutor: PostThreadExecutor,
                                 private val newsFeedDataSource: NewsFeedDataSource,
                                 private val sessionManager: ISessionManager) : BaseSingleUseCase<PagedList<NewsFeedBaseItemModel>, LoadNewsFeedParams>(threadExecutor, postThreadExecutor) {

    /**
     * Only lastPostID is taken from params, and null params send null. Any isArchive value is not
     * passed on.
     */
    override fun buildUseCaseSingle(params: LoadNewsFeedParams?): Single<PagedList<NewsFeedBaseItemModel>> =
            sessionManager.currentInstitute.flatMap { institute -> newsFeedDataSource.loadNewInstitutionNewsFeed(institute.id, params?.lastPostID ) }
}
