/*
 * Wraps the data source's child pickup lookup as a Single use case, passing the child ID straight
 * through without any institute lookup.
 */
package com.soldebex.domain.children.pickup

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.ChildPickupModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Load child pickup usecase. The Single is provided by the data layer.
 */
class LoadChildPickup(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val childrenDataSource: ChildrenDataSource
) : BaseSingleUseCase<ChildPickupModel, LoadChildPickupParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadChildPickupParams?): Single<ChildPickupModel> {
        // Null params become an empty child ID, and the data source is still called with that
        // empty string.
        return childrenDataSource.loadChildPickUp(
            params?.childID ?: ""
        )
    }
}
