/*
 * Gson shape of the cities answer. A missing cities key leaves the list null.
 */
package eu.soldebex.data.countries

import com.google.gson.annotations.SerializedName

import eu.soldebex.data.entities.CityRemote

data class CountryCitiesRemote(
    @SerializedName("cities") val cities: List<CityRemote>? = null
)
