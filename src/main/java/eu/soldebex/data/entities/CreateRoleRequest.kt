/*
 * Request to create a role; institutionId defaults to null.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class CreateRoleRequest(
    @SerializedName("name") val name: String? = "",
    @SerializedName("institution_id") val institutionId: String? = null
)
