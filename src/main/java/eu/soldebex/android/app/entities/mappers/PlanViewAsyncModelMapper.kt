/*
 * Wraps a synchronous Plan-to-PlanView mapper so that callers get results through RxJava: a Single
 * for one plan, or a Flowable that emits one mapped list. The mapping runs inside fromCallable, so
 * nothing is mapped until subscription. Any exception from the wrapped mapper reaches the
 * subscriber as an error.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.AsyncModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.Plan
import eu.soldebex.android.app.entities.PlanView
import io.reactivex.Flowable
import io.reactivex.Single

class PlanViewAsyncModelMapper constructor(
    private val planModelMapper: UniModelMapper<in Plan, PlanView>
) : AsyncModelMapper<Plan, PlanView> {

    override fun mapFrom(from: Plan): Single<PlanView> {
        return Single.fromCallable {
            from.mapFromWith(planModelMapper)
        }
    }

    override fun mapTo(to: PlanView): Single<Plan> {
        TODO("not implemented")
    }

    /**
     * The whole list is mapped in one call, so the Flowable emits a single list and then
     * completes, not one item per plan.
     */
    override fun mapFrom(list: List<Plan>): Flowable<List<PlanView>> = Flowable.fromCallable {
        list.mapFromWith(planModelMapper)
    }

    override fun mapTo(list: List<PlanView>): Flowable<List<Plan>> {
        TODO("not implemented")
    }

}
