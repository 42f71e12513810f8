/*
 * Response that wraps the list of statuses, which is empty when the key is missing.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class GroupStatusesResponse(
    @SerializedName("statuses") val statuses: List<StatusRemote>? = emptyList()
)
