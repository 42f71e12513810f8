/*
 * Rows use item_group_member with the checkbox shown and the remove button hidden. A row tap goes
 * to the listener set by setOnChildSelected, which does nothing until one is set.
 */
package eu.soldebex.android.app.group.manage.presentation

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.InstituteChild

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage

/**
 * Children found for adding to the group; tapping a row toggles its selection.
 */
class ChildrenSearchAdapter(data: MutableList<InstituteChild>) :
    BaseQuickAdapter<InstituteChild, BaseViewHolder>(R.layout.item_group_member, data) {

    private var onChildSelected: (InstituteChild) -> Unit = {}

    fun setOnChildSelected(listener: (InstituteChild) -> Unit) {
        onChildSelected = listener
    }

    override fun convert(helper: BaseViewHolder, item: InstituteChild) {
        // The checkbox only reflects item.isSelected. The adapter never changes isSelected, so a
        // new selection shows only after the item changes and the row is bound again.
        helper.setText(R.id.member_name_text_view, item.fullName)
            .setChecked(R.id.member_select_check_box, item.isSelected)
            .setVisible(R.id.member_select_check_box, true)
            .setGone(R.id.member_remove_image_view, false)
        helper.getView<ImageView>(R.id.member_avatar_image_view).loadCircleCroppedImage(
            item.avatar, placeHolderRes = R.drawable.ic_child_placeholder_large
        )
        // The field is read when the row is clicked, so a listener set after binding still takes
        // effect.
        helper.itemView.setOnClickListener { onChildSelected(item) }
    }
}
