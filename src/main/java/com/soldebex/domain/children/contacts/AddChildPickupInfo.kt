/*
 * Use case that sends a child id and a pickup model to the statuses data source and wraps whatever
 * comes back in a BaseResult. Both executors are handed to BaseSingleUseCase.
 */
package com.soldebex.domain.children.contacts

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildPickupModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.status.StatusesDataSource

import io.reactivex.Single

/**
 * Saves who picks the checked-in child up and when, through the child's check-in with pickup.
 */
class AddChildPickupInfo(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val statusesDataSource: StatusesDataSource
) : BaseSingleUseCase<BaseResult, AddChildPickupParams>(threadExecutor, postThreadExecutor) {

    /**
     * With null params the call still goes out, with an empty child id and a default
     * ChildPickupModel. The value that checkInWithPickUp emits becomes the BaseResult's only
     * argument.
     */
    override fun buildUseCaseSingle(params: AddChildPickupParams?): Single<BaseResult> =
        statusesDataSource.checkInWithPickUp(params?.childId ?: "", params?.childPickupModel ?: ChildPickupModel())
            .map { BaseResult(it) }
}
