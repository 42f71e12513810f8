/*
 * Binds one row of a report-time list for each ReportBusItem: the user's name and avatar, a "now"
 * checkbox and a manual time field. A row is enabled only when canReport is true and isEnabled is
 * exactly true, and a disabled row shows its avatar at half opacity. Checkbox changes and time
 * taps go to the owner through onNowCheckChanged and onManualTimeClick.
 */
package eu.soldebex.android.app.status.bus

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ReportBusItem
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage

class ReportBusAdapter (
    data: MutableList<ReportBusItem>?,
    var dateFormatter: DateFormatter,
    var onNowCheckChanged: (ReportBusItem, Boolean) -> Unit,
    var onManualTimeClick: (ReportBusItem) -> Unit
) :
    BaseQuickAdapter<ReportBusItem, BaseViewHolder>(R.layout.layout_report_time_list_item, data) {

    override fun convert(helper: BaseViewHolder?, item: ReportBusItem?) {
        if (helper == null || item == null) return

        // isEnabled is nullable, so null counts as disabled: canReport true with isEnabled null
        // gives false.
        val enabled = item.canReport && (item.isEnabled == true)

        val childTextView = helper.getView<TextView>(R.id.name_text_view)
        childTextView.isEnabled = true
        childTextView.text = item.user?.userName
        childTextView.isActivated = enabled
        childTextView.isEnabled = enabled

        val imageView = helper.getView<ImageView>(R.id.user_avatar_image_view_child)
        // A missing user or avatar becomes an empty string, and the placeholder drawable is passed
        // along with it.
        val avatarImage = item.user?.userAvatar ?: ""
        imageView.loadCircleCroppedImage(
            avatarImage,
            R.drawable.ic_user_placeholder_large,
            size = "100x100"
        )
        imageView.alpha = if (enabled) { 1.0f } else { 0.5f }

        val nowCheckBox = helper.getView<CheckBox>(R.id.now_check_box)
        nowCheckBox.isEnabled = true
        // The old listener is removed before isChecked is set, so restoring a recycled checkbox's
        // state does not fire onNowCheckChanged.
        nowCheckBox.setOnCheckedChangeListener(null)
        nowCheckBox.isEnabled = enabled
        nowCheckBox.isChecked = item.isNow == true
        nowCheckBox.setOnCheckedChangeListener { _, isChecked ->
            onNowCheckChanged(item, isChecked)
        }

        val manualTimeTextView = helper.getView<TextView>(R.id.manual_time_text_view)
        manualTimeTextView.isEnabled = true
        // Shows timeDisplay only when it is not blank, isNow is exactly false and the row is
        // enabled; otherwise it shows the format hint from setTimeTitle. For example, isNow null
        // with timeDisplay "10:30" shows the hint.
        manualTimeTextView.text = item.timeDisplay?.takeIf { it.isNotBlank() && item.isNow == false && enabled } ?: setTimeTitle()
        manualTimeTextView.isEnabled = enabled

        // Selected whenever a time is stored, whatever isNow or enabled may be.
        manualTimeTextView.isSelected = !item.timeDisplay.isNullOrBlank()


        // Activation follows a priority: isNow true marks the checkbox, otherwise a stored time
        // marks the time field, otherwise both are marked.
        when {
            item.isNow == true -> {
                nowCheckBox.isActivated = true
                manualTimeTextView.isActivated = false
            }
            !item.timeDisplay.isNullOrBlank() -> {
                nowCheckBox.isActivated = false
                manualTimeTextView.isActivated = true
            }
            else -> {
                nowCheckBox.isActivated = true
                manualTimeTextView.isActivated = true
            }
        }


        manualTimeTextView.setOnClickListener {

            onManualTimeClick(item)


        }
    }

    /**
     * Picks the 24-hour or 12-hour format hint from dateFormatter, reading the string through the
     * base adapter's mContext.
     */
    fun setTimeTitle(): String {
        return if (
            dateFormatter.is24Hours()
        ) {
            mContext.getString(R.string.hh_mm)
        } else {
            mContext.getString(R.string.hh_mm_a)
        }
    }
}
