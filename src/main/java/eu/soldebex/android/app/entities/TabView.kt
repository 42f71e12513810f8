/*
 * Identifier and display name for one tab.
 */
package eu.soldebex.android.app.entities

data class TabView(
    val id: String = "",
    val name: String = ""
)
