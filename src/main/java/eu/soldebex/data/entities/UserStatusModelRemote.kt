/*
 * A status entry with body, type, user type and date, both raw and as display text, with an
 * optional child and an optional staff member attached.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class UserStatusModelRemote(
    @SerializedName("body") val body: String? = "",
    @SerializedName("type") val type: String? = "",
    @SerializedName("user_type") val userType: String? = "",
    @SerializedName("date_time") val dateTime: String? = "",
    @SerializedName("date_time_text") val dateTimeText: String? = "",
    @SerializedName("child") val child: ChildModelRemote? = null,
    @SerializedName("staff_remote") val staffRemote: ClassStaffRemote? = null
)
