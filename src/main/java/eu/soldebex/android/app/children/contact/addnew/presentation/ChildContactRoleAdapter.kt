/*
 * Binds ContactRoleView items to rows of the child-contact role list. Each row shows the role's
 * title and description and a checkbox that reflects the selected flag. Taps on the row container
 * and on the checkbox are registered as child clicks.
 */
package eu.soldebex.android.app.children.contact.addnew.presentation

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.ContactRoleView
import eu.soldebex.android.app.R as DataR

class ChildContactRoleAdapter(data: List<ContactRoleView>) : BaseQuickAdapter<ContactRoleView, BaseViewHolder>(R.layout.layout_child_contact_role_item, data) {

    init {
        setOnItemClickListener { _, _, position ->
            val item = getItem(position)
        }
    }

    /**
     * If the holder or the item is null, binding is skipped and the row keeps whatever it showed
     * before.
     */
    override fun convert(helper: BaseViewHolder?, item: ContactRoleView?) {
        helper?.let { holder ->
            item?.let { model ->
                holder.setText(R.id.role_name, model.title)
                holder.setText(R.id.role_description, model.description)
                holder.setChecked(R.id.selected, model.selected)
                // Registering these views sends their taps to the adapter's item-child click
                // listener rather than the plain item click listener.
                holder.addOnClickListener(DataR.id.container)
                holder.addOnClickListener(R.id.selected)
            }
        }
    }
}
