package com.soldebex.domain.entities

/**
 * deadLine is epoch millis, -1 when the activity has none.
 */
data class CreateChildActivityRequest(
    val title: String = "",
    val description: String = "",
    val recipients: List<Recipient> = emptyList(),
    val attachments: List<MediaModel> = emptyList(),
    val deadLine: Long = -1
)
