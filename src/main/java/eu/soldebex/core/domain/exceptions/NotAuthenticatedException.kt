/*
 * Message-only exception; GenericErrorHandlerView answers it with a log-out request.
 */
package eu.soldebex.core.domain.exceptions

class NotAuthenticatedException(message: String) : Exception(message)
