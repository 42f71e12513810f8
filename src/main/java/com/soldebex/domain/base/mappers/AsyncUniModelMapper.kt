package com.soldebex.domain.base.mappers

import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Maps from F to T as Rx sources; a list is emitted as one mapped list.
 */
interface AsyncUniModelMapper<F, T> {
    fun mapFrom(from: F): Single<T>

    fun mapFrom(list: List<F>): Flowable<List<T>>
}
