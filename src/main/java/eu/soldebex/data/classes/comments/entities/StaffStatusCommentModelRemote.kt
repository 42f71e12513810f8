/*
 * Gson shape of one staff member in the status comments answer, with the same keys as a child's
 * plus role_name.
 */
package eu.soldebex.data.classes.comments.entities

import com.google.gson.annotations.SerializedName

data class StaffStatusCommentModelRemote(
    @SerializedName("id") val id: Int?,
    @SerializedName("name") val name: String?,
    @SerializedName("avatar") val avatar: String?,
    @SerializedName("role_name") val roleName: String?,
    @SerializedName("statuses") val statuses: List<StatusCommentModelRemote>?
)
