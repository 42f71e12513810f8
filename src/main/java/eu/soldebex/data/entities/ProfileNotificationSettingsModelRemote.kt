/*
 * Gson model of a profile's settings, with notification entries and privacy entries in two lists
 * that default to empty.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ProfileNotificationSettingsModelRemote(
    @SerializedName("notification_settings") val notificationSettings: List<NotificationSettingsItemModelRemote>? = emptyList(),
    @SerializedName("privacy_settings") val privacySettings: List<ProfilePrivacySettingsModelRemote>? = emptyList()
)
