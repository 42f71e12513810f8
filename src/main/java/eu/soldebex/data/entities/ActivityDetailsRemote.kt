/*
 * Gson shape of an activity's details: its time slot, reminder flag, recipients and invitation
 * totals.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin gives the class a no-argument constructor that Gson
 * uses; keys missing from the JSON keep these defaults, while an explicit JSON null still ends up
 * as null.
 */
class ActivityDetailsRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("title") val title: String? = "",
    @SerializedName("description") val description: String? = "",
    @SerializedName("date") val date: String? = "",
    @SerializedName("start_time") val startTime: String? = "",
    @SerializedName("end_time") val endTime: String? = "",
    @SerializedName("photo") val photo: String? = "",
    @SerializedName("is_reminder") val isReminder: Boolean? = false,
    @SerializedName("institution_id") val institutionID: String? = "",
    @SerializedName("recipients") val recipients: List<RecipientRemote>? = emptyList(),
    @SerializedName("remaining_recipients") val remainingRecipients: Int? = 0,
    @SerializedName("total_invited_children") val totalInvitedChildren: Int? = 0,
    @SerializedName("total_invited_adults") val totalInvitedAdults: Int? = 0,
    @SerializedName("can_delete") val canDelete: Boolean? = false
)
