/*
 * Binds each ChildLeavesReport to one row of a timeline-style list, filling in the description,
 * the time text, an icon picked by report type and a vertical line whose ends depend on where the
 * row sits. Each row gets an overflow button, shown only when the report can be edited or deleted,
 * that opens a popup menu. The chosen edit or delete entry is passed back through the two
 * callbacks given at construction, so the owner of the adapter decides what those actions do.
 */
package eu.soldebex.android.app.children.leavesreports.presentation

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.internal.VoidToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.soldebex.domain.entities.ChildLeavesReport

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopup
import eu.soldebex.android.app.common.presentation.extensions.visible

class ChildLeavesReportAdapter(childLeavesReportList: List<ChildLeavesReport>,
                                val onReportEditClickListener: (childLeavesReport: ChildLeavesReport) -> Unit,
                                val onReportDeleteClickListener: (childLeavesReport: ChildLeavesReport) -> Unit) :
    BaseQuickAdapter<ChildLeavesReport, BaseViewHolder>(R.layout.layout_leaves_report_item, childLeavesReportList) {

    override fun convert(helper: BaseViewHolder, item: ChildLeavesReport) {
        // Both flags come from the holder's position at bind time; with a single item both are
        // true, and because the first branch below is checked first, that row's line runs from the
        // icon down to the bottom.
        val first = helper.adapterPosition == 0
        val last = helper.adapterPosition == itemCount - 1

        with(helper) {
            setText(R.id.data_text_view, item.leavesReportDescription)
            // Every space becomes a line break, so a value such as "A B" shows as "A" above "B".
            setText(R.id.date_text_view, item.displayTime.replace(" ", "\n"))

            val iconImageView = getView<ImageView>(R.id.item_icon_image_view)
            iconImageView.setImageResource(getIconForType(item.leavesReportType))

            // anchor the time line to the icon on the first and last items, span the whole row otherwise
            val lineParams = getView<View>(R.id.time_line_view)?.layoutParams as ConstraintLayout.LayoutParams
            // The first row's line starts at the icon, the last row's line ends at the icon, and
            // middle rows span the full height, so consecutive rows join into one unbroken line.
            if (first) {
                lineParams.topToTop = R.id.item_icon_image_view
                lineParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            } else if (last) {
                lineParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                lineParams.bottomToBottom = R.id.item_icon_image_view
            } else {
                lineParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                lineParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }

            val more = getView<ImageView>(R.id.app_registration_permissions_vertical_dots)
            if (item.canEditOrDelete) {
                more.visible(true)
            } else {
                more.visible(false)
            }

            // Each click opens the popup built from the event details menu, and the selected item
            // id is routed to the matching callback with this row's item; any other id is ignored.
            RxView.clicks(more)
                .map(VoidToUnit)
                .subscribe {
                    more.showMenuPopup(R.menu.event_details_menu) { menuId ->
                        when (menuId.itemId) {
                            R.id.action_edit -> onReportEditClickListener(item)
                            R.id.action_delete -> onReportDeleteClickListener(item)
                        }
                    }
                }
        }
    }

    /**
     * Only the two exact type strings get a status icon; any other value, including an empty one,
     * maps to the empty drawable.
     */
    private fun getIconForType(type: String): Int {
        if (type == "child_sick") {
            return R.drawable.ic_status_sick_white
        } else if (type == "child_vacation") {
            return R.drawable.ic_status_vacation_white
        } else
            return R.drawable.empty_drawable
    }
}
