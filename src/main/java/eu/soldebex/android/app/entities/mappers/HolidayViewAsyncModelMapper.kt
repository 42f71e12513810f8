/*
 * Wraps a synchronous holiday mapper in RxJava sources so that mapping can be composed into
 * reactive chains. The threading executors are passed on to BaseAsyncModelMapper.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.BaseAsyncModelMapper
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import eu.soldebex.android.app.entities.HolidayView

import io.reactivex.Flowable
import io.reactivex.Single

class HolidayViewAsyncModelMapper(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val modelMapper: ModelMapper<HolidayFeedbackModel, HolidayView>
) : BaseAsyncModelMapper<HolidayFeedbackModel, HolidayView>(threadExecutor, postThreadExecutor) {

    /**
     * fromCallable delays the mapping until subscription. Any exception thrown by the mapper is
     * delivered as an error signal instead of being thrown at call time.
     */
    override fun buildMapFrom(from: HolidayFeedbackModel): Single<HolidayView> =
            Single.fromCallable { from.mapFromWith(modelMapper) }

    /**
     * The whole list is mapped in one call and emitted as a single item, after which the Flowable
     * completes.
     */
    override fun buildMapFrom(list: List<HolidayFeedbackModel>): Flowable<List<HolidayView>> =
            Flowable.fromCallable { list.mapFromWith(modelMapper) }

    /**
     * Uses the same deferred pattern in the reverse direction, from view back to domain model.
     */
    override fun buildMapTo(to: HolidayView): Single<HolidayFeedbackModel> =
            Single.fromCallable { to.mapToWith(modelMapper) }

    override fun buildMapTo(list: List<HolidayView>): Flowable<List<HolidayFeedbackModel>> =
            Flowable.fromCallable { list.mapToWith(modelMapper) }
}
