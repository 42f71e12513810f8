/*
 * An age range whose from and to bounds arrive as strings.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class AgeRangeRemote(
    @SerializedName("from") val from: String? = "",
    @SerializedName("to") val to: String? = ""
)
