package eu.soldebex.data.employee.entities

import com.google.gson.annotations.SerializedName

/**
 * Null fields are left out of the body.
 */
data class AddStaffRemoteRequest(
    @SerializedName("class_room_id") val classRoomId: String,
    @SerializedName("full_name") val fullName: String,
    @SerializedName("email") val email: String?,
    @SerializedName("mobile") val mobile: String?,
    @SerializedName("has_login") val hasLogin: Boolean?,
    @SerializedName("role_id") val roleId: String?
)
