/*
 * Binds one row per answer model in the list it is given.
 */
package eu.soldebex.android.app.surveys.details.individual.presentation

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.SurveyIndividualRecipientReplyAnswerModel
import eu.soldebex.android.app.R

/**
 * The answers of one recipient, each under the text of its question.
 */
class SurveyIndividualQuestionsAdapter(items: MutableList<SurveyIndividualRecipientReplyAnswerModel>) :
    BaseQuickAdapter<SurveyIndividualRecipientReplyAnswerModel, BaseViewHolder>(R.layout.layout_survey_question_answer_item, items) {

    /**
     * A null question leaves the question line blank; an empty answer shows "-", so "" becomes "-"
     * while "Yes" stays as is.
     */
    override fun convert(helper: BaseViewHolder, item: SurveyIndividualRecipientReplyAnswerModel) {
        helper.setText(R.id.question_text_view, item.question?.text.orEmpty())
        helper.setText(R.id.answer_text_view, item.answer.ifEmpty { "-" })
    }
}
