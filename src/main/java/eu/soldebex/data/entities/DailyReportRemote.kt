package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * A child's report of one day ("dd/MM/yyyy"); each item's time is of that day.
 */
class DailyReportRemote(
    @SerializedName("child_id") val childId: String? = "",
    @SerializedName("date") val date: String? = "",
    @SerializedName("items") val items: List<ReportItemRemote>? = emptyList()
)
