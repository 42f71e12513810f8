/*
 * A currency with id, name and symbol; country is a plain string here, not a CountryRemote.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class CurrencyRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("symbol") val symbol: String? = "",
    @SerializedName("country") val country: String? = ""
)
