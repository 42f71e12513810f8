/*
 * Wraps a synchronous ModelMapper from ChildModel to ChildModelView in RxJava sources: a Single
 * for each item and a Flowable for each list. The executors are only passed on to
 * BaseAsyncModelMapper.
 */
package eu.soldebex.android.app.children.model.mapper

import com.soldebex.domain.base.mappers.BaseAsyncModelMapper
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import eu.soldebex.android.app.entities.ChildModelView

import io.reactivex.Flowable
import io.reactivex.Single

class ChildModelViewAsyncModelMapper(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val modelMapper: ModelMapper<ChildModel, ChildModelView>
) : BaseAsyncModelMapper<ChildModel, ChildModelView>(threadExecutor, postThreadExecutor) {

    /**
     * fromCallable defers mapping until subscription, and an exception from the mapper reaches the
     * subscriber as onError.
     */
    override fun buildMapFrom(from: ChildModel): Single<ChildModelView> =
        Single.fromCallable { from.mapFromWith(modelMapper) }

    /**
     * The whole list is converted in one call and emitted as a single List item before completion.
     */
    override fun buildMapFrom(list: List<ChildModel>): Flowable<List<ChildModelView>> =
        Flowable.fromCallable { list.mapFromWith(modelMapper) }

    override fun buildMapTo(to: ChildModelView): Single<ChildModel> {
        TODO("not implemented")
    }

    override fun buildMapTo(list: List<ChildModelView>): Flowable<List<ChildModel>> {
        TODO("not implemented")
    }
}
