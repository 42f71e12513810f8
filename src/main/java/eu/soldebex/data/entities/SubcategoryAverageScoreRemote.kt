/*
 * Gson model of a subcategory id with its average score, kept as a string.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class SubcategoryAverageScoreRemote(
    @SerializedName("subcategory_id") val subcategoryId: String? = "",
    @SerializedName("score") val score: String? = ""
)
