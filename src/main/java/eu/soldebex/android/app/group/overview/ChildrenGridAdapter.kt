/*
 * Binds each ClassChild to a grid cell. The avatar is loaded as a 150x150 circle crop and its
 * opacity comes from currentStatus.type. The status icon also comes from that type, and
 * CircularView draws the ring from the child's statuses. Selection shows both through an indicator
 * and through the name's selected state, and cell taps go to onChildClick.
 */
package eu.soldebex.android.app.group.overview

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.ClassChild

import eu.soldebex.android.app.R
import eu.soldebex.android.app.classes.details.presentation.CircularView
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.status.presentation.widget.StatusIconHelper

/**
 * The children of a group as a grid of avatars with their status ring; a selected child is
 * marked and children not checked in are dimmed.
 */
class ChildrenGridAdapter(
    data: MutableList<ClassChild>,
    private val onChildClick: (ClassChild) -> Unit = {},
    senMessageEnabled: Boolean = false,
    isClassRoom: Boolean = false
) : BaseQuickAdapter<ClassChild, BaseViewHolder>(R.layout.layout_child_grid_item, data) {

    override fun convert(helper: BaseViewHolder, item: ClassChild) {
        val avatar = helper.getView<ImageView>(R.id.avatar_image_view)
        avatar.loadCircleCroppedImage(item.avatar, R.drawable.ic_child_placeholder_large, size = "150x150")
        // Only a status type of exactly "check_in" is fully opaque; any other type, including an
        // empty one, draws at 0.5.
        avatar.alpha = if (item.currentStatus.type == CHECK_IN) 1f else HALF
        helper.setText(R.id.child_name, item.firstName)
        helper.setVisible(R.id.child_selected_indicator, item.isSelected)
        helper.getView<ImageView>(R.id.child_status_image_view).apply {
            val icon = StatusIconHelper.getActiveStatus(item.currentStatus.type)
            // A result of 0 counts as no icon, and the drawable is cleared then so a recycled cell
            // does not keep the previous child's icon.
            if (icon != 0) setImageResource(icon) else setImageDrawable(null)
        }
        helper.getView<CircularView>(R.id.statues_circular_view).setStatuses(item.statuses)
        helper.getView<TextView>(R.id.child_name).isSelected = item.isSelected
        // A new listener is set on every bind so a recycled cell reports the child it shows now.
        helper.itemView.setOnClickListener { onChildClick(item) }
    }

    companion object {
        private const val CHECK_IN = "check_in"
        private const val HALF = 0.5f
    }
}
