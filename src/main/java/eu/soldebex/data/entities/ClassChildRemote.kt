/*
 * A child as shown in a class listing: the current status object, check-in/out state, status
 * history, today's sleep and check-in flags, log strings, recipient id, a contact flag and the
 * class. statuses and last_statuses come from separate keys, so the last statuses are not taken
 * from the full list here. currentStatus defaults to null and the lists to empty when their keys
 * are absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ClassChildRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("full_name") val fullName: String? = "",
    @SerializedName("avatar") val avatar: String? = "",
    @SerializedName("current_status") val currentStatus: StatusRemote? = null,
    @SerializedName("check_in_out_status") val checkInOutStatus: String? = "",
    @SerializedName("statuses") val statuses: List<StatusRemote>? = emptyList(),
    @SerializedName("last_statuses") val lastStatuses: List<StatusRemote>? = emptyList(),
    @SerializedName("registration_date") val registrationDate: String? = "",
    @SerializedName("sleep_today") val sleepToday: Boolean? = false,
    @SerializedName("check_in_today") val checkInToday: Boolean? = false,
    @SerializedName("sleep_wakeup") val sleepWakeup: List<String>? = emptyList(),
    @SerializedName("check_in_out_logs") val checkInOutLogs: List<String>? = emptyList(),
    @SerializedName("recipient_id") val recipientId: String? = "",
    @SerializedName("has_contacts") val hasContacts: Boolean? = false,
    @SerializedName("class") val classModel: ClassRemote? = null
)
