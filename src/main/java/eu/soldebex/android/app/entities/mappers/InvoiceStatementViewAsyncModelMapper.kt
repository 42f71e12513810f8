/*
 * Makes statement mapping asynchronous by deferring the wrapped mapper into a callable. The mapper
 * runs on the thread executor's scheduler and the result is observed on the post-thread executor's
 * scheduler, in that order of operators.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.AsyncUniModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.InvoiceStatement
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import eu.soldebex.android.app.entities.InvoiceStatementView
import io.reactivex.Flowable
import io.reactivex.Single

class InvoiceStatementViewAsyncModelMapper(
    private val threadExecutor: ThreadExecutor,
    private val postThreadExecutor: PostThreadExecutor,
    private val modelMapper: UniModelMapper<InvoiceStatement, InvoiceStatementView>
) : AsyncUniModelMapper<InvoiceStatement, InvoiceStatementView> {

    /**
     * Work begins at subscription, and each new subscription maps the statement again; an error
     * from the mapper arrives as onError.
     */
    override fun mapFrom(from: InvoiceStatement): Single<InvoiceStatementView> = Single.fromCallable { from.mapFromWith(modelMapper) }
        .subscribeOn(threadExecutor.scheduler)
        .observeOn(postThreadExecutor.scheduler)

    /**
     * Maps the full list in one callable and emits it once as a whole; an empty input gives one
     * empty list, then completion.
     */
    override fun mapFrom(list: List<InvoiceStatement>): Flowable<List<InvoiceStatementView>> = Flowable.fromCallable { list.mapFromWith(modelMapper) }
        .subscribeOn(threadExecutor.scheduler)
        .observeOn(postThreadExecutor.scheduler)
}
