/*
 * Bundles attendance chart data for children, staff and staff ratio, all three sharing one nested
 * type and each possibly null.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class AttendanceChartDataRemote(@SerializedName("children") val children: GroupAttendanceChartDataRemote?,
                                     @SerializedName("staff") val staff: GroupAttendanceChartDataRemote?,
                                     @SerializedName("staff_ratio") val staffRatio: GroupAttendanceChartDataRemote?)
