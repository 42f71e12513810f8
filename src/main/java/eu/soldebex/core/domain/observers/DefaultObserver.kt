package eu.soldebex.core.domain.observers

import eu.soldebex.core.domain.presentation.ErrorHandlerView
import io.reactivex.observers.DisposableObserver

/**
 * Errors go to errorHandler first; onError runs only for errors it did not handle.
 */
class DefaultObserver<T>(
    private val onNext: (T) -> Unit,
    private val onComplete: () -> Unit,
    private val onError: (Throwable) -> Unit,
    private val errorHandler: ErrorHandlerView
) : DisposableObserver<T>() {

    override fun onNext(t: T) = onNext.invoke(t)

    override fun onComplete() = onComplete.invoke()

    override fun onError(e: Throwable) {
        if (!errorHandler.handleError(e)) onError.invoke(e)
    }
}
