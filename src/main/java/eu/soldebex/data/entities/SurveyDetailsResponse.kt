package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * A survey waiting for a reply of one recipient, with the questions of its instance.
 */
class SurveyDetailsResponse(
    @SerializedName("recipient") val recipient: SurveyRecipientRemote? = null,
    @SerializedName("survey_instance") val surveyInstance: SurveyInstanceRemote? = null
) {

    class SurveyInstanceRemote(
        @SerializedName("id") val id: String? = "",
        @SerializedName("survey") val survey: SurveyRemote? = null
    )

    class SurveyRemote(
        @SerializedName("id") val id: String? = "",
        @SerializedName("questions") val questions: List<SurveyReplyQuestionRemote>? = emptyList()
    )
}
