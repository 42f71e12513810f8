/*
 * Gson model of an institution in registration info. The JSON key class, a Kotlin keyword, maps to
 * childClass, and the full classes list is kept alongside it.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class RegInfoInstitutionModelRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("class") val childClass: ClassRemote? = null,
    @SerializedName("classes") val classes: List<ClassRemote>? = emptyList()
)
