/*
 * A survey question as returned with its reply: text, type string, has-other and required flags,
 * the options offered and the answers given.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class SurveyReplyQuestionRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("text") val text: String? = "",
    @SerializedName("type") val type: String? = "",
    @SerializedName("has_other") val hasOther: Boolean? = false,
    @SerializedName("is_required") val isRequired: Boolean? = false,
    @SerializedName("answers") val answers: List<AnswerRemote>? = emptyList(),
    @SerializedName("options") val options: List<SurveyQuestionOptionsRemote>? = emptyList()
) {

    /**
     * One answer given to the question, with id, text and an isOther flag, all nullable with
     * defaults.
     */
    class AnswerRemote(@SerializedName("id") val id: String? = "",
                       @SerializedName("text") val text: String? = "",
                       @SerializedName("is_other") val isOther: Boolean? = false)
}
