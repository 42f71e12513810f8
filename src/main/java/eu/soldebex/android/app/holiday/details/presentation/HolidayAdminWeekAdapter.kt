/*
 * Binds one holiday week per row. Each row gets a "Week N" title, the date range, a days grid and
 * a classes list. The days grid is a DaysAdapter over holidayDays. The classes list is a
 * ClassesAdapter over the coming groups of every day, with the comment and child callbacks passed
 * through. Both nested lists get a new layout manager and adapter on every bind.
 */
package eu.soldebex.android.app.holiday.details.presentation

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.entities.HolidayComingGroupView
import eu.soldebex.android.app.entities.WeekView

/**
 * One row per holiday week: the weekday grid with the number of children coming each day, then
 * the classes and groups with the children coming (two columns on tablets).
 */
class HolidayAdminWeekAdapter(
    weeks: List<WeekView>,
    private val isTablet: Boolean,
    private val onCommentClicked: (HolidayComingGroupView) -> Unit,
    private val onChildClick: (String) -> Unit
) : BaseQuickAdapter<WeekView, BaseViewHolder>(R.layout.item_holiday_admin_week, weeks) {

    override fun convert(helper: BaseViewHolder, item: WeekView) {
        helper.setText(R.id.week_title_tv, "${mContext.getString(R.string.week)} ${item.number}")
        helper.setText(R.id.week_dates_tv, "${item.fromDate} - ${item.toDate}")
        helper.getView<RecyclerView>(R.id.days_rv).apply {
            // Five columns per row; holidayDays beyond five wrap onto another row.
            layoutManager = GridLayoutManager(context, DAYS_IN_WEEK)
            adapter = DaysAdapter(item.holidayDays)
        }
        helper.getView<RecyclerView>(R.id.classes_rv).apply {
            // Tablets lay the classes out in two columns, other devices in one vertical list.
            layoutManager = if (isTablet) GridLayoutManager(context, 2) else verticalLayoutManager()
            // flatMap keeps day order and removes no duplicates, so a group coming on three days
            // appears three times.
            adapter = ClassesAdapter(item.days.flatMap { it.allComingGroups }.toMutableList(), onCommentClicked, onChildClick)
        }
    }

    companion object {
        private const val DAYS_IN_WEEK = 5
    }
}
