/*
 * A staff member in a class listing: current status, check-in/out state, attendance bounds read
 * from "check_in_statues_list", the full and last statuses, today's check-in flag, log strings and
 * recipient id. Unlike ClassChildRemote, it has no sleep fields and no class.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ClassStaffRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("full_name") val fullName: String? = "",
    @SerializedName("avatar") val avatar: String? = "",
    @SerializedName("current_status") val currentStatus: StatusRemote? = null,
    @SerializedName("check_in_out_status") val checkInOutStatus: String? = "",
    @SerializedName("check_in_statues_list") val checkInStatuesList: List<AttendanceBoundRemote>? = emptyList(),
    @SerializedName("statuses") val statuses: List<StatusRemote>? = emptyList(),
    @SerializedName("last_statuses") val lastStatuses: List<StatusRemote>? = emptyList(),
    @SerializedName("check_in_today") val checkInToday: Boolean? = false,
    @SerializedName("check_in_out_logs") val checkInOutLogs: List<String>? = emptyList(),
    @SerializedName("recipient_id") val recipientId: String? = ""
)
