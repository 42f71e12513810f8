/*
 * Draws one row per ClassChild, showing an avatar, a name and four status buttons, and passes each
 * button tap to a StatusInterface with a status code from 0 to 3 and the row's adapter position.
 * Which buttons are enabled and which one is highlighted comes from childrenReportList, read at
 * the same position as the row. Whenever that list is non-empty it must therefore line up with the
 * adapter data. updateReportDate swaps in a new list and redraws every row, and subclasses add
 * their own binding through bindViews, which convert calls last.
 */
package eu.soldebex.android.app.status.meal.presentation

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.view.clicks
import com.soldebex.domain.entities.ClassChild

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.entities.ReportChildMealItemModelView

abstract class BaseReportMealChildrenAdapter(data: MutableList<ClassChild>, var childrenReportList: MutableList<ReportChildMealItemModelView>, var statusInterface: StatusInterface) : BaseQuickAdapter<ClassChild, BaseViewHolder>(R.layout.item_layout_class_report_children_meal, data) {

    init {
        // Taps on a row outside its buttons go to a listener that does nothing.
        super.setOnItemClickListener { _, _, _ -> }
    }

    protected override fun convert(helper: BaseViewHolder?, item: ClassChild?) {
        if (helper != null && item != null) {

            val buttonPresent = helper.getView<TextView>(R.id.full)
            val buttonLate = helper.getView<TextView>(R.id.half)
            val buttonAbsent = helper.getView<TextView>(R.id.some)
            val buttonVacation = helper.getView<TextView>(R.id.none)
            val childAvatar = helper.getView<ImageView>(R.id.child_avatar)
            val childFullName = helper.getView<TextView>(R.id.child_name)

            // Each button sends a fixed status code: full is 0, half is 1, some is 2 and none is
            // 3. setStatusButtons uses the same codes to pick which button to highlight. A new
            // subscription is made each time the row is bound.
            buttonPresent.clicks()
                    .subscribe { statusInterface.onStatusClicked(0, item, helper.adapterPosition) }

            buttonLate.clicks()
                    .subscribe { statusInterface.onStatusClicked(1, item, helper.adapterPosition) }

            buttonAbsent.clicks()
                    .subscribe { statusInterface.onStatusClicked(2, item, helper.adapterPosition) }

            buttonVacation.clicks()
                    .subscribe { statusInterface.onStatusClicked(3, item, helper.adapterPosition) }

            // A missing avatar or name falls back to an empty string, and both values are looked
            // up again by adapter position.
            childAvatar.loadCircleCroppedImage(getItem(helper.adapterPosition)?.avatar
                    ?: "", size = "100x100")
            childFullName.setText(getItem(helper.adapterPosition)?.fullName ?: "")

            // With an empty report list, the buttons keep whatever state the recycled views
            // already had. Otherwise an inactive entry disables all four buttons and dims the
            // avatar, while an active one enables them and highlights the button for its status.
            if (!childrenReportList.isEmpty()) {
                toggleChild(buttonPresent, buttonLate, buttonAbsent, buttonVacation, childAvatar, childrenReportList.get(helper.adapterPosition).active)
                if (childrenReportList.get(helper.adapterPosition).active) {
                    setStatusButtons(buttonPresent, buttonLate, buttonAbsent, buttonVacation, childAvatar, childrenReportList.get(helper.adapterPosition).status)
                }
            }

            bindViews(helper, item)
        }
    }

    /**
     * Enables all four buttons and clears their highlights, then activates only the one matching
     * type. For example, type 2 leaves just the some button activated, and a type outside 0..3
     * leaves none activated.
     */
    fun setStatusButtons(full: TextView, half: TextView, some: TextView, none: TextView, childAvatar: ImageView, type: Int) {

        toggleChild(full, half, some, none, childAvatar, true)

        when (type) {
            0 -> full.isActivated = true
            1 -> half.isActivated = true
            2 -> some.isActivated = true
            3 -> none.isActivated = true

        }
    }

    /**
     * Always clears every activated flag. It then sets the avatar alpha to 1 when the buttons are
     * enabled and to 0.5 when they are disabled.
     */
    fun toggleChild(full: TextView, half: TextView, some: TextView, none: TextView, childAvatar: ImageView, state: Boolean) {
        full.isEnabled = state
        full.isActivated = false
        half.isEnabled = state
        half.isActivated = false
        some.isEnabled = state
        some.isActivated = false
        none.isEnabled = state
        none.isActivated = false
        childAvatar.alpha = if (state) 1f else 0.5f
    }

    abstract fun bindViews(helper: BaseViewHolder?, item: ClassChild?)

    /**
     * A null list is ignored and the current one is kept. Otherwise a copy is stored, so later
     * changes to the caller's list do not reach the adapter, and every row is bound again.
     */
    fun updateReportDate(reportList: MutableList<ReportChildMealItemModelView>?) {
        with(reportList) {
            if (this != null) {
                childrenReportList = this.toMutableList()
                notifyDataSetChanged()
            }
        }
    }

    interface StatusInterface {
        fun onStatusClicked(statusType: Int, classChild: ClassChild, adapterPosition: Int)
    }
}
