/*
 * Binds one card per child: photo, name, class and a reply status whose text and colour depend on
 * whether the child replied and is attending. Only replied-and-attending children get a tappable
 * arrow that shows or hides a nested list of their chosen days. That nested list has its own
 * adapter, built fresh on each bind from the child's days after filtering. The shared date
 * formatter is passed through to the nested adapter unchanged.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.datetime.DateFormatter
import eu.soldebex.android.app.R
import eu.soldebex.android.app.R.id as ViewIds
import eu.soldebex.android.app.common.presentation.extensions.isVisible
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.HolidayChildModelView
import eu.soldebex.android.app.entities.HolidayDayView
import org.jetbrains.anko.textColor

class HolidayChildrenAdapterViewMode(
        data: List<HolidayChildModelView>,
        val dateFormatter: DateFormatter
) : BaseQuickAdapter<HolidayChildModelView, BaseViewHolder>(R.layout.item_holiday_child_reply_view_mode, data) {
    override fun convert(helper: BaseViewHolder, item: HolidayChildModelView) {
        val rv = helper.getView<RecyclerView>(ViewIds.attendance_rv)
        val collapseIv = helper.getView<ImageView>(ViewIds.collapse_iv)
        // Only a child who replied and is attending has days to show, so only this case gets the
        // styled arrow and the click handler; everyone else gets the disabled list icon.
        if (item.isReplied && item.isAttending) {
            collapseIv.setImageDrawable(ContextCompat.getDrawable(mContext
                    , R.drawable.ic_holiday_blue_up_arrow))
            collapseIv.setPadding(20, 20, 20, 20)
            collapseIv.background = ContextCompat.getDrawable(mContext
                    , R.drawable.light_blue_circle)
            // Rotation follows the nested list's current visibility: unrotated while the list is
            // shown, turned 180 degrees while it is hidden.
            collapseIv.rotation = if (rv.isVisible()) 0F else 180F
            helper.getView<LinearLayout>(R.id.click_item).setOnClickListener {
                // Tapping anywhere in the row flips the list's visibility, then re-applies the
                // same rotation rule so the arrow keeps matching the list.
                rv.visible(!rv.isVisible())
                collapseIv.rotation = if (rv.isVisible()) 0F else 180F
            }
        } else {
            collapseIv.setImageDrawable(ContextCompat.getDrawable(mContext
                    , R.drawable.ic_list_diabled))
        }
        val childView = helper.getView<ImageView>(R.id.child_photo_iv)
        childView.loadCircleCroppedImage(item.image)
        val childName = helper.getView<TextView>(R.id.child_name_tv)
        childName.text = item.name
        val className = helper.getView<TextView>(R.id.class_name_tv)
        className.text = item.className
        val replyStatusTv = helper.getView<TextView>(ViewIds.reply_status_tv)
        if (item.isReplied) {
            if (item.isAttending) {
                // For example, with attendingCount 3, totalDays 5 and the strings "attending",
                // "of" and "days", this gives "attending \n(3 of 5 Days)": only the days word is
                // capitalized, and the line break puts the count under the label.
                replyStatusTv.text = (mContext.getString(R.string.attending) + " \n(" +
                        item.attendingCount + " " + mContext.getString(R.string.of) +
                        " " +
                        item.totalDays + " " + mContext.getString(R.string.days)
                        .capitalize() + ")")
                replyStatusTv.textColor = ContextCompat.getColor(mContext, R.color.jungle_green)
            } else {
                replyStatusTv.text = mContext.getString(R.string.not_attending_holiday)
                replyStatusTv.textColor = ContextCompat.getColor(mContext, R.color.mild_grey)
            }
        } else {
            replyStatusTv.text = mContext.getString(R.string.did_not_reply)
            replyStatusTv.textColor = ContextCompat.getColor(mContext, R.color.brick)
        }
        // Only days that are enabled, selected and not closed are listed; a child with none of
        // these gets an empty nested list.
        rv.adapter = HolidayAttendanceDaysViewModeAdapter(item.holidayDays
                .filter { it.enabled && it.selected && !it.closed },
                dateFormatter)
    }
}
