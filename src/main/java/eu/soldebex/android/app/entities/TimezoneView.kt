/*
 * Timezone key and value pair whose toString returns the value for display.
 */
package eu.soldebex.android.app.entities

data class TimezoneView(
    val key: String = "",
    val value: String = ""
) {

    override fun toString(): String = value
}
