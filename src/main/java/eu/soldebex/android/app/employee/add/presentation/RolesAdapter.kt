/*
 * Keeps the chosen role id inside the adapter, and each row is checked when its id matches. A tap
 * stores the tapped id, redraws every row and then calls onRoleSelected.
 */
package eu.soldebex.android.app.employee.add.presentation

import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.RoleView

/**
 * The roles a staff member can get, one of them chosen; a tap reports the row's position and role
 * id.
 */
class RolesAdapter(
    data: MutableList<RoleView>,
    private val onRoleSelected: (position: Int, roleId: String) -> Unit
) : BaseQuickAdapter<RoleView, BaseViewHolder>(R.layout.item_staff_role, data) {

    private var selectedId = ""

    fun setSelectedId(roleId: String) {
        selectedId = roleId
        // A full redraw unchecks the row chosen before.
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: RoleView) {
        helper.setText(R.id.role_name_text_view, item.name)
        helper.getView<RadioButton>(R.id.role_radio_button).isChecked = item.id == selectedId
        helper.itemView.setOnClickListener {
            setSelectedId(item.id)
            // The position is read at tap time, so it follows later list changes.
            onRoleSelected(helper.adapterPosition, item.id)
        }
    }
}
