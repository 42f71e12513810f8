/*
 * Gson-mapped staff list pairing a reported total with ClassStaffRemote entries.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class StaffList(
    @SerializedName("total") val total: Int? = 0,
    @SerializedName("staff") val staff: List<ClassStaffRemote>? = emptyList()
)
