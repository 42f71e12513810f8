package eu.soldebex.android.app.status.meal.presentation

import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.ClassChild

import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.ReportChildMealItemModelView

/**
 * Phone version: one child per page, with arrows to page to the previous and next child.
 */
class ReportMealChildrenAdapter(
    data: List<ClassChild>,
    childrenReportList: MutableList<ReportChildMealItemModelView>,
    statusInterface: StatusInterface,
    private val onChildChanged: (position: Int) -> Unit
) : BaseReportMealChildrenAdapter(data.toMutableList(), childrenReportList, statusInterface) {

    override fun bindViews(helper: BaseViewHolder?, item: ClassChild?) {
        helper ?: return
        helper.getView<View>(R.id.previous_image_view).setOnClickListener {
            if (helper.adapterPosition > 0) onChildChanged(helper.adapterPosition - 1)
        }
        helper.getView<View>(R.id.next_image_view).setOnClickListener {
            if (helper.adapterPosition < itemCount - 1) onChildChanged(helper.adapterPosition + 1)
        }
    }
}
