/*
 * Gson wrapper holding a list of StatusRemote under the statuses key.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class Statuses(
    @SerializedName("statuses") val statuses: List<StatusRemote>? = emptyList()
)
