/*
 * Gson maps an attendance time range from JSON.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * isParent reads the key is_by_parent; every field is nullable and starts empty or false.
 */
data class ChildAttendanceTimeFrameRemoteModel(
    @SerializedName("from") var from: String? = "",
    @SerializedName("to") var to: String? = "",
    @SerializedName("is_by_parent") var isParent: Boolean? = false,
    @SerializedName("type") var type: String? = ""
)
