/*
 * Binds the header cells for the tablet individual survey table. Each cell shows a title, a sort
 * icon that calls onSortingClicked, and an info icon whose tooltip gives the title followed by the
 * numbered options. The info icon's visibility is set when the row is bound and set again after
 * the title is laid out, so its final state depends on the ellipsis check.
 */
package eu.soldebex.android.app.surveys.details.individual.presentation.tablet

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.SurveyInstanceIndividualHeader
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import it.sephiroth.android.library.xtooltip.Tooltip
import kotlin.Unit

class SurveyIndividualTabletHeaderAdapter(
    val items: MutableList<SurveyInstanceIndividualHeader>,
    val onSortingClicked: () -> Unit
) : BaseQuickAdapter<SurveyInstanceIndividualHeader, BaseViewHolder>(R.layout.layout_survey_individual_header_item, items) {

    override fun convert(helper: BaseViewHolder, item: SurveyInstanceIndividualHeader) {

        val infoIconImageView = helper.getView<ImageView>(R.id.info_icon_image_view)
        val sortImageView = helper.getView<ImageView>(R.id.sort_image_view)

        helper.setText(R.id.header_title_text_view, item.text)
        helper.setGone(R.id.info_icon_image_view, item.isHeader)
        // The sort icon is shown only on cells whose isHeader flag is false.
        helper.setVisible(R.id.sort_image_view, !item.isHeader)

        sortImageView.setOnClickListener {
            onSortingClicked.invoke()
        }

        // Once the title is laid out, show the info icon if the title is ellipsized or the question has options
        helper.getView<TextView>(R.id.header_title_text_view).post {
            val layout = helper.getView<TextView>(R.id.header_title_text_view).layout
            val lines = layout.lineCount
            // A laid-out title with no lines keeps the visibility set at bind. Otherwise only the
            // last line is checked for an ellipsis.
            if (lines > 0) {
                val ellipsisCount = layout.getEllipsisCount(lines - 1)
                helper.setGone(R.id.info_icon_image_view, ellipsisCount > 0 || item.options.isNotEmpty())
            }
        }

        infoIconImageView.setOnClickListener {

            // This uses the same rule as the summary rows: every cell except the last shows the
            // tooltip below, and the last cell shows it to the left.
            val toolTipGravity = if (helper.adapterPosition < (itemCount - 1)) {
                Tooltip.Gravity.BOTTOM
            } else {
                Tooltip.Gravity.LEFT
            }

            val stringBuilder = StringBuilder()
            stringBuilder.append("<html>${item.text} <br/> </html>")

            if (!item.options.isNullOrEmpty()) {

                // Two line breaks separate the title from the option list, which is added only
                // when options exist.
                stringBuilder.append("\r\n")
                stringBuilder.append("\r\n")

                // Options are numbered from one, so the first reads "1. text".
                item.options.forEachIndexed { index, questionOptionsModel ->
                    stringBuilder.append("<html>${(index + 1)}. ${questionOptionsModel.text} <br/> </html>")
                }
            }

            infoIconImageView.showToolTip(mContext, value = stringBuilder.toString(), gravity = toolTipGravity, overlay = false)
        }
    }
}
