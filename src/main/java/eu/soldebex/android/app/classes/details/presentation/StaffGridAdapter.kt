/*
 * Binds each StaffGridItemView into one shared cell layout, branching on viewType: the add cell
 * gets a fixed icon and label, and a staff cell gets avatar, dimming, name, selection marker,
 * status icon, status ring and click handlers. Cells are recycled, so both branches set the alpha,
 * indicator, status icon and ring explicitly, and no value from a previously bound item stays
 * visible.
 */
package eu.soldebex.android.app.classes.details.presentation

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.classes.details.entities.StaffGridItemView
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.status.presentation.widget.StatusIconHelper

/**
 * The staff of a class as a grid of avatars with their status ring; a selected member is marked.
 * With showAddItem the grid also takes the "add staff" cell, which calls viewSelected. With
 * enableToolTips a long press shows the full name.
 */
class StaffGridAdapter(
    data: MutableList<StaffGridItemView>,
    private val onStaffClick: (StaffGridItemView) -> Unit = {},
    private val viewSelected: () -> Unit = {},
    private val showAddItem: Boolean = false,
    private val enableToolTips: Boolean = false
) : BaseMultiItemQuickAdapter<StaffGridItemView, BaseViewHolder>(data) {

    // Both types inflate the same layout; convert tells them apart by viewType, not by the views
    // it finds.
    init {
        addItemType(StaffGridItemView.TYPE_STAFF, R.layout.layout_child_grid_item)
        addItemType(StaffGridItemView.TYPE_ADD, R.layout.layout_child_grid_item)
    }

    override fun convert(helper: BaseViewHolder, item: StaffGridItemView) {
        val avatar = helper.getView<ImageView>(R.id.avatar_image_view)
        if (item.viewType == StaffGridItemView.TYPE_ADD) {
            avatar.setImageResource(R.drawable.activity_ic_add)
            avatar.alpha = 1f
            helper.setText(R.id.child_name, mContext.getString(R.string.add))
            helper.setVisible(R.id.child_selected_indicator, false)
            helper.getView<ImageView>(R.id.child_status_image_view).setImageDrawable(null)
            helper.getView<CircularView>(R.id.statues_circular_view).setStatuses(emptyList())
            // The listener is always attached, but viewSelected runs only when showAddItem is
            // true.
            helper.itemView.setOnClickListener { if (showAddItem) viewSelected() }
            return
        }
        val staff = item.classStaff
        avatar.loadCircleCroppedImage(staff.avatar, R.drawable.ic_staff_avatar_placeholder, size = "150x150")
        // Full opacity only for the check-in status type; any other type string gives HALF, 0.5.
        avatar.alpha = if (staff.currentStatus.type == CHECK_IN) 1f else HALF
        helper.setText(R.id.child_name, staff.firstName)
        helper.setVisible(R.id.child_selected_indicator, staff.isSelected)
        helper.getView<ImageView>(R.id.child_status_image_view).apply {
            val icon = StatusIconHelper.getActiveStatus(staff.currentStatus.type)
            // A result of 0 means StatusIconHelper has no icon for this type, so the image is
            // cleared and does not keep a recycled cell's icon.
            if (icon != 0) setImageResource(icon) else setImageDrawable(null)
        }
        helper.getView<CircularView>(R.id.statues_circular_view).setStatuses(staff.statuses)
        helper.itemView.setOnClickListener { onStaffClick(item) }
        // Returning enableToolTips consumes the long press only when a tooltip was shown;
        // otherwise the event is passed on.
        helper.itemView.setOnLongClickListener {
            if (enableToolTips) it.showToolTip(it.context, staff.fullName)
            enableToolTips
        }
        // Copies isSelected onto the name view's own selected state, which the indicator
        // visibility above does not cover.
        helper.getView<TextView>(R.id.child_name).isSelected = staff.isSelected
    }

    companion object {
        private const val CHECK_IN = "check_in"
        private const val HALF = 0.5f
    }
}
