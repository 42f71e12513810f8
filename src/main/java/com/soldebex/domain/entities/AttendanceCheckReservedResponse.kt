/*
 * Serializable pair of date and type strings, both required.
 */
package com.soldebex.domain.entities

import java.io.Serializable

data class AttendanceCheckReservedResponse(
    val date: String,
    val type: String
) : Serializable
