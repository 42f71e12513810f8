/*
 * Binds one row per day of a holiday feedback, showing the day name, from/to times, an error line
 * and a comment field. Unlike the child reply rows, nothing here is written into the bound item.
 * Every time click and comment edit goes to a constructor callback keyed by the day's id string.
 */
package eu.soldebex.android.app.holiday.details.presentation.reply_enhancments

import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.widget.textChanges
import io.reactivex.disposables.Disposable

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.HolidayFeedBackDayModelView

class HolidayFeedBackTimingAdapter(
    data: MutableList<HolidayFeedBackDayModelView>,
    val onFromClicked: (String) -> Unit,
    val onToClicked: (String) -> Unit,
    val onCommentChanged: (String, String) -> Unit
): BaseQuickAdapter<HolidayFeedBackDayModelView, BaseViewHolder>(R.layout.layout_holiday_time_list_item, data) {

    override fun convert(helper: BaseViewHolder, item: HolidayFeedBackDayModelView) {
        val fromTime:TextView = helper.getView(R.id.day_tv)
        val toTime:TextView = helper.getView(R.id.time_tv)
        val daysLayout:View = helper.getView(R.id.daysLayout)
        val daysTv:TextView = helper.getView(R.id.daysTv)
        // The error row appears only for a non-empty errorMsg. Its text is set either way, so an
        // empty message clears a recycled row.
        visible(daysLayout, item.errorMsg.isNotEmpty())
        daysTv.text = item.errorMsg

        val commentField:EditText = helper.getView(R.id.item_comment_et)
        (commentField.getTag(R.id.item_comment_et) as? Disposable)?.dispose()
        commentField.setText(item.comment)
        // skipInitialValue stops the setText above from echoing the stored comment back.
        // The previous bind's subscription is disposed before the text is set.
        commentField.setTag(R.id.item_comment_et, commentField.textChanges().skipInitialValue().subscribe {
            // Each change reports the day id together with the whole current text, not just the
            // edit.
            onCommentChanged(item.id, it.toString())
        })

        // The spacer is shown only when the day is not full day.
        helper.setGone(R.id.v_space, !item.isFullDay)
        // date_tv is made visible on every bind, so no recycled row keeps it hidden.
        helper.setVisible(R.id.date_tv, true)
        helper.setText(R.id.date_tv, item.dayNameDisplay)
        // Empty time strings fall back to the placeholder text.
        fromTime.text = item.fromTimeDisplay.ifEmpty { mContext.getString(R.string.time_place_holder) }
        toTime.text = item.toTimeDisplay.ifEmpty { mContext.getString(R.string.time_place_holder) }
        fromTime.setOnClickListener { onFromClicked(item.id)}
        toTime.setOnClickListener { onToClicked(item.id)}

    }

}
