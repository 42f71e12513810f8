/*
 * Menu entry holding a title, an icon resource and an action type.
 */
package eu.soldebex.android.app.surveys.actionsMenu

data class ActionMenuItem(
    val title: String,
    val icon: Int,
    val type: Type
) {
    enum class Type(val value: String) {
        HISTORY("history")
    }
}
