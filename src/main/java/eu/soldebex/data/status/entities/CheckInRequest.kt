/*
 * Request body carrying two string id lists, children and staff, under snake_case keys.
 */
package eu.soldebex.data.status.entities

import com.google.gson.annotations.SerializedName

data class CheckInRequest(
    @SerializedName("children_ids") val childrenIds: List<String>,
    @SerializedName("staff_ids") val staffIds: List<String>
)
