/*
 * Groups a profile's notification settings and privacy settings as two lists, both empty by
 * default. The Builder collects each list through its own setter, and build wraps them in the
 * model.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ProfileNotificationsSettingsModel(
    val notificationSettings: List<NotificationSettingsItemModel> = emptyList(),
    val privacySettings: List<ProfilePrivacySettingsItemModel> = emptyList()
) {

    class Builder : IBuilder<ProfileNotificationsSettingsModel> {
        private var notificationSettings: List<NotificationSettingsItemModel> = emptyList()
        private var privacySettings: List<ProfilePrivacySettingsItemModel> = emptyList()

        fun notificationSettings(notificationSettings: List<NotificationSettingsItemModel>) =
            apply { this.notificationSettings = notificationSettings }
        fun privacySettings(privacySettings: List<ProfilePrivacySettingsItemModel>) =
            apply { this.privacySettings = privacySettings }

        /**
         * Arguments are positional, so notificationSettings must stay first and privacySettings
         * second.
         */
        override fun build() = ProfileNotificationsSettingsModel(notificationSettings, privacySettings)
    }
}
