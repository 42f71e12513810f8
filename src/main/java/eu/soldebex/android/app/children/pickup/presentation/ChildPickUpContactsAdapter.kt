package eu.soldebex.android.app.children.pickup.presentation

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.entities.ContactView

/**
 * The contacts who can pick the child up, each with photo and name; the selected one is marked
 * and a tap selects a contact.
 */
class ChildPickUpContactsAdapter(
    contacts: List<ContactView>,
    private val onContactClicked: (ContactView) -> Unit
) : BaseQuickAdapter<ContactView, BaseViewHolder>(R.layout.layout_child_pickup_contact_item, contacts) {

    override fun convert(helper: BaseViewHolder?, item: ContactView?) {
        if (helper == null || item == null) return

        helper.getView<ImageView>(R.id.contact_photo_image_view).loadCircleCroppedImage(
            item.photo, R.drawable.staff_avatar_placeholder_large, R.drawable.staff_avatar_placeholder_large
        )
        helper.setText(R.id.contact_name_text_view, item.fullName)
        helper.itemView.isActivated = item.isSelected
        helper.itemView.setOnClickListener { onContactClicked(item) }
    }
}
