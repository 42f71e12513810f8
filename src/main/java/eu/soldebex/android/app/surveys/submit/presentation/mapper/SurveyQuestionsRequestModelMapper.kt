/*
 * Turns one survey item into the request model for its question. Questionnaire items yield one
 * answer per selected option, with free text only for an "other" option; any other item is read as
 * a text input and yields a single answer holding the user's input.
 */
package eu.soldebex.android.app.surveys.submit.presentation.mapper

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.SurveyQuestionAnswerRequestModel
import com.soldebex.domain.entities.SurveyQuestionRequestModel

import eu.soldebex.android.app.surveys.submit.presentation.entities.IInputSurveyItem
import eu.soldebex.android.app.surveys.submit.presentation.entities.IQuestionnaireSurveyItem
import eu.soldebex.android.app.surveys.submit.presentation.entities.ISurveyItem

class SurveyQuestionsRequestModelMapper : UniModelMapper<ISurveyItem, SurveyQuestionRequestModel> {
    override fun mapFrom(from: ISurveyItem): SurveyQuestionRequestModel {
        return if (from is IQuestionnaireSurveyItem) {
            SurveyQuestionRequestModel(
                questionId = from.surveyItemId,
                answers = from.surveyItemOptions
                    .filter { it.isSelected }
                    .map {
                         // If no option is selected, answers is an empty list; options that are
                         // not "other" send a null answer text.
                         return@map SurveyQuestionAnswerRequestModel(
                                    answerId = it.id,
                                    answer = if (it.isOther) it.otherText else null
                                )
                    }
            )
        } else {
            // Items that are not questionnaires are cast to IInputSurveyItem, so an item of
            // neither kind throws ClassCastException here.
            SurveyQuestionRequestModel(
                questionId = from.surveyItemId,
                answers = listOf(
                    SurveyQuestionAnswerRequestModel(
                        answer = (from as IInputSurveyItem).userInput
                    )
                )
            )
        }
    }
}
