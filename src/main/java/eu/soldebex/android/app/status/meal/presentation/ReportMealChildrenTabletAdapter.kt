package eu.soldebex.android.app.status.meal.presentation

import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.ClassChild

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.ReportChildMealItemModelView

/**
 * Two-pane version: every child in one list, so the paging arrows are hidden.
 */
class ReportMealChildrenTabletAdapter(
    data: List<ClassChild>,
    childrenReportList: MutableList<ReportChildMealItemModelView>,
    statusInterface: StatusInterface
) : BaseReportMealChildrenAdapter(data.toMutableList(), childrenReportList, statusInterface) {

    override fun bindViews(helper: BaseViewHolder?, item: ClassChild?) {
        helper ?: return
        helper.getView<View>(R.id.previous_image_view).visible(false)
        helper.getView<View>(R.id.next_image_view).visible(false)
    }
}
