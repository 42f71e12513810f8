/*
 * Request body for a new activity: title, description, date, start and end time, photo, a reminder
 * flag, recipient ids and institution. All fields are non-null with empty defaults, so unset
 * values go out as empty strings or lists.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class CreateActivityRequest(
    @SerializedName("title") val title: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("date") val date: String = "",
    @SerializedName("start_time") val startTime: String = "",
    @SerializedName("end_time") val endTime: String = "",
    @SerializedName("photo") val photo: String = "",
    @SerializedName("is_reminder") val isReminder: Boolean = false,
    @SerializedName("recipients") val recipients: List<String> = emptyList(),
    @SerializedName("institution_id") val institutionID: String = ""
)
