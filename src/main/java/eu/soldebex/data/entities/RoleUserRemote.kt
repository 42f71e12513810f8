/*
 * Gson model of a user holding a role: id, email, name, avatar and the classes the user belongs
 * to.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class RoleUserRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("email") val email: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("avatar") val avatar: String? = "",
    @SerializedName("classes") val classes: List<ClassRemote>? = emptyList()
)
