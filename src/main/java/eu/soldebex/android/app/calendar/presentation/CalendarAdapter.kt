/*
 * Renders the calendar list from a flat list of week and day entries, picking each row's layout by
 * the entry's type. A day row gets its own nested adapter, built anew on every bind from the day's
 * items, the callbacks given here and the current permission flags. The permission flags are
 * shared state: setPermissionGranted changes them and redraws every row so the new nested adapters
 * see them, while setCanViewEventAttendants only takes effect when a day row is next bound. Clicks
 * on day items pass through this adapter so each one carries the day's time in millis.
 */
package eu.soldebex.android.app.calendar.presentation

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.entities.CalendarDayItemsModelView
import eu.soldebex.android.app.entities.CalendarDayModelView
import eu.soldebex.android.app.entities.CalendarWeekModelView

/**
 * The calendar as a list of weeks: a header row per week followed by one row per day, each day
 * listing its items. Item clicks report the item with the day in millis.
 */
class CalendarAdapter(
    data: MutableList<MultiItemEntity>,
    private val onItemClick: (CalendarDayItemsModelView, Long) -> Unit,
    private val onLeaveEditClicked: (CalendarDayItemsModelView) -> Unit,
    private val onLeaveDeleteClicked: (CalendarDayItemsModelView) -> Unit,
    private val onEventEditClicked: (CalendarDayItemsModelView) -> Unit,
    private val onEventDeleteClicked: (CalendarDayItemsModelView, CalendarDayModelView, Int, Int) -> Unit,
    private val onActivityEditClicked: (CalendarDayItemsModelView) -> Unit,
    private val onActivityDeleteClicked: (CalendarDayItemsModelView, CalendarDayModelView, Int, Int) -> Unit,
    private val onHolidayEditClicked: (CalendarDayItemsModelView) -> Unit,
    private val onHolidayDeleteClicked: (CalendarDayItemsModelView, CalendarDayModelView, Int, Int) -> Unit,
    private val onJoinMeetingClicked: (String) -> Unit,
    private val onApetitoMealClicked: (String, Long) -> Unit,
    private var canEditStatus: Boolean = false
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Item type ids. The week mapper sets these as the type of each week and day view, so the
     * matching layout registered in init is used.
     */
    companion object {
        const val WEEK_ITEM_TYPE = 1
        const val DAY_ITEM_TYPE = 2
    }

    /**
     * Permission flags read when a day row is bound. All of them start false, so rows bound before
     * setPermissionGranted pass false for each one.
     */
    private var canEditEvent = false
    private var canDeleteEvent = false
    private var canEditActivity = false
    private var canDeleteActivity = false
    private var canEditHoliday = false
    private var canDeleteHoliday = false
    private var canViewEventAttendants = false

    init {
        addItemType(WEEK_ITEM_TYPE, R.layout.calendar_list_week_item)
        addItemType(DAY_ITEM_TYPE, R.layout.calendar_list_day_item)
    }

    /**
     * Entries that are neither a week view nor a day view get no binding at all.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (item) {
            is CalendarWeekModelView -> {
                // The header shows the localized week label followed by the week number, then the
                // start and end day joined by a dash.
                helper.setText(R.id.week_text_view, "${mContext.getString(R.string.week)} ${item.week}")
                helper.setText(R.id.week_dates_text_view, "${item.startDay} - ${item.endDay}")
            }
            is CalendarDayModelView -> convertDay(helper, item)
        }
    }

    private fun convertDay(helper: BaseViewHolder, day: CalendarDayModelView) {
        helper.setText(R.id.day_name_text_view, day.dayName.orEmpty())
        helper.setText(R.id.day_of_month_text_view, day.dayOfMonth.orEmpty())
        // Today's day-of-month view is put in the selected state. Every other day is set to
        // unselected, which matters because row views are recycled.
        helper.getView<TextView>(R.id.day_of_month_text_view).isSelected = day.isToday
        // The no-items text is visible only when the day has no items.
        helper.setGone(R.id.no_items_text_view, day.itemCalendars.isEmpty())
        // Computed once per bind and captured by the click lambda, so every item in this row
        // reports the same day in millis.
        val dayInMillis = day.dayDate.toDate().time
        // Items whose dayItemType is 16 and that have hasApetito go to onApetitoMealClicked with
        // their foodPlanID. Every other item goes to onItemClick. adapterPosition is read at bind
        // time and handed to the nested adapter as the parent position.
        val itemsAdapter = CalendarDayItemsAdapter(
            day.itemCalendars,
            onDayItemClicked = {
                if (it.dayItemType == 16 && it.hasApetito) onApetitoMealClicked(it.foodPlanID, dayInMillis)
                else onItemClick(it, dayInMillis)
            },
            onLeaveEditClicked = onLeaveEditClicked,
            onLeaveDeleteClicked = onLeaveDeleteClicked,
            onEventEditClicked = onEventEditClicked,
            onEventDeleteClicked = onEventDeleteClicked,
            onActivityEditClicked = onActivityEditClicked,
            onActivityDeleteClicked = onActivityDeleteClicked,
            onHolidayEditClicked = onHolidayEditClicked,
            onHolidayDeleteClicked = onHolidayDeleteClicked,
            onJoinMeetingClicked = onJoinMeetingClicked,
            canEditStatus = canEditStatus,
            canEditEvent = canEditEvent,
            canDeleteEvent = canDeleteEvent,
            canEditActivity = canEditActivity,
            canDeleteActivity = canDeleteActivity,
            canEditHoliday = canEditHoliday,
            canDeleteHoliday = canDeleteHoliday,
            parentItemPosition = helper.adapterPosition,
            calendarModelView = day,
            canViewEventAttendants = canViewEventAttendants
        )
        // Nested scrolling is turned off for the inner list, so scroll gestures are left to the
        // outer list.
        helper.getView<RecyclerView>(R.id.day_items_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = itemsAdapter
            isNestedScrollingEnabled = false
        }
    }

    fun setPermissionGranted(
        editStatus: Boolean,
        editEvent: Boolean,
        deleteEvent: Boolean,
        editActivity: Boolean,
        deleteActivity: Boolean,
        editHoliday: Boolean,
        deleteHoliday: Boolean
    ) {
        canEditStatus = editStatus
        canEditEvent = editEvent
        canDeleteEvent = deleteEvent
        canEditActivity = editActivity
        canDeleteActivity = deleteActivity
        canEditHoliday = editHoliday
        canDeleteHoliday = deleteHoliday
        // Every row is redrawn because each day row copies the flags into a new nested adapter
        // only when it is bound.
        notifyDataSetChanged()
    }

    fun setCanViewEventAttendants(canViewEventAttendants: Boolean) {
        // There is no redraw here; the value reaches day rows on their next bind.
        this.canViewEventAttendants = canViewEventAttendants
    }

    /**
     * The day row at [position] lost its item at [childPosition]; the row is rebound from its day.
     */
    fun notifyItemRemoved(position: Int, childPosition: Int) {
        // Rebinding rebuilds the nested adapter from day.itemCalendars, so the item must already
        // be removed from that list before this is called.
        notifyItemChanged(position)
    }
}
