/*
 * Loads one page of an inspiration's comments and fills in defaults when no params are given.
 */
package com.soldebex.domain.inspirations

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadInspirationComments(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val inspirationsDataSource: InspirationsDataSource
) : BaseSingleUseCase<PagedList<CommentModel>, LoadInspirationCommentsParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadInspirationCommentsParams?): Single<PagedList<CommentModel>> {
        // Null params turn into ("", 1, 10): an empty id, the first page and ten per page. Given
        // params pass through unchanged, with no check on page or size.
        return inspirationsDataSource.loadInspirationComments(
            params?.inspirationID ?: "",
            params?.pageNumber ?: 1,
            params?.perPage ?: 10
        )
    }
}
