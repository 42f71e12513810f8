/*
 * Binds each ReportMeetingItem to a row of R.layout.layout_report_time_list_item, showing the
 * user's name and avatar, a "now" checkbox and a manual time field. A row is interactive only when
 * the item has both canReport and isEnabled set. Otherwise the name, checkbox and time field are
 * disabled and the avatar is dimmed to half alpha. Checkbox toggles and time-field taps are
 * passed, with the bound item, to the callbacks given to the constructor. The adapter never
 * changes the item itself.
 */
package eu.soldebex.android.app.status.meeting

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ReportMeetingItem

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage

class ReportMeetingAdapter(
    meetingList: MutableList<ReportMeetingItem>?,
    var dateFormatter: DateFormatter,
    var onNowCheckChanged: ((ReportMeetingItem, Boolean) -> Unit),
    var onManualTimeClick: ((ReportMeetingItem) -> Unit)
) : BaseQuickAdapter<ReportMeetingItem, BaseViewHolder>(R.layout.layout_report_time_list_item, meetingList) {

    /**
     * Returns without binding if either argument is null. Rows are recycled, so listeners are
     * detached or replaced on every bind rather than added once.
     */
    override fun convert(helper: BaseViewHolder?, item: ReportMeetingItem?) {
        if (helper == null || item == null)
            return

        val canReport = item.canReport && item.isEnabled
        val name = helper.getView<TextView>(R.id.name_text_view)
        name.isEnabled = true
        name.text = item.user?.userName
        name.isActivated = canReport
        name.isEnabled = canReport
        val avatarImageView = helper.getView<ImageView>(R.id.avatar_image_view)
        avatarImageView.loadCircleCroppedImage(
            item.user?.userAvatar ?: "",
            placeHolderRes = R.drawable.ic_user_placeholder_large,
            size = "100x100"
        )
        avatarImageView.alpha = if (canReport) 1f else 0.5f
        val nowCheckBox = helper.getView<CheckBox>(R.id.now_check_box)
        nowCheckBox.isEnabled = true
        // The old listener is removed before isChecked is set, so restoring a recycled row's
        // checked state does not call onNowCheckChanged for the new item.
        nowCheckBox.setOnCheckedChangeListener(null)
        nowCheckBox.isEnabled = canReport
        nowCheckBox.isChecked = item.isNow ?: false
        // The lambda captures this bind's item, so a later toggle reports the item currently shown
        // in the row.
        nowCheckBox.setOnCheckedChangeListener { _, isChecked -> onNowCheckChanged.invoke(item, isChecked) }
        val manualTimeTextView = helper.getView<TextView>(R.id.manual_time_text_view)
        manualTimeTextView.isEnabled = true
        // The stored time is shown only when it is non-blank, isNow is exactly false and the row
        // can report; otherwise the placeholder appears. For example, timeDisplay "09:30" with
        // isNow null shows the placeholder, because isNow != false is true; with isNow false and
        // canReport true it shows "09:30".
        manualTimeTextView.text = item.timeDisplay?.let { if (it.isBlank() || item.isNow != false || !canReport) setTimeTitle() else it }
            ?: setTimeTitle()
        manualTimeTextView.isEnabled = canReport
        // isSelected follows whether a time string exists, even when the placeholder is displayed
        // instead of it.
        manualTimeTextView.isSelected = !item.timeDisplay.isNullOrBlank()
        // isActivated marks the inputs still open to choose: a "now" choice deactivates the time
        // field, a set time deactivates the checkbox, and with neither both are activated.
        if (item.isNow == true) {
            manualTimeTextView.isActivated = false
        } else if (!item.timeDisplay.isNullOrBlank()) {
            nowCheckBox.isActivated = false
        } else {
            nowCheckBox.isActivated = true
            manualTimeTextView.isActivated = true
        }
        manualTimeTextView.setOnClickListener { onManualTimeClick.invoke(item) }
    }

    // Placeholder title matching the 24-hour or 12-hour time setting
    fun setTimeTitle(): String = if (dateFormatter.is24Hours()) {
        mContext.getString(R.string.hh_mm)
    } else {
        mContext.getString(R.string.hh_mm_a)
    }
}
