/*
 * Binds each ClassStaff to one grid cell. The avatar is loaded circle-cropped at 150x150 with a
 * placeholder, then dimmed. The cell also shows the first name, a selection indicator and an icon
 * for the current status. A circular view shows the whole status list. Every bind also sets the
 * click listener, so a tap on the cell hands that item to onStaffClick.
 */
package eu.soldebex.android.app.group.overview

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.ClassStaff

import eu.soldebex.android.app.R
import eu.soldebex.android.app.classes.details.presentation.CircularView
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.status.presentation.widget.StatusIconHelper

/**
 * The staff of a group as a grid of avatars with their status ring; a selected member is marked
 * and members not checked in are dimmed.
 */
class StaffGridAdapter(
    data: MutableList<ClassStaff>,
    private val onStaffClick: (ClassStaff) -> Unit = {},
    switchClassesEnabled: Boolean = false,
    isClassRoom: Boolean = false
) : BaseQuickAdapter<ClassStaff, BaseViewHolder>(R.layout.layout_child_grid_item, data) {

    override fun convert(helper: BaseViewHolder, item: ClassStaff) {
        val avatar = helper.getView<ImageView>(R.id.avatar_image_view)
        avatar.loadCircleCroppedImage(item.avatar, R.drawable.ic_staff_avatar_placeholder, size = "150x150")
        // Only a current status type of exactly check_in gives full opacity; any other type, such
        // as check_out, gives 0.5.
        avatar.alpha = if (item.currentStatus.type == CHECK_IN) 1f else HALF
        helper.setText(R.id.child_name, item.firstName)
        helper.setVisible(R.id.child_selected_indicator, item.isSelected)
        helper.getView<ImageView>(R.id.child_status_image_view).apply {
            val icon = StatusIconHelper.getActiveStatus(item.currentStatus.type)
            // A zero resource id means the status has no icon; clearing the drawable keeps a
            // recycled cell from showing the icon of the member it showed before.
            if (icon != 0) setImageResource(icon) else setImageDrawable(null)
        }
        helper.getView<CircularView>(R.id.statues_circular_view).setStatuses(item.statuses)
        // The name view's selected state follows the item as well, matching the indicator set
        // above.
        helper.getView<TextView>(R.id.child_name).isSelected = item.isSelected
        // The listener is set again on every bind, so a recycled view reports the item it shows
        // now.
        helper.itemView.setOnClickListener { onStaffClick(item) }
    }

    companion object {
        private const val CHECK_IN = "check_in"
        private const val HALF = 0.5f
    }
}
