package com.soldebex.domain.base.v2

import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Completable

/**
 * Runs the built Completable on the thread executor and signals completion on the post thread executor.
 */
abstract class BaseCompletableUseCase<P : Params>(
    protected val threadExecutor: ThreadExecutor,
    protected val postThreadExecutor: PostThreadExecutor
) : CompletableUseCase<P> {

    abstract fun buildUseCaseCompletable(params: P?): Completable

    override fun getCompletable(params: P?): Completable = buildUseCaseCompletable(params)
        .subscribeOn(threadExecutor.scheduler)
        .observeOn(postThreadExecutor.scheduler)
}
