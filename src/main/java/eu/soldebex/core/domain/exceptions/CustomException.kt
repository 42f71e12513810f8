package eu.soldebex.core.domain.exceptions

/**
 * An error the server reported with its own status code.
 */
class CustomException(code: Int, message: String) : Exception(message) {
    val errorCode: Int = code
}
