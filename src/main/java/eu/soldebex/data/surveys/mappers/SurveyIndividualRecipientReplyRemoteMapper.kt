/*
 * Maps one recipient's reply within a class: identity, avatar, formatted reply date and each
 * question's answer text, with null strings turned empty.
 */
package eu.soldebex.data.surveys.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.SurveyIndividualRecipientReplyAnswerModel
import com.soldebex.domain.entities.SurveyIndividualRecipientReplyModel

import eu.soldebex.data.entities.SurveyInstanceIndividualClassRecipientReplyRemote

/**
 * A recipient who has not replied has no reply date and keeps an empty one.
 */
class SurveyIndividualRecipientReplyRemoteMapper(
    private val dateFormatter: DateFormatter
) : UniModelMapper<SurveyInstanceIndividualClassRecipientReplyRemote, SurveyIndividualRecipientReplyModel> {

    override fun mapFrom(from: SurveyInstanceIndividualClassRecipientReplyRemote): SurveyIndividualRecipientReplyModel {
        // replyDate goes to formatToSurveyFormat as received, null included, unlike
        // SurveyInstanceMetaInfoRemoteMapper, which skips null or empty dates itself.
        return SurveyIndividualRecipientReplyModel(
            recipientId = from.recipientId ?: "",
            name = from.name ?: "",
            avatar = from.avatar ?: "",
            replyDate = dateFormatter.formatToSurveyFormat(from.replyDate),
            answers = from.answers.orEmpty().map {
                // Answers pair questionId with the answer text and are handed over as a mutable
                // list.
                SurveyIndividualRecipientReplyAnswerModel(questionId = it.questionId ?: "", answer = it.answer ?: "")
            }.toMutableList()
        )
    }
}
