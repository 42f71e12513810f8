/*
 * Fields of a push notification; numbers default to -1, strings to empty.
 */
package eu.soldebex.android.app.domain.notifications

data class PushNotificationDataModel(
    val type: Int = -1,
    val action: Int = -1,
    val id: String = "",
    val institutionId: String = ""
)
