/*
 * Request to clone a role under a new name.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class CloneRoleRequest(
    @SerializedName("name") val name: String? = ""
)
