/*
 * Binds a mixed list of section titles and user replies to list rows, choosing one of four layouts
 * by each item's itemType. The init block registers one layout per type constant. For each row the
 * library inflates that layout and calls convert, which casts the item to the class its type
 * implies and hands it to a single binder. Title rows get only text. The three reply rows share a
 * name, a circular avatar and a withdrawn label; the attending and not-attending rows also carry a
 * comment, and the attending row adds adult and child counts.
 */
package eu.soldebex.android.app.events.admin.replies.presentations

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.EventClassTitleView
import eu.soldebex.android.app.entities.EventUserReplyView

class EventClassRepliesAdapter(data: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * The itemType values that items in the data list must report. Each value is paired with one
     * layout in init and one branch in convert, so adding a row kind means changing all three
     * places together.
     */
    companion object {
        const val TYPE_SECTION_TITLE_LEVEL = 0
        const val TYPE_SECTION_ITEMS_ATTENDING_LEVEL = 1
        const val TYPE_SECTION_ITEMS_NOT_ATTENDING_LEVEL = 2
        const val TYPE_SECTION_ITEMS_NO_REPLY_LEVEL = 3
    }

    /**
     * Runs at construction, so each of the four constants has a layout before the first row is
     * inflated.
     */
    init {
        addItemType(TYPE_SECTION_TITLE_LEVEL, R.layout.event_title_reply_item)
        addItemType(TYPE_SECTION_ITEMS_ATTENDING_LEVEL, R.layout.event_reply_item_attending_view)
        addItemType(TYPE_SECTION_ITEMS_NOT_ATTENDING_LEVEL, R.layout.event_reply_item_not_attending_view)
        addItemType(TYPE_SECTION_ITEMS_NO_REPLY_LEVEL, R.layout.event_reply_item_not_reply_view)
    }

    /**
     * A null holder or item leaves the row untouched. Each cast assumes the item's class matches
     * its reported type: an item reporting 0 must be an EventClassTitleView, or the cast throws. A
     * type outside 0 to 3 matches no branch, and nothing is bound.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        if (helper != null && item != null) {
            when (item.itemType) {
                TYPE_SECTION_TITLE_LEVEL -> {
                    convertEventClassTitle(helper, item as EventClassTitleView)
                }
                TYPE_SECTION_ITEMS_ATTENDING_LEVEL -> {
                    convertEventAttendingUserView(helper, item as EventUserReplyView)
                }
                TYPE_SECTION_ITEMS_NOT_ATTENDING_LEVEL -> {
                    convertEventNotAttendingUserView(helper, item as EventUserReplyView)
                }

                TYPE_SECTION_ITEMS_NO_REPLY_LEVEL -> {
                    convertEventNoReplyUserView(helper, item as EventUserReplyView)
                }
            }
        }
    }

    /**
     * No-reply rows show only name, avatar and the withdrawn label, with no comment or counts. The
     * label's visibility comes from isWithdrawn through the visible extension, and the avatar is
     * requested at the "200x200" size string like the other reply rows.
     */
    private fun convertEventNoReplyUserView(helper: BaseViewHolder, item: EventUserReplyView) {
        helper.setText(R.id.user_title, item.attendingUser.name)
        helper.getView<ImageView>(R.id.user_avatar).loadCircleCroppedImage(
            item.attendingUser.avatar, size = "200x200"
        )
        helper.getView<TextView>(R.id.withdrawn_text_view).visible(
            item.attendingUser.isWithdrawn
        )
    }

    /**
     * Not-attending rows are the no-reply row plus the comment. The comment view's visibility is
     * set from whether the comment text is non-empty, so rows with and without a comment are laid
     * out differently.
     */
    private fun convertEventNotAttendingUserView(helper: BaseViewHolder, item: EventUserReplyView) {
        helper.setText(R.id.user_title, item.attendingUser.name)
        helper.setText(R.id.user_comment, item.attendingUser.comment)
        helper.setGone(
            R.id.user_comment, item.attendingUser.comment.isNotEmpty()
        )
        helper.getView<ImageView>(R.id.user_avatar).loadCircleCroppedImage(
            item.attendingUser.avatar, size = "200x200"
        )
        helper.getView<TextView>(R.id.withdrawn_text_view).visible(
            item.attendingUser.isWithdrawn
        )
    }

    private fun convertEventAttendingUserView(helper: BaseViewHolder, item: EventUserReplyView) {
        helper.setText(R.id.user_title, item.attendingUser.name)
        helper.getView<ImageView>(R.id.user_avatar).loadCircleCroppedImage(
            item.attendingUser.avatar, size = "200x200"
        )
        helper.setText(R.id.user_comment, item.attendingUser.comment)
        helper.setGone(
            R.id.user_comment, item.attendingUser.comment.isNotEmpty()
        )

        // Counts are shown as plain numbers, so 2 adults displays as "2".
        helper.setText(R.id.adults_value, item.attendingUser.adults.toString())
        helper.setText(R.id.children_value, item.attendingUser.children.toString())
        // Labels are built at bind time from string resources with a colon appended, so a
        // "Children" resource yields "Children:". The safe calls skip the assignment when the view
        // lookup yields null.
        helper.getView<TextView>(R.id.children_label)?.text =
            mContext.getString(R.string.children) + ":"

        helper.getView<TextView>(R.id.adults_label)?.text =
            mContext.getString(R.string.adults) + ":"

        helper.getView<TextView>(R.id.adults_value)?.text =
            item.attendingUser.adults.toString()
        helper.getView<TextView>(R.id.children_value)?.text =
            item.attendingUser.children.toString()
        helper.getView<TextView>(R.id.withdrawn_text_view).visible(
            item.attendingUser.isWithdrawn
        )
    }

    /**
     * Title rows set only the section text from the item's title.
     */
    private fun convertEventClassTitle(helper: BaseViewHolder, item: EventClassTitleView) {
        helper.setText(R.id.section_title, item.title)
    }
}
