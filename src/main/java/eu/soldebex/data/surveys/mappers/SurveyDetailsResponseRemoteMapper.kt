/*
 * Turns a survey details reply into SurveyDetailsModel, nesting recipient, instance, survey and
 * questions. The recipient and each question's options go through the injected mappers, while
 * questions and their answers are built inline. Every missing value shown here becomes an empty
 * string, false, an empty list or a default model, so wire nulls are replaced at each level.
 */
package eu.soldebex.data.surveys.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.SurveyDetailsModel
import com.soldebex.domain.entities.SurveyQuestionModel
import com.soldebex.domain.entities.SurveyQuestionOptionsModel
import com.soldebex.domain.entities.SurveyRecipientModel
import com.soldebex.domain.entities.SurveyReplyAnswerModel
import eu.soldebex.data.entities.SurveyDetailsResponse
import eu.soldebex.data.entities.SurveyQuestionOptionsRemote
import eu.soldebex.data.entities.SurveyRecipientRemote

class SurveyDetailsResponseRemoteMapper(
    private val recipientMapper: UniModelMapper<SurveyRecipientRemote, SurveyRecipientModel>,
    private val questionOptionsRemoteMapper: UniModelMapper<SurveyQuestionOptionsRemote, SurveyQuestionOptionsModel>
) : UniModelMapper<SurveyDetailsResponse, SurveyDetailsModel> {

    /**
     * A missing surveyInstance or survey still yields both wrappers, with empty ids and no
     * questions, rather than failing.
     */
    override fun mapFrom(from: SurveyDetailsResponse): SurveyDetailsModel = SurveyDetailsModel(
        recipient = from.recipient?.mapFromWith(recipientMapper) ?: SurveyRecipientModel(),
        surveyInstance = SurveyDetailsModel.SurveyInstance(
            id = from.surveyInstance?.id.orEmpty(),
            survey = SurveyDetailsModel.Survey(
                id = from.surveyInstance?.survey?.id.orEmpty(),
                questions = from.surveyInstance?.survey?.questions.orEmpty().map {
                    // Each question keeps its position; answers become SurveyReplyAnswerModel from
                    // id, text and isOther in that order, and an absent hasOther or isRequired
                    // counts as false.
                    SurveyQuestionModel.Builder()
                        .id(it.id.orEmpty())
                        .text(it.text.orEmpty())
                        .hasOther(it.hasOther ?: false)
                        .type(it.type.orEmpty())
                        .questionOptions(it.options.orEmpty().mapFromWith(questionOptionsRemoteMapper))
                        .answers(it.answers.orEmpty().map { answer ->
                            SurveyReplyAnswerModel(answer.id.orEmpty(), answer.text.orEmpty(), answer.isOther ?: false)
                        })
                        .isRequired(it.isRequired ?: false)
                        .build()
                }
            )
        )
    )
}
