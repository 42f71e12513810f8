/*
 * Binds each answered survey question to a list row, numbering the title from its adapter position
 * and building the answer text from the question's type code.
 */
package eu.soldebex.android.app.surveys.response

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.SurveyReplyResponseQuestionModel

import eu.soldebex.android.app.R
import eu.soldebex.core.domain.lang.toCommaSeparated

class SurveyAnswersAdapter(list: List<SurveyReplyResponseQuestionModel>) : BaseQuickAdapter<SurveyReplyResponseQuestionModel, BaseViewHolder>(R.layout.layout_survey_response_answer_item, list) {
    override fun convert(helper: BaseViewHolder?, item: SurveyReplyResponseQuestionModel?) {
        if (helper != null && item != null) {
            helper.setText(
                    R.id.tvQuestionTitle,
                    "${(helper.adapterPosition + 1)}. ${item.text}"
            )
            // Types 1 and 2 comma-join every answer and show an isOther answer as the localized
            // "other" label with its text in parentheses. Type 3 shows only the first answer. Any
            // other type, or a type 3 question with no answers, shows an empty string.
            val text = when (item.type) {
                1, 2 -> item.answers.map { if (it.isOther) "${mContext.getString(R.string.other)} ( ${it.text} )" else it.text }.toCommaSeparated()
                3 -> if (item.answers.isNotEmpty()) item.answers.first().text else ""
                else -> ""
            }
            helper.setText(R.id.tvAnswerText, text)
        }
    }
}
