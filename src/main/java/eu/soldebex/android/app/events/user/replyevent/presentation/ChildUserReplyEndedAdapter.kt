/*
 * Binds each child of a finished reply to a row. The label text and its color are chosen from the
 * same isAttending flag, so they always agree, and the note view is hidden when there is no note
 * to show.
 */
package eu.soldebex.android.app.events.user.replyevent.presentation

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.AttendingChildrenView

/**
 * Read-only rows of a user's reply: each child with its answer and note.
 */
class ChildUserReplyEndedAdapter(children: MutableList<AttendingChildrenView>) :
    BaseQuickAdapter<AttendingChildrenView, BaseViewHolder>(R.layout.event_user_reply_ended_item, children) {

    override fun convert(helper: BaseViewHolder, item: AttendingChildrenView) {
        helper.setText(R.id.child_name_text_view, item.childName)
        helper.setText(
            R.id.attending_text_view,
            mContext.getString(if (item.isAttending) R.string.attending else R.string.not_attending)
        )
        helper.setTextColor(
            R.id.attending_text_view,
            ContextCompat.getColor(mContext, if (item.isAttending) R.color.attending_color else R.color.not_attending_color)
        )
        helper.setText(R.id.note_text_view, item.attending_note.orEmpty())
        // The note view shows only when the note has non-blank text; a null, empty or all-space
        // note hides it. orEmpty above keeps a null from being set as the text.
        helper.setGone(R.id.note_text_view, !item.attending_note.isNullOrBlank())
    }
}
