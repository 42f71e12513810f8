/*
 * Gson model of a named permission group. Its fields have non-null types, but Gson assigns them
 * reflectively, so a JSON null can still reach them.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class PermissionGroupRemote(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("permissions") val permissions: List<PermissionRemote> = emptyList()
)
