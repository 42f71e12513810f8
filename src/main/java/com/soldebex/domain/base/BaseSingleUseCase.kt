package com.soldebex.domain.base

import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Runs the built Single on the thread executor and delivers its result on the post thread executor.
 */
abstract class BaseSingleUseCase<T>(
    protected val threadExecutor: ThreadExecutor,
    protected val postThreadExecutor: PostThreadExecutor
) : SingleUseCase<T> {

    abstract fun buildUseCaseSingle(params: Params): Single<T>

    override fun getSingle(params: Params): Single<T> = buildUseCaseSingle(params)
        .subscribeOn(threadExecutor.scheduler)
        .observeOn(postThreadExecutor.scheduler)
}
