/*
 * Binds each EventReplies item into one row of the reply layout, filling in the name, comment,
 * circle-cropped avatar, a status tint and a summary line. For attending replies the summary is a
 * SpannableStringBuilder with two coloured segments: the attending label, then a head-count text.
 * Other replies get a plain label and a single text colour. Both label and colour come from two
 * when-based helpers that check unanswered first, then attending, then not attending.
 */
package eu.soldebex.android.app.events.revamp_details.baseDetails

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.EventReplies
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.tint

class EventRepliesViewAdapter(eventReplies: List<EventReplies>, private val context: Context) :
    BaseQuickAdapter<EventReplies, BaseViewHolder>
        (R.layout.layout_event_reply_view_mode_item, eventReplies) {



    override fun convert(helper: BaseViewHolder, item: EventReplies) {

        val attendeeName = helper.getView<TextView>(R.id.attendee_name)
        val attendeeAvatar = helper.getView<ImageView>(R.id.attendee_avatar_image_view)
        val commentView = helper.getView<TextView>(R.id.attendeeComment)
        val statusImageView = helper.getView<ImageView>(R.id.attendee_avatar_background_image_view)
        val attendingSummaryTextView = helper.getView<TextView>(R.id.attending_summary_text_view)
        val string = SpannableStringBuilder("")
        // Two separate span objects are made on each bind, one for each range of the builder.
        val spanTextColorPrimary = ForegroundColorSpan(ContextCompat.getColor(context,R.color.primaryTextColorDark))
        val spanTextColorSuccess = ForegroundColorSpan(ContextCompat.getColor(context,R.color.attending_color))

        // The two spans cover the whole summary, so a text colour left on this recycled view by
        // the else branch of an earlier bind does not show.
        if (item.isAttending){
            val end: Int = styleSummaryText(string, context.getString(R.string.attending), 0, spanTextColorSuccess)
            // The count segment starts at the index returned for the label, so it gets its own
            // colour. With 2 adults and no children it reads " | 2 " followed by the adults text,
            // and with both counts zero it is just " | ".
            styleSummaryText(string, " | ${getNumberOfAttendingText(item.totalChildren, item.totalAdult)}", end, spanTextColorPrimary)
            attendingSummaryTextView.text = string
        }else {
            attendingSummaryTextView.text = context.getString(getAttendingText(item.isReplied, item.isAttending))
            attendingSummaryTextView.setTextColor(ContextCompat.getColor(context, getAttendingStatusColor(item.isReplied, item.isAttending)))
        }
        commentView.text = item.comment
        statusImageView.tint(getAttendingStatusColor(item.isReplied, item.isAttending), context)
        attendeeName.text = item.name

       attendeeAvatar.loadCircleCroppedImage(item.avatar, size = "200x200")
    }


    /**
     * Appends text and colours the range from contentIndex to the new end, then returns that end
     * so the next call can start there. For example, appending 9 characters to an empty builder
     * spans 0 to 9 and returns 9.
     */
    private fun styleSummaryText(spannableStringBuilder: SpannableStringBuilder, text: String, contentIndex: Int, color: ForegroundColorSpan): Int {
        spannableStringBuilder.append(text)
        spannableStringBuilder.setSpan(color, contentIndex, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableStringBuilder.length
    }
    /**
     * Leaves out any part whose count is zero or negative. For 3 adults and 1 child it yields "3",
     * the adults text, " , 1" and the children text.
     */
    private fun getNumberOfAttendingText(totalChildren: Int, totalAdults: Int): String {

        return if (totalAdults > 0 && totalChildren > 0) {
            "$totalAdults ${context.getString(R.string.adults)} , $totalChildren ${context.getString(R.string.children)}"
        } else if (totalAdults > 0) {
            "$totalAdults ${context.getString(R.string.adults)}"
        } else if (totalChildren > 0) {
            "$totalChildren ${context.getString(R.string.children)}"
        } else
            ""

    }

    @ColorRes
    private fun getAttendingStatusColor(isAnswered: Boolean, isAttending: Boolean): Int {
        return when {
            !isAnswered -> R.color.primaryTextColor
            isAttending -> R.color.attending_color
            else -> R.color.not_attending_color
        }
    }
    private fun getAttendingText(isAnswered: Boolean, isAttending: Boolean): Int {
        return when {
            !isAnswered -> R.string.no_reply
            isAttending -> R.string.attending
            else -> R.string.not_attending
        }
    }
}
