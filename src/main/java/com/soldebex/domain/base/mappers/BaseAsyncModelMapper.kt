/*
 * A template for async mappers. Subclasses build the raw Rx mapping in the four build methods.
 * Each public map method wraps its counterpart with subscribeOn the thread executor and observeOn
 * the post thread executor. Single values map through Single, and lists map through Flowable.
 */
package com.soldebex.domain.base.mappers

import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Runs the built mappings on the thread executor and delivers them on the post thread executor.
 */
abstract class BaseAsyncModelMapper<F, T>(
    private val threadExecutor: ThreadExecutor,
    private val postThreadExecutor: PostThreadExecutor
) : AsyncModelMapper<F, T> {

    /**
     * Runs on the caller's thread when mapFrom is called; only the subscription to the returned
     * Single moves to the thread executor.
     */
    abstract fun buildMapFrom(from: F): Single<T>

    abstract fun buildMapFrom(list: List<F>): Flowable<List<T>>

    abstract fun buildMapTo(to: T): Single<F>

    abstract fun buildMapTo(list: List<T>): Flowable<List<F>>

    override fun mapFrom(from: F): Single<T> = buildMapFrom(from)
        .subscribeOn(threadExecutor.scheduler)
        .observeOn(postThreadExecutor.scheduler)

    override fun mapFrom(list: List<F>): Flowable<List<T>> = buildMapFrom(list)
        .subscribeOn(threadExecutor.scheduler)
        .observeOn(postThreadExecutor.scheduler)

    override fun mapTo(to: T): Single<F> = buildMapTo(to)
        .subscribeOn(threadExecutor.scheduler)
        .observeOn(postThreadExecutor.scheduler)

    override fun mapTo(list: List<T>): Flowable<List<F>> = buildMapTo(list)
        .subscribeOn(threadExecutor.scheduler)
        .observeOn(postThreadExecutor.scheduler)
}
