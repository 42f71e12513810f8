/*
 * Summary subcategory that carries a single age band rather than the list the plain subcategory
 * holds, plus a note.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class EYOSummerySubcategoryRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("age_bands") val ageBands: AgeBandRemote? = null,
    @SerializedName("note") val note: String? = ""
)
