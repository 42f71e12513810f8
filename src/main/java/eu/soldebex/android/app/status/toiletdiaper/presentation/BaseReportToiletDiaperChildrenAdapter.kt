/*
 * Shows one row per child with avatar, name and three status buttons, and reports each button
 * click as a numeric status code to the StatusInterface callback. A second list,
 * childrenReportList, read at the same adapter position, decides whether a row's buttons are
 * enabled and which one is highlighted. updateReportDate replaces that list and redraws every row.
 * Subclasses add their own binding through bindViews, which convert runs last.
 */
package eu.soldebex.android.app.status.toiletdiaper.presentation

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.view.clicks
import com.soldebex.domain.entities.ClassChild
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.entities.ReportChildToiletDiaperItemModelView

abstract class BaseReportToiletDiaperChildrenAdapter(data: MutableList<ClassChild>,
                                                     var childrenReportList: MutableList<ReportChildToiletDiaperItemModelView>,
                                                     var statusInterface: StatusInterface) : BaseQuickAdapter<ClassChild, BaseViewHolder>(R.layout.layout_class_report_children_toilet_diaper, data) {

    /**
     * Installs an empty item click listener, so tapping a row does nothing and only the three
     * buttons report clicks.
     */
    init {
        onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        }
    }

    interface StatusInterface {
        /**
         * statusType is 0 for bm, 1 for wet and 2 for dry, the same codes setStatusButtons reads
         * back from the report list.
         */
        fun onStatusClicked(statusType: Int, classChild: ClassChild, adapterPosition: Int)
    }

    /**
     * Runs at the end of convert, after the shared views are bound, with the same possibly-null
     * arguments.
     */
    abstract fun bindViews(helper: BaseViewHolder?, item: ClassChild?)

    override fun convert(helper: BaseViewHolder?, item: ClassChild?) {
        if (helper != null && item != null) {
            val childAvatar = helper.getView<ImageView>(R.id.child_avatar)
            val bm = helper.getView<TextView>(R.id.set_bm)
            val wet = helper.getView<TextView>(R.id.set_wet)
            val dry = helper.getView<TextView>(R.id.set_dry)
            val childName = helper.getView<TextView>(R.id.child_name)

            // adapterPosition is read when the click happens, not when the row is bound.
            bm.clicks().subscribe {
                statusInterface.onStatusClicked(0, item, helper.adapterPosition)
            }
            wet.clicks().subscribe {
                statusInterface.onStatusClicked(1, item, helper.adapterPosition)
            }
            dry.clicks().subscribe {
                statusInterface.onStatusClicked(2, item, helper.adapterPosition)
            }

            val avatar = getItem(helper.adapterPosition)?.avatar ?: ""
            childAvatar.loadCircleCroppedImage(avatar, size = "100x100")

            val fullName = getItem(helper.adapterPosition)?.fullName ?: ""
            childName.text = fullName

            // An empty report list leaves the buttons and avatar in whatever state the recycled
            // view already had. A non-empty list needs an entry at every child position.
            if (childrenReportList.isNotEmpty()) {
                toggleChild(bm, wet, dry, childAvatar, childrenReportList[helper.adapterPosition]
                        .active)
                if (childrenReportList[helper.adapterPosition].active) {
                    setStatusButtons(bm, wet, dry, childAvatar, childrenReportList[helper.adapterPosition].status)
                }
            }
            bindViews(helper, item)
        }
    }

    /**
     * Calls toggleChild(true) first, so all three buttons are enabled and cleared before one is
     * activated. A type outside 0 to 2 leaves none activated.
     */
    fun setStatusButtons(bm: TextView, wet: TextView, dry: TextView, childAvatar: ImageView, type: Int) {
        toggleChild(bm, wet, dry, childAvatar, true)
        when (type) {
            0 -> {
                bm.isActivated = true
            }
            1 -> {
                wet.isActivated = true
            }
            2 -> {
                dry.isActivated = true
            }
        }
    }

    /**
     * Clears all three activated flags whatever the state. For example, state false disables the
     * buttons and dims the avatar to alpha 0.5.
     */
    fun toggleChild(bm: TextView, wet: TextView, dry: TextView, childAvatar: ImageView, state: Boolean) {
        bm.isEnabled = state
        bm.isActivated = false
        wet.isEnabled = state
        wet.isActivated = false
        dry.isEnabled = state
        dry.isActivated = false

        childAvatar.alpha = if (state) 1.0f else 0.5f
    }

    /**
     * A null argument is ignored and the current list is kept. Otherwise the list is copied into a
     * new mutable list and every row is rebound.
     */
    fun updateReportDate(it: List<ReportChildToiletDiaperItemModelView>?) {
        if (it != null) {
            childrenReportList = it.toMutableList()
            notifyDataSetChanged()
        }
    }


}
