package com.soldebex.domain.base.v2

import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Runs the built Single on the thread executor and delivers its result on the post thread executor.
 * P may be given as a nullable type; the params are optional either way.
 */
abstract class BaseSingleUseCase<T, P : Params?>(
    protected val threadExecutor: ThreadExecutor,
    protected val postThreadExecutor: PostThreadExecutor
) : SingleUseCase<T, P & Any> {

    abstract fun buildUseCaseSingle(params: P?): Single<T>

    override fun getSingle(params: P?): Single<T> = buildUseCaseSingle(params)
        .subscribeOn(threadExecutor.scheduler)
        .observeOn(postThreadExecutor.scheduler)
}
