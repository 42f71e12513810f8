/*
 * Converts a survey reply question into a SurveyQuestionModel. It copies the question's fields,
 * turns the numeric type into a string tag through mapType, and marks which options the reply
 * already answered. mapOptions changes the option objects it is given instead of copying them, so
 * the source question's options show the same selection afterwards.
 */
package eu.soldebex.data.surveys

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.SurveyQuestionModel
import com.soldebex.domain.entities.SurveyQuestionOptionsModel
import com.soldebex.domain.entities.SurveyReplyAnswerModel
import com.soldebex.domain.entities.SurveyReplyResponseQuestionModel

class SurveyQuestionMapper : UniModelMapper<SurveyReplyResponseQuestionModel, SurveyQuestionModel> {
    override fun mapFrom(from: SurveyReplyResponseQuestionModel): SurveyQuestionModel {
        return SurveyQuestionModel.Builder()
            .id(from.id)
            .text(from.text)
            .hasOther(from.hasOther)
            .type(mapType(from.type))
            .questionOptions(
                mapOptions(
                    from.answers,
                    from.questionOptions
                )
            )
            .answers(from.answers)
            .isRequired(from.isRequired)
            .build()
    }

    private fun mapOptions(
        answers: List<SurveyReplyAnswerModel> = emptyList(),
        questionOptions: List<SurveyQuestionOptionsModel>
    ): List<SurveyQuestionOptionsModel> {
        // An option counts as selected when its id appears among the answer ids; for answers with
        // ids a and c, options a and c are selected and option b is not.
        val optionsWithAnswers = answers.map { it.id }
        return if (answers.isNotEmpty()) {
            questionOptions.map {
                if (it.isOther) {
                    // Each "other" option gets the text of the first answer flagged isOther, or an
                    // empty string if no answer has that flag.
                    it.otherText = answers.firstOrNull { answer -> answer.isOther }?.text.orEmpty()
                }
                it.isSelected = optionsWithAnswers.contains(it.id)
                it
            }
        } else {
            // With no answers, the options come back unchanged, keeping any earlier isSelected and
            // otherText values.
            questionOptions
        }
    }

    fun mapType(type: Int): String {
        return when (type) {
            // Any type other than 1, 2 or 3 falls back to "checkboxes", the same tag as type 2.
            1 -> "multiple_choice"
            2 -> "checkboxes"
            3 -> "textarea"
            else -> "checkboxes"
        }
    }
}
