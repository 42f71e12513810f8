/*
 * Binds recipient rows and keeps the selection on the recipient items themselves, so the checked
 * state lives in the data list rather than in the views.
 */
package eu.soldebex.android.app.surveys.recipients

import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.entities.RecipientView

/**
 * Recipients with a check box each; a tap toggles the row and reports the recipient.
 */
class SurveyRecipientsAdapter(
    private val onItemSelected: (RecipientView) -> Unit
) : BaseQuickAdapter<RecipientView, BaseViewHolder>(R.layout.layout_survey_recipient_item, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: RecipientView) {
        helper.setText(R.id.recipient_name_text_view, item.name)
        helper.setText(R.id.recipient_type_text_view, item.typeText)
        // The type line appears only when its text is not empty.
        helper.setGone(R.id.recipient_type_text_view, item.typeText.isNotEmpty())
        helper.getView<ImageView>(R.id.recipient_avatar_image_view)
            .loadCircleCroppedImage(item.avatar, R.drawable.ic_user_placeholder_large, R.drawable.ic_user_placeholder_large, "150x150")
        helper.getView<CheckBox>(R.id.recipient_check_box).isChecked = item.isSelected
        helper.itemView.setOnClickListener {
            // The item is flipped in place before rebinding, so the check box reads the new state
            // and the callback receives the changed item.
            item.isSelected = !item.isSelected
            notifyItemChanged(helper.adapterPosition)
            onItemSelected(item)
        }
    }

    /**
     * Clears the check of the recipient with [id], when it is in the list.
     */
    fun unselectItem(id: Int) {
        val position = data.indexOfFirst { it.id == id.toString() }
        if (position != -1) {
            data[position].isSelected = false
            // The data index is shifted by the header count because adapter positions include
            // header rows. For example, with one header the third recipient sits at position 3.
            notifyItemChanged(position + headerLayoutCount)
        }
    }
}
