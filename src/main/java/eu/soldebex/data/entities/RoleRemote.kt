/*
 * Gson model of a role within a company and institution, with a separate usersCount and lists of
 * its users and permissions that are empty when absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class RoleRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("company_id") val companyId: String? = "",
    @SerializedName("institution_id") val institutionId: String? = "",
    @SerializedName("users_count") val usersCount: Int? = 0,
    @SerializedName("users") val users: List<RoleUserRemote>? = emptyList(),
    @SerializedName("permissions") val permissions: List<PermissionRemote>? = emptyList()
)
