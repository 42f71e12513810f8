/*
 * Gson shape of a content author: id, name, photo, a subject id and type, plus an optional role
 * and assigned class.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class AuthorModelRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("photo") val photo: String? = "",
    @SerializedName("subject_id") val subjectId: String? = "",
    @SerializedName("type") val type: String? = "",
    @SerializedName("role") val role: AuthorRoleRemoteModel? = null,
    @SerializedName("assigned_class") val assignedClass: ClassRemote? = null
)
