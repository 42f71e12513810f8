/*
 * Carries a class id and name from JSON, both nullable and defaulting to empty strings.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class HolidayClassComingRemoteResponse(
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("name")
    val name: String? = ""
)
