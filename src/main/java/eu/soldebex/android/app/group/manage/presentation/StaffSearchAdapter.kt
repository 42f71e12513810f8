/*
 * Binds each InstituteStaff to the shared group member row, set up for picking. The check box is
 * shown and mirrors isSelected, the remove icon is hidden, and every row gets the staff
 * placeholder avatar.
 */
package eu.soldebex.android.app.group.manage.presentation

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.InstituteStaff

import eu.soldebex.android.app.R

/**
 * Staff found for adding to the group; tapping a row toggles its selection.
 */
class StaffSearchAdapter(data: MutableList<InstituteStaff>) :
    BaseQuickAdapter<InstituteStaff, BaseViewHolder>(R.layout.item_group_member, data) {

    /**
     * Starts as a no-op. The row click reads this field on each tap, so a listener set after
     * binding still takes effect.
     */
    private var onStaffSelected: (InstituteStaff) -> Unit = {}

    fun setOnStaffSelected(listener: (InstituteStaff) -> Unit) {
        onStaffSelected = listener
    }

    override fun convert(helper: BaseViewHolder, item: InstituteStaff) {
        helper.setText(R.id.member_name_text_view, item.fullName)
            .setChecked(R.id.member_select_check_box, item.isSelected)
            .setVisible(R.id.member_select_check_box, true)
            .setGone(R.id.member_remove_image_view, false)
            .setImageResource(R.id.member_avatar_image_view, R.drawable.ic_staff_avatar_placeholder)
        // The adapter never changes isSelected itself; the listener must update it and refresh the
        // row before the check box changes.
        helper.itemView.setOnClickListener { onStaffSelected(item) }
    }
}
