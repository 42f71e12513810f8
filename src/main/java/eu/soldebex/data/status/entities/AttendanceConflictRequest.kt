/*
 * Request body sending each child's numeric id with the days that child attends.
 */
package eu.soldebex.data.status.entities

import com.google.gson.annotations.SerializedName

data class AttendanceConflictRequest(
    @SerializedName("children") val children: List<ChildAttendingDaysRemote>
)
