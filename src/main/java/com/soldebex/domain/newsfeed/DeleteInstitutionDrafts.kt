/*
 * Use case that deletes draft posts of the current institute and emits the data source's
 * BaseResult. The institute id comes from the session and the request body from the caller, and
 * the two are combined only after the institute Single succeeds.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.DeletedDraftRequest
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class DeleteInstitutionDrafts(threadExecutor: ThreadExecutor,
                              postThreadExecutor: PostThreadExecutor,
                              private val newsFeedDataSource: NewsFeedDataSource,
                              private val sessionManager: ISessionManager) :
        BaseSingleUseCase<BaseResult, DeletedDraftRequest>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: DeletedDraftRequest?): Single<BaseResult> {
        return sessionManager.currentInstitute
                .flatMap {
                    // When params is null, a default-constructed DeletedDraftRequest is sent with
                    // the institute id instead of failing.
                    newsFeedDataSource.deleteDraftPosts(it.id, params ?: DeletedDraftRequest())
                }
    }
}
