package com.soldebex.domain.entities

/**
 * A question column of the individual answers table. Headers are equal when their ids are, so a
 * header can be looked up by building one from a question id alone.
 */
class SurveyInstanceIndividualHeader(
    val id: String = "",
    val text: String = "",
    val isHeader: Boolean = false,
    val options: List<SurveyQuestionOptionsModel> = emptyList()
) {
    override fun equals(other: Any?) = other is SurveyInstanceIndividualHeader && other.id == id

    override fun hashCode() = id.hashCode()
}
