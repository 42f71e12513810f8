/*
 * Named institution list with an id and a creation date string, compared by value.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class InstitutionListsRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("created_at") val createdAt: String? = ""
)
