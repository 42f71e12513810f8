/*
 * Shows contact roles as rows and keeps the single selection in the role objects themselves. A tap
 * rewrites every role's flag and redraws the whole list.
 */
package eu.soldebex.android.app.children.add.presentation

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.ContactRoleView

/**
 * Single choice list of contact roles: a tap selects that role, clears the others and reports the
 * role with its id. Rows ignore taps when isClickable is false.
 */
class ContactRolesAdapter(
    roles: List<ContactRoleView>,
    private val onRoleSelected: (ContactRoleView, String) -> Unit,
    private val isClickable: Boolean
) : BaseQuickAdapter<ContactRoleView, BaseViewHolder>(R.layout.layout_child_contact_role_item, roles) {

    /**
     * Rows made through this constructor are always clickable.
     */
    constructor(roles: List<ContactRoleView>, onRoleSelected: (ContactRoleView, String) -> Unit) : this(roles, onRoleSelected, true)

    override fun convert(helper: BaseViewHolder?, item: ContactRoleView?) {
        if (helper == null || item == null) return

        helper.setText(R.id.role_name, item.title)
        helper.setText(R.id.role_description, item.description.orEmpty())
        // The description line is hidden when it is null or blank.
        helper.setGone(R.id.role_description, !item.description.isNullOrBlank())
        helper.setChecked(R.id.selected, item.selected)
        helper.getView<View>(R.id.selected).isEnabled = isClickable
        val onClick = View.OnClickListener {
            if (!isClickable) return@OnClickListener
            // Only the tapped role is marked selected. The flags are changed on the shared role
            // objects, so the caller's list sees the new choice too.
            data.forEach { it.selected = it.id == item.id }
            notifyDataSetChanged()
            // The tapped role's id is passed again as the second argument.
            onRoleSelected(item, item.id)
        }
        helper.getView<View>(R.id.container).setOnClickListener(onClick)
        // The row and its check box share one listener, so a tap on either selects the role.
        helper.getView<View>(R.id.selected).setOnClickListener(onClick)
    }
}
