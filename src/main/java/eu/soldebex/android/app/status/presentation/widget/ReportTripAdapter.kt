/*
 * Renders ReportTripItem rows with a user name, an avatar, a "now" checkbox and a manual time
 * field. A row is interactive only when both canReport and isEnabled are true. Checkbox changes
 * and time-field taps go to the two callbacks with the row's item. The adapter never changes the
 * item itself, so the callbacks' owner must update the data and rebind for a new state to show.
 */
package eu.soldebex.android.app.status.presentation.widget

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ReportTripItem
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage

class ReportTripAdapter(
    data: MutableList<ReportTripItem>?,
    var dateFormatter: DateFormatter,
    var onNowCheckChanged: (reportTripItem: ReportTripItem, isNow: Boolean) -> Unit,
    var onManualTimeClick: (reportTripItem: ReportTripItem) -> Unit
) : BaseQuickAdapter<ReportTripItem,
    BaseViewHolder>(R.layout.layout_report_time_list_item, data) {

    override fun convert(helper: BaseViewHolder?, item: ReportTripItem?) {
        if (helper != null && item != null) {
            val isEnabled = item.canReport && item.isEnabled

            // name text view
            val nameTextView = helper.getView<TextView>(R.id.name_text_view).apply {
                this.isEnabled = true
                text = item.user?.userName
                // Inside apply, the bare name isEnabled means the local row flag, because locals
                // take precedence over receiver members. The view's own property is written as
                // this.isEnabled.
                isActivated = isEnabled
                this.isEnabled = isEnabled
            }

            // avatar image view
            val avatarImageView =
                helper.getView<ImageView>(eu.soldebex.android.app.R.id.avatar_image_view)
            val avatarUrl = item.user?.userAvatar ?: ""
            avatarImageView.loadCircleCroppedImage(
                imageUrl = avatarUrl,
                placeHolderRes = R.drawable.ic_user_placeholder_large,
                size = "100x100"
            )
            avatarImageView.alpha = if (isEnabled) 1f else 0.5f

            // now check box
            val nowCheckBox = helper.getView<CheckBox>(R.id.now_check_box).apply {
                this.isEnabled = true
                // The old listener is cleared before isChecked is restored. Otherwise a recycled
                // view would fire onNowCheckChanged with the previous row's item.
                setOnCheckedChangeListener(null)

                this.isEnabled = isEnabled

                // A null isNow shows as unchecked.
                isChecked = item.isNow ?: false
                this.setOnCheckedChangeListener { _, isChecked ->
                    onNowCheckChanged(item, isChecked)
                }
            }

            // manual time text view
            val manualTimeTextView =
                helper.getView<TextView>(R.id.manual_time_text_view).apply {
                    this.isEnabled = true
                    // The stored time appears only when it is non-blank, isNow is exactly false
                    // and the row is enabled. In every other case the format hint from
                    // setTimeTitle is shown. For example, isNow null with a timeDisplay set still
                    // shows the hint.
                    text = if (!item.timeDisplay.isNullOrBlank() && item.isNow == false && isEnabled)
                        item.timeDisplay
                    else
                        setTimeTitle()
                    this.isEnabled = isEnabled
                    // Selected marks that a time exists, whether or not it is currently displayed.
                    this.isSelected = item.timeDisplay != null && item.timeDisplay!!.isNotBlank()
                    // With isNow true, only the field is deactivated. With no time, both the field
                    // and the checkbox are activated. With a time set, only the checkbox is
                    // deactivated and the field's activation is left unchanged.
                    if (item.isNow == true) {
                        isActivated = false
                    } else if (item.timeDisplay == null || item.timeDisplay!!.isBlank()) {
                        nowCheckBox.isActivated = true
                        isActivated = true
                    } else {
                        nowCheckBox.isActivated = false
                    }
                    // The listener is replaced on every bind, so it always passes the item bound
                    // most recently.
                    setOnClickListener {
                        onManualTimeClick(item)
                    }
                }
        }
    }

    /**
     * Returns the placeholder time pattern, choosing the 24-hour or the AM/PM string resource by
     * dateFormatter.is24Hours(). mContext is the context held by BaseQuickAdapter.
     */
    fun setTimeTitle(): String {
        return if (dateFormatter.is24Hours()) mContext.getString(R.string.hh_mm) else mContext.getString(
            R.string.hh_mm_a
        )
    }

}
