package eu.soldebex.android.app.recipients.select.presentation

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.RecipientView

/**
 * The chips of the selected recipients; the remove icon shows only where removing is allowed
 * both for the view and for the recipient.
 */
internal class SelectedRecipientsChipsAdapter(
    private val onRemove: (RecipientView) -> Unit
) : BaseQuickAdapter<RecipientView, BaseViewHolder>(R.layout.item_select_recipients_chip, mutableListOf()) {

    var canDelete: Boolean = true

    override fun convert(helper: BaseViewHolder, item: RecipientView) {
        helper.setText(R.id.chip_name_text_view, item.name)
        with(helper.getView<View>(R.id.chip_remove_image_view)) {
            visible(canDelete && item.canDelete)
            setOnClickListener { onRemove(item) }
        }
    }
}
