/*
 * One entry in a child's leave report: a numeric id, date, description, type, display time and
 * note, plus whether the current user may edit or delete it.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ChildLeavesReportRemote(
    @SerializedName("id") val id: Int? = 0,
    @SerializedName("date") val date: String? = "",
    @SerializedName("description") val description: String? = "",
    @SerializedName("type") val type: String? = "",
    @SerializedName("display_time") val displayTime: String? = "",
    @SerializedName("can_edit_or_delete") val canEditOrDelete: Boolean? = false,
    @SerializedName("note") val note: String? = ""
)
