/*
 * Reports whether a child's charges differ from a second set, wrapping the synchronously computed
 * result in a Single.
 */
package com.soldebex.domain.billing.charges

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class CompareCharges(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
) : BaseSingleUseCase<Boolean, CompareChargesParams>(
    threadExecutor,
    postThreadExecutor
) {

    override fun buildUseCaseSingle(params: CompareChargesParams?): Single<Boolean> {
        // The result is true if the day-item lists are unequal, or if any charge in the first
        // model has a quantity different from its chargesCount. For example, quantity 2 with
        // chargesCount 1 gives true.
        return Single.just(params?.run {
            childChargesModel.chargesDayItems != secondChildChargesModel.chargesDayItems
                    || childChargesModel.chargesDayItems.any { it.charges.any { it.quantity != it.chargesCount } }
        })
    }

}
