/*
 * Gson model of one recipient's reply within a survey instance, with the recipient's name, avatar,
 * reply date and answers.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * replyDate defaults to null rather than an empty string, unlike the other strings here.
 */
class SurveyInstanceIndividualClassRecipientReplyRemote(
    @SerializedName("recipient_id") val recipientId: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("avatar") val avatar: String? = "",
    @SerializedName("reply_date") val replyDate: String? = null,
    @SerializedName("answers") val answers: List<AnswerRemote>? = emptyList()
) {

    /**
     * One answer: a question id with the answer text as a string.
     */
    class AnswerRemote(@SerializedName("question_id") val questionId: String? = "",
                       @SerializedName("answer") val answer: String? = "")
}
