/*
 * Request body that renames a role; it sends only the name.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class EditRoleRequest(
    @SerializedName("name") val name: String? = ""
)
