package eu.soldebex.core.domain.presentation

interface ErrorHandlerView {
    /**
     * True when the error was handled here, so the caller's own handling is skipped.
     */
    fun handleError(throwable: Throwable): Boolean
}
