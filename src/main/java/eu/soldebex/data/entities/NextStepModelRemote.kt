/*
 * Next-step entry with id, type, the steps text, a creation date and the children it concerns.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class NextStepModelRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("type") val type: String? = "",
    @SerializedName("next_steps") val nextSteps: String? = "",
    @SerializedName("created_at") val createdAt: String? = "",
    @SerializedName("children") val children: List<ChildModelRemote>? = emptyList()
)
