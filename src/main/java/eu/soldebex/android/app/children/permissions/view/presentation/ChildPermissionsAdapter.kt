/*
 * Binds each ChildPermissionView to a row and marks the yes or no button by its last reply. Both
 * buttons are enabled only while canEdit is set. A tap reports the permission id with true for yes
 * or false for no to onReply.
 */
package eu.soldebex.android.app.children.permissions.view.presentation

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.ChildPermissionView

/**
 * A row per permission with its title, description and yes / no answer; the answer buttons work
 * only while replies may be edited.
 */
class ChildPermissionsAdapter(
    permissions: MutableList<ChildPermissionView>,
    private val onReply: (String, Boolean) -> Unit
) : BaseQuickAdapter<ChildPermissionView, BaseViewHolder>(R.layout.layout_child_permission_item, permissions) {

    private var canEdit = false

    /**
     * convert reads this flag only when it binds a row, so rows already on screen keep their old
     * enabled state until they are bound again.
     */
    fun setCanEdit(canEdit: Boolean) {
        this.canEdit = canEdit
    }

    override fun convert(helper: BaseViewHolder?, item: ChildPermissionView?) {
        if (helper == null || item == null) return

        helper.setText(R.id.permission_title_text_view, item.title)
        helper.setText(R.id.permission_description_text_view, item.description)
        // setGone shows the description only when it is not blank and hides it otherwise.
        helper.setGone(R.id.permission_description_text_view, item.description.isNotBlank())
        helper.getView<View>(R.id.permission_yes_button).apply {
            // A lastReply of YES activates only the yes button and NO only the no button; any
            // other value, such as no reply yet, leaves both inactive.
            isActivated = item.lastReply == YES
            isEnabled = canEdit
            setOnClickListener { onReply(item.id, true) }
        }
        helper.getView<View>(R.id.permission_no_button).apply {
            isActivated = item.lastReply == NO
            isEnabled = canEdit
            setOnClickListener { onReply(item.id, false) }
        }
    }

    companion object {
        private const val YES = 1
        private const val NO = 2
    }
}
