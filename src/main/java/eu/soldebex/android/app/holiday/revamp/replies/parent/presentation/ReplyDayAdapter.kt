/*
 * Binds each DayView to a row that shows its name, date, an optional comment tooltip, a vacation
 * switch and a nested list of attending children built with ReplyChildrenAdapter. Expansion state
 * is kept on the item itself (itemExpanded): a row click flips it and redraws every row, and the
 * nested list is shown only while it is true. Switch changes go out through onDayVacationToggle.
 * Child toggles go out through onChildVacationToggle, with the owning day added to the call.
 */
package eu.soldebex.android.app.holiday.revamp.replies.parent.presentation

import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.entities.AttendingView
import eu.soldebex.android.app.entities.DayView

import it.sephiroth.android.library.xtooltip.Tooltip

class ReplyDayAdapter(data: List<DayView>, private val onDayVacationToggle: (dayView: DayView, isOnVacation: Boolean) -> Unit, private val onChildVacationToggle: (day: DayView, attending: AttendingView, isOnVacation: Boolean) -> Unit) :
    BaseQuickAdapter<DayView, BaseViewHolder>(R.layout.layout_holiday_parent_reply_day_item, data) {

    init {
        // Tapping a day expands or collapses its children list
        setOnItemClickListener { adapter, view, position ->
            val expanded = getItem(position)?.itemExpanded ?: false
            // The flag is written onto the data item, so it survives view recycling, and
            // notifyDataSetChanged rebinds every row to show or hide the nested list. A null item
            // reads as collapsed and the write is skipped.
            getItem(position)?.itemExpanded = !expanded
            notifyDataSetChanged()
        }
    }

    override fun convert(helper: BaseViewHolder?, item: DayView?) {
        // A null item or holder leaves the row unbound.
        item ?: return
        helper ?: return
        val dayNameTextView = helper.getView<TextView>(R.id.name_text_view)
        dayNameTextView.text = item.dayName
        val dayDateTextView = helper.getView<TextView>(R.id.day_date_text_view)
        dayDateTextView.text = item.dayDateDisplay
        val childrenRepliesRecyclerView = helper.getView<RecyclerView>(R.id.coming_entities_recycler_view)
        val replySwitchCompat = helper.getView<SwitchCompat>(R.id.week_reply_switch_compat)
        val statusTextView = helper.getView<TextView>(R.id.toggle_status_text_view)
        val commentImageView = helper.getView<ImageView>(R.id.info_image_view)
        // A new nested adapter is built on every bind, over a copy of the attending list, and its
        // two-argument callback is widened with this row's day.
        val childrenRepliesAdapter = ReplyChildrenAdapter(item.attending.toMutableList()) { child, isOnVacation ->
            onChildVacationToggle(item, child, isOnVacation)
        }

        // The info icon is shown only when the comment is non-empty.
        commentImageView.visible(item.comment.isNotEmpty())
        commentImageView.setOnClickListener {
            commentImageView.showToolTip(mContext, item.comment, Tooltip.Gravity.RIGHT)
        }

        // The old listener is removed before isChecked is set, so restoring state on a recycled
        // row does not report a toggle the user never made.
        replySwitchCompat.setOnCheckedChangeListener(null)
        replySwitchCompat.isChecked = item.vacationToggleStatus
        statusTextView.text = if (item.vacationToggleStatus) mContext.getString(R.string.on_vacation) else mContext.getString(R.string.not_on_vacation)
        // The child adapter is notified after onDayVacationToggle has run, so child rows are
        // rebound from whatever state the callback left.
        replySwitchCompat.setOnCheckedChangeListener { _, isChecked ->
            statusTextView.text =
                if (isChecked) mContext.getString(R.string.on_vacation) else mContext.getString(R.string.not_on_vacation)
            onDayVacationToggle(item, isChecked)
            childrenRepliesAdapter.notifyDataSetChanged()
        }
        // The nested list is attached on every bind but is visible only for expanded days.
        childrenRepliesRecyclerView.visible(item.itemExpanded)
        childrenRepliesRecyclerView.apply {
            this.adapter = childrenRepliesAdapter
            layoutManager = verticalLayoutManager()
        }
    }
}
