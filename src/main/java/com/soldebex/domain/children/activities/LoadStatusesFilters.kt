/*
 * Loads the list of status filters straight from the children data source, without looking up the
 * current institute.
 */
package com.soldebex.domain.children.activities

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.StatusesFilterModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadStatusesFilters(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val childrenDataSource: ChildrenDataSource
) : BaseSingleUseCase<List<StatusesFilterModel>, Params>(threadExecutor, postThreadExecutor) {

    /**
     * Takes any Params, or null, and ignores it.
     */
    override fun buildUseCaseSingle(params: Params?): Single<List<StatusesFilterModel>> =
        childrenDataSource.loadStatusesFilters()
}
