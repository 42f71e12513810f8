/*
 * A country with its id and name.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class CountryRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = ""
)
