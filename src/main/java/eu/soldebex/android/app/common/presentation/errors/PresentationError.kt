/*
 * Pairs an error message with an Int type code; the companion names three codes, but any Int is
 * accepted.
 */
package eu.soldebex.android.app.common.presentation.errors

data class PresentationError(
    var error: String,
    var type: Int
) {

    companion object {
        const val ERROR_TEXT = 0
        const val ERROR_TEXT_RETRY = 1
        const val ERROR_TEXT_CONFIRM = 2
    }

}
