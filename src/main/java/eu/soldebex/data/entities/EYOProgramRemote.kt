/*
 * Parsed program payload pairing category and strength lists; a missing key leaves that list
 * empty.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class EYOProgramRemote(
    @SerializedName("categories") val categories: List<EYOCategoryRemote>? = emptyList(),
    @SerializedName("strengths") val strengths: List<EYOStrengthRemote>? = emptyList()
)
