/*
 * Registers three view types over two layouts: 0 for section headers, and 1 and 2 both inflating
 * item_group_member. Each item's MultiItemEntity type picks the layout, so those numbers must
 * match the types the items report. Binding itself goes by the item's class. Both member kinds go
 * through bindMember, which hides the checkbox, shows the remove button and wires it to the
 * matching listener.
 */
package eu.soldebex.android.app.group.manage.presentation

import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.InstituteStaff

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.group.manage.presentation.models.ChildGroupMemberItem
import eu.soldebex.android.app.group.manage.presentation.models.GroupMembersHeader
import eu.soldebex.android.app.group.manage.presentation.models.StaffGroupMemberItem

/**
 * The group's members: a header per section followed by its children or staff, each with a
 * remove button.
 */
class GroupMembersAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Default to doing nothing. They are read at click time, so setting them after binding still
     * works.
     */
    private var onRemoveChildClick: (InstituteChild) -> Unit = {}
    private var onRemoveStaffClick: (InstituteStaff) -> Unit = {}

    init {
        addItemType(0, R.layout.item_group_members_header)
        addItemType(1, R.layout.item_group_member)
        addItemType(2, R.layout.item_group_member)
    }

    fun setOnRemoveChildClick(listener: (InstituteChild) -> Unit) {
        onRemoveChildClick = listener
    }

    fun setOnRemoveStaffClick(listener: (InstituteStaff) -> Unit) {
        onRemoveStaffClick = listener
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // An item of any other class gets no branch, so its row is left unbound.
        when (item) {
            is GroupMembersHeader -> helper.setText(R.id.header_title_text_view, item.title)
                .setText(R.id.header_count_text_view, item.count.toString())
            is ChildGroupMemberItem -> {
                // Whatever removal is done belongs to the listener, since this adapter does not
                // change its data.
                bindMember(helper, item.child.fullName) { onRemoveChildClick(item.child) }
                helper.getView<ImageView>(R.id.member_avatar_image_view).loadCircleCroppedImage(
                    item.child.avatar, placeHolderRes = R.drawable.ic_child_placeholder_large
                )
            }
            is StaffGroupMemberItem -> {
                bindMember(helper, item.staff.fullName) { onRemoveStaffClick(item.staff) }
                // Staff always show the placeholder. No avatar is loaded for them.
                helper.setImageResource(R.id.member_avatar_image_view, R.drawable.ic_staff_avatar_placeholder)
            }
        }
    }

    private fun bindMember(helper: BaseViewHolder, name: String, onRemove: () -> Unit) {
        // In this library setGone's boolean means visible: false makes the checkbox GONE, and true
        // shows the remove button.
        helper.setText(R.id.member_name_text_view, name)
            .setGone(R.id.member_select_check_box, false)
            .setGone(R.id.member_remove_image_view, true)
        // Set again on every bind, so a recycled row removes the member it now shows.
        helper.getView<ImageView>(R.id.member_remove_image_view).setOnClickListener { onRemove() }
    }
}
