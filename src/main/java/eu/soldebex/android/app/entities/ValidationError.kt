/*
 * Pairs a field name with its validation error message.
 */
package eu.soldebex.android.app.entities

data class ValidationError(
    val name: String = "",
    val error: String = ""
)
