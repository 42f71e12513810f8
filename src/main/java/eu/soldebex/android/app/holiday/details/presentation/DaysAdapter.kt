/*
 * Binds calendar cells to one shared layout and picks the rendering from each cell's type:
 * weekday-name labels or bold gray attendance counts.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.graphics.Typeface
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.HolidayDayView

import org.jetbrains.anko.textColor

class DaysAdapter(val items: List<HolidayDayView>) : BaseQuickAdapter<HolidayDayView, BaseViewHolder>(R.layout.item_selected_day_label, items) {

    override fun convert(helper: BaseViewHolder, item: HolidayDayView) {
        // Type 0 shows the weekday name and type 1 the attendance count, while any other type
        // leaves the view as it was.
        when (item.type) {
            0 -> convertLabels(helper, item)
            1 -> convertDays(helper, item)
        }
    }

    private fun convertDays(helper: BaseViewHolder, item: HolidayDayView) {
        val dayLabelTextView: TextView = helper.getView(R.id.day_label_text_view)
        // A day cell drops the label background and shows attendanceCount, not a date, in bold
        // gray resolved through the adapter's mContext.
        dayLabelTextView.background = null

        dayLabelTextView.apply {
            setTypeface(null, Typeface.BOLD)
            text = item.attendanceCount
            textColor = ContextCompat.getColor(mContext, R.color.grayTextBold)
        }
    }

    private fun convertLabels(helper: BaseViewHolder, item: HolidayDayView) {
        val dayLabelTextView: TextView = helper.getView(R.id.day_label_text_view)
        dayLabelTextView.text = item.dayName
    }

}
