/*
 * A child's leaves grouped per year, read from the "data" key.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ChildLeavesRemote(
    @SerializedName("data") val data: List<YearLeavesRemote>? = emptyList()
)
