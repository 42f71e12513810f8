/*
 * Holds a Gson-mapped response that pairs a category with its optional subcategory, its optional
 * age band and its program group links.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so omitting all of them gives an empty category and no links.
 */
class CurriculumExamplesResponse(
    @SerializedName("category")
    val category: EYOCategoryRemote = EYOCategoryRemote(),
    @SerializedName("sub_category")
    val subCategory: EYOSubcategoryRemote? = null,
    @SerializedName("age_band")
    val ageBand: AgeBandRemote? = null,
    @SerializedName("links")
    val links: List<ProgramGroupLinkRemote> = emptyList(),
)
