/*
 * Gson-mapped survey instance data for a class: a count, summary entries and per-recipient reply
 * entries, each list possibly null.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class SurveyInstanceIndividualClassStaffRemote(
    @SerializedName("count") val count: Int? = 0,
    @SerializedName("summary") val summary: List<SurveyInstanceIndividualClassSummaryRemote>? = emptyList(),
    @SerializedName("recipients") val recipients: List<SurveyInstanceIndividualClassRecipientReplyRemote>? = emptyList()
)
