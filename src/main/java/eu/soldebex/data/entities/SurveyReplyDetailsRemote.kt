/*
 * Gson-mapped survey ready for replying, with its flags and question list.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * JSON "description" maps to surveyDescription; every field is nullable, so a JSON null replaces
 * its default.
 */
class SurveyReplyDetailsRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("title") val title: String? = "",
    @SerializedName("description") val surveyDescription: String? = "",
    @SerializedName("is_mandatory") val isMandatory: Boolean? = false,
    @SerializedName("is_anonymous") val isAnonymous: Boolean? = false,
    @SerializedName("questions") val questions: List<SurveyReplyQuestionRemote>? = emptyList()
)
