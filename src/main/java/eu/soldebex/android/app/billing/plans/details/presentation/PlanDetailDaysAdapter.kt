/*
 * Binds one plan day. It shows the day's name, an "attending" line giving the first and last
 * session times, the day's plan items in a flexbox list, and a timeline of the day's sessions. The
 * timeline runs between the day's start and end times, and each session becomes a coloured,
 * labelled bar that carries the session itself. Tapping a bar gets that session back and shows its
 * tooltip at the touch point.
 */
package eu.soldebex.android.app.billing.plans.details.presentation

import android.graphics.Color
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.welvirex.android.widgets.timelineview.TimeLineData
import com.welvirex.android.widgets.timelineview.TimeLineItem
import com.welvirex.android.widgets.timelineview.TimeLineView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.plans.list.presentation.PlanItemsAdapter
import eu.soldebex.android.app.common.presentation.extensions.drawable
import eu.soldebex.android.app.common.presentation.extensions.horizontalFlexboxLayout
import eu.soldebex.android.app.common.presentation.extensions.showTooltip
import eu.soldebex.android.app.entities.PlanDayView
import eu.soldebex.android.app.entities.PlanSessionView

class PlanDetailDaysAdapter(data: MutableList<PlanDayView>? = mutableListOf()) :
    BaseQuickAdapter<PlanDayView, BaseViewHolder>(
        R.layout.layout_plan_detail_days_list_item,
        data
    ) {

    /**
     * Loaded on first access, then reused as the label font of every row's timeline.
     */
    private val typeFace: Typeface? by lazy {
        ResourcesCompat.getFont(
            mContext,
            R.font.proxima_nova_semi_bold
        )
    }

    override fun convert(helper: BaseViewHolder?, item: PlanDayView?) {
        if (helper == null || item == null) {
            return
        }

        helper.setText(R.id.title_text_view, item.name)

        helper.setText(
            R.id.day_range_text_view,
            mContext.getString(R.string.attending) + " " + item.firstSessionTimeDisplay() + " - " + item.lastSessionTimeDisplay()
        )
        // setVisible hides the range but keeps its space. It is hidden when the first session time
        // text is empty, even though that text was still built above.
        helper.setVisible(R.id.day_range_text_view, item.firstSessionTimeDisplay().isNotEmpty())

        helper.getView<RecyclerView>(R.id.items_recycler_view)?.apply {
            layoutManager = horizontalFlexboxLayout()

            this.adapter = PlanItemsAdapter(item.items.toMutableList(), true)
        }

        val sessions = item.sessions

        // The timeline starts with an empty list bounded by the day's start and end; the bars are
        // supplied by setData just below.
        val data = TimeLineData(listOf(), item.startTime, item.endTime)

        // Sessions are turned into bars in reverse order. Color.parseColor throws
        // IllegalArgumentException if a session's colour string can't be parsed. The package icon
        // is only added for sessions with a package.
        data.setData(sessions.reversed().map { session ->
            TimeLineItem.Builder()
                .start(session.startTime)
                .end(session.endTime)
                .color(Color.parseColor(session.color))
                .label(session.title)
                .icon(
                    if (session.hasPackage) drawable(
                        mContext,
                        R.drawable.ic_package_white
                    ) else null
                )
                .data(session)
                .build()
        })

        helper.getView<TimeLineView>(R.id.sessions_time_line_view)?.apply {
            setData(data)
            labelTypeFace = typeFace
            // If the tapped bar holds something other than a PlanSessionView, the cast yields null
            // and the tooltip text is empty.
            setOnItemClickListener { timelineItem, point ->
                val session = timelineItem.data as? PlanSessionView

                val tooltipText: CharSequence = session?.tooltipText(mContext) ?: ""

                showTooltip(this, tooltipText, point.x, point.y)
            }
        }
    }
}
