/*
 * Request item sending one question's answers; questionId and answers have no defaults, so callers
 * must supply both.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class SurveyQuestionRequestItemRemote(
    @SerializedName("question_id") val questionId: String,
    @SerializedName("answers") val answers: List<AnswerRemote>
) {

    class AnswerRemote(
        @SerializedName("answer_id") val answerId: String?,
        @SerializedName("answer") val answer: String?
    )
}
