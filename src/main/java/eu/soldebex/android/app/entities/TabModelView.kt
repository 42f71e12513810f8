/*
 * Immutable tab description holding three Int values, each defaulting to zero.
 */
package eu.soldebex.android.app.entities

data class TabModelView(
    val id: Int = 0,
    val name: Int = 0,
    val image: Int = 0
)
