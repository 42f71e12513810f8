/*
 * Binds each day of a plan to a list row that shows the day's abbreviation and draws its sessions
 * on a timeline bounded by the day's start and end times. Tapping a session shows a tooltip at the
 * tap point.
 */
package eu.soldebex.android.app.billing.plans.list.presentation

import android.graphics.Color

import com.welvirex.android.widgets.timelineview.TimeLineData
import com.welvirex.android.widgets.timelineview.TimeLineItem
import com.welvirex.android.widgets.timelineview.TimeLineView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.showTooltip
import eu.soldebex.android.app.entities.PlanDayView
import eu.soldebex.android.app.entities.PlanSessionView

class PlanDaysAdapter(data: MutableList<PlanDayView>) :
    BaseQuickAdapter<PlanDayView, BaseViewHolder>(R.layout.layout_plan_days_list_item, data) {

    override fun convert(helper: BaseViewHolder?, item: PlanDayView?) {
        helper?.let { holder ->
            item?.let { daySessions ->
                holder.setText(R.id.day_abbreviation_text_view, daySessions.abbreviation)
                val sessions = daySessions.sessions
                // The timeline starts with no items and gets one item per session just below.
                val timeLineData = TimeLineData(emptyList(), daySessions.startTime, daySessions.endTime)
                timeLineData.setData(sessions.map {
                    val builder = TimeLineItem.Builder()
                    builder.start(it.startTime)
                    builder.end(it.endTime)
                    // Color.parseColor throws IllegalArgumentException if the session's color
                    // string cannot be parsed.
                    builder.color(Color.parseColor(it.color))
                    // The session is stored on the item so the click listener can read it back to
                    // get the tooltip text.
                    builder.data(it)
                    builder.build()
                }.toMutableList())
                holder.getView<TimeLineView>(R.id.sessions_time_line_view)?.apply {
                    this.setData(timeLineData)
                    // The safe cast means that item data which is not a session, or a null
                    // tooltip, shows an empty tooltip.
                    this.setOnItemClickListener { timeLineItem, point ->
                        this.showTooltip((timeLineItem.data as? PlanSessionView)?.tooltipText(this@PlanDaysAdapter.mContext) ?: "", point.x, point.y)
                    }
                }
            }
        }
    }
}
