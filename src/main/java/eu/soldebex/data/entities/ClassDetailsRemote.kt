/*
 * A class with its current and future children and its staff. The three totals come from their own
 * keys and are not counted from the lists, so they need not equal the list sizes.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ClassDetailsRemote(
    @SerializedName("class") val classModel: ClassRemote? = null,
    @SerializedName("current_children") val currentChildren: List<ClassChildRemote>? = emptyList(),
    @SerializedName("future_children") val futureChildren: List<ClassChildRemote>? = emptyList(),
    @SerializedName("staff") val staff: List<ClassStaffRemote>? = emptyList(),
    @SerializedName("total_current_children") val totalCurrentChildren: Int? = 0,
    @SerializedName("total_future_children") val totalFutureChildren: Int? = 0,
    @SerializedName("total_staff") val totalStaff: Int? = 0
)
