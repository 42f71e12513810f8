/*
 * Holds a day and a from-to span as strings, Java-serializable.
 */
package com.soldebex.domain.entities

import java.io.Serializable

data class DayHourRange(
    val day_number: String,
    val from: String,
    val to: String
) : Serializable
