/*
 * Binds each child entry to one list row showing the child's name, a 150x150 circle-cropped avatar
 * and the class name, using the event user row layout and a list passed in through the
 * constructor.
 */
package eu.soldebex.android.app.holiday.admin.replies.presentation

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.entities.HolidayComingChildView

internal class HolidayClassUsersAdapter(
    data: List<HolidayComingChildView>
) : BaseQuickAdapter<HolidayComingChildView, BaseViewHolder>(R.layout.layout_event_user_list_item, data) {


    override fun convert(helper: BaseViewHolder?, item: HolidayComingChildView?) {
        // A null item or holder skips binding and leaves the recycled row showing whatever it last
        // held.
        item?.let {
            helper?.apply {
                setText(R.id.user_name_text_view, it.name)
                getView<ImageView>(R.id.user_avatar_image_view).loadCircleCroppedImage(it.image, size = "150x150")
                setText(R.id.class_name_text_view, it.className)
            }
        }
    }
}
