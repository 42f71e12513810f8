/*
 * Builds the domain view of one survey reply from its remote details. The recipient goes through
 * the injected recipient mapper and question options go through the options mapper, while the
 * reply, its survey and its questions are copied inline. Every missing nested part is replaced
 * with an empty string, false or an empty list. So a response with no reply at all still yields a
 * complete model whose survey has no questions.
 */
package eu.soldebex.data.surveys.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.SurveyQuestionOptionsModel
import com.soldebex.domain.entities.SurveyRecipientModel
import com.soldebex.domain.entities.SurveyReplyAnswerModel
import com.soldebex.domain.entities.SurveyReplyDetailsModel
import com.soldebex.domain.entities.SurveyReplyInstanceDetails
import com.soldebex.domain.entities.SurveyReplyResponseQuestionModel
import com.soldebex.domain.entities.SurveyResponseModel

import eu.soldebex.core.domain.lang.isNotNull
import eu.soldebex.data.entities.SurveyDetailsResponseRemote
import eu.soldebex.data.entities.SurveyQuestionOptionsRemote
import eu.soldebex.data.entities.SurveyRecipientRemote

/**
 * Both mappers are supplied by the caller, so the mapped recipient and question options depend on
 * those implementations, and the date formatter decides the reply date text.
 */
class SurveyReplyRemoteMapper(
    private val dateFormatter: DateFormatter,
    private val recipientMapper: UniModelMapper<SurveyRecipientRemote, SurveyRecipientModel>,
    private val questionOptionsRemoteMapper: UniModelMapper<SurveyQuestionOptionsRemote, SurveyQuestionOptionsModel>
) : UniModelMapper<SurveyDetailsResponseRemote, SurveyResponseModel> {
    override fun mapFrom(from: SurveyDetailsResponseRemote): SurveyResponseModel {
        return SurveyResponseModel(
            recipient = from.recipient.mapFromWith(recipientMapper),
            surveyReplyInstance = SurveyReplyInstanceDetails(
                instanceId = from.reply?.instanceId ?: "",
                replyDate = if (from.reply?.replyDate.isNotNull()) {
                    // The formatter runs only when the reply has a date; the elvis fallback merely
                    // satisfies the nullable type, and a missing date leaves replyDate as an empty
                    // string.
                    dateFormatter.formatToSurveyFormat(from.reply?.replyDate ?: "")
                } else {
                    ""
                },
                survey = SurveyReplyDetailsModel(
                    id = from.reply?.survey?.id ?: "",
                    title = from.reply?.survey?.title ?: "",
                    surveyDescription = from.reply?.survey?.surveyDescription ?: "",
                    isMandatory = from.reply?.survey?.isMandatory ?: false,
                    isAnonymous = from.reply?.survey?.isAnonymous ?: false,
                    questions = from.reply?.survey?.questions?.map {
                        // Question kinds become numbers: "multiple_choice" is 1, "checkboxes" 2
                        // and "textarea" 3, and anything else, including a null type, falls to 4,
                        // so a "rating" question gets 4. Answers are copied one by one with empty
                        // defaults, while options use the injected mapper.
                        SurveyReplyResponseQuestionModel(
                            id = it.id ?: "",
                            text = it.text ?: "",
                            type = when (it.type) {
                                "multiple_choice" -> 1
                                "checkboxes" -> 2
                                "textarea" -> 3
                                else -> 4
                            },
                            hasOther = it.hasOther ?: false,
                            isRequired = it.isRequired ?: false,
                            answers = it.answers?.map { answer ->
                                SurveyReplyAnswerModel(
                                    id = answer.id ?: "",
                                    text = answer.text ?: "",
                                    isOther = answer.isOther ?: false
                                )
                            } ?: listOf(),
                            questionOptions = it.options?.mapFromWith(
                                questionOptionsRemoteMapper
                            ) ?: listOf()
                        )
                    } ?: listOf()
                )

            )
        )

    }

}
