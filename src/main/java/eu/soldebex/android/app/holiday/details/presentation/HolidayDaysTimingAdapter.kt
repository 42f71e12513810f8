/*
 * Binds each DayTimeModelView to an item_from_to row. Each row shows formatted from and to times,
 * a validation message and a day comment. Clicks on the times and edits to the comment are passed
 * to the constructor callbacks with the row's adapter position, and the callbacks decide what
 * changes. The adapter does not change the items.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.widget.EditText
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.widget.textChanges
import com.soldebex.domain.datetime.DateFormatter
import io.reactivex.disposables.Disposable

import eu.soldebex.android.app.R
import eu.soldebex.android.app.holiday.details.entities.DayTimeModelView

class HolidayDaysTimingAdapter(
    data: List<DayTimeModelView>,
    val dateFormatter: DateFormatter,
    val onFromTimeClicked: (Int) -> Unit,
    val onToTimeClicked: (Int) -> Unit,
    val onDayCommentChanged: (Int, String) -> Unit
) :
    BaseQuickAdapter<DayTimeModelView, BaseViewHolder>(
        R.layout.item_from_to,
        data
    ) {

    override fun convert(helper: BaseViewHolder, item: DayTimeModelView) {
        helper.setGone(R.id.date_tv, true)
        helper.setGone(R.id.validation_layout, item.shouldShowValidation)
        // This is the negation of isFullDay, so full-day and partial days get opposite settings
        // for the time range.
        helper.setGone(R.id.time_range_layout, !item.isFullDay)

        helper.getView<TextView>(R.id.date_tv).text = item.dayName
        helper.getView<TextView>(R.id.day_comment_et).text = item.comment

        // A time of zero or less shows a placeholder instead of a formatted value; for example,
        // timeFrom = 0 shows "-- : -- AM".
        helper.getView<TextView>(R.id.from_tv).text =
            if (item.timeFrom > 0) dateFormatter.formatTimeInInstituteTime(item.timeFrom) else "-- : -- AM"

        helper.getView<TextView>(R.id.to_tv).text =
            if (item.timeTo > 0) dateFormatter.formatTimeInInstituteTime(item.timeTo) else "-- : -- AM"

        helper.getView<TextView>(R.id.validation_message_tv).text =
            item.validationMessage

        // adapterPosition is read when the click happens, not when the row is bound, so the row's
        // current position is reported.
        helper.getView<TextView>(R.id.from_tv).setOnClickListener {
            onFromTimeClicked(helper.adapterPosition)
        }

        helper.getView<TextView>(R.id.to_tv).setOnClickListener {
            onToTimeClicked(helper.adapterPosition)
        }

        val commentEditor = helper.getView<EditText>(R.id.day_comment_et)

        // skipInitialValue stops the binding itself from reporting the current text as an edit;
        // the subscription from the previous bind is disposed before a new one is added.
        (commentEditor.getTag(R.id.day_comment_et) as? Disposable)?.dispose()
        val commentSubscription = commentEditor.textChanges()
            .skipInitialValue()
            .subscribe { onDayCommentChanged(helper.adapterPosition, it.toString()) }
        // The subscription is stored as a tag under the editor's own id, so the next bind of this
        // recycled view can find it and dispose of it.
        commentEditor.setTag(R.id.day_comment_et, commentSubscription)

    }
}
