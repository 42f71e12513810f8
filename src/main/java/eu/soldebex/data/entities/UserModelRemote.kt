package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * type is "contact" or "staff".
 */
class UserModelRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("full_name") val fullName: String? = "",
    @SerializedName("text_display") val textDisplay: String? = "",
    @SerializedName("avatar") val avatar: String? = "",
    @SerializedName("is_contact") val isContact: Boolean? = false,
    @SerializedName("type") val type: String? = "",
    @SerializedName("role") val role: RoleRemote? = null,
    @SerializedName("classes") val classes: List<ClassRemote>? = emptyList(),
    @SerializedName("children") val children: List<ChildModelRemote>? = emptyList(),
    @SerializedName("institutions") val institutions: List<InstitutionModelRemote>? = emptyList(),
    @SerializedName("action_text") val actionText: String? = "",
    @SerializedName("date_text") val dateText: String? = ""
)
