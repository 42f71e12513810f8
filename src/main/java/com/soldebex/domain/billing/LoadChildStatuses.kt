package com.soldebex.domain.billing

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ChildStatus
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * The statuses a child can have, which the billing lists filter by; the codes are what the server
 * expects in child_status.
 */
class LoadChildStatuses(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor
) : BaseSingleUseCase<List<ChildStatus>, Params>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params?): Single<List<ChildStatus>> = Single.just(
        listOf(
            ChildStatus(name = "Active", code = "active"),
            ChildStatus(name = "Withdrawn", code = "withdrawn")
        )
    )
}
