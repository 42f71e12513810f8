/*
 * Wraps a synchronous PlanInvoiceSummary mapper so that single items and whole lists are mapped
 * lazily inside RxJava sources.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.AsyncModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.PlanInvoiceSummary

import eu.soldebex.android.app.entities.PlanInvoiceSummaryView

import io.reactivex.Flowable
import io.reactivex.Single

class PlanInvoiceSummaryAsyncModelMapper(planInvoiceSummaryModelMapper: UniModelMapper<in PlanInvoiceSummary, PlanInvoiceSummaryView>) : AsyncModelMapper<PlanInvoiceSummary, PlanInvoiceSummaryView> {
    /**
     * Narrows a mapper accepted for PlanInvoiceSummary or a supertype to the exact type used with
     * mapFromWith.
     */
    private val planInvoiceSummaryModelMapper = planInvoiceSummaryModelMapper as UniModelMapper<PlanInvoiceSummary, PlanInvoiceSummaryView>

    override fun mapFrom(from: PlanInvoiceSummary): Single<PlanInvoiceSummaryView> {
        // fromCallable defers the mapping until subscription and repeats it for every subscriber.
        // An exception from the mapper arrives as onError instead of being thrown here.
        return Single.fromCallable {
            from.mapFromWith(planInvoiceSummaryModelMapper)
        }
    }

    override fun mapTo(to: PlanInvoiceSummaryView): Single<PlanInvoiceSummary> {
        TODO("not implemented")
    }

    override fun mapFrom(list: List<PlanInvoiceSummary>): Flowable<List<PlanInvoiceSummaryView>> {
        // The whole list is mapped in one call and emitted as a single item, and then the Flowable
        // completes.
        return Flowable.fromCallable {
            list.mapFromWith(planInvoiceSummaryModelMapper)
        }
    }

    override fun mapTo(list: List<PlanInvoiceSummaryView>): Flowable<List<PlanInvoiceSummary>> {
        TODO("not implemented")
    }


}
