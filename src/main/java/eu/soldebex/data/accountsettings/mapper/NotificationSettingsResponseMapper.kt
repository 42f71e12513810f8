/*
 * Assembles the domain model of notification and privacy settings from the server response by
 * mapping each of its two lists with its own injected item mapper. This class only deals with the
 * lists and their absence, while the per-item conversion stays in the item mappers. A null list in
 * the response becomes an empty list, so the built model never holds null for either setting
 * group.
 */
package eu.soldebex.data.accountsettings.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.NotificationSettingsItemModel
import com.soldebex.domain.entities.ProfileNotificationsSettingsModel
import com.soldebex.domain.entities.ProfilePrivacySettingsItemModel

import eu.soldebex.data.entities.NotificationSettingsItemModelRemote
import eu.soldebex.data.entities.ProfileNotificationSettingsModelRemote
import eu.soldebex.data.entities.ProfilePrivacySettingsModelRemote

class NotificationSettingsResponseMapper(
    val notificationItemMapper: ModelMapper<NotificationSettingsItemModelRemote, NotificationSettingsItemModel>,
    val privacyItemMapper: ModelMapper<ProfilePrivacySettingsModelRemote, ProfilePrivacySettingsItemModel>
) : ModelMapper<ProfileNotificationSettingsModelRemote, ProfileNotificationsSettingsModel> {

    /**
     * Example: a response with two notification items and null privacy settings builds a model
     * with two mapped notification items and an empty privacy list.
     */
    override fun mapFrom(from: ProfileNotificationSettingsModelRemote): ProfileNotificationsSettingsModel {
        return ProfileNotificationsSettingsModel
            .Builder()
            .notificationSettings(from.notificationSettings?.let {
                mapFromWith(
                    it,
                    notificationItemMapper
                )
            } ?: emptyList())
            .privacySettings(from.privacySettings?.let { mapFromWith(it, privacyItemMapper) }
                ?: emptyList())
            .build()
    }

    override fun mapTo(to: ProfileNotificationsSettingsModel): ProfileNotificationSettingsModelRemote {
        TODO("not implemented")
    }
}
