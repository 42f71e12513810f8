/*
 * Renders a month grid of day cells for holiday feedback and routes taps on them. For each day,
 * convert shows the day number and background only when the day falls in the current month and
 * greys the text for any disabled type. It draws a tinted indicator for sick and vacation days and
 * installs a click handler. Taps on disabled days show a tooltip that explains the day's status.
 * Only days of type NONE reach the onDayClicked callback supplied by the owner.
 */
package eu.soldebex.android.app.holiday.common

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.common.presentation.extensions.tint
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.HolidayFeedBackDayModelView
import it.sephiroth.android.library.xtooltip.Tooltip
import org.jetbrains.anko.textColor

/**
 * onDayClicked receives the bound item itself, so the owner decides what choosing a day does.
 */
class HolidayCalendarDaysAdapter(items: List<HolidayFeedBackDayModelView>, private val onDayClicked: (HolidayFeedBackDayModelView) -> Unit) :
    BaseQuickAdapter<HolidayFeedBackDayModelView, BaseViewHolder>(
        R.layout.holiday_calendar_day_item,
        items
    ) {

    private var isActive: Boolean = false

    /**
     * Each bind sets text, background, colour, selection and indicator visibility explicitly,
     * because recycled holders keep the values of the day they showed before.
     */
    override fun convert(helper: BaseViewHolder, item: HolidayFeedBackDayModelView) {
        val dayTextView = helper.getView<TextView>(R.id.calendar_day_text_view)
        val dayEventIndicator = helper.getView<ImageView>(R.id.event_indicator_image_view)
        val dayItemLayout = helper.getView<View>(R.id.day_item_layout)
        // Days from adjacent months keep their grid slot but show no number and an empty
        // background. They still get the click handler below.
        if (item.inCurrentMonth) {
            // set Text view to text day of the month
            dayTextView.text = item.dayDate.dayOfMonth().asText
            // show the background of the day
            dayTextView.background = ContextCompat.getDrawable(mContext, item.backgroundResID)
        } else {
            // clear the day text
            dayTextView.text = ""
            // hide the background
            dayTextView.background = ContextCompat.getDrawable(mContext, R.drawable.bg_empty_day)
        }
        // Any type other than NONE, including WEEKEND and CLOSING_DAY, gets the grey text colour.
        if (item.disabledDayType == HolidayFeedBackDayModelView.DayType.NONE) {
            dayTextView.textColor = ContextCompat.getColor(mContext, R.color.complementaryBlack)
        } else {
            dayTextView.textColor = ContextCompat.getColor(mContext, R.color.gray_minus_2)
        }
        dayTextView.isSelected = item.isSelected
        // For example, a SICK day outside the current month keeps the indicator hidden because
        // inCurrentMonth is false, while a SICK day in the current month shows it.
        dayEventIndicator.visible((item.disabledDayType == HolidayFeedBackDayModelView.DayType.SICK || item.disabledDayType == HolidayFeedBackDayModelView.DayType.VACATION) && item.inCurrentMonth)
        // Other types keep whatever tint the recycled view had, but the line above has already
        // hidden their indicator.
        when (item.disabledDayType) {
            HolidayFeedBackDayModelView.DayType.SICK -> dayEventIndicator.tint(R.color.status_sick, mContext)
            HolidayFeedBackDayModelView.DayType.VACATION -> dayEventIndicator.tint(R.color.status_vacation, mContext)
            else -> {}
        }

        // The listener captures this item and is replaced on every bind, so a recycled cell never
        // reports the day it showed before.
        dayItemLayout.setOnClickListener {
            when (item.disabledDayType) {
                HolidayFeedBackDayModelView.DayType.SICK -> {
                    dayItemLayout.showToolTip(
                        context = mContext,
                        value = mContext.getString(R.string.reported_sick_new),
                        gravity = Tooltip.Gravity.TOP,
                        showArrow = false
                    )
                }
                HolidayFeedBackDayModelView.DayType.VACATION -> {
                    dayItemLayout.showToolTip(
                        context = mContext,
                        value = mContext.getString(R.string.reported_vacation),
                        gravity = Tooltip.Gravity.TOP,
                        showArrow = false
                    )
                }
                // Excluded and out-of-range days share one message.
                HolidayFeedBackDayModelView.DayType.EXCLUDED_DAY, HolidayFeedBackDayModelView.DayType.OUT_OF_RANGE -> {
                    dayItemLayout.showToolTip(
                        context = mContext,
                        value = mContext.getString(R.string.not_within_holiday_range_msg),
                        gravity = Tooltip.Gravity.TOP,
                        showArrow = false
                    )
                }
                HolidayFeedBackDayModelView.DayType.WITH_DRAWN -> {
                    dayItemLayout.showToolTip(
                        context = mContext,
                        value = mContext.getString(R.string.reported_withdrawn),
                        gravity = Tooltip.Gravity.TOP,
                        showArrow = false
                    )
                }
                HolidayFeedBackDayModelView.DayType.WEEKEND -> {
                    dayItemLayout.showToolTip(
                        context = mContext,
                        value = mContext.getString(R.string.weekend),
                        gravity = Tooltip.Gravity.TOP,
                        showArrow = false
                    )
                }
                HolidayFeedBackDayModelView.DayType.CLOSING_DAY -> {
                    dayItemLayout.showToolTip(
                        context = mContext,
                        value = mContext.getString(R.string.closing_day),
                        gravity = Tooltip.Gravity.TOP,
                        showArrow = false
                    )
                }
                // This is the only branch that notifies the owner, and the adapter does not change
                // isSelected itself.
                HolidayFeedBackDayModelView.DayType.NONE -> {
                    onDayClicked(item)
                }
            }
        }
    }

    /**
     * Stores the flag and rebinds every row through notifyDataSetChanged.
     */
    fun isActive(isActive: Boolean) {
        this.isActive = isActive
        notifyDataSetChanged()
    }

    /**
     * Each id is the row's position, so ids follow grid slots rather than particular dates.
     */
    override fun getItemId(position: Int): Long = position.toLong()

}
