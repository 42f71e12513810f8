/*
 * Maps one class summary into answer counts per option number plus whether the question is a text
 * area, with nulls turned into 0 or false.
 */
package eu.soldebex.data.surveys.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.SurveyIndividualClassSummaryAnswersModel
import com.soldebex.domain.entities.SurveyIndividualClassSummaryModel

import eu.soldebex.data.entities.SurveyInstanceIndividualClassSummaryRemote

class SurveyIndividualClassSummaryRemoteMapper :
    UniModelMapper<SurveyInstanceIndividualClassSummaryRemote, SurveyIndividualClassSummaryModel> {

    override fun mapFrom(from: SurveyInstanceIndividualClassSummaryRemote): SurveyIndividualClassSummaryModel {
        return SurveyIndividualClassSummaryModel(
            answers = from.answers.orEmpty().map {
                // A missing optionNumber or count becomes 0, so an empty entry reads as option 0
                // with no answers.
                SurveyIndividualClassSummaryAnswersModel.Builder()
                    .optionNumber(it.optionNumber ?: 0)
                    .count(it.count ?: 0)
                    .build()
            },
            isTextAreaQuestion = from.isTextAreaQuestion ?: false
        )
    }
}
