/*
 * Builds the request body that saves notification settings by turning the user's notification
 * items back into their remote form and attaching the chosen messaging option id. The item mapper
 * is declared remote-to-domain while this class maps domain-to-request, so its mapTo direction is
 * used through mapToWith.
 */
package eu.soldebex.data.accountsettings.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.NotificationEditRequestModel
import com.soldebex.domain.entities.NotificationSettingsItemModel

import eu.soldebex.data.entities.NotificationSettingsEditRequest
import eu.soldebex.data.entities.NotificationSettingsItemModelRemote

class NotificationsEditRequestMapper(
    val notificationItemMapper: ModelMapper<NotificationSettingsItemModelRemote, NotificationSettingsItemModel>
) : ModelMapper<NotificationEditRequestModel, NotificationSettingsEditRequest> {

    override fun mapFrom(from: NotificationEditRequestModel): NotificationSettingsEditRequest {
        return NotificationSettingsEditRequest
            .Builder()
            .notificationsList(mapToWith(from.notificationsList, notificationItemMapper))
            .messaginOptionId(from.selectedMessagingOptionId)
            .build()
    }

    override fun mapTo(to: NotificationSettingsEditRequest): NotificationEditRequestModel {
        TODO("not implemented")
    }

}
