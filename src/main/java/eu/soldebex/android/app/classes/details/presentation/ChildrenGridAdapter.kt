/*
 * Binds each grid cell either as the add cell or as a child. Both item types share one layout, so
 * a recycled holder can carry a child's avatar, status icon, ring and selection into the add cell.
 * The add branch therefore resets each of them before returning. A child cell takes its opacity
 * from the current status, its status icon from StatusIconHelper and its ring from CircularView.
 */
package eu.soldebex.android.app.classes.details.presentation

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.classes.details.entities.ChildGridView
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.status.presentation.widget.StatusIconHelper

/**
 * The children of a class as a grid of avatars with their status ring; a selected child is marked.
 * With showAddItem the grid also takes the "add child" cell, which calls viewSelected. With
 * enableToolTips a long press shows the child's full name.
 */
class ChildrenGridAdapter(
    data: MutableList<ChildGridView>,
    private val onChildClick: (ChildGridView) -> Unit = {},
    private val viewSelected: () -> Unit = {},
    private val showAddItem: Boolean = false,
    private val enableToolTips: Boolean = false
) : BaseMultiItemQuickAdapter<ChildGridView, BaseViewHolder>(data) {

    init {
        addItemType(ChildGridView.TYPE_CHILD, R.layout.layout_child_grid_item)
        addItemType(ChildGridView.TYPE_ADD, R.layout.layout_child_grid_item)
    }

    override fun convert(helper: BaseViewHolder, item: ChildGridView) {
        val avatar = helper.getView<ImageView>(R.id.avatar_image_view)
        if (item.viewType == ChildGridView.TYPE_ADD) {
            avatar.setImageResource(R.drawable.activity_ic_add)
            avatar.alpha = 1f
            helper.setText(R.id.child_name, mContext.getString(R.string.add))
            helper.setVisible(R.id.child_selected_indicator, false)
            helper.getView<ImageView>(R.id.child_status_image_view).setImageDrawable(null)
            helper.getView<CircularView>(R.id.statues_circular_view).setStatuses(emptyList())
            // The add cell ignores taps unless showAddItem is set.
            helper.itemView.setOnClickListener { if (showAddItem) viewSelected() }
            return
        }
        val child = item.classChild
        avatar.loadCircleCroppedImage(child.avatar, R.drawable.ic_child_placeholder_large, size = "150x150")
        // Only a current status of type "check_in" gives full opacity; any other type dims the
        // avatar to half.
        avatar.alpha = if (child.currentStatus.type == CHECK_IN) 1f else HALF
        helper.setText(R.id.child_name, child.firstName)
        helper.setVisible(R.id.child_selected_indicator, child.isSelected)
        helper.getView<ImageView>(R.id.child_status_image_view).apply {
            val icon = StatusIconHelper.getActiveStatus(child.currentStatus.type)
            // An icon id of 0 means the status has no icon, so the image is cleared rather than
            // left over from a recycled cell.
            if (icon != 0) setImageResource(icon) else setImageDrawable(null)
        }
        helper.getView<CircularView>(R.id.statues_circular_view).setStatuses(child.statuses)
        helper.itemView.setOnClickListener { onChildClick(item) }
        // Returns enableToolTips, so the long press is consumed only when the tooltip is shown.
        helper.itemView.setOnLongClickListener {
            if (enableToolTips) it.showToolTip(it.context, child.fullName)
            enableToolTips
        }
        // Puts the name view in the selected state to match the child.
        helper.getView<TextView>(R.id.child_name).isSelected = child.isSelected
    }

    companion object {
        private const val CHECK_IN = "check_in"
        private const val HALF = 0.5f
    }
}
