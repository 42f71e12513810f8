/*
 * Shows each HolidayComingChildView in a row with its name, className, comment, round avatar and
 * withdrawn label. The comment text is hidden until the row is expanded. Tapping a row flips the
 * isExpanded flag on the item itself and redraws the list, so convert reads that flag again on
 * every bind. Because the state lives on the data object, a row stays expanded or collapsed as its
 * view is recycled during scrolling.
 */
package eu.soldebex.android.app.holiday.revamp.replies.days.presentation

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.HolidayComingChildView

class ComingEntitiesAdapter(data: List<HolidayComingChildView>) :
    BaseQuickAdapter<HolidayComingChildView, BaseViewHolder>(
        R.layout.layout_day_coming_entity_item,
        data
    ) {

    init {
        // Only items with a comment can be expanded to show it
        this.setOnItemClickListener { _, _, position ->
            if (getItem(position)?.comment?.isNullOrEmpty() == false) {
                // A null item counts as collapsed, so the first tap expands it.
                val expanded = getItem(position)?.isExpanded ?: false
                getItem(position)?.isExpanded = !expanded
                // Every row is rebound, not just the tapped one, so any row sharing a recycled
                // view picks up the new state.
                notifyDataSetChanged()
            }
        }
    }

    override fun convert(helper: BaseViewHolder?, item: HolidayComingChildView?) {
        if (item != null && helper != null) {
            helper.getView<TextView>(R.id.coming_entity_name).text = item.name
            helper.getView<TextView>(R.id.entity_title).text = item.className
            helper.getView<TextView>(R.id.description_text_view).text = item.comment
            val imageView = helper.getView<ImageView>(R.id.avatar_image_view)
            // The same default avatar drawable is passed in both drawable slots, and the size
            // string is forwarded unchanged.
            imageView.loadCircleCroppedImage(
                item.image,
                R.drawable.user_profile_avatar,
                R.drawable.user_profile_avatar,
                "150x150"

            )
            // This must be set on every bind. A recycled view may still show the expanded state of
            // an earlier item.
            helper.getView<TextView>(R.id.description_text_view).visible(item.isExpanded)
            helper.getView<TextView>(R.id.withdrawn_text_view).visible(item.isWithDrawn)

        }
    }
}
