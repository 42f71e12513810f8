/*
 * Binds each WeekView into a row showing its date range and coming count, with a nested horizontal
 * list of its days drawn by HolidayWeekDaysRepliesAdapter. Each bind builds a fresh inner adapter,
 * so a recycled holder never keeps an earlier week's days. Tapping the row's content layout passes
 * the week to onWeekClicked.
 */
package eu.soldebex.android.app.holiday.revamp.replies.peresentation

import android.annotation.SuppressLint
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.entities.WeekView

/**
 * onWeekClicked is a var read when the tap happens, so reassigning it also changes rows that are
 * already bound.
 */
class HolidayRepliesWeeksAdapter(
    data: MutableList<WeekView>?,
    var onWeekClicked: (WeekView) -> Unit
) :
    BaseQuickAdapter<WeekView, BaseViewHolder>(R.layout.layout_holiday_reply_week_item, data) {
    @SuppressLint("FindViewByIdCache")
    override fun convert(weekHelper: BaseViewHolder?, item: WeekView?) {
        // With a null holder or item nothing is set, and the row keeps whatever it showed before.
        weekHelper?.let { weekViewHolder ->
            item?.let { week ->
                val weekDatesTextView =
                    weekViewHolder.getView<TextView>(R.id.week_dates_text_view)
                val comingTextView = weekViewHolder.getView<TextView>(R.id.coming_text_view)
                val daysRecyclerView = weekViewHolder.getView<RecyclerView>(R.id.week_days_recycler_view)

                // The range is joined as "fromDate - toDate" with spaces around the dash.
                weekDatesTextView.text = week.fromDate + " - " + week.toDate
                comingTextView.text = mContext.getString(R.string.coming) + " " + week.coming

                // toMutableList makes a new list, so the inner adapter never holds week.days
                // itself.
                val daysAdapter = HolidayWeekDaysRepliesAdapter(week.days.toMutableList())
                daysRecyclerView.apply {
                    layoutManager = daysRecyclerView.horizontalLayoutManager()
                    adapter = daysAdapter
                }

                weekViewHolder.getView<RelativeLayout>(R.id.content_relative_layout)
                    .setOnClickListener {
                        onWeekClicked(week)
                    }
            }
        }
    }
}
