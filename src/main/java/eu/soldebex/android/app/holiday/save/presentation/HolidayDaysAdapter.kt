package eu.soldebex.android.app.holiday.save.presentation

import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.widget.textChanges

import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.HolidayDayView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class HolidayDaysAdapter(data: MutableList<HolidayDayView>?, onDayStateChanged: (Int, Boolean) -> Unit, onDayCommentChanged: (Int, String) -> Unit) :
        BaseQuickAdapter<HolidayDayView, BaseViewHolder>(R.layout.layout_holiday_day_item, data) {

    var onDayStateChanged = onDayStateChanged
    var onDayCommentChanged = onDayCommentChanged
    private val textWatchersDisposables = mutableMapOf<Int, Disposable>()

    override fun convert(helper: BaseViewHolder?, item: HolidayDayView?) {
        helper ?: return
        item ?: return

        // Views are recycled, so the watcher left from the previous bind of this view is
        // disposed before a new one starts; otherwise old subscriptions would keep reporting text.
        (helper.getView<EditText>(R.id.item_day_comment_edit_text).tag as? Disposable)?.dispose()

        val disabledDayBackground = helper.getView<View>(R.id.disabled_day_background_view)
        val actionImageView = helper.getView<ImageView>(R.id.item_action_image_view)
        val dayEditText = helper.getView<EditText>(R.id.item_day_comment_edit_text)

        helper.setText(R.id.day_date_text_view, "${item.dayNumber}\n${item.dayAbbreviationName}")

        if (item.closed) {
            helper.getView<View>(R.id.available_day_container).visibility = View.GONE // close available day
            helper.getView<View>(R.id.closing_day_text_view).visibility = View.VISIBLE // open closed day container
            // A closed day skips the comment and click setup below, but still gets a text watcher
            // at the end.
            dayEditText.setText(mContext.getString(R.string.closing_day))
        } else if (!item.closed) {
            helper.getView<View>(R.id.closing_day_text_view).visibility = View.GONE // close closed day container
            helper.getView<View>(R.id.available_day_container).visibility = View.VISIBLE // open available day

            if (item.enabled) { // open last state
                actionImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_trash_red_20dp))
                dayEditText.isEnabled = true
                disabledDayBackground.visibility = View.GONE
            } else if (!item.enabled) { // enable day, close last state
                actionImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_reload_pickled_blue_20dp))
                dayEditText.isEnabled = false
                disabledDayBackground.visibility = View.VISIBLE
            }

            actionImageView.setOnClickListener {
                // Clearing the text here also emits a change, which reaches onDayCommentChanged
                // with an empty comment after the delay.
                dayEditText.text.clear()
                // The position is read at click time rather than bind time, so it follows moves
                // made after binding.
                onDayStateChanged(helper.adapterPosition, !item.enabled)
            }

            dayEditText.setText(item.comment)
            // Puts the cursor after the restored comment, e.g. index 5 for "hello".
            dayEditText.setSelection(item.comment.length)
        }

        // skipInitialValue ignores the current text, so the setText calls above do not report a
        // change. Each later edit is reported 250 ms after it happens, on the main thread; edits
        // are delayed, not merged.
        val disposable = dayEditText.textChanges()
                .skipInitialValue()
                .delay(250, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    onDayCommentChanged(helper.adapterPosition, it.toString())
                }

        // Keyed by position, so a second bind at the same position replaces the entry; the view
        // also keeps its own watcher so the next bind of this view disposes it.
        dayEditText.tag = disposable
        textWatchersDisposables.put(helper.adapterPosition, disposable)
    }

}
