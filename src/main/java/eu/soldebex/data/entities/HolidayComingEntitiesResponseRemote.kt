/*
 * Response holding only the list of coming children, empty when absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class HolidayComingEntitiesResponseRemote(
    @SerializedName("entities") val entities: List<HolidayComingChildRemote>? = emptyList()
)
