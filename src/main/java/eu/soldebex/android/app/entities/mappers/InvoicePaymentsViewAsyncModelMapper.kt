/*
 * Moves payment mapping onto the thread executor's scheduler and hands results back on the
 * post-thread executor's scheduler. The wrapped synchronous mapper does the field work, and this
 * class only adds the threading.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.AsyncUniModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.InvoicePayments
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import eu.soldebex.android.app.entities.InvoicePaymentsView
import io.reactivex.Flowable
import io.reactivex.Single

class InvoicePaymentsViewAsyncModelMapper(
    private val threadExecutor: ThreadExecutor,
    private val postThreadExecutor: PostThreadExecutor,
    private val modelMapper: UniModelMapper<InvoicePayments, InvoicePaymentsView>
) : AsyncUniModelMapper<InvoicePayments, InvoicePaymentsView> {

    /**
     * Deferred with fromCallable, so each subscription maps again; exceptions become onError.
     */
    override fun mapFrom(from: InvoicePayments): Single<InvoicePaymentsView> = Single.fromCallable { from.mapFromWith(modelMapper) }
        .subscribeOn(threadExecutor.scheduler)
        .observeOn(postThreadExecutor.scheduler)

    /**
     * All payments are mapped in one callable and delivered together as a single list emission,
     * followed by completion; an empty list yields one empty list.
     */
    override fun mapFrom(list: List<InvoicePayments>): Flowable<List<InvoicePaymentsView>> = Flowable.fromCallable { list.mapFromWith(modelMapper) }
        .subscribeOn(threadExecutor.scheduler)
        .observeOn(postThreadExecutor.scheduler)
}
