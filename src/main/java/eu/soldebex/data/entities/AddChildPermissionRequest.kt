/*
 * Body creating a child permission; title and description are both required.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class AddChildPermissionRequest(
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String
)
