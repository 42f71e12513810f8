/*
 * Binds one row per attending child: a two-part attending / not attending toggle and a notes
 * field. Taps and typing write straight back into the row's item, so the list passed in holds the
 * user's answers. Each repaint of the toggle calls the supplied callback. Note subscriptions are
 * kept per adapter position, and the old one is disposed before a row at that position is bound
 * again.
 */
package eu.soldebex.android.app.events.details.user.replyevent.presentation

import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.internal.VoidToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.AttendingChildrenView

import io.reactivex.disposables.Disposable

class ChildReplyAdapter(
    children: MutableList<AttendingChildrenView>,
    val onAttendedChangedlistener: () -> Unit
) :
    BaseQuickAdapter<AttendingChildrenView, BaseViewHolder>(
        R.layout.layout_event_child_reply,
        children
    ) {

    /**
     * Maps an adapter position to the note subscription bound there. Each bind replaces that
     * position's entry.
     */
    private val noteTextWatchers =
        mutableMapOf<Int, Disposable>()

    override fun convert(viewHolder: BaseViewHolder, item: AttendingChildrenView) {

        Log.e(
            "ChildReplyAdapter",
            "note: ${item.attending_note} ,isAttending :${item.isAttending} ,childName: ${item.childName}"
        )

        // Dispose the note watcher previously bound to this position so watchers do not pile up on rebind
        val disposable = noteTextWatchers[viewHolder.adapterPosition]
        disposable?.dispose()

        viewHolder.setText(
            R.id.child_attending,
            "${item.childName} ${mContext.resources.getString(R.string.attending)}?"
        )

        // Paints the stored state before the listeners are attached. setAttending also calls the
        // callback, so binding a row fires it once even with no tap.
        setAttending(item.isAttending, viewHolder)


        // A tap sets the item's flag to the tapped half and repaints both halves of the toggle straight away.
        RxView.clicks(viewHolder.getView(R.id.attending) as View).map(VoidToUnit)
            .subscribe {
                item.isAttending = true
                setAttending(item.isAttending, viewHolder)
            }

        RxView.clicks(viewHolder.getView(R.id.not_attending) as View).map(VoidToUnit)
            .subscribe {
                item.isAttending = false
                setAttending(item.isAttending, viewHolder)
            }

        var editText = viewHolder.getView(R.id.notes_edit_text) as EditText

        // skipInitialValue drops the text the field shows at subscribe time. Later edits are
        // written to the item looked up by position when they happen, and the safe call skips the
        // write when no item is at that position.
        val disposableTextWatcher =
            RxTextView.textChanges(editText).skipInitialValue().subscribe {
                getItem(viewHolder.adapterPosition)?.attending_note = editText.text.toString()
            }

        // Stored so that the next bind at this position can dispose it.
        noteTextWatchers[viewHolder.adapterPosition] = disposableTextWatcher

        val itemAtPosition = getItem(viewHolder.adapterPosition)
        // Runs after the watcher is attached, so this setText emits a change and writes the note
        // back into the item. A null note therefore comes back as an empty string.
        editText.setText(itemAtPosition?.attending_note)
    }


    /**
     * The chosen half gets a green background, white text and a visible check icon. The other half
     * gets a white background, grayTextBold text and a hidden icon. The "without right corners"
     * drawables go on the attending half and the "without left corners" drawables on the
     * not-attending half.
     */
    fun setAttending(attendingState: Boolean, viewHolder: BaseViewHolder) {
        val attendingView =
            viewHolder.getView<LinearLayout>(R.id.attending)
        val noAttendingView =
            viewHolder.getView<LinearLayout>(R.id.not_attending)
        val attending_icon: ImageView =
            viewHolder.getView(R.id.attending_check) as ImageView
        val not_attending_icon: ImageView =
            viewHolder.getView(R.id.not_attending_check) as ImageView
        val attending_text: TextView =
            viewHolder.getView(R.id.attending_text) as TextView
        val not_attending_text: TextView =
            viewHolder.getView(R.id.not_attending_text) as TextView

        if (attendingState) {
            visible(attending_icon, true);visible(not_attending_icon, false);attending_text.setTextColor(
                mContext.resources.getColor(R.color.white)
            );not_attending_text.setTextColor(
                mContext.resources.getColor(R.color.grayTextBold)
            );attendingView.setBackgroundResource(R.drawable.custom_btn_green_without_right_corners);noAttendingView.setBackgroundResource(
                R.drawable.custom_btn_white_without_left_corners
            )
        } else {
            visible(not_attending_icon, true);visible(attending_icon, false);not_attending_text.setTextColor(
                mContext.resources.getColor(R.color.white)
            );attending_text.setTextColor(
                mContext.resources.getColor(R.color.grayTextBold)
            );attendingView.setBackgroundResource(R.drawable.custom_btn_white_without_right_corners);noAttendingView.setBackgroundResource(
                R.drawable.custom_btn_green_without_left_corners
            );
        }

        // Runs on every call, whether it comes from a bind or a tap, and whether or not the state
        // changed.
        onAttendedChangedlistener()
    }
}
