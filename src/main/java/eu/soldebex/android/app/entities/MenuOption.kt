/*
 * An id and name with any attached data, whose toString returns the name.
 */
package eu.soldebex.android.app.entities

data class MenuOption(
    val id: String = "",
    val name: String = "",
    val data: Any? = null
) {

    override fun toString(): String = name
}
