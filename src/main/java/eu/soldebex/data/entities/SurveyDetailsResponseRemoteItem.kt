/*
 * Gson model of a survey: title, description, frequency text and status, counts of replied,
 * skipped and unreplied recipients, its dates, the last action, the instance id, the recipients
 * and the creator.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The three counts are plain Ints that default to zero and are read independently of the
 * recipients list. createdBy reuses ObservationCreatorModelRemote.
 */
class SurveyDetailsResponseRemoteItem(
    @SerializedName("id") val id: String? = "",
    @SerializedName("title") val title: String? = "",
    @SerializedName("description") val description: String? = "",
    @SerializedName("frequency_text") val frequencyText: String? = "",
    @SerializedName("status") val status: String? = "",
    @SerializedName("replied_count") val repliedCount: Int? = 0,
    @SerializedName("skipped_count") val skippedCount: Int? = 0,
    @SerializedName("didnt_replied_count") val didntRepliedCount: Int? = 0,
    @SerializedName("date") val date: String? = "",
    @SerializedName("start_date") val startDate: String? = "",
    @SerializedName("end_date") val endDate: String? = "",
    @SerializedName("last_action") val lastAction: LastActionRemote? = null,
    @SerializedName("survey_instance_id") val surveyInstanceId: String? = "",
    @SerializedName("recipients") val recipients: List<SurveyRecipientRemote>? = emptyList(),
    @SerializedName("created_by") val createdBy: ObservationCreatorModelRemote? = null
) {

    /**
     * Latest action on the survey: who took it, the action string, and its day name, date and
     * time.
     */
    class LastActionRemote(@SerializedName("full_name") val fullName: String? = "",
                           @SerializedName("day_name") val dayName: String? = "",
                           @SerializedName("time") val time: String? = "",
                           @SerializedName("date") val date: String? = "",
                           @SerializedName("action") val action: String? = "")
}
