/*
 * Renders a three-level list of week headers, day headers and class rows, using
 * BaseMultiItemQuickAdapter's dispatch by item type. Each entity reports its type through
 * getItemType. The init block maps types 0, 1 and 2 to layouts, and convert routes each row to a
 * binder that checks for WeekView, DayView or HolidayComingGroupView. Day rows toggle their
 * children through the library's expand and collapse, and keep isExpanded and the arrow icons in
 * step. Class rows pass taps to the onClassClickListener supplied by the caller.
 */
package eu.soldebex.android.app.holiday.admin.replies.presentation

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jakewharton.rxbinding2.view.clicks
import com.soldebex.domain.datetime.DateFormatter
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.DayView
import eu.soldebex.android.app.entities.HolidayComingGroupView
import eu.soldebex.android.app.entities.WeekView

class AdminRepliesAdapter(
    data: MutableList<MultiItemEntity>?,
    var dateFormatter: DateFormatter,
    var onClassClickListener: (HolidayComingGroupView) -> Unit
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * The numbers registered here must match what each entity returns from getItemType, because
     * both layout inflation and convert key on them.
     */
    init {
        // Item types: 0 = week header, 1 = day header, 2 = class row
        addItemType(0, R.layout.layout_holiday_reply_item_week_header)
        addItemType(1, R.layout.layout_holiday_reply_item_day_admin_header)
        addItemType(2, R.layout.layout_holiday_reply_item_admin)
    }

    /**
     * A null holder binds nothing, and a type outside 0 to 2 matches no branch, so that row is
     * left as inflated.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity) {
        if (helper != null) {
            when (item.getItemType()) {
                0 -> convertHeader(helper, item)
                1 -> convertSubHeader(helper, item)
                2 -> convertItem(helper, item)
            }
        }
    }

    private fun convertHeader(helper: BaseViewHolder, item: MultiItemEntity) {

        // The row is only filled when the entity really is a WeekView; any other type-0 item keeps
        // whatever text the holder already shows.
        if (item is WeekView) {
            val mWeekNumber = helper.getView<TextView>(R.id.section_name_text_view)
            // The label is the week string resource, a space, then item.number, so week 12 ends in
            // " 12".
            mWeekNumber.text = mContext.resources.getString(R.string.week) + " " + item.number
        }
    }

    private fun convertSubHeader(helper: BaseViewHolder, item: MultiItemEntity) {
        if (item is DayView) {
            val mDayName = helper.getView<TextView>(R.id.section_name_text_view)
            val mComingChildNumber = helper.getView<TextView>(R.id.coming)
            mComingChildNumber.text = item.coming
            mDayName.text = dateFormatter.formatDisplayDate(item.dayDate)
            val adapter = this
            // The listener captures the DayView bound at this time, but reads adapterPosition only
            // on click, so the library expands or collapses the row at its current index.
            helper.itemView.setOnClickListener {
                val position = helper.adapterPosition
                // Days with no groups ignore taps, so their expanded flag and arrows never change.
                if (item.allComingGroups.isNotEmpty()) {
                    // The down arrow is shown while collapsed and the up arrow while expanded; the
                    // icons are only switched here on click, not at bind time.
                    if (item.isExpanded) {
                        adapter.collapse(position)
                        item.isExpanded = false
                        helper.getView<ImageView>(R.id.holiday_down).visible(true)
                        helper.getView<ImageView>(R.id.holiday_up).visible(false)
                    } else {
                        adapter.expand(position)
                        item.isExpanded = true
                        helper.getView<ImageView>(R.id.holiday_down).visible(false)
                        helper.getView<ImageView>(R.id.holiday_up).visible(true)
                    }
                }
            }
        }
    }

    private fun convertItem(helper: BaseViewHolder, item: MultiItemEntity) {
        if (item is HolidayComingGroupView) {
            val mClassName = helper.getView<TextView>(R.id.section_name_text_view)
            val mClassChildNumber = helper.getView<TextView>(R.id.coming)
            mClassName.text = item.name
            mClassChildNumber.text = item.coming.toString()
            val mContainer = helper.getView<View>(R.id.container)
            // RxBinding emits once per tap on the container, and each emission hands the bound
            // HolidayComingGroupView to the callback.
            val mContainerClicks = mContainer.clicks()
            mContainerClicks.subscribe {
                onClassClickListener.invoke(item)
            }
        }
    }

    /**
     * Ids are adapter positions, so when rows are inserted by expanding a day, the rows after them
     * take new ids.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
