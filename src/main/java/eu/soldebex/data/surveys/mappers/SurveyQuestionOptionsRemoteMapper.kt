/*
 * Maps one answer option of a question, turning a null id or text into an empty string and a null
 * isOther into false; both survey mappers above take it as their option mapper.
 */
package eu.soldebex.data.surveys.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.SurveyQuestionOptionsModel

import eu.soldebex.data.entities.SurveyQuestionOptionsRemote

class SurveyQuestionOptionsRemoteMapper :
    UniModelMapper<SurveyQuestionOptionsRemote, SurveyQuestionOptionsModel> {

    override fun mapFrom(from: SurveyQuestionOptionsRemote): SurveyQuestionOptionsModel {
        return SurveyQuestionOptionsModel(
            id = from.id ?: "",
            text = from.text ?: "",
            isOther = from.isOther ?: false
        )
    }
}
