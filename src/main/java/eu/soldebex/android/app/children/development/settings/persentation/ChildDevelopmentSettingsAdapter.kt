package eu.soldebex.android.app.children.development.settings.persentation

import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.ChildDevelopmentSettingModel
import eu.soldebex.android.app.R

class ChildDevelopmentSettingsAdapter(
    val items: List<ChildDevelopmentSettingModel>,
    var onSettingCheckedChanged: (ChildDevelopmentSettingModel, Boolean) -> Unit
) : BaseQuickAdapter<ChildDevelopmentSettingModel, BaseViewHolder>(
    R.layout.item_child_development_setting,
    items
) {

    override fun convert(helper: BaseViewHolder, item: ChildDevelopmentSettingModel) {
        val textView = helper.getView<TextView>(R.id.setting_name_text_view)!!
        val settingSwitch = helper.getView<SwitchCompat>(R.id.setting_switch_compat)!!
        textView.text = item.name
        settingSwitch.setOnCheckedChangeListener(null)
        settingSwitch.isChecked = item.enabled
        // The listener is cleared before isChecked and set after it, so setting the stored state on a recycled row does
        // not report a change. The listener that is replaced belonged to the old item.
        settingSwitch.setOnCheckedChangeListener { _, isChecked ->
            onSettingCheckedChanged(item, isChecked)
        }
    }
}
