package eu.soldebex.core.domain.presentation

import eu.soldebex.core.domain.exceptions.NotAuthenticatedException

/**
 * Handles the errors every screen reacts to the same way: a NotAuthenticatedException asks for a
 * log out (errorHandlerAction type 0, with the error message).
 */
class GenericErrorHandlerView(private val errorHandlerAction: (Int, String) -> Unit) : ErrorHandlerView {

    override fun handleError(throwable: Throwable): Boolean = when (throwable) {
        is NotAuthenticatedException -> {
            errorHandlerAction(0, throwable.message.orEmpty())
            true
        }
        else -> false
    }
}
