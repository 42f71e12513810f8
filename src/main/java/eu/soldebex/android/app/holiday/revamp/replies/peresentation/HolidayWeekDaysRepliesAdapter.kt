/*
 * Fills each cell of the nested horizontal week list with the day's abbreviation and its coming
 * value.
 */
package eu.soldebex.android.app.holiday.revamp.replies.peresentation

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.DayView

class HolidayWeekDaysRepliesAdapter(data: MutableList<DayView>?) :
    BaseQuickAdapter<DayView, BaseViewHolder>(
        R.layout.layout_holiday_reply_inner_week_day_item,
        data
    ) {
    @SuppressLint("FindViewByIdCache")
    override fun convert(innerHelper: BaseViewHolder?, item: DayView?) {
        // A null holder or item leaves the cell as it was.
        innerHelper?.let { innerWeekHelper ->
            item?.let { day ->
                val dayAbbreviationTextView =
                    innerWeekHelper.getView<TextView>(R.id.day_name_text_view)

                val comingCounterTextView =
                    innerWeekHelper.getView<TextView>(R.id.coming_counter_text_view)

                dayAbbreviationTextView.text = day.dayAbbreviation
                // Unlike the other rows, the value is shown bare, without the R.string.coming
                // prefix.
                comingCounterTextView.text = day.coming
            }
        }
    }
}
