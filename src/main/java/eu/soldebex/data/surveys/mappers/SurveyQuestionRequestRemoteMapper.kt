/*
 * Maps domain to wire, the reverse of most mappers here, turning one answered question into its
 * request item; answers keep their order and pass answerId and answer through unchanged.
 */
package eu.soldebex.data.surveys.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.SurveyQuestionRequestModel
import eu.soldebex.data.entities.SurveyQuestionRequestItemRemote

class SurveyQuestionRequestRemoteMapper : UniModelMapper<SurveyQuestionRequestModel, SurveyQuestionRequestItemRemote> {

    override fun mapFrom(from: SurveyQuestionRequestModel): SurveyQuestionRequestItemRemote =
        SurveyQuestionRequestItemRemote(
            from.questionId,
            from.answers.map { SurveyQuestionRequestItemRemote.AnswerRemote(it.answerId, it.answer) }
        )
}
