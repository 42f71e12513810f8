/*
 * Fetches one page of drafts for the institute in the current session. The session's institute is
 * resolved first, and its id then goes into the data source call through flatMap, so a failed
 * institute lookup ends the Single without requesting drafts.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.DraftBaseItemModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.newsfeed.params.LoadDraftParams

import io.reactivex.Single

class LoadInstitutionDrafts(threadExecutor: ThreadExecutor,
                            postThreadExecutor: PostThreadExecutor,
                            private val newsFeedDataSource: NewsFeedDataSource,
                            private val sessionManager: ISessionManager) : BaseSingleUseCase<PagedList<DraftBaseItemModel>, LoadDraftParams>(threadExecutor, postThreadExecutor) {

    /**
     * Null params send a null type and page 1. Params whose page is null also fall back to page 1.
     */
    override fun buildUseCaseSingle(params: LoadDraftParams?): Single<PagedList<DraftBaseItemModel>> =
            sessionManager.currentInstitute.flatMap { institute -> newsFeedDataSource.loadInstitutionDrafts(institute.id, params?.type, params?.page ?: 1) }
}
