/*
 * Binds profile history entries to rows built from a shared layout, showing a circular avatar, a
 * shortened name and a subtitle chosen by the entry's type. Tapping a row hands the bound entry
 * back through onProfileClick, so the caller decides what opening a profile means.
 */
package eu.soldebex.android.app.search.searchView.presentation

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.search.entities.ProfileHistoryModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setOnSingleClickListener
import eu.soldebex.core.domain.lang.truncate
import android.widget.ImageView

class ProfilesAdapter(
    data: List<ProfileHistoryModel>,
    val onProfileClick: (ProfileHistoryModel) -> Unit
) : BaseQuickAdapter<ProfileHistoryModel, BaseViewHolder>(R.layout.item_holiday_admin_child, data) {

    override fun convert(helper: BaseViewHolder, item: ProfileHistoryModel) {
        val imageView = helper.getView<ImageView>(R.id.child_photo_iv)

        imageView.loadCircleCroppedImage(item.avatar)

        // The full name is passed through truncate with a limit of 14 before display to keep the
        // row text short.
        helper.setText(R.id.child_name_tv, item.fullName.truncate(14))


        // Type 0 shows the role, type 2 the classroom, anything else a generic contact label
        helper.setText(
            R.id.attending_time_tv,
            when (item.type) {
                0 -> item.role
                2 -> item.classroom
                else -> mContext.getString(R.string.contact)
            }
        )


        // The listener is set again on every bind with the current item captured in the lambda, so
        // a recycled row reports the entry it now shows.
        helper.itemView.setOnSingleClickListener {
            onProfileClick(item)
        }
    }
}
