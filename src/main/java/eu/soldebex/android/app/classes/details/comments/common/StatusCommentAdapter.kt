/*
 * Binds each status entry into a list row that shows an opening status (title, creator line,
 * comment) and, below it, an optional closing status. The three closing text views are filled on
 * every bind but are made visible only when closingStatus is not null. The numeric type picks an
 * icon and a background tint, and for the toilet types extra refines the colour. The bottom
 * separator is hidden on the row whose adapter position is the last index of the list given to the
 * constructor.
 */
package eu.soldebex.android.app.classes.details.comments.common

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.classes.comments.entities.StatusCommentModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.tint
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText

/**
 * The list is kept as a property so that ifIsNotLast can compare a row's position with its size.
 */
class StatusCommentAdapter(private val items: List<StatusCommentModel>) : BaseQuickAdapter<StatusCommentModel, BaseViewHolder>(R.layout.item_class_status_comment, items) {
    override fun convert(helper: BaseViewHolder, item: StatusCommentModel) {

        val titleTextView: TextView = helper.getView(R.id.tv_status_title)
        val creatorTextView: TextView = helper.getView(R.id.tv_status_creator)
        val commentTextView: TextView = helper.getView(R.id.tv_status_comment)
        val titleTextViewClosing: TextView = helper.getView(R.id.tv_status_title_closing)
        val creatorTextViewClosing: TextView = helper.getView(R.id.tv_status_creator_closing)
        val commentTextViewClosing: TextView = helper.getView(R.id.tv_status_comment_closing)
        val iconImageView : ImageView = helper.getView(R.id.iv_status_icon)
        val backgroundImageView: ImageView = helper.getView(R.id.bg_image_view)
        val bottomSeparatorLine: View = helper.getView(R.id.bottom_separator_line)

        val createdByText = mContext.getString(R.string.created_by)
        // The shared created_by string holds a {{creatorName}} placeholder, which is replaced with
        // the creator of the opening status.
        val createdByTextReplaced = createdByText.replacePlaceHolderWithText("{{creatorName}}", item.creator)
        // The time part is the "at" string, a space and statusDatetime, appended after the creator
        // text when the creator line is set.
        val datetime = mContext.getString(R.string.at) + " " + item.statusDatetime

        // closing status
        val createdByTextCollapsingStatus: String = mContext.getString(R.string.created_by)
        // The same template is reused for the closing status, and the creator falls back to an
        // empty name when closingStatus or its creator is missing.
        val createdByTextCollapsingStatusReplaced = createdByTextCollapsingStatus.replacePlaceHolderWithText("{{creatorName}}", item.closingStatus?.creator?:"")
        val closingDatetime = mContext.getString(R.string.at) + " " + item.closingStatus?.statusDatetime

        titleTextView.text = item.title
        creatorTextView.text = "$createdByTextReplaced $datetime"
        commentTextView.text = item.comment

        // These are assigned even when closingStatus is null; the visibility calls below decide
        // whether they are seen.
        titleTextViewClosing.text = item.closingStatus?.title
        creatorTextViewClosing.text = "$createdByTextCollapsingStatusReplaced $closingDatetime"
        commentTextViewClosing.text = item.closingStatus?.comment

        // All three closing views depend on the same null check, so they appear or disappear
        // together.
        titleTextViewClosing.visible(item.closingStatus != null)
        creatorTextViewClosing.visible(item.closingStatus != null)
        commentTextViewClosing.visible(item.closingStatus != null)

        // For example, with 3 items the last index is 2, so only the row at position 2 loses its
        // separator.
        bottomSeparatorLine.visible(ifIsNotLast(helper.bindingAdapterPosition))

        val iconRes: Int
        val backgroundColor: Int
        // Several codes share a branch, such as 4 and 5 or 13 and 14, and any unlisted code falls
        // through to the empty drawable on white.
        when (item.type) {
            3 -> {
                iconRes = R.drawable.ic_status_meal_white
                backgroundColor = R.color.cinnabar
            }
            4, 5 -> {
                iconRes = R.drawable.ic_status_sleep_white
                backgroundColor = R.color.colorIconTintGrey
            }
            6 -> {
                iconRes = R.drawable.ic_status_sick_white
                backgroundColor = R.color.statusSickColor
            }
            7 -> {
                iconRes = R.drawable.ic_status_vacation_white
                backgroundColor = R.color.statusVacationColor
            }
            8, 17 -> {
                iconRes = R.drawable.ic_status_toilet_white
                // Within the toilet types, extra -1 and 0 share one colour, 1 and 2 each have
                // their own, and any other value uses the general toilet colour.
                backgroundColor = when (item.extra) {
                    -1, 0 -> R.color.wet_color
                    1 -> R.color.dry_color
                    2 -> R.color.bm_color
                    else -> R.color.toilet_status_color
                }
            }
            9 -> {
                iconRes = R.drawable.ic_status_ouch_white
                backgroundColor = R.color.statusSickColor
            }
            10 -> {
                iconRes = R.drawable.ic_status_has_child_sick_white
                backgroundColor = R.color.statusSickColor
            }
            13, 14 -> {
                iconRes = R.drawable.ic_status_bus_white
                backgroundColor = R.color.bus_status_color
            }
            15, 16 -> {
                iconRes = R.drawable.ic_status_trip_white
                backgroundColor = R.color.jungle_green
            }
            18, 19 -> {
                iconRes = R.drawable.ic_status_meeting_white
                backgroundColor = R.color.dodger_blue
            }
            24 -> {
                iconRes = R.drawable.ic_mood
                backgroundColor = R.color.grayBackgroundDark
            }
            else -> {
                iconRes = R.drawable.empty_drawable
                backgroundColor = R.color.white
            }
        }

        iconImageView.setImageResource(iconRes)
        // backgroundColor holds a colour resource id, not a resolved colour, so the context is
        // passed along with it.
        backgroundImageView.tint(backgroundColor, mContext)
    }

    /**
     * Returns true for every position except items.size - 1; with an empty list the last index is
     * -1, so no valid position matches.
     */
    private fun ifIsNotLast(position: Int): Boolean {
        val lastItem = items.size - 1
        return lastItem != position
    }
}
