/*
 * Gson model of a status filter's display name and code.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class StatusesFiltersResponse(
    @SerializedName("filter_name") val filterName: String? = "",
    @SerializedName("filter_code") val filterCode: String? = ""
)
