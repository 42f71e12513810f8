/*
 * Serializable request with start and end dates, optional shared hours or per-day hours, optional
 * pick-up id and comment, and integer weeks.
 */
package com.soldebex.domain.entities

import java.io.Serializable

data class AddAttendanceRemoteRequest(
    val start_date: String,
    val end_date: String,
    val all_days: HourRange?,
    val individual_days: List<DayHourRange>,
    val pick_up_by_id: String?,
    val comment: String?,
    val weeks: List<Int>
) : Serializable
