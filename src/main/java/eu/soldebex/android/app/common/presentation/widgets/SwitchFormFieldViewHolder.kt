package eu.soldebex.android.app.common.presentation.widgets

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

/**
 * Fills a layout holding a label and a switch: the switch is the first CompoundButton in
 * [container], the label the first other TextView.
 */
class SwitchFormFieldViewHolder(private val container: View) {

    private val switch: CompoundButton? by lazy {
        (container as? ViewGroup)?.findTextViews()?.filterIsInstance<CompoundButton>()?.firstOrNull()
    }

    fun setLabel(labelRes: Int) {
        (container as? ViewGroup)?.findTextViews()?.firstOrNull { it !is CompoundButton }?.setText(labelRes)
            ?: switch?.setText(labelRes)
    }

    fun setOnSwitchChanged(listener: (Boolean) -> Unit) {
        switch?.setOnCheckedChangeListener { _, checked -> listener(checked) }
    }

    fun setChecked(checked: Boolean) {
        switch?.isChecked = checked
    }

    fun setEnabled(enabled: Boolean) {
        switch?.isEnabled = enabled
    }

    fun setVisible(visible: Boolean) {
        container.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
