package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Entity to represent remote report category data.
 */
data class RemoteReportCategory(
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("sub_categories")
    var subCategories: List<RemoteReportSubcategory>? = emptyList(),
    @SerializedName("score_percentage")
    var scorePercentage: String? = "",
    @SerializedName("selected_links")
    var selectedLinks: Int? = 0
) {

}
