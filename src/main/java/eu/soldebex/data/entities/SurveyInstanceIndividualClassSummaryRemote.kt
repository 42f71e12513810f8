/*
 * Gson model that summarises answers to one question as counts per option number, with a flag for
 * text-area questions.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class SurveyInstanceIndividualClassSummaryRemote(
    @SerializedName("answers") val answers: List<AnswerRemote>? = emptyList(),
    @SerializedName("is_text_area_question") val isTextAreaQuestion: Boolean? = false
) {

    /**
     * How many answers chose one option number, with both values zero by default.
     */
    class AnswerRemote(@SerializedName("option_number") val optionNumber: Int? = 0,
                       @SerializedName("count") val count: Int? = 0)
}
