/*
 * A city, known here only by its name.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class CityRemote(
    @SerializedName("name") val name: String? = ""
)
