/*
 * An author's role, which carries only its name.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class AuthorRoleRemoteModel(
    @SerializedName("name") val name: String? = ""
)
