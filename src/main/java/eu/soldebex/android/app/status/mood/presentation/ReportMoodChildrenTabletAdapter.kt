/*
 * Two-pane variant of the mood report child list. It keeps the base adapter's binding and only
 * hides both paging arrows, since it takes no page-change callback.
 */
package eu.soldebex.android.app.status.mood.presentation

import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.ClassChild

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.ReportChildMoodItemModelView

/**
 * Two-pane version: every child in one list, so the paging arrows are hidden.
 */
class ReportMoodChildrenTabletAdapter(
    data: List<ClassChild>,
    childrenReportList: MutableList<ReportChildMoodItemModelView>,
    statusInterface: StatusInterface
) : BaseReportMoodChildrenAdapter(data, childrenReportList, statusInterface) {

    /**
     * Runs on every bind, so each row, new or recycled, ends up with both arrows hidden.
     */
    override fun bindViews(helper: BaseViewHolder, item: ClassChild) {
        helper.getView<View>(R.id.previous_image_view).visible(false)
        helper.getView<View>(R.id.next_image_view).visible(false)
    }
}
