package com.soldebex.domain.base.mappers

import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Maps both ways between F and T as Rx sources.
 */
interface AsyncModelMapper<F, T> : AsyncUniModelMapper<F, T> {
    fun mapTo(to: T): Single<F>

    fun mapTo(list: List<T>): Flowable<List<F>>
}
