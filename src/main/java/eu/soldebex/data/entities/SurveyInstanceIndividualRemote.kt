/*
 * Gson shape of one survey instance's replies, broken down per class, with a list of question
 * headers beside it. Every parameter has a default, so Kotlin adds a no-arg constructor. Gson then
 * keeps these defaults for absent fields, but an explicit JSON null still arrives as null, so
 * readers must null-check.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The replies of one survey instance per class; headers name the questions (isHeader) in the order
 * of the answers.
 */
class SurveyInstanceIndividualRemote(
    @SerializedName("classes") val classes: List<ClassRemote>? = emptyList(),
    @SerializedName("headers") val headers: List<HeaderRemote>? = emptyList()
) {

    /**
     * Children and staff use the same breakdown type.
     */
    class ClassRemote(
        @SerializedName("title") val title: String? = "",
        @SerializedName("count") val count: Int? = 0,
        @SerializedName("children") val children: SurveyInstanceIndividualClassStaffRemote? = null,
        @SerializedName("staff") val staff: SurveyInstanceIndividualClassStaffRemote? = null,
        @SerializedName("summary") val summary: List<SurveyInstanceIndividualClassSummaryRemote>? = emptyList()
    )

    /**
     * options carries the question's option list.
     */
    class HeaderRemote(
        @SerializedName("id") val id: String? = "",
        @SerializedName("text") val text: String? = "",
        @SerializedName("is_header") val isHeader: Boolean? = false,
        @SerializedName("options") val options: List<SurveyQuestionOptionsRemote>? = emptyList()
    )
}
