/*
 * Runs the payer mapper asynchronously. Each call defers the mapping into a callable, subscribes
 * on the thread executor's scheduler, and observes on the post-thread executor's scheduler, so
 * results arrive there.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.AsyncUniModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.InvoicePayer
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import eu.soldebex.android.app.entities.InvoicePayerView
import io.reactivex.Flowable
import io.reactivex.Single

class InvoicePayerViewAsyncModelMapper(
    private val threadExecutor: ThreadExecutor,
    private val postThreadExecutor: PostThreadExecutor,
    private val modelMapper: UniModelMapper<InvoicePayer, InvoicePayerView>
) : AsyncUniModelMapper<InvoicePayer, InvoicePayerView> {

    /**
     * Mapping starts only when subscribed; a failure in the wrapped mapper is delivered as onError
     * instead of being thrown to the caller.
     */
    override fun mapFrom(from: InvoicePayer): Single<InvoicePayerView> = Single.fromCallable { from.mapFromWith(modelMapper) }
        .subscribeOn(threadExecutor.scheduler)
        .observeOn(postThreadExecutor.scheduler)

    /**
     * The list is converted in one pass and emitted as one item, not element by element; an empty
     * input emits an empty list.
     */
    override fun mapFrom(list: List<InvoicePayer>): Flowable<List<InvoicePayerView>> = Flowable.fromCallable { list.mapFromWith(modelMapper) }
        .subscribeOn(threadExecutor.scheduler)
        .observeOn(postThreadExecutor.scheduler)
}
