/*
 * Summary category parsed from JSON, with its summary subcategories nested beneath it.
 * scorePercentage arrives as a string, not a number, so it must be parsed before any arithmetic.
 * Unlike the other fields, abbreviation and scorePercentage are declared non-nullable.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class EYOSummeryCategoryRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("key") val key: String? = "",
    @SerializedName("abbreviation") val abbreviation: String = "",
    @SerializedName("score_percentage") val scorePercentage: String = "",
    @SerializedName("sub_categories") val subCategories: List<EYOSummerySubcategoryRemote>? = emptyList()
)
