/*
 * Parsed subcategory with an id, a name and a list of age bands that is empty when absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class EYOSubcategoryRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("age_bands") val ageBands: List<AgeBandRemote>? = emptyList()
)
