/*
 * Prepares a survey instance for display by question. Classes are sorted by title, and the
 * children and staff recipients in each class are sorted by name. Each recipient's answers are
 * linked to every header entry, with an empty answer added where a recipient has none. The result
 * is rebuilt from the sorted classes and the unfiltered headers.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.SurveyInstanceIndividualModel
import com.soldebex.domain.entities.SurveyIndividualRecipientReplyAnswerModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadSurveyAnswersQuestions(threadExecutor: ThreadExecutor,
                                 postThreadExecutor: PostThreadExecutor) : BaseSingleUseCase<SurveyInstanceIndividualModel, LoadSurveyAnswersQuestionsParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadSurveyAnswersQuestionsParams?): Single<SurveyInstanceIndividualModel> {
        // fromCallable defers all sorting and mutation until subscription, and any exception
        // thrown inside becomes the Single's error.
        return Single.fromCallable {
            val classes = params?.surveyInstanceIndividualModel?.classes
                    ?.sortedBy { it.title }
            val headers = params?.surveyInstanceIndividualModel?.headers
            // With null classes nothing is mutated. With null headers the classes are still
            // sorted. The recipients mutated below are shared with the input model, because
            // sortedBy copies the list but not its elements.
            classes?.let { classes ->
                headers?.filter { it.isHeader }
                        ?.forEach { header ->
                            classes.forEach {
                                // This runs again on each header pass and gives the same order
                                // each time. Lowercasing ignores case, so "anna" comes before
                                // "Bob".
                                it.children.recipients = it.children.recipients.sortedBy { it.name.toLowerCase() }
                                it.children.recipients.forEach { recipients ->
                                    var contains = false
                                    recipients.answers.forEach {
                                        if (it.questionId == header.id) {
                                            it.question = header
                                            contains = true
                                        }
                                    }
                                    // Example: with headers h1 and h2 and a recipient who answered
                                    // only h1, the h2 pass adds an empty answer linked to h2. A
                                    // repeated header finds that answer and adds nothing.
                                    if (!contains) {
                                        recipients.answers.add(SurveyIndividualRecipientReplyAnswerModel(header.id, "", header))
                                    }

                                    if (recipients.answers.size > 1) {
                                        recipients.answers.sortBy {
                                            it.questionId
                                        }
                                    }
                                }


                                it.staff.recipients = it.staff.recipients.sortedBy { it.name.toLowerCase() }
                                // The name-sorted copy only sets the order of this loop; the
                                // stored staff order stays the case-insensitive one from the line
                                // above.
                                it.staff.recipients.sortedBy { it.name }.forEach { recipients ->
                                    var contains = false
                                    recipients.answers.forEach {
                                        if (it.questionId == header.id) {
                                            it.question = header
                                            contains = true
                                        }
                                    }

                                    if (!contains) {
                                        recipients.answers.add(SurveyIndividualRecipientReplyAnswerModel(header.id, "", header))
                                    }
                                    if (recipients.answers.size > 1) {
                                        recipients.answers.sortBy {
                                            it.questionId
                                        }
                                    }
                                }
                            }
                        }
            }

            // Only the classes and headers are passed to the builder.
            SurveyInstanceIndividualModel.Builder()
                    .classes(classes ?: listOf())
                    .headers(headers ?: listOf())
                    .build()
        }
    }
}
