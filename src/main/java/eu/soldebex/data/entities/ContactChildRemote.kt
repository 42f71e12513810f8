/*
 * A child linked to a contact, with class and relation; the name arrives under "name", not
 * "full_name".
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ContactChildRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("avatar") val avatar: String? = "",
    @SerializedName("class") val classModel: ClassRemote? = null,
    @SerializedName("relation") val relation: RelationRemote? = null
)
