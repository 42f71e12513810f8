/*
 * Binds each notification setting row to a title and two checkboxes, one for email and one for
 * push. Changes to either checkbox are reported back through two callbacks, together with the
 * row's current adapter position. The callbacks are mutable fields, so the owner can replace them
 * after construction.
 */
package eu.soldebex.android.app.accountsettings.notifications

import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.NotificationSettingsItemModelView

class NotificationSettingsAdapter(
    data: List<NotificationSettingsItemModelView>, onItemEmailChanged: (Int, Boolean) -> Unit,
    onItemPushChanged: (Int, Boolean) -> Unit
) : BaseQuickAdapter<NotificationSettingsItemModelView, BaseViewHolder>(
    R.layout.layout_notification_settings_item, data
) {

    var onItemEmailChanged: (Int, Boolean) -> Unit = onItemEmailChanged
    var onItemPushChanged: (Int, Boolean) -> Unit = onItemPushChanged

    /**
     * Runs on every bind. It sets the text and checked states from the item, then subscribes to
     * both checkboxes. RxBinding's checkedChanges emits the current state when subscribed, so each
     * callback also receives the value that was just bound.
     */
    override fun convert(viewHolder: BaseViewHolder, item: NotificationSettingsItemModelView) {
        viewHolder.setText(R.id.setting_name, item.title)
        viewHolder.setChecked(R.id.email_check, item.email)
        viewHolder.setChecked(R.id.notification_check, item.push)

        RxCompoundButton.checkedChanges(viewHolder.getView<AppCompatCheckBox>(R.id.email_check))
            .subscribe { checked: Boolean ->
                onItemEmailChanged.invoke(viewHolder.adapterPosition, checked)
            }

        RxCompoundButton.checkedChanges(viewHolder.getView<AppCompatCheckBox>(R.id.notification_check))
            .subscribe {

                onItemPushChanged.invoke(viewHolder.adapterPosition, it)
            }
    }
}
