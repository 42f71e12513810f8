/*
 * Asks the data source for updates to specific posts in the current institute's feed and returns
 * them as a PagedList. The institute comes from the session first, so the post ids always go along
 * with that institute's id, and a failed session lookup stops the chain.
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

class LoadInstitutionNewsFeedUpdates(threadExecutor: ThreadExecutor,
                                     postThreadExecutor: PostThreadExecutor,
                                     private val newsFeedDataSource: NewsFeedDataSource,
                                     private val sessionManager: ISessionManager) : BaseSingleUseCase<PagedList<NewsFeedBaseItemModel>, LoadNewsFeedUpdatesParams>(threadExecutor, postThreadExecutor) {

    /**
     * When params are null or postIDs is null, an empty string is sent instead, so the data source
     * always gets a non-null argument.
     */
    override fun buildUseCaseSingle(params: LoadNewsFeedUpdatesParams?): Single<PagedList<NewsFeedBaseItemModel>> =
            sessionManager.currentInstitute.flatMap { institute -> newsFeedDataSource.loadInstitutionNewsFeedUpdates(institute.id, params?.postIDs ?: "") }
}
