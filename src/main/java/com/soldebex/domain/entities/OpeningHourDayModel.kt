package com.soldebex.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Opening hours of one weekday; id is the weekday index. The hours come both as "HH:mm" strings and
 * as millisecond times of day.
 */
@Parcelize
data class OpeningHourDayModel(
    val id: String? = "",
    val dayName: String = "",
    val openingHour: String = "",
    val closingHour: String = "",
    val openingHourMillis: Long = 0L,
    val closingHourMillis: Long = 0L,
    val openingHourDefault: Long? = null,
    val closingHourDefault: Long? = null,
    val isWeekend: Boolean = false
) : Parcelable {

    // Calendar headers show the day by its string form.
    override fun toString() = dayName
}
