/*
 * Binds status tabs to list rows and picks each row's color and icon by tab kind. The overview tab
 * gets a fixed look, and status tabs get a look based on their type. Selection lives in the shared
 * StatusTab objects, so every redraw reads the flag back in convert. A click marks the tab
 * selected, redraws the list and then calls the callback for overview or status tabs.
 */
package eu.soldebex.android.app.overview.statuses_tabs_widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.imageTint
import eu.soldebex.android.app.common.presentation.extensions.tint
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.overview.statuses_tabs_widget.StatusTab.ViewType
import eu.soldebex.android.app.status.presentation.widget.StatusIconHelper

class StatusesTabsAdapter(
        private val onOverviewItemSelected: () -> Unit,
        private val onStatusItemSelected: (StatusTab) -> Unit
) : BaseQuickAdapter<StatusTab, BaseViewHolder>(R.layout.item_status_tab, emptyList()) {

    override fun convert(helper: BaseViewHolder, item: StatusTab) {
        val background = helper.getView<View>(R.id.background)
        val ivStatusIcon = helper.getView<ImageView>(R.id.iv_status_icon)
        val ivStatusBackground = helper.getView<ImageView>(R.id.iv_status_background)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val tvSubtitle = helper.getView<TextView>(R.id.tv_subtitle)
        val statusColor: Int
        val icon: Int
        // Overview tabs use fixed violet and a class icon. Every other tab looks up its color and
        // white icon by its type string.
        if (item.viewType == ViewType.OVERVIEW.value) {
            statusColor = R.color.violet
            icon = R.drawable.ic_status_class_white
        } else {
            statusColor = StatusIconHelper.getStatusColor(item.type)
            icon = StatusIconHelper.getStatusIconWhite(item.type)
        }
        ivStatusIcon.setImageResource(icon)
        // When selected, the icon and overlay take the status color over a white badge. When not
        // selected, the icon is white on a status-colored badge with a grey overlay.
        getStatusColors(statusColor, item.isSelected) { iconColor, bgColor, viewOverlayColor ->
            ivStatusIcon.imageTint(iconColor, mContext)
            ivStatusBackground.tint(bgColor, mContext)
            background.tint(viewOverlayColor, mContext)
        }
        val totalChildrenLabel = item.totalChildren.toString() + " " + mContext.getString(R.string.children)
        val totalStaffLabel = item.totalStaff.toString() + " " + mContext.getString(R.string.staff)
        // The first three types show only the child count and the next two only the staff count.
        // Any other type shows the child count above the staff count. Each label is the count, a
        // space, then the resource string.
        when (item.type) {
            "birthday", "child_sleep", "toilet_visit" -> {
                tvTitle.text = totalChildrenLabel
                tvSubtitle.visible(false)
            }
            "has_child_sick", "on_meeting" -> {
                tvTitle.text = totalStaffLabel
                tvSubtitle.visible(false)
            }
            else -> {
                tvTitle.text = totalChildrenLabel
                tvSubtitle.text = totalStaffLabel
                tvSubtitle.visible(true)
            }
        }
        tvTitle.isSelected = item.isSelected
        tvSubtitle.isSelected = item.isSelected
        // Selection is updated before the callback, so the listener runs with the tapped item
        // already flagged.
        helper.itemView.setOnClickListener {
            setSelected(item)
            onClick(item)
        }
    }

    private fun setSelected(item: StatusTab) {
        // map is used only for its side effect, and its result is dropped. The match is by type,
        // so tabs that share a type are selected together.
        data.map { selectedStatus ->
            selectedStatus.isSelected = selectedStatus.type == item.type
        }
        // The whole list is refreshed because the previously selected row must also change its
        // colors.
        notifyDataSetChanged()
    }

    private fun onClick(item: StatusTab) {
        if (item.viewType == ViewType.OVERVIEW.value) onOverviewItemSelected.invoke()
        else onStatusItemSelected.invoke(item)
    }

    /**
     * Hands back three color resource ids through a callback. The caller applies them with the
     * tint helpers and the context.
     */
    private fun getStatusColors(color: Int, isSelected: Boolean, colorsResult: (
            iconColor: Int, backgroundColor: Int, viewOverlayColor: Int
    ) -> Unit) {
        val iconColor: Int
        val bgColor: Int
        val viewOverlayColor: Int
        if (isSelected) {
            iconColor = color
            bgColor = R.color.white
            viewOverlayColor = color
        } else {
            iconColor = R.color.white
            bgColor = color
            viewOverlayColor = R.color.grey_plus_5
        }
        colorsResult.invoke(iconColor, bgColor, viewOverlayColor)
    }
}
