/*
 * Shows a sectioned list of children grouped by class, with a header row per class and one row per
 * child. The header label is chosen by the state flag passed in at construction, so one adapter
 * class serves both the replies list and the not-replied list.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.R.id as ViewIds
import eu.soldebex.android.app.common.presentation.adapters.sectioned.BaseHeaderAdapter
import eu.soldebex.android.app.common.presentation.adapters.sectioned.SectionEntity
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.entities.HolidayComingChildView

class HolidayClassRepliesAdapter(
        data: MutableList<SectionEntity<HolidayComingChildView>>?,
        var state: Boolean
) : BaseHeaderAdapter<SectionEntity<HolidayComingChildView>>(data) {

    /**
     * Type 0 is the class header and type 2 is a child row; convert dispatches on these same two
     * values.
     */
    override fun addItemTypes() {
        this.addItemType(0, R.layout.layout_holiday_reply_class_header)
        this.addItemType(2, R.layout.layout_event_user_list_item)
    }

    /**
     * A null holder or item, or any other item type, is left unbound.
     */
    override fun convert(helper: BaseViewHolder?, item: SectionEntity<HolidayComingChildView>?) {
        if (helper != null && item != null) {
            when (item.itemType) {
                0 -> this.convertHeader(helper, item)
                2 -> this.convertItem(helper, item)
            }
        }
    }

    /**
     * Ids are just positions, so they change whenever items are inserted or removed.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    private fun convertHeader(helper: BaseViewHolder, item: SectionEntity<HolidayComingChildView>) {
        val sectionTitleTextView = helper.getView<TextView>(ViewIds.section_name_text_view)
        val responsesNumberTextView = helper.getView<TextView>(ViewIds.replies_number)
        // The header reads its entry back by adapter position instead of using the item parameter;
        // the class name comes from the header entry's child and the count text from its header
        // title.
        val dateNum = getItem(helper.adapterPosition)
        sectionTitleTextView.text = dateNum?.item?.className
        val num = getItem(helper.adapterPosition)
        responsesNumberTextView.text = num?.headerTitle
        // True shows the replies label and false the did-not-reply label; the flag is read at bind
        // time, so a change applies to headers bound afterwards.
        if (state) {
            helper.setText(ViewIds.replies_text, mContext.resources.getString(R.string.replies))
        } else {
            helper.setText(ViewIds.replies_text, mContext.resources.getString(R.string.did_not_reply))
        }
    }

    private fun convertItem(helper: BaseViewHolder, item: SectionEntity<HolidayComingChildView>) {
        helper.setText(ViewIds.user_name_text_view, item.item?.name)
        val avatar = helper.getView<ImageView>(ViewIds.user_avatar_image_view)
        avatar.loadCircleCroppedImage(item.item?.image, size = "150x150")
        helper.setText(R.id.user_subtitle_text_view, item.item?.className)
    }
}
