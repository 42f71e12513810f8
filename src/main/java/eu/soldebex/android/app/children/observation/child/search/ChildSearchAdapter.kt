/*
 * Binds each child found by a search to one row showing avatar, name and class, and forwards row
 * taps to a single listener.
 */
package eu.soldebex.android.app.children.observation.child.search

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.InstituteChild

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage

/**
 * Search results: avatar, name and class of each child; a tap reports the child with its position.
 */
class ChildSearchAdapter(data: MutableList<InstituteChild>) :
    BaseQuickAdapter<InstituteChild, BaseViewHolder>(R.layout.item_holiday_admin_child, data) {

    fun setOnItemClick(listener: (Int, InstituteChild) -> Unit) {
        // Looks the item up by the tapped position and skips the call when getItem returns null,
        // so the listener only ever receives a present child.
        setOnItemClickListener { _, _, position -> getItem(position)?.let { listener(position, it) } }
    }

    override fun convert(helper: BaseViewHolder, item: InstituteChild) {
        helper.getView<ImageView>(R.id.child_photo_iv).loadCircleCroppedImage(
            item.avatar,
            R.drawable.ic_child_placeholder_large,
            R.drawable.ic_child_placeholder_large,
            "200x200"
        )
        helper.setText(R.id.child_name_tv, item.fullName)
        helper.setText(R.id.attending_time_tv, item.classModel.name)
        // Passing false to this BaseViewHolder setGone hides the comment icon in every search row.
        helper.setGone(R.id.child_comment_iv, false)
    }
}
