/*
 * Shows the selected recipients, each either a named recipient with a remove button or a count
 * entry. Layouts are bound to Type ordinals at construction, convert picks a binder by type, and
 * clicks go back through the two callbacks.
 */
package eu.soldebex.android.app.messaging.new_message.create_new_mesage

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R

class SelectedRecipientsAdapter(
    private val onDeleteClicked: (SelectedRecipientModel) -> Unit,
    private val onCountClicked: () -> Unit
) : BaseMultiItemQuickAdapter<SelectedRecipientModel, BaseViewHolder>(ArrayList()) {

    init {
        // Registration uses the same ordinal that getItemType returns, so each Type maps to
        // exactly one layout.
        addItemType(
            SelectedRecipientModel.Type.RECIPIENT_TYPE.ordinal,
            R.layout.layout_selected_recipient_list_item
        )
        addItemType(
            SelectedRecipientModel.Type.COUNT_TYPE.ordinal,
            R.layout.layout_recipient_count_list_item
        )
    }

    override fun convert(helper: BaseViewHolder, item: SelectedRecipientModel) {
        when (item.type) {
            SelectedRecipientModel.Type.RECIPIENT_TYPE -> convertRecipient(helper, item)
            SelectedRecipientModel.Type.COUNT_TYPE -> convertCounter(helper, item)
        }
    }

    private fun convertRecipient(helper: BaseViewHolder, item: SelectedRecipientModel) {
        val recipientName = helper.getView<TextView>(R.id.tv_recipient_name)
        val deleteButton = helper.getView<ImageView>(R.id.iv_remove_recipient)
        recipientName.text = item.title
        // The listener is set on every bind and replaces the one left on a recycled view, so a
        // click reports the item now shown.
        deleteButton.setOnClickListener {
            onDeleteClicked(item)
        }
    }

    /**
     * The count text comes straight from title, and the click passes no item to its callback.
     */
    private fun convertCounter(helper: BaseViewHolder, item: SelectedRecipientModel) {
        val counterItem = helper.getView<TextView>(R.id.tv_recipient_count)
        counterItem.text = item.title
        counterItem.setOnClickListener {
            onCountClicked()
        }
    }
}
