/*
 * Wraps a synchronous deposit mapper so that mapping runs away from the caller. The work is
 * deferred into a callable and performed on the thread executor's scheduler, and its result is
 * delivered on the post-thread executor's scheduler.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.AsyncUniModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.InvoiceDeposit
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import eu.soldebex.android.app.entities.InvoiceDepositView
import io.reactivex.Flowable
import io.reactivex.Single

class InvoiceDepositViewAsyncModelMapper(
    private val threadExecutor: ThreadExecutor,
    private val postThreadExecutor: PostThreadExecutor,
    private val modelMapper: UniModelMapper<InvoiceDeposit, InvoiceDepositView>
) : AsyncUniModelMapper<InvoiceDeposit, InvoiceDepositView> {

    /**
     * Nothing is mapped until subscription, and an exception thrown by the mapper reaches the
     * subscriber as onError.
     */
    override fun mapFrom(from: InvoiceDeposit): Single<InvoiceDepositView> = Single.fromCallable { from.mapFromWith(modelMapper) }
        .subscribeOn(threadExecutor.scheduler)
        .observeOn(postThreadExecutor.scheduler)

    /**
     * The whole list is mapped inside one callable, so the Flowable emits a single list and then
     * completes.
     */
    override fun mapFrom(list: List<InvoiceDeposit>): Flowable<List<InvoiceDepositView>> = Flowable.fromCallable { list.mapFromWith(modelMapper) }
        .subscribeOn(threadExecutor.scheduler)
        .observeOn(postThreadExecutor.scheduler)
}
