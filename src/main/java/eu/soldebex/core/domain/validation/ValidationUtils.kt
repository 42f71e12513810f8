package eu.soldebex.core.domain.validation

import android.util.Patterns

object ValidationUtils {

    fun validateEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * A number is valid when, without spaces, dashes and brackets, it holds 6 to 15 digits after an
     * optional leading "+". onResult gets the validity and the number in international form: a
     * local number loses its leading 0 and gets "+" and the digits of countryCode in front.
     */
    fun validatePhoneNumber(number: String, countryCode: String, onResult: (Boolean, String) -> Unit) {
        val cleaned = number.filterNot { it == ' ' || it == '-' || it == '(' || it == ')' }
        val composed = when {
            cleaned.startsWith("+") -> cleaned
            cleaned.startsWith("00") -> "+" + cleaned.drop(2)
            countryCode.any { it.isDigit() } -> "+" + countryCode.filter { it.isDigit() } + cleaned.removePrefix("0")
            else -> cleaned
        }
        val digits = composed.removePrefix("+")
        onResult(digits.length in 6..15 && digits.all { it.isDigit() }, composed)
    }
}
