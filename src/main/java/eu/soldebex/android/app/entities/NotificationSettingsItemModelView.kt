/*
 * Holds one notification setting row; its email and push flags are mutable so they can be switched
 * in place.
 */
package eu.soldebex.android.app.entities

data class NotificationSettingsItemModelView(
    val id: String = "",
    val title: String = "",
    var email: Boolean = false,
    var push: Boolean = false
)
