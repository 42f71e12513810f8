/*
 * Gson model of a named section grouping roles, as listed by RolesListResponse.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class RoleRemoteSection(
    @SerializedName("name") val name: String = "",
    @SerializedName("roles") val roles: List<RoleRemote> = emptyList()
)
