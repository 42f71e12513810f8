/*
 * A child tagged on an item: id, tag id, name, avatar and nested class; id and tagId come from
 * separate keys.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ChildTagItemModelRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("tag_id") val tagId: String? = "",
    @SerializedName("full_name") val fullName: String? = "",
    @SerializedName("avatar") val avatar: String? = "",
    @SerializedName("class") val classModel: ClassRemote? = null
)
