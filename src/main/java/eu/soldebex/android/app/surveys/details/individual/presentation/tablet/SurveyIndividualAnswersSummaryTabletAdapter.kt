/*
 * Renders each summary entry of one question as a single text line; isTextAreaQuestion is fixed
 * for the whole adapter.
 */
package eu.soldebex.android.app.surveys.details.individual.presentation.tablet

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.SurveyIndividualClassSummaryAnswersModel
import eu.soldebex.android.app.R

/**
 * How many times each option was chosen ("option. count"); a text question only shows its count.
 */
class SurveyIndividualAnswersSummaryTabletAdapter(
    items: MutableList<SurveyIndividualClassSummaryAnswersModel>,
    private val isTextAreaQuestion: Boolean
) : BaseQuickAdapter<SurveyIndividualClassSummaryAnswersModel, BaseViewHolder>(R.layout.layout_survey_answer_summary_item, items) {

    /**
     * For optionNumber 2 and count 5 a choice question shows "2. 5", a text-area question just
     * "5".
     */
    override fun convert(helper: BaseViewHolder, item: SurveyIndividualClassSummaryAnswersModel) {
        helper.setText(
            R.id.summary_text_view,
            if (isTextAreaQuestion) item.count.toString() else "${item.optionNumber}. ${item.count}"
        )
    }
}
