/*
 * Converts notification setting items between the remote shape and the domain model, in both
 * directions.
 */
package eu.soldebex.data.accountsettings.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.NotificationSettingsItemModel
import eu.soldebex.data.entities.NotificationSettingsItemModelRemote

/**
 * Missing fields fall back to empty text and both channels off.
 */
class NotificationSettingsItemRemoteModelMapper :
    ModelMapper<NotificationSettingsItemModelRemote, NotificationSettingsItemModel> {

    override fun mapFrom(from: NotificationSettingsItemModelRemote): NotificationSettingsItemModel =
        NotificationSettingsItemModel(
            id = from.id ?: "",
            title = from.title ?: "",
            email = from.email ?: false,
            push = from.push ?: false
        )

    /**
     * mapTo copies every field as is. After mapFrom, a null remote title comes back as "" rather
     * than null, so a round trip is not exact.
     */
    override fun mapTo(to: NotificationSettingsItemModel): NotificationSettingsItemModelRemote =
        NotificationSettingsItemModelRemote(id = to.id, title = to.title, email = to.email, push = to.push)
}
