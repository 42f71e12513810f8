/*
 * Binds calendar day models into attendance day cells of a BaseQuickAdapter grid. Each cell shows
 * the day number, the day's attendance time frame or an info or lock icon, selection colors, and
 * dimming for previous days. Clicks are forwarded to the callback given at construction. Every
 * view property is set on each bind because holders are recycled between days.
 */
package eu.soldebex.android.app.children.attendance

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.calendar.view.institution.presentation.CalendarDayModel
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.core.domain.lang.isNotNull

class AttendanceCalendarDaysAdapter(
    items: List<CalendarDayModel>,
    private val onDayClicked: (day: CalendarDayModel) -> Unit
) : BaseQuickAdapter<CalendarDayModel, BaseViewHolder>(
    R.layout.attendance_calendar_day_item, items) {

        private var isActive: Boolean = false

    override fun convert(helper: BaseViewHolder, item: CalendarDayModel) {

        val dayNumTextView = helper.getView<TextView>(R.id.calendar_day_text_view)
        val dayLayout = helper.getView<View>(R.id.day_item_layout)
        val dayTimeFrameTextView = helper.getView<TextView>(R.id.time_frame_text_view)
        val dayInfoImageButton = helper.getView<ImageView>(R.id.day_info_image_view)
        // withIcon is true when the day carries its own info icon drawable.
        val withIcon = isNotNull(item.dayInfoIcon)

        // The icon view is shown when the day has an info icon or is locked, and is removed from
        // the layout otherwise. The time-frame text below uses the opposite condition, so within
        // the current month a day shows either the icon or the time frame, never both.
        helper.setGone(R.id.day_info_image_view, withIcon || item.isLocked)
        item.dayInfoIcon?.let {
            helper.setImageResource(R.id.day_info_image_view, it)
        }
        // Runs after the info icon is set, so a locked day shows the lock drawable even when it
        // also has an info icon.
        if(item.isLocked) helper.setImageResource(R.id.day_info_image_view, R.drawable.ic_calendar_locked_day)
        // Days outside the current month keep their cell but show no number and no time frame,
        // while the icon visibility set above still applies.
        if(item.inCurrentMonth) {
            dayTimeFrameTextView.visible((item.dayInfoIcon == null) && !item.isLocked)
            dayTimeFrameTextView.text = "${item.timeFrame.from} - ${item.timeFrame.to}"
            // A non-empty from value counts as having attendance. Parent time frames get a
            // turquoise tint and others a grey one. An empty from value gets a white tint whatever
            // isParent is.
            dayTimeFrameTextView.backgroundTintList = getBackgroundColor(item.timeFrame.isParent, item.timeFrame.from.isNotEmpty())
            dayTimeFrameTextView.setTextColor(ContextCompat.getColor(mContext, getTextColor(item.timeFrame.isParent)))
            dayNumTextView.text = item.date.dayOfMonth().asText
        }
        else {
            dayTimeFrameTextView.visible(false)
            dayNumTextView.text = ""
        }

        // Selection drives both the view's selected state and explicit colors: white text on
        // dodger blue when selected, dark text on white otherwise.
        dayNumTextView.isSelected = item.isSelected
        val textColor = if(dayNumTextView.isSelected) R.color.white else R.color.primaryTextColorDark
        val bgColor = if(dayNumTextView.isSelected) R.color.dodger_blue else R.color.white
        dayNumTextView.setTextColor(ContextCompat.getColor(mContext, textColor))
        dayNumTextView.setBackgroundColor(ContextCompat.getColor(mContext, bgColor))

        // Days that cannot be selected disable the layout; it is re-enabled on rebind for days
        // that can.
        dayLayout.isEnabled = item.canSelect
        // Previous days draw their time frame and info icon at half opacity.
        dayTimeFrameTextView.alpha =  if (item.isPrevious) 0.5f else 1f
        dayInfoImageButton.alpha = if (!item.isPrevious) 1f else 0.5f

        // Each bind replaces the listener, so a recycled holder reports the item currently bound
        // to it.
        dayLayout.setOnClickListener { onDayClicked.invoke(item)}
    }

    /**
     * Stores the flag and calls notifyDataSetChanged so every visible cell is rebound.
     */
    fun isActive(active: Boolean) {
        isActive = active
        notifyDataSetChanged()
    }

    private fun getBackgroundColor(isParent: Boolean, hasAttendance: Boolean): ColorStateList? {
        if (hasAttendance) {
            if (isParent) return ContextCompat.getColorStateList(
                mContext,
                R.color.turquoise_opacity_33
            )
            else return ContextCompat.getColorStateList(mContext, R.color.grey_opacity_33)
        }

        return ContextCompat.getColorStateList(mContext, R.color.white)
    }

    private fun getTextColor(isParent: Boolean): Int {
        return if (isParent)  R.color.turquoise else R.color.subTitleTextColor

    }

    /**
     * Item ids equal adapter positions, so an id identifies a slot in the grid rather than a
     * particular day.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
