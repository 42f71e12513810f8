/*
 * Holds one contact role as Gson maps it from JSON, with its identifiers and nested permission
 * list.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class ContactRoleRemote(
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("contact_role_name")
    val roleName: String? = "",
    @SerializedName("contact_role_code")
    val roleCode: String? = "",
    @SerializedName("permissions")
    val permissions: List<PermissionRemote>? = listOf()
)
