/*
 * Renders a mixed list of HolidayReplyChildModelView items as class header rows and child reply
 * rows. Each item's type picks both the layout registered in init and the binder called from
 * convert. Content rows pass taps on their edit icon back through onEditClicked.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setOnSingleClickListener
import eu.soldebex.android.app.holiday.details.entities.HolidayReplyChildModelView

class HolidayAdminClassRepliesAdapter(
    data: List<HolidayReplyChildModelView>,
    private val onEditClicked: (HolidayReplyChildModelView) -> Unit
) : BaseMultiItemQuickAdapter<HolidayReplyChildModelView, BaseViewHolder>(data) {

    /**
     * The library chooses each row's layout from its item type, so only these two types have a
     * layout.
     */
    init {

        addItemType(
            HolidayReplyChildModelView.TYPE.HEADER_VIEW,
            R.layout.layout_holiday_reply_class_header
        )
        addItemType(
            HolidayReplyChildModelView.TYPE.CONTENT_VIEW,
            R.layout.item_class_view_reply
        )
    }

    override fun convert(helper: BaseViewHolder, item: HolidayReplyChildModelView) {
        // Any other type value matches no branch and leaves the view holder unbound.
        when (item.type) {
            HolidayReplyChildModelView.TYPE.CONTENT_VIEW -> convertContent(helper, item)
            HolidayReplyChildModelView.TYPE.HEADER_VIEW -> convertHeader(helper, item)
        }
    }

    private fun convertHeader(helper: BaseViewHolder, item: HolidayReplyChildModelView) {
        // For example, the name "Class A" with a count of 12 is shown as "Class A ( 12 )".
        helper.setText(
            R.id.section_name_text_view,
            item.name + " ( ${item.comingChildrenCount} )"
        )
        // Both reply views get the same fixed flag on every header row, whatever the item holds.
        helper.setGone(R.id.replies_text, false)
        helper.setGone(R.id.replies_number, false)
    }

    private fun convertContent(helper: BaseViewHolder, item: HolidayReplyChildModelView) {
        helper.setGone(R.id.edit_iv, item.canEdit)
        helper.getView<ImageView>(R.id.user_avatar_image_view).loadCircleCroppedImage(
            imageUrl = item.imageUrl,
            size = "150x150"
        )
        helper.setText(R.id.user_name_text_view, item.name)
        helper.setText(R.id.user_comment_text_view, item.description)
        // The listener is attached on every bind, whatever the value of canEdit, and passes the
        // item bound at that moment.
        helper.getView<View>(R.id.edit_iv).setOnSingleClickListener {
            onEditClicked.invoke(item)
        }
    }
}
