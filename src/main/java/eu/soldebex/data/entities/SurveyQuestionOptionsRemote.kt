/*
 * One option of a survey question, with its id, text and isOther flag.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class SurveyQuestionOptionsRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("text") val text: String? = "",
    @SerializedName("is_other") val isOther: Boolean? = false
)
