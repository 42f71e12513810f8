/*
 * Binds ObservationChildView items into rows of a shared child-item layout and passes each tapped
 * row's item to the constructor callback.
 */
package eu.soldebex.android.app.children.observation.manage.grouplist

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage

/**
 * One row per child of a group observation: avatar, name, and age with class; a tap reports the
 * child.
 */
class ObservationChildrenAdapter(
    data: MutableList<ObservationChildView>,
    private val onChildClicked: (ObservationChildView) -> Unit
) : BaseQuickAdapter<ObservationChildView, BaseViewHolder>(R.layout.item_holiday_admin_child, data) {

    override fun convert(helper: BaseViewHolder, item: ObservationChildView) {
        helper.getView<ImageView>(R.id.child_photo_iv).loadCircleCroppedImage(
            item.avatar,
            R.drawable.ic_child_placeholder_large,
            R.drawable.ic_child_placeholder_large,
            "200x200"
        )
        helper.setText(R.id.child_name_tv, item.name)
        // Blank parts are dropped before joining. Age "3 years" with class "" shows "3 years",
        // both set shows "3 years | Robins", and both blank shows an empty line.
        helper.setText(R.id.attending_time_tv, listOf(item.age, item.className).filter { it.isNotBlank() }.joinToString(" | "))
        // In this adapter library the flag means visible, so false hides the comment icon on every
        // row.
        helper.setGone(R.id.child_comment_iv, false)
        // Set on each bind, replacing the listener that a recycled row held for its previous item.
        helper.itemView.setOnClickListener { onChildClicked(item) }
    }
}
