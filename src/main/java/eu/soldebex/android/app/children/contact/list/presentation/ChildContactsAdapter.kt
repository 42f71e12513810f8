/*
 * Binds contacts into rows of layout_child_contact_item through BaseQuickAdapter's convert. Each
 * row forwards taps on itself and on its three icons to the matching callback, with the bound
 * contact. The edit flag applies to every row, so changing it rebinds the whole list.
 */
package eu.soldebex.android.app.children.contact.list.presentation

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.ContactView

/**
 * A row per contact with its name, relation and role; the call buttons show only for numbers the
 * contact has, and the more button only while contacts may be edited.
 */
class ChildContactsAdapter(
    contacts: List<ContactView>,
    private val onContactClick: (ContactView) -> Unit,
    private val onMoreClick: (View, ContactView) -> Unit,
    private val onMobileClick: (ContactView) -> Unit,
    private val onPhoneClick: (ContactView) -> Unit
) : BaseQuickAdapter<ContactView, BaseViewHolder>(R.layout.layout_child_contact_item, contacts) {

    /**
     * False until setEditEnabled is called, so the more button starts hidden.
     */
    private var isEditEnabled = false

    fun setEditEnabled(isEditEnabled: Boolean) {
        this.isEditEnabled = isEditEnabled
        // Every row shows the more button from this flag, so all rows are rebound.
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder?, item: ContactView?) {
        // The Java base class passes nullable arguments; a null one leaves the row unbound.
        if (helper == null || item == null) return

        helper.setText(R.id.contact_name_text_view, item.fullName)
        // Null or blank parts are dropped so no stray separator shows. Example: relation "Mother"
        // with a blank role gives "Mother"; with role "Parent" it gives "Mother | Parent".
        helper.setText(R.id.contact_relation_text_view, listOfNotNull(item.relation?.title, item.role?.title)
            .filter { it.isNotBlank() }.joinToString(" | "))
        helper.setGone(R.id.contact_mobile_image_view, item.mobileNumber.isNotBlank())
        helper.setGone(R.id.contact_phone_image_view, item.phoneNumber.isNotBlank())
        helper.setGone(R.id.contact_more_image_view, isEditEnabled)
        // Shows the selection kept in the contact's isSelected flag through the activated state.
        helper.itemView.isActivated = item.isSelected
        helper.itemView.setOnClickListener { onContactClick(item) }
        helper.getView<View>(R.id.contact_mobile_image_view).setOnClickListener { onMobileClick(item) }
        helper.getView<View>(R.id.contact_phone_image_view).setOnClickListener { onPhoneClick(item) }
        // The tapped view itself is passed along with the contact.
        helper.getView<View>(R.id.contact_more_image_view).setOnClickListener { onMoreClick(it, item) }
    }
}
