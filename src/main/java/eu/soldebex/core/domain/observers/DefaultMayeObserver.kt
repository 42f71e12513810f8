package eu.soldebex.core.domain.observers

import eu.soldebex.core.domain.presentation.ErrorHandlerView
import io.reactivex.observers.DisposableMaybeObserver

/**
 * Errors go to errorHandler first; onError runs only for errors it did not handle.
 */
class DefaultMayeObserver<T>(
    private val onSuccess: (T) -> Unit,
    private val onComplete: () -> Unit,
    private val onError: (Throwable) -> Unit,
    private val errorHandler: ErrorHandlerView
) : DisposableMaybeObserver<T>() {

    override fun onSuccess(t: T) = onSuccess.invoke(t)

    override fun onComplete() = onComplete.invoke()

    override fun onError(e: Throwable) {
        if (!errorHandler.handleError(e)) onError.invoke(e)
    }
}
