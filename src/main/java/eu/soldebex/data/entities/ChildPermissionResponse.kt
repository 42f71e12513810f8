/*
 * Wraps a JSON response's permissions list, empty when the key is absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class ChildPermissionResponse(
  @SerializedName("permissions") val permissions: List<ChildPermissionRemote>? = emptyList()
)
