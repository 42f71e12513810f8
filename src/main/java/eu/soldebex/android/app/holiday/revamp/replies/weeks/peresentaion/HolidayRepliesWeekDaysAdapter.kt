/*
 * Renders each day of a week as an expandable header with name, date, a coming label, an info icon
 * and a nested vertical list of the classes, institutions and groups coming that day. Tapping the
 * header reports the day through onDayClicked. Tapping a nested entry reports the day together
 * with that entry through onSubItemClicked. Tapping the coming label flips the day's expanded flag
 * and rebinds the whole list.
 */
package eu.soldebex.android.app.holiday.revamp.replies.weeks.peresentaion

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.entities.DayView
import eu.soldebex.android.app.entities.HolidayComingGroupView
import it.sephiroth.android.library.xtooltip.Tooltip

class HolidayRepliesWeekDaysAdapter(
    data: MutableList<DayView>,
    private val onDayClicked: (DayView) -> Unit,
    private val onSubItemClicked: (DayView, HolidayComingGroupView) -> Unit
) : BaseQuickAdapter<DayView, BaseViewHolder>(
    R.layout.layout_holiday_replies_week_header_item,
    data
) {
    @SuppressLint("FindViewByIdCache")
    override fun convert(innerWeekDayViewHolder: BaseViewHolder?, item: DayView?) {
        // When either the holder or the item is null, no views are touched and no listeners are
        // set.
        innerWeekDayViewHolder?.let { innerWeekDayHelper ->
            item?.let { day ->
                val innerWeekDayNameTextView =
                    innerWeekDayHelper.getView<TextView>(R.id.day_name_text_view)
                val innerWeekDayDateTextView =
                    innerWeekDayHelper.getView<TextView>(R.id.day_date_text_view)

                val comingTextView =
                    innerWeekDayHelper.getView<TextView>(R.id.coming_text_view)

                val infoIcon =
                    innerWeekDayHelper.getView<ImageView>(R.id.info_image_view)


                innerWeekDayNameTextView.text = day.dayName
                innerWeekDayDateTextView.text = day.dayListDateDisplay
                // The label is the localized coming string, a space, then the count.
                comingTextView.text = mContext.getString(R.string.coming) + " " + day.coming

                innerWeekDayHelper.getView<RelativeLayout>(R.id.week_content_layout)
                    .setOnClickListener {
                        onDayClicked(day)
                    }


                // The icon is shown only for a non-empty comment, so an empty comment has no
                // reachable tooltip.
                visible(
                    innerWeekDayHelper.getView<ImageView>(R.id.info_image_view),
                    day.comment.isNotEmpty()
                )
                // The tooltip shows the day's comment, the same text that makes the icon appear.
                infoIcon.setOnClickListener {
                    infoIcon.showToolTip(
                        mContext,
                        day.comment,
                        Tooltip.Gravity.RIGHT
                    )
                }

                // The merged list is a new list in the fixed order classes, then institutions,
                // then groups. Entries repeated across the three lists are kept.
                val comingEntities =
                    mutableListOf<HolidayComingGroupView>()

                comingEntities.addAll(day.classes)
                comingEntities.addAll(day.institutions)
                comingEntities.addAll(day.groups)

                // The click lambda closes over this day, so a nested tap always reports the header
                // it sits under.
                val comingEntitiesAdapter =
                    HolidayRepliesWeekSubItemsAdapter(
                        comingEntities
                    ) { item ->
                        onSubItemClicked(day, item)
                    }
                val comingEntitiesRecyclerView =
                    innerWeekDayHelper.getView<RecyclerView>(R.id.coming_entities_recycler_view)
                comingEntitiesRecyclerView.apply {
                    adapter = comingEntitiesAdapter
                    layoutManager = comingEntitiesRecyclerView.verticalLayoutManager()
                }

                // Expanded state lives on the DayView, not the holder, so it survives recycling
                // and is re-read after the full rebind. The chevron points up while expanded and
                // down while collapsed.
                fun showExpanded() {
                    visible(comingEntitiesRecyclerView, day.isExpanded)
                    comingTextView.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(
                            mContext,
                            if (day.isExpanded) R.drawable.ic_chevron_top else R.drawable.ic_chevron_down
                        ),
                        null
                    )
                }
                // Runs on every bind so a recycled holder shows this day's state rather than the
                // previous one's.
                showExpanded()
                comingTextView.setOnClickListener {
                    day.isExpanded = !day.isExpanded
                    showExpanded()
                    // showExpanded updates the tapped row at once. notifyDataSetChanged then
                    // reruns convert for every row, which rebuilds each nested adapter.
                    notifyDataSetChanged()
                }
            }
        }
    }
}
