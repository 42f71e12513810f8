/*
 * Shows one recipient's answers as cells in a horizontal list. When an answer's text is cut off
 * with an ellipsis, an info icon appears and opens a tooltip with the full answer. A tap on a cell
 * itself only calls OnItemClicked, which receives no position or answer.
 */
package eu.soldebex.android.app.surveys.details.individual.presentation.tablet

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.SurveyIndividualRecipientReplyAnswerModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.showToolTip

import it.sephiroth.android.library.xtooltip.Tooltip

class SurveyIndividualQuestionsTabletAdapter(
    val items: List<SurveyIndividualRecipientReplyAnswerModel>,
    private val OnItemClicked: () -> Unit): BaseQuickAdapter<SurveyIndividualRecipientReplyAnswerModel, BaseViewHolder>(
        R.layout.layout_survey_question_list_item, items) {

    /**
     * Every cell tap calls the same no-argument callback, regardless of which answer was tapped.
     */
    init {
        onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, _ ->
            OnItemClicked()
        }
    }

    override fun convert(helper: BaseViewHolder, item: SurveyIndividualRecipientReplyAnswerModel) {
        helper.setText(R.id.answer_text_view, item.answer)

        // Show info icon if text ellipsizes
        helper.getView<TextView>(R.id.answer_text_view).post {
            // This runs inside post so that it executes after the TextView has been laid out,
            // since the layout and its ellipsis counts are only reliable then.
            val lineCount = helper.getView<TextView>(R.id.answer_text_view).layout.lineCount
            if (lineCount > 0){
                // A positive ellipsis count on the last line means the text was truncated. Only
                // then is the info icon made visible, and only when the answer is non-empty.
                if (helper.getView<TextView>(R.id.answer_text_view).layout.getEllipsisCount(lineCount-1) > 0) {
                    helper.setGone(R.id.info_icon_image_view, item.answer.isNotEmpty())
                }
            }
        }

        helper.getView<ImageView>(R.id.info_icon_image_view).setOnClickListener {
            // Cells before the last one show the tooltip below, and the last cell shows it to the
            // left. For example, with itemCount 3, positions 0 and 1 use BOTTOM and position 2
            // uses LEFT.
            val toolTipPosition = if(helper.adapterPosition < itemCount-1) Tooltip.Gravity.BOTTOM else Tooltip.Gravity.LEFT
            it.showToolTip(mContext, item.answer, toolTipPosition)
        }
    }
}
