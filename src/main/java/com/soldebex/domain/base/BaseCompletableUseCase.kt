package com.soldebex.domain.base

import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Completable

/**
 * Runs the built Completable on the thread executor and signals completion on the post thread executor.
 */
abstract class BaseCompletableUseCase(
    protected val threadExecutor: ThreadExecutor,
    protected val postThreadExecutor: PostThreadExecutor
) : CompletableUseCase {

    abstract fun buildUseCaseCompletable(params: Params): Completable

    override fun getCompletable(params: Params): Completable = buildUseCaseCompletable(params)
        .subscribeOn(threadExecutor.scheduler)
        .observeOn(postThreadExecutor.scheduler)
}
