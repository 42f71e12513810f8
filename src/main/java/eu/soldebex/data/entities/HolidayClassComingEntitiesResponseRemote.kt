/*
 * Pairs a class with its coming entities. The JSON key class is read into classInfo, because class
 * is a reserved word in Kotlin.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class HolidayClassComingEntitiesResponseRemote(
    @SerializedName("class") val classInfo: HolidayClassComingRemoteResponse? = null,
    @SerializedName("entities") val entities: List<HolidayComingChildRemote>? = emptyList()
)
