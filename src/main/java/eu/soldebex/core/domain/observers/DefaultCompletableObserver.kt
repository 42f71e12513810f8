package eu.soldebex.core.domain.observers

import eu.soldebex.core.domain.presentation.ErrorHandlerView
import io.reactivex.observers.DisposableCompletableObserver

/**
 * Errors go to errorHandler first; onError runs only for errors it did not handle.
 */
class DefaultCompletableObserver(
    private val onComplete: () -> Unit,
    private val onError: (Throwable) -> Unit,
    private val errorHandler: ErrorHandlerView
) : DisposableCompletableObserver() {

    override fun onComplete() = onComplete.invoke()

    override fun onError(e: Throwable) {
        if (!errorHandler.handleError(e)) onError.invoke(e)
    }
}
