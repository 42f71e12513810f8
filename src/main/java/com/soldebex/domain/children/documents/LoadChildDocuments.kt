/*
 * Loads one page of a child's folders and documents for the current institute. Paging values and
 * the child ID come from params, while the institute id comes from the session manager. The data
 * source's FoldersDocumentsModel is returned through the base use case's executors.
 */
package com.soldebex.domain.children.documents

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.FoldersDocumentsModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildDocuments(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val childrenDataSource: ChildrenDataSource,
    private val sessionManager: ISessionManager
) :
    BaseSingleUseCase<FoldersDocumentsModel, LoadChildDocumentsParams>(
        threadExecutor,
        postThreadExecutor
    ) {
    /**
     * Missing paging values default to page 1 with 10 items per page. For example, params with
     * only a childID request the first ten entries. A missing childID becomes an empty string.
     */
    override fun buildUseCaseSingle(params: LoadChildDocumentsParams?): Single<FoldersDocumentsModel> {
        // The institute lookup runs before the load, and any error it raises ends the Single
        // without calling the data source.
        return sessionManager.currentInstitute.flatMap { currentInstitute ->
            childrenDataSource.loadChildDocuments(
                params?.page ?: 1,
                params?.perPage ?: 10,
                params?.childID ?: "",
                currentInstitute.id
            )
        }
    }
}
