/*
 * Binds each child row from its attending flag, with the switch showing the inverse of attending.
 * Toggling the switch updates the status text at once and reports the new state to the callback;
 * the item itself is not changed here.
 */
package eu.soldebex.android.app.holiday.revamp.replies.parent.presentation

import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.entities.AttendingView

/**
 * One row per child on a holiday day with a vacation switch; a child on vacation is not attending.
 * Switch changes go to [onChildVacationToggle].
 */
class ReplyChildrenAdapter(
    children: MutableList<AttendingView>,
    private val onChildVacationToggle: (AttendingView, Boolean) -> Unit
) : BaseQuickAdapter<AttendingView, BaseViewHolder>(R.layout.item_holiday_parent_reply_child, children) {

    override fun convert(helper: BaseViewHolder, item: AttendingView) {
        helper.getView<ImageView>(R.id.child_avatar_image_view).loadCircleCroppedImage(item.image, size = "150x150")
        helper.setText(R.id.child_name_text_view, item.name)
        val isOnVacation = !item.isAttending
        helper.setText(R.id.child_status_text_view, mContext.getString(statusText(isOnVacation)))
        val vacationSwitch = helper.getView<SwitchCompat>(R.id.child_vacation_switch_compat)
        // The listener is cleared before the checked state is set, because rows are recycled and
        // setting the state would otherwise fire the previous row's listener with a false toggle.
        vacationSwitch.setOnCheckedChangeListener(null)
        vacationSwitch.isChecked = isOnVacation
        // A child already on leave cannot have their vacation switched.
        vacationSwitch.isEnabled = !item.onLeave
        vacationSwitch.setOnCheckedChangeListener { _, isChecked ->
            helper.setText(R.id.child_status_text_view, mContext.getString(statusText(isChecked)))
            onChildVacationToggle(item, isChecked)
        }
    }

    private fun statusText(isOnVacation: Boolean) = if (isOnVacation) R.string.on_vacation else R.string.not_on_vacation
}
