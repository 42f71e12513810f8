package com.soldebex.domain.entities

/**
 * The leave reported on a day; id 0 means no leave. Values are kept as the server sends them.
 */
data class LeaveStatus(
    val id: Int? = 0,
    val type: String? = "",
    val text: String? = ""
)
