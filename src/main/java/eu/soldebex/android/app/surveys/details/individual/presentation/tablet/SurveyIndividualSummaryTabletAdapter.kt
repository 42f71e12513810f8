/*
 * Binds one question summary row for the tablet layout. It fills a nested flexbox list with the
 * question's answers, and its info icon shows those answers joined by spaces in a tooltip.
 * BaseQuickAdapter calls convert once for each model in items.
 */
package eu.soldebex.android.app.surveys.details.individual.presentation.tablet

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.SurveyIndividualClassSummaryModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.horizontalFlexboxLayout
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.core.domain.lang.toSpaceSeparated
import it.sephiroth.android.library.xtooltip.Tooltip
import org.jetbrains.anko.setBackgroundColorResource

class SurveyIndividualSummaryTabletAdapter(
    val items: MutableList<SurveyIndividualClassSummaryModel>,
    private val backgroundColorResID: Int
) : BaseQuickAdapter<SurveyIndividualClassSummaryModel, BaseViewHolder>(R.layout.layout_survey_individual_summary_item, items) {

    override fun convert(helper: BaseViewHolder, item: SurveyIndividualClassSummaryModel) {

        val answerRecyclerView = helper.getView<RecyclerView>(R.id.items_recycler_view)
        val infoIconImageView = helper.getView<ImageView>(R.id.info_icon_image_view)
        val statusView = helper.getView<View>(R.id.container_layout)
        // The one colour resource given at construction is applied to every row.
        statusView.setBackgroundColorResource(backgroundColorResID)

        answerRecyclerView.apply {
            layoutManager = horizontalFlexboxLayout()
            // A new nested adapter is built on every bind, over a mutable copy of the answers, and
            // is told whether the question is a text area.
            adapter = SurveyIndividualAnswersSummaryTabletAdapter(item.answers.toMutableList(), item.isTextAreaQuestion)
            // Nested scrolling is off so the inner answer list does not scroll separately inside
            // the outer list.
            isNestedScrollingEnabled = false
        }

        infoIconImageView.visible(!item.isTextAreaQuestion)
        infoIconImageView.setOnClickListener {
            // Rows above the last open the tooltip below the icon, and the last row opens it to
            // the left; with 5 rows, position 4 gets LEFT.
            val toolTipGravity = if (helper.adapterPosition < (itemCount - 1)) {
                Tooltip.Gravity.BOTTOM
            } else {
                Tooltip.Gravity.LEFT
            }
            infoIconImageView.showToolTip(mContext, value = item.answers.toSpaceSeparated(), gravity = toolTipGravity)
        }
    }
}
