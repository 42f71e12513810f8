package com.soldebex.domain.entities

import java.io.Serializable

/**
 * Both values are kept as the raw time strings sent to the server.
 */
data class HourRange(
    val from: String,
    val to: String
) : Serializable
