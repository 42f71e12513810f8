/*
 * Binds a list of HolidayDayView items to two row layouts chosen by item.type: type 0 rows show a
 * day name label, and type 1 rows show a day number in a circle. The circle's background, text
 * colour and selected state follow the item's closed, enabled and selected flags. Tapping a closed
 * day shows a tooltip with the reason it is closed. Tapping an open day passes the adapter
 * position to onDayClicked, which the owner can replace at any time because it is a var.
 */
package eu.soldebex.android.app.holiday.save.presentation

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.R.id as ViewIds
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.entities.HolidayDayView

import it.sephiroth.android.library.xtooltip.Tooltip

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.textColor

class SelectedDaysAdapter(
    val items: List<HolidayDayView>,
    var onDayClicked: (adapterPosition: Int) -> Unit
) : BaseMultiItemQuickAdapter<HolidayDayView, BaseViewHolder>(items) {

    init {
        // 0 = day label, 1 = day
        addItemType(0, R.layout.item_selected_day_label)
        addItemType(1, R.layout.item_day_holiday)
    }

    override fun convert(helper: BaseViewHolder, item: HolidayDayView) {
        // Items whose type is neither 0 nor 1 get no binding at all.
        when (item.type) {
            0 -> convertLabels(helper, item)
            1 -> convertDays(helper, item)
        }
    }

    private fun convertDays(helper: BaseViewHolder, item: HolidayDayView) {
        // The number view is hidden when the day is selected and shown otherwise.
        helper.setGone(ViewIds.week_num, item.selected)
        (helper.getView(ViewIds.week_num) as TextView).apply {
            text = item.dayNumber
            isSelected = item.enabled
            // The closed flag decides the background, so a closed day gets the grey circle even if
            // it is enabled.
            if (item.closed)
                backgroundDrawable =
                    ContextCompat.getDrawable(mContext, R.drawable.light_grey_circle_360p)
            else backgroundDrawable =
                ContextCompat.getDrawable(mContext, R.drawable.circle_selector_360dp)
            textColor = getTextColor(item)
            // The listener is set again on every bind, so it always refers to the item currently
            // bound to this holder.
            setOnClickListener {
                if (item.closed) {
                    // Only the exact closedType "closing_day" shows the closing-day text; any
                    // other value, including null, shows the weekend text.
                    if (item.closedType == "closing_day") it.showToolTip(
                        mContext,
                        mContext.getString(R.string.closing_day),
                        Tooltip.Gravity.TOP,
                        R.style.Tooltip_Light,
                        true
                    )
                    else it.showToolTip(
                        mContext,
                        mContext.getString(R.string.weekend),
                        Tooltip.Gravity.TOP,
                        R.style.Tooltip_Light,
                        true
                    )
                } else onDayClicked(helper.adapterPosition)
            }
        }
    }

    /**
     * The branches are checked in order, so a day that is both closed and enabled gets the dark
     * grey colour.
     */
    private fun getTextColor(item: HolidayDayView) = when {
        item.closed -> ContextCompat.getColor(mContext, R.color.grayTextBold) // show dark grey
        item.enabled -> ContextCompat.getColor(mContext, R.color.white) // show white
        else -> ContextCompat.getColor(mContext, R.color.grayIconRegular) // show grey
    }

    private fun convertLabels(helper: BaseViewHolder, item: HolidayDayView) {
        (helper.getView(ViewIds.day_label_text_view) as TextView).text = item.dayName
    }
}
