/*
 * Phone variant of the mood report child list. On each bind it wires the previous and next arrows
 * so a tap asks the owner to move to the neighbouring position. All other binding stays with the
 * base adapter.
 */
package eu.soldebex.android.app.status.mood.presentation

import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.ClassChild

import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.ReportChildMoodItemModelView

/**
 * Phone version: one child per page, with arrows to page to the previous and next child.
 */
class ReportMoodChildrenAdapter(
    data: List<ClassChild>,
    childrenReportList: MutableList<ReportChildMoodItemModelView>,
    statusInterface: StatusInterface,
    private val onChildChanged: (position: Int) -> Unit
) : BaseReportMoodChildrenAdapter(data, childrenReportList, statusInterface) {

    /**
     * Bounds are checked at click time against adapterPosition rather than a position captured at
     * bind time, so a recycled holder uses its current place. For example, with 3 children,
     * previous on position 0 and next on position 2 do nothing.
     */
    override fun bindViews(helper: BaseViewHolder, item: ClassChild) {
        helper.getView<View>(R.id.previous_image_view).setOnClickListener {
            if (helper.adapterPosition > 0) onChildChanged(helper.adapterPosition - 1)
        }
        helper.getView<View>(R.id.next_image_view).setOnClickListener {
            if (helper.adapterPosition < itemCount - 1) onChildChanged(helper.adapterPosition + 1)
        }
    }
}
