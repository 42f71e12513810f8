package com.soldebex.domain.base

import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Observable

/**
 * Runs the built Observable on the thread executor and emits on the post thread executor.
 */
abstract class BaseObservableUseCase<T>(
    protected val threadExecutor: ThreadExecutor,
    protected val postThreadExecutor: PostThreadExecutor
) : ObservableUseCase<T> {

    abstract fun buildUseCaseObservable(params: Params): Observable<T>

    override fun getObservable(params: Params): Observable<T> = buildUseCaseObservable(params)
        .subscribeOn(threadExecutor.scheduler)
        .observeOn(postThreadExecutor.scheduler)
}
