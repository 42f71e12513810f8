/*
 * A leave type and its count, such as child_sick with 1.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class LeaveRemote(
    @SerializedName("type") val type: String? = "",
    @SerializedName("value") val value: Int? = 0
)
