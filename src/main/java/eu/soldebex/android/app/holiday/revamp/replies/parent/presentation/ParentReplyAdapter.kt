/*
 * Renders each week as a collapsible header with a vacation switch and a nested list of days.
 * Switch changes go to the three callbacks, so the view model can update the shared WeekView,
 * DayView and AttendingView objects. Tapping a header flips that week's expanded flag and rebinds
 * all rows. Each bind builds a new day adapter over the week's days and ties the day and child
 * callbacks to the bound week, so they act on the week shown in that row.
 */
package eu.soldebex.android.app.holiday.revamp.replies.parent.presentation

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.AttendingView
import eu.soldebex.android.app.entities.DayView
import eu.soldebex.android.app.entities.WeekView

/**
 * The last Boolean of each callback is the new switch state, which the view model reads as
 * vacation.
 */
class ParentReplyAdapter(
    data: MutableList<WeekView>,
    private val onWeekVacationToggle: (weekView: WeekView, isVacation: Boolean) -> Unit,
    private val onDayVacationToggle: (
        weekView: WeekView,
        dayView: DayView,
        isVacation: Boolean
    ) -> Unit,
    private val onChildVacationToggle: (
        weekView: WeekView,
        dayView: DayView,
        attendingView: AttendingView,
        isAttending: Boolean
    ) -> Unit
) : BaseQuickAdapter<WeekView, BaseViewHolder>(
    R.layout.layout_holiday_parent_reply_header_item,
    data as List<WeekView>
) {

    init {
        // The expanded state is stored on the WeekView itself, so it survives row recycling; a
        // null item counts as collapsed.
        setOnItemClickListener { _, _, position ->
            val holidayWeek = getItem(position)
            val itemExpanded = holidayWeek?.itemExpanded ?: false
            getItem(position)?.itemExpanded = !itemExpanded
            notifyDataSetChanged()
        }
    }

    override fun convert(holder: BaseViewHolder?, item: WeekView?) {
        if (item == null) return
        holder?.run {
            val expandCursorImageView = getView<ImageView>(R.id.expand_cursor_image_view)
            val daysRecyclerView = getView<RecyclerView>(R.id.daysRecyclerView)
            val vacationSwitch = getView<SwitchCompat>(R.id.week_reply_switch_compat)

            // Rebuilt on every bind. toMutableList copies the list, but the DayView objects are
            // shared, so day toggles change the week's own days.
            val adapter = ReplyDayAdapter(
                item.days.toMutableList(),
                onDayVacationToggle = { day, isVacation ->
                    onDayVacationToggle(item, day!!, isVacation)
                },
                onChildVacationToggle = { day, attendingView, isVacation ->
                    onChildVacationToggle(item, day, attendingView, isVacation)
                }
            )

            getView<TextView>(R.id.week_header_title_text_view)
                .text = "${item.fromDate} - ${item.toDate}"

            // The old listener is cleared and the switch state set before the new listener is
            // attached, so a recycled row fires no week's callback while it binds.
            vacationSwitch.setOnCheckedChangeListener(null)
            vacationSwitch.isChecked = item.vacationToggleStatus
            vacationSwitch.setOnCheckedChangeListener { _, isChecked ->
                onWeekVacationToggle(item, isChecked)
                // The week toggle has just rewritten the toggles of the days and children in the
                // model, so the nested list is redrawn to show them.
                adapter.notifyDataSetChanged()
            }

            val drawableId = when (item.itemExpanded) {
                true -> R.drawable.ic_chevron_top
                false -> R.drawable.ic_chevron_down
            }
            expandCursorImageView.setImageDrawable(ContextCompat.getDrawable(mContext, drawableId))

            // The days list is hidden when the week is collapsed, but it still gets its adapter.
            daysRecyclerView.visible(item.itemExpanded)
            daysRecyclerView.layoutManager = daysRecyclerView.verticalLayoutManager()
            daysRecyclerView.adapter = adapter
        }
    }
}
