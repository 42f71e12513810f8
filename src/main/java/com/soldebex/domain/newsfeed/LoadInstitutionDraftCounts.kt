/*
 * Use case that loads the draft counts of the current institute and emits a DraftCountsBaseModel
 * from the data source after the session yields the institute.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.DraftCountsBaseModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.newsfeed.params.LoadDraftParams

import io.reactivex.Single

class LoadInstitutionDraftCounts(threadExecutor: ThreadExecutor,
                                 postThreadExecutor: PostThreadExecutor,
                                 private val newsFeedDataSource: NewsFeedDataSource,
                                 private val sessionManager: ISessionManager) :
        BaseSingleUseCase<DraftCountsBaseModel, LoadDraftParams>(threadExecutor, postThreadExecutor) {

    /**
     * Only the session's institute id reaches the data source, and params is not consulted, so
     * null params leave the request unchanged.
     */
    override fun buildUseCaseSingle(params: LoadDraftParams?): Single<DraftCountsBaseModel> {

        return sessionManager.currentInstitute
                .flatMap {

                    newsFeedDataSource.loadInstitutionDraftCounts(it.id)
                }
    }
}
