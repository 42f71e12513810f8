/*
 * Nationality as an id and name, both empty when absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class NationalityRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = ""
)
