/*
 * Gson model of one staff member, holding id and full name.
 */
package eu.soldebex.data.staff.entities

import com.google.gson.annotations.SerializedName

class InstituteStaffRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("full_name") val fullName: String? = ""
)
