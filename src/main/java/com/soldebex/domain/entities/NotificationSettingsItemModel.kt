package com.soldebex.domain.entities

/**
 * One notification kind and whether it is sent by email and by push.
 */
data class NotificationSettingsItemModel(
    val id: String = "",
    val title: String = "",
    val email: Boolean = false,
    val push: Boolean = false
)
