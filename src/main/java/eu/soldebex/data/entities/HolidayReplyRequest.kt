/*
 * Request body that sends attendance entries under the holiday_days key.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class HolidayReplyRequest(
    @SerializedName("holiday_days") val holidayDays: List<AttendingRemoteRequest>? = emptyList()
)
