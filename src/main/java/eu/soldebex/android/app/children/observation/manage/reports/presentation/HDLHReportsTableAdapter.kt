/*
 * Supplies a two-dimensional table view whose column headers are report subcategories, row headers
 * are children and cells are ReportsTableCellData. For each of the three parts a create method
 * inflates a layout into one of the nested holders and the matching bind method casts the holder
 * and fills it. Every view type is 0, so each part uses a single layout. Cells read their column's
 * subcategory through getColumnHeaderItem so their text and background take that column's color.
 * Row headers store the observation total in their holder, and a touch listener reads it back to
 * show a tooltip.
 */
package eu.soldebex.android.app.children.observation.manage.reports.presentation

import android.content.Context
import android.graphics.Typeface
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evrencoskun.tableview.adapter.AbstractTableAdapter
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder
import com.soldebex.domain.entities.ChildReportModel
import com.soldebex.domain.entities.ReportSubcategory
import com.soldebex.domain.entities.ReportsTableCellData

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.color
import eu.soldebex.android.app.common.presentation.extensions.getColorStateList
import eu.soldebex.android.app.common.presentation.extensions.greaterThan
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.common.presentation.extensions.toColor
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText

import it.sephiroth.android.library.xtooltip.Tooltip

import org.jetbrains.anko.append
import org.jetbrains.anko.buildSpanned

class HDLHReportsTableAdapter(context: Context) :
    AbstractTableAdapter<ReportSubcategory, ChildReportModel, ReportsTableCellData>(context) {

    /**
     * Created once from the constructor context and shared by every create method and the corner
     * view.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateColumnHeaderViewHolder(parent: ViewGroup?, viewType: Int): AbstractViewHolder =
        CategoryColumnViewHolder(inflater.inflate(R.layout.layout_report_table_subcategory_column_header, parent, false))

    override fun onBindColumnHeaderViewHolder(holder: AbstractViewHolder?, columnHeaderItemModel: Any?, columnPosition: Int) {
        // The model passed in is not used; the item is looked up again by column position.
        val columnHeaderItem = getColumnHeaderItem(columnPosition)

        // If either is missing the header is not bound and keeps whatever a recycled holder showed
        // before.
        if (holder != null && columnHeaderItem != null) {
            (holder as CategoryColumnViewHolder).bind(columnHeaderItem)
        }
    }

    override fun onCreateRowHeaderViewHolder(parent: ViewGroup?, viewType: Int): AbstractViewHolder =
        ChildRowViewHolder(inflater.inflate(R.layout.layout_report_table_child_row_header, parent, false))

    override fun onBindRowHeaderViewHolder(holder: AbstractViewHolder?, rowHeaderItemModel: Any?, rowPosition: Int) {
        if (holder != null) {
            val rowHeaderHolder = holder as ChildRowViewHolder
            // The cast allows null, so a missing model skips binding but the touch listener below
            // is still installed.
            val childReportModel = rowHeaderItemModel as ChildReportModel?

            if (childReportModel != null) {
                rowHeaderHolder.bind(childReportModel, childReportModel.observationTotal)
            }

            // Set on every bind, replacing the previous listener; it reads the holder's fields
            // when touched, so the tooltip shows the count from the latest bind. It fires for each
            // touch event, with no check of the action.
            rowHeaderHolder.itemView.setOnTouchListener { view, _ ->
                rowHeaderHolder.observationAssessmentCount?.showToolTip(
                    view.context,
                    value = "${rowHeaderHolder.observationCount} ${view.context.getString(R.string.observation)}",
                    gravity = Tooltip.Gravity.RIGHT
                )

                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                false
            }
        }
    }

    override fun onCreateCellViewHolder(parent: ViewGroup?, viewType: Int): AbstractViewHolder =
        CellViewHolder(inflater.inflate(R.layout.layout_hdlh_report_table_cell, parent, false))

    override fun onBindCellViewHolder(holder: AbstractViewHolder?, cellItemModel: Any?, columnPosition: Int, rowPosition: Int) {
        if (holder != null) {
            val cellViewHolder = holder as CellViewHolder
            val cellData = cellItemModel as ReportsTableCellData?

            if (cellData != null) {
                // The cell needs its column's subcategory for coloring; if no header exists at
                // that position the cell is not bound.
                val columnHeaderItem: ReportSubcategory? = getColumnHeaderItem(columnPosition)

                if (columnHeaderItem != null) {
                    cellViewHolder.bind(cellData, columnHeaderItem)
                }
            }
        }
    }

    /**
     * Inflated without a parent, so XML layout params of the corner layout's root are not applied.
     */
    override fun onCreateCornerView(): View = inflater.inflate(R.layout.layout_report_table_corner_view, null, false)

    /**
     * Every part returns type 0, so the table uses one holder layout per part.
     */
    override fun getCellItemViewType(position: Int) = 0

    override fun getColumnHeaderItemViewType(position: Int) = 0

    override fun getRowHeaderItemViewType(position: Int) = 0

    class CategoryColumnViewHolder(itemView: View?) : AbstractViewHolder(itemView) {
        private var nameTextView: TextView? = itemView?.findViewById(R.id.name_text_view)
        private var scoreTextView: TextView? = itemView?.findViewById(R.id.score_text_view)
        private var container: View? = itemView?.findViewById(R.id.container)

        fun bind(category: ReportSubcategory) {
            nameTextView?.text = category.abbreviation

            // When toColor yields null the background is left as it was.
            category.color.toColor()?.also { color ->
                container?.setBackgroundColor(color)
            }
        }
    }

    class ChildRowViewHolder(itemView: View?) : AbstractViewHolder(itemView) {
        private var avatarImageView: ImageView? = itemView?.findViewById(R.id.avatar_image_view)
        private var nameTextView: TextView? = itemView?.findViewById(R.id.name_text_view)
        private var ageTextView: TextView? = itemView?.findViewById(R.id.age_text_view)
        /**
         * Public so the adapter's touch listener can anchor the tooltip on this view.
         */
        var observationAssessmentCount: TextView? =
            itemView?.findViewById(R.id.observation_count_text_view)
        /**
         * Holds the last bound total for the tooltip text; it stays 0 until bind runs.
         */
        var observationCount: Int = 0

        fun bind(child: ChildReportModel, observationTotal: Int) {
            observationCount = observationTotal

            avatarImageView?.apply {
                loadCircleCroppedImage(
                    imageUrl = child.avatar,
                    errorRes = R.drawable.ic_child_placeholder_large,
                    placeHolderRes = R.drawable.ic_child_placeholder_large,
                    size = "200x200"
                )
            }
            nameTextView?.apply {
                text = child.name
            }

            observationAssessmentCount?.apply {
                // The info icon is placed at the end side of the text, next to the total.
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(itemView.context, R.drawable.ic_info_grey_16dp),
                    null
                )
                // For a total of 12 this shows the localized total label, then " : 12".
                text = "${context.getString(R.string.total)} : $observationTotal"
            }

            ageTextView?.apply {
                // Age in months is shown in bold, followed by the unit
                text = buildSpanned {
                    append("${child.ageInMonth}", StyleSpan(Typeface.BOLD))
                    append(' ')
                    append(context.getString(R.string.mths))
                }
            }
        }
    }

    class CellViewHolder(itemView: View?) : AbstractViewHolder(itemView) {
        private var backgroundView: View? = itemView?.findViewById(R.id.bg_image_view)
        private var linksCountTextView: TextView? = itemView?.findViewById(R.id.links_count_text_view)
        private var percentageTextView: TextView? = itemView?.findViewById(R.id.percentage_text_view)

        fun bind(data: ReportsTableCellData, category: ReportSubcategory) {
            linksCountTextView?.apply {
                text = context.getString(R.string.total_links)
                    .replacePlaceHolderWithText("{{totalLinks}}", data.selectedLinks.toString())
                // The link count text takes the column's subcategory color, matching the header.
                setTextColor(category.color.getColorStateList())
            }
            percentageTextView?.apply {
                text = data.percentage
            }

            backgroundView?.apply {
                // Cells with links get the subcategory color at 30 percent opacity; others get
                // white.
                if (data.selectedLinks.greaterThan(0)) {
                    // If the color cannot be converted, neither the background nor the alpha is
                    // changed in this branch.
                    category.color.toColor()?.toInt()?.also { color ->
                        setBackgroundColor(color)
                        alpha = 0.3f
                    }
                } else {
                    setBackgroundColor(context.color(R.color.white))
                    // Resetting alpha to 1 is needed because a recycled view may still hold 0.3
                    // from an earlier colored cell.
                    alpha = 1f
                }
            }
        }
    }
}
