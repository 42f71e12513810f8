/*
 * Shows a list of privacy options as rows with a text and a checkbox, keeping one selected key.
 * Clicking a row's checkbox stores its key, redraws every row so only the matching key stays
 * checked, then reports the item through onItemSelected.
 */
package eu.soldebex.android.app.accountsettings.notifications

import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.ProfilePrivacySettingsItemModel
import eu.soldebex.android.app.R

class PrivacySettingsAdapter(
    val list: List<ProfilePrivacySettingsItemModel>,
    private var selectedOptionId: Int,
    var onItemSelected: (ProfilePrivacySettingsItemModel) -> Unit
) : BaseQuickAdapter<ProfilePrivacySettingsItemModel, BaseViewHolder>(
    R.layout.layout_privacy_settings_item,
    list
) {
    override fun convert(helper: BaseViewHolder?, item: ProfilePrivacySettingsItemModel?) {
        if(helper == null || item == null) return
        helper.setText(R.id.option_text, item.value)
        helper.setChecked(R.id.privacy_check_box, selectedOptionId == item.key)
        //notify observers this list is changed
        helper.getView<AppCompatCheckBox>(R.id.privacy_check_box).setOnClickListener {
            helper.setChecked(R.id.privacy_check_box, true)
            selectedOptionId = item.key
            notifyDataSetChanged()
            onItemSelected(item)
        }
    }

    /**
     * Only stores the key; the caller must trigger a redraw before the checkboxes show the change.
     */
    fun setSelectedPrivacyId(privacyId: Int) {
        selectedOptionId = privacyId
    }
}
