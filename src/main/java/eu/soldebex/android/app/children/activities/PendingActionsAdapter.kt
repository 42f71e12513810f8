/*
 * Draws one card per pending action, choosing its label and texts by type. Taps go to one of two
 * callbacks: a tap on the card for events and holidays, or the yes and no buttons for permissions.
 */
package eu.soldebex.android.app.children.activities

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.datetime.DateFormatter

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.activities.entities.ChildPendingActionModelView

/**
 * The pending action cards: an event (type 1) or holiday (type 2) opens on tap, a permission
 * (type 3) is answered with the yes / no buttons of its card.
 */
class PendingActionsAdapter(
    actions: MutableList<ChildPendingActionModelView>,
    private val dateFormatter: DateFormatter,
    private val onActionClicked: (ChildPendingActionModelView) -> Unit,
    private val onPermissionReplied: (Boolean, String) -> Unit
) : BaseQuickAdapter<ChildPendingActionModelView, BaseViewHolder>(R.layout.layout_child_pending_action_item, actions) {

    override fun convert(helper: BaseViewHolder?, item: ChildPendingActionModelView?) {
        if (helper == null || item == null) return

        // Only type 3 counts as a permission here. Any type other than 1 or 2 still takes the
        // permission texts in the else branch below.
        val isPermission = item.type == 3
        when (item.type) {
            1 -> {
                helper.setText(R.id.pending_action_type_text_view, mContext.getString(R.string.event))
                helper.setText(R.id.pending_action_title_text_view, item.event.title)
                // An event carries its display date ready to show, while a holiday's deadline is
                // formatted here through dateFormatter.
                helper.setText(R.id.pending_action_date_text_view, item.event.dateDisplay)
            }
            2 -> {
                helper.setText(R.id.pending_action_type_text_view, mContext.getString(R.string.holiday))
                helper.setText(R.id.pending_action_title_text_view, item.holiday.title)
                helper.setText(R.id.pending_action_date_text_view, dateFormatter.formatDisplayDate(item.holiday.deadline))
            }
            else -> {
                helper.setText(R.id.pending_action_type_text_view, mContext.getString(R.string.permissions))
                helper.setText(R.id.pending_action_title_text_view, item.permission.title)
                helper.setText(R.id.pending_action_date_text_view, item.permission.description)
            }
        }
        // The second argument of setGone is whether to show the view, so the reply buttons appear
        // only on permission cards.
        helper.setGone(R.id.pending_action_reply_layout, isPermission)
        // The listeners are set on every card and read the permission's id, but they can be tapped
        // only where the reply layout is shown.
        helper.getView<View>(R.id.pending_action_yes_button).setOnClickListener { onPermissionReplied(true, item.permission.id) }
        helper.getView<View>(R.id.pending_action_no_button).setOnClickListener { onPermissionReplied(false, item.permission.id) }
        // Card taps are ignored for permissions, so a permission can be answered only with its
        // buttons.
        helper.itemView.setOnClickListener { if (!isPermission) onActionClicked(item) }
    }
}
