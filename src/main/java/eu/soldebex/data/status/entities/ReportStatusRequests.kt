package eu.soldebex.data.status.entities

import com.google.gson.annotations.SerializedName
import eu.soldebex.data.entities.ReportChildMoodItemModelRemote

/** A sick, vacation or has-a-sick-child leave; dates are server dates, type the leave's kind in lower case. */
data class ReportLeaveRemoteRequest(
    @SerializedName("children_ids") val childrenIds: List<String>,
    @SerializedName("staff_ids") val staffIds: List<String>,
    @SerializedName("start_date") val startDate: String,
    @SerializedName("end_date") val endDate: String,
    @SerializedName("note") val note: String,
    @SerializedName("type") val type: String,
    @SerializedName("for_all_institutions") val forAllInstitutions: Boolean?
)

/** One child ("child") or staff member ("staff") getting on (on = true) or off a trip or the bus; time empty for now. */
data class ReportOnOffItemRemote(
    @SerializedName("id") val id: String,
    @SerializedName("type") val type: String,
    @SerializedName("on") val on: Boolean,
    @SerializedName("time") val time: String
)

data class ReportOnOffRemoteRequest(@SerializedName("items") val items: List<ReportOnOffItemRemote>)

data class ReportMoodRemoteRequest(@SerializedName("items") val items: List<ReportChildMoodItemModelRemote>)
