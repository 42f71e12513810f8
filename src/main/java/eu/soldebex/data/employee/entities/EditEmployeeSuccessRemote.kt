/*
 * Payload of a staff edit answer: a redirect flag and a staff id.
 */
package eu.soldebex.data.employee.entities

import com.google.gson.annotations.SerializedName

class EditEmployeeSuccessRemote(
    @SerializedName("redirect") val redirect: Boolean? = false,
    @SerializedName("staff_id") val staffId: String? = ""
)
