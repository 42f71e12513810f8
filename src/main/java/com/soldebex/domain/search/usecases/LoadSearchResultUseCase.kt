/*
 * Runs a keyword search within the current institute: the institute id is read first, then the
 * search params are passed on to the data source.
 */
package com.soldebex.domain.search.usecases

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.search.SearchDataSource
import com.soldebex.domain.search.entities.SearchResultModel
import com.soldebex.domain.search.params.SearchResultParams
import io.reactivex.Single

class LoadSearchResultUseCase(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    val searchDataSource: SearchDataSource
) : BaseSingleUseCase<SearchResultModel, SearchResultParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: SearchResultParams?): Single<SearchResultModel> =
        sessionManager.getCurrentInstitute()
            .flatMap {
                // With null params the keyword becomes an empty string and the other arguments
                // null; an empty types list is also sent as null, so empty and absent type filters
                // reach the data source in the same way.
                searchDataSource.search(
                    it.id,
                    params?.keyword ?: "",
                    params?.index,
                    params?.types?.takeUnless { it.isEmpty() },
                    params?.from,
                    params?.size
                )

            }


}
