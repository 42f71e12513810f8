package eu.soldebex.android.app.children.model.mapper

import com.soldebex.domain.base.mappers.AsyncModelMapper
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * A model-to-view mapping made from two plain functions, for view models that take their mappers as Rx streams.
 */
class AsyncViewModelMapper<F, T>(private val from: (F) -> T, private val to: (T) -> F) : AsyncModelMapper<F, T> {

    override fun mapFrom(from: F): Single<T> = Single.fromCallable { from(from) }

    override fun mapFrom(list: List<F>): Flowable<List<T>> = Flowable.fromCallable { list.map(from) }

    override fun mapTo(to: T): Single<F> = Single.fromCallable { to(to) }

    override fun mapTo(list: List<T>): Flowable<List<F>> = Flowable.fromCallable { list.map(to) }
}
