/*
 * Loads the search history for the institute the session reports as current: the current institute
 * is fetched first and its id is passed to the data source, so the history is scoped to that one
 * institute.
 */
package com.soldebex.domain.search.usecases

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.search.SearchDataSource
import com.soldebex.domain.search.entities.SearchHistoryModel
import io.reactivex.Single

class LoadSearchHistoryUseCase(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val searchDataSource: SearchDataSource
) : BaseSingleUseCase<SearchHistoryModel, Params>(threadExecutor, postThreadExecutor) {

    /**
     * Params are not read here, so a null value is fine.
     */
    override fun buildUseCaseSingle(params: Params?): Single<SearchHistoryModel> =
        sessionManager.getCurrentInstitute()
            .flatMap { searchDataSource.getSearchHistory(it.id) }
}
