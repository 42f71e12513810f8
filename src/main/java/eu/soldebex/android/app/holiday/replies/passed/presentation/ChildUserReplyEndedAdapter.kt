/*
 * Binds a sectioned list of children's holiday replies into rows of three kinds: week headers, day
 * headers and one row per child. Each entry's itemType picks its layout in addItemTypes and its
 * binding method in convert. The child rows show a round photo, the child's name and whether the
 * reply was attending or on vacation.
 */
package eu.soldebex.android.app.holiday.replies.passed.presentation

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.datetime.DateFormatter

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.adapters.sectioned.BaseHeaderAdapter
import eu.soldebex.android.app.common.presentation.adapters.sectioned.SectionEntity
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.entities.AttendingView

class ChildUserReplyEndedAdapter(
    data: List<SectionEntity<AttendingView>>,
    var dateFormatter: DateFormatter
) : BaseHeaderAdapter<SectionEntity<AttendingView>>(data) {

    /**
     * The numbers registered here must match the itemType values on each SectionEntity, because
     * convert branches on the same 0, 1 and 2.
     */
    override fun addItemTypes() {
        addItemType(0, R.layout.layout_holiday_reply_item_week_header)
        addItemType(1, R.layout.layout_holiday_reply_item_day_header)
        addItemType(2, R.layout.layout_holiday_reply_passed_item)
    }

    override fun convert(helper: BaseViewHolder?, item: SectionEntity<AttendingView>?) {
        // A null holder or item binds nothing, and an item type other than 0, 1 or 2 also falls
        // through without binding.
        if (helper != null && item != null) {
            when (item.itemType) {
                0 -> convertHeader(helper, item)
                1 -> convertSubHeader(helper, item)
                2 -> convertItem(helper, item)
            }
        }
    }

    private fun convertHeader(helper: BaseViewHolder, item: SectionEntity<AttendingView>) {
        val label = helper.getView<TextView>(R.id.section_name_text_view)
        // The label joins the localized week word, a space and the entry's headerTitle. If
        // headerTitle were "12", it would read as the week word followed by " 12".
        label.text = "${mContext.resources.getString(R.string.week)} ${getItem(helper.adapterPosition)?.headerTitle}"
    }

    private fun convertSubHeader(helper: BaseViewHolder, item: SectionEntity<AttendingView>) {
        helper.setText(R.id.section_name_text_view, item.headerTitle)
        helper.setText(R.id.section_comment_text_view, item.headerSubTitle)
        // A blank subtitle hides the comment view, so a day header with no comment takes no extra
        // line.
        helper.setVisible(R.id.section_comment_text_view, !item.headerSubTitle.isBlank())
    }

    private fun convertItem(helper: BaseViewHolder, item: SectionEntity<AttendingView>) {

        val circleImageView = helper.getView<ImageView>(R.id.image_view)
        val name = helper.getView<TextView>(R.id.name)
        val reply = helper.getView<TextView>(R.id.reply_state)

        // A missing child or image falls back to an empty URL, and a 150x150 circle-cropped image
        // is still requested.
        val imgeUrl = getItem(helper.adapterPosition)?.item?.image ?: ""
        circleImageView.loadCircleCroppedImage(imgeUrl , size = "150x150")

        name.text = getItem(helper.adapterPosition)?.item?.childName ?: ""

        // Only an explicit true shows the attending text. False, or a missing child, shows the
        // on-vacation text.
        if (getItem(helper.adapterPosition)?.item?.isAttending == true) {
            reply.text =  mContext.resources.getString(R.string.attending)
        }
        else
            reply.text =  mContext.resources.getString(R.string.on_vacation)

    }

    /**
     * Item ids are just row positions, so the same index always gets the same id even after the
     * list contents change.
     */
    override fun getItemId(position: Int) = position.toLong()
}
