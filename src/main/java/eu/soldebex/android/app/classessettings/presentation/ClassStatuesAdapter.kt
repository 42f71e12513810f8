/*
 * Each row is a SwitchCompat built in onCreateDefViewHolder, so the 0 layout id given to
 * BaseQuickAdapter is not inflated here. convert rebinds a recycled switch to the item now at that
 * position.
 */
package eu.soldebex.android.app.classessettings.presentation

import android.view.ViewGroup

import androidx.appcompat.widget.SwitchCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.SettingStatus

/**
 * One switch per status the class reports; a toggle reports the status, its position and the new
 * value.
 */
class ClassStatuesAdapter(
    data: MutableList<SettingStatus>,
    private val onItemChanged: (SettingStatus, Int, Boolean) -> Unit
) : BaseQuickAdapter<SettingStatus, BaseViewHolder>(0, data) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(SwitchCompat(parent.context))

    override fun convert(helper: BaseViewHolder, item: SettingStatus) {
        (helper.itemView as SwitchCompat).apply {
            // Clear the old listener first, so that assigning isChecked does not fire it for the
            // recycled row's previous item.
            setOnCheckedChangeListener(null)
            text = item.name
            isChecked = item.value
            isEnabled = item.isEnabled
            setOnCheckedChangeListener { _, checked -> onItemChanged(item, helper.adapterPosition, checked) }
        }
    }
}
