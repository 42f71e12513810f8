/*
 * The edited notification settings together with the chosen messaging option id.
 */
package com.soldebex.domain.entities

data class NotificationEditRequestModel(
    val notificationsList: List<NotificationSettingsItemModel> = emptyList(),
    val selectedMessagingOptionId: Int = 0
)
