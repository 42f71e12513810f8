/*
 * Request body that saves notification settings: a list of per-notification entries and a
 * messaging option id, with a fluent builder.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import eu.soldebex.core.domain.entities.IBuilder

data class NotificationSettingsEditRequest(
    @SerializedName("notifications_list") val notificationsList: List<NotificationSettingsItemModelRemote>,
    @SerializedName("messaging_option_id") val messagingOptionId: Int
) {

    /**
     * Setters chain through apply. A builder built without any calls sends an empty list and a
     * messaging option id of 0.
     */
    class Builder : IBuilder<NotificationSettingsEditRequest> {
        private var notificationsList: List<NotificationSettingsItemModelRemote> = emptyList()
        private var messagingOptionId: Int = 0

        fun notificationsList(notificationsList: List<NotificationSettingsItemModelRemote>) =
            apply { this.notificationsList = notificationsList }

        /**
         * Sets messagingOptionId; if this is never called, the request carries 0.
         */
        fun messaginOptionId(messagingOptionId: Int) = apply { this.messagingOptionId = messagingOptionId }

        override fun build() = NotificationSettingsEditRequest(notificationsList, messagingOptionId)
    }
}
