/*
 * Lines up each recipient's answers with the survey's question headers, so every row gets one cell
 * per header, in header order. Inside one callable it keeps only headers flagged isHeader and
 * sorts classes by title. It sorts each class's children and staff recipients by name, ignoring
 * case, and rebuilds their answer lists on the incoming objects. The result is a new model with
 * those classes and the filtered headers.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.SurveyIndividualRecipientReplyAnswerModel
import com.soldebex.domain.entities.SurveyInstanceIndividualHeader
import com.soldebex.domain.entities.SurveyInstanceIndividualModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadSurveyAnswersQuestionsAndSummary constructor(
    threadExecutor: ThreadExecutor, postThreadExecutor:
    PostThreadExecutor
) : BaseSingleUseCase<SurveyInstanceIndividualModel, LoadSurveyAnswersQuestionsAndSummaryParams>(
    threadExecutor, postThreadExecutor
) {

    override fun buildUseCaseSingle(params: LoadSurveyAnswersQuestionsAndSummaryParams?): Single<SurveyInstanceIndividualModel> {
        return Single.fromCallable {
            // Headers not flagged isHeader get no column, so answers to them are dropped; with no
            // kept headers every recipient ends with an empty answer list.
            val answers = params?.surveyInstanceIndividualModel?.headers?.filter { it.isHeader } ?: listOf()
            val surveyClasses = params?.surveyInstanceIndividualModel?.classes?.sortedBy { it.title.toLowerCase() }
            surveyClasses?.forEach { item ->
                item.children.recipients = item.children.recipients.sortedBy { it.name.toLowerCase() }
                item.children.recipients.forEach { recipient ->
                    val tempAnswers = ArrayList<SurveyIndividualRecipientReplyAnswerModel>()
                    // One empty placeholder per header keeps a skipped question in its column:
                    // three headers and a reply only to the third give [empty, empty, reply].
                    answers.indices.forEach { _ ->
                        tempAnswers.add(
                            SurveyIndividualRecipientReplyAnswerModel()
                        )
                    }
                    // Put each answer at the position of its question header
                    recipient.answers.forEachIndexed { index, item ->
                        val i = answers.indexOf(
                            SurveyInstanceIndividualHeader(item.questionId)
                        )
                        // An answer whose question matches no kept header is discarded; if two
                        // answers share a question, the later one wins.
                        if (i >= 0) {
                            // Removing then inserting at the same index replaces the placeholder,
                            // so the list size stays equal to the header count.
                            tempAnswers.removeAt(i)
                            tempAnswers.add(i, item)
                        }
                    }
                    recipient.answers = tempAnswers
                }
                item.staff.recipients =
                    item.staff.recipients.sortedBy { it.name.toLowerCase() }

                item.staff.recipients.sortedBy { it.name }.forEach { recipient ->
                    val tempAnswers =
                        ArrayList<SurveyIndividualRecipientReplyAnswerModel>()
                    answers.indices.forEach { _ ->
                        tempAnswers.add(
                            SurveyIndividualRecipientReplyAnswerModel()
                        )
                    }
                    recipient.answers.forEachIndexed { index, item ->
                        val i = answers.indexOf(
                            SurveyInstanceIndividualHeader(item.questionId)
                        )
                        if (i >= 0) {
                            tempAnswers.removeAt(i)
                            tempAnswers.add(i, item)
                        }
                    }
                    recipient.answers = tempAnswers
                    recipient.answers = tempAnswers
                }
            }
            // classes falls back to an empty list when params, the model or its classes are null.
            SurveyInstanceIndividualModel.Builder()
                .classes(surveyClasses.orEmpty())
                .headers(answers)
                .build()
        }
    }
}
