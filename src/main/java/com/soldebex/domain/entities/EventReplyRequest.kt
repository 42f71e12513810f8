package com.soldebex.domain.entities

/**
 * One reply entry as sent to the server; type is "staff" or "child".
 */
data class EventReplyRequest(
    val chidrenId: Int = 0,
    val children: Int = 0,
    val adults: Int = 0,
    val type: String = "",
    val comment: String = ""
)
