/*
 * Lists ClassChild entries, showing each child's name and a circular avatar. A row is dimmed when
 * the matching entry in childrenReportList is not active. Taps on a row's remove icon go to the
 * onItemRemove callback. childrenReportList is read by adapter position, so it must match the data
 * list in length and order.
 */
package eu.soldebex.android.app.status.ouch.presentation

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.UserListItem
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.entities.ReportChildOuchItemModelView

class ReportOuchAdapter(
    data: List<ClassChild>?,
    var childrenReportList: MutableList<ReportChildOuchItemModelView>,
    var onItemRemove: (adapter: BaseQuickAdapter<Any, BaseViewHolder>, position: Int, data: UserListItem) -> Unit = { adapter, position, data -> }
) : BaseQuickAdapter<ClassChild,
        BaseViewHolder>(R.layout.layout_report_users_list_item, data) {

    init {
        setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.remove_image_view) {
                // When getItem yields null for the tapped position, the click is dropped.
                // Otherwise the ClassChild is passed where a UserListItem is expected, which
                // compiles only because ClassChild is a subtype of it.
                val item = getItem(position) ?: return@setOnItemChildClickListener
                onItemRemove(adapter, position, item)
            }
        }
    }

    override fun convert(helper: BaseViewHolder?, item: ClassChild?) {
        if (helper != null && item != null) {

            val nameTextView = helper.getView<TextView>(R.id.name_text_view).apply {
                text = item.fullName
            }
            val avatarImageView =
                helper.getView<ImageView>(eu.soldebex.android.app.R.id.avatar_image_view)
            // A null avatar is replaced by an empty URL, so the extension always receives a
            // non-null string along with the placeholder drawable.
            val avatarUrl = item.userAvatar ?: ""
            avatarImageView.loadCircleCroppedImage(
                imageUrl = avatarUrl,
                placeHolderRes = R.drawable.ic_user_placeholder_large,
                size = "100x100"
            )
            // The active flag comes from childrenReportList at helper.adapterPosition, not from
            // the item. A list shorter than the data throws IndexOutOfBoundsException here.
            // Inactive rows get alpha 0.5 on both the avatar and the name.
            if (childrenReportList[helper.adapterPosition].active) {
                // active
                avatarImageView.alpha = 1f
                nameTextView.alpha = 1f
            } else {
                // inactive
                avatarImageView.alpha = 0.5f
                nameTextView.alpha = 0.5f
            }
            // Registering the remove icon as a child click view is what lets its taps reach the
            // listener set up in init.
            helper.addOnClickListener(R.id.remove_image_view)
        }
    }

}
