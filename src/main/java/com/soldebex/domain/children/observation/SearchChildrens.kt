/*
 * Searches children in the current institute by name, one page at a time. The institute is
 * resolved from the session, and then the keyword and page index taken from the untyped Params are
 * handed to the data source.
 */
package com.soldebex.domain.children.observation

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class SearchChildrens(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val observationDataSource: ObservationDataSource,
        private val sessionManager: ISessionManager) :
        BaseSingleUseCase<List<InstituteChild>>(threadExecutor, postThreadExecutor) {


    override fun buildUseCaseSingle(params: Params): Single<List<InstituteChild>> {

        return sessionManager.getCurrentInstitute().flatMap {
            // Params values are read by key with the expected type, so callers must store KEYWORD
            // as a String and PAGE_INDEX as an Int.
            observationDataSource.queryChildrenWithName(it.id, params.get<String>(KEYWORD),
                    params.get<Int>(PAGE_INDEX))
        }

    }

    companion object {
        const val KEYWORD = "keyword"
        const val PAGE_INDEX = "page_index"
    }
}
