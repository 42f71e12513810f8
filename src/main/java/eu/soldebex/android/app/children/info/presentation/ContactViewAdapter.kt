/*
 * Shows a list of contacts through a quick adapter, binding each ContactView's full name into one
 * text view of the contact item layout.
 */
package eu.soldebex.android.app.children.info.presentation

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.ContactView

class ContactViewAdapter(val items: List<ContactView>) : BaseQuickAdapter<ContactView, BaseViewHolder>(
        R.layout.layout_contact_view_item, items) {

    /**
     * A null holder or a null item leaves the row untouched.
     */
    override fun convert(helper: BaseViewHolder?, item: ContactView?) {
        if (item != null && helper != null) {
            helper.getView<TextView>(R.id.contact_name_text_view).text = item.fullName
        }
    }
}
