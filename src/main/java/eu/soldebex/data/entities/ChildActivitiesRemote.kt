/*
 * A child's activity statuses for one date, each status a nested object.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ChildActivitiesRemote(
    @SerializedName("date") val date: String? = "",
    @SerializedName("statuses") val statuses: List<ChildActivitiesStatusRemote>? = emptyList()
)
