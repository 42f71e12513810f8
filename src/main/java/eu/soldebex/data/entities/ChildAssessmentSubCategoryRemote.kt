/*
 * Gson maps one assessment sub-category from JSON, together with its list of age bands.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The key sub_category_id fills id and the key id fills categoryId; note alone is non-null with no
 * default.
 */
data class ChildAssessmentSubCategoryRemote(
    @SerializedName("sub_category_id") val id: String? = null,
    @SerializedName("id") val categoryId: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("age_band_id") val ageBandId: String? = null,
    @SerializedName("note") val note: String ,
    @SerializedName("age_bands") val ageBands: List<ChildRefinedAssessmentAgeBandRemote>? = null
)
