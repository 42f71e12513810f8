/*
 * Binds each coming entity (a class, institution or group, as merged by the day adapter) to a row
 * with its name and a coming label. Taps on the row's content layout are reported through
 * onItemClicked.
 */
package eu.soldebex.android.app.holiday.revamp.replies.weeks.peresentaion

import android.annotation.SuppressLint
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.HolidayComingGroupView

class HolidayRepliesWeekSubItemsAdapter(
    data: MutableList<HolidayComingGroupView>?,
    val onItemClicked: (HolidayComingGroupView) -> Unit
) :
    BaseQuickAdapter<HolidayComingGroupView, BaseViewHolder>(
        R.layout.layout_holiday_replies_week_day_subview_item,
        data
    ) {

    @SuppressLint("FindViewByIdCache")
    override fun convert(innerHelper: BaseViewHolder?, item: HolidayComingGroupView?) {
        // A null holder or item leaves the row untouched.
        innerHelper?.let { innerWeekSubItemHelper ->
            item?.let { model ->
                val holidayComingEntityTextView =
                    innerWeekSubItemHelper.getView<TextView>(R.id.holiday_coming_entity_text_view)
                val holidayComingCounterTextView =
                    innerWeekSubItemHelper.getView<TextView>(R.id.coming_text_view)

                holidayComingEntityTextView.text = model.name
                // The label is built the same way as on the day header: the coming string, a
                // space, then the count.
                holidayComingCounterTextView.text =
                    mContext.getString(R.string.coming) + " " + model.coming

                // Each bind sets a new listener that replaces the old one. A recycled row
                // therefore reports the model bound most recently.
                innerWeekSubItemHelper.getView<LinearLayout>(R.id.content_linear_layout)
                    .setOnClickListener {
                        onItemClicked(model)
                    }
            }
        }
    }
}
