/*
 * Binds calendar day cells. Days in the current month show their day-of-month number and their own
 * background. Other days are blank with an empty-day background. Selection, text colour and an
 * event dot come from the model, and a tap on the whole cell passes the day to onDayClicked.
 */
package eu.soldebex.android.app.calendar.view.institution.presentation

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.visible

class CalendarDaysAdapter(items: List<CalendarDayModel>,
                          private val onDayClicked: (CalendarDayModel) -> (Unit),
                          private val onToDayClicked: (CalendarDayModel) -> (Unit))
    : BaseQuickAdapter<CalendarDayModel, BaseViewHolder>
(R.layout.calendar_day_item, items) {
    private var isActive: Boolean = false

    override fun convert(helper: BaseViewHolder, item: CalendarDayModel) {
        val dayView = helper.getView<TextView>(R.id.calendar_day_text_view)
        val eventIndicatorImageView = helper.getView<ImageView>(R.id.event_indicator_image_view)
        val dayHeaderView = helper.getView<View>(R.id.day_item_layout)
        // Out-of-month cells are cleared explicitly so that a recycled holder does not keep
        // another day's number or background.
        if (item.inCurrentMonth) {
            dayView.text = item.date.dayOfMonth().asText
            dayView.background = ContextCompat.getDrawable(mContext, item.backgroundResID)
        } else {
            dayView.text = ""
            dayView.background = ContextCompat.getDrawable(mContext, R.drawable.bg_empty_day)
        }
        dayView.isSelected = item.isSelected
        // The dot stays hidden for out-of-month days even when they have events.
        eventIndicatorImageView.visible( item.hasEvents && item.inCurrentMonth)
        dayView.setTextColor((ContextCompat.getColor(mContext, item.textColor)))
        dayHeaderView.setOnClickListener { onDayClicked(item) }
    }

    /**
     * Stores the flag and then rebinds every cell.
     */
    fun isActive(isActive: Boolean) {
        this.isActive = isActive
        notifyDataSetChanged()
    }

    /**
     * Item ids are simply the adapter positions.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
