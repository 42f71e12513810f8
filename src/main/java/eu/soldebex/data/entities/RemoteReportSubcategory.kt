package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Entity to represent remote report subcategory data.
 */
data class RemoteReportSubcategory(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("age_band")
    var ageBand: AgeBandRemote?,
    @SerializedName("progress_status")
    var progressStatus: String? = "",
    @SerializedName("baseline_score")
    var baselineScore: String? = ""
) {

}
