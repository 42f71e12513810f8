/*
 * Saves one search history entry, a type and value pair, under the current institute's id, which
 * is resolved before the data source call.
 */
package com.soldebex.domain.search.usecases

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.search.SearchDataSource
import com.soldebex.domain.search.params.SaveSearchHistoryParams
import io.reactivex.Single

class SaveSearchHistoryUseCase(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val searchDataSource: SearchDataSource
) : BaseSingleUseCase<Any, SaveSearchHistoryParams>(
    threadExecutor,
    postThreadExecutor
) {

    override fun buildUseCaseSingle(params: SaveSearchHistoryParams?): Single<Any> =
        sessionManager.getCurrentInstitute()
            .flatMap {
                // Missing params or fields are sent as empty strings, so the data source call
                // still happens with an empty type and value.
                searchDataSource.saveSearchHistory(
                    it.id,
                    params?.type ?: "",
                    params?.value ?: ""
                )
            }
}
