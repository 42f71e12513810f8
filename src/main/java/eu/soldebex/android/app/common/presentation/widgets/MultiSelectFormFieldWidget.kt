/*
 * Turns a list of selectable items into a vertical column of check boxes, rebuilt on each
 * setOptionsList call. Every tick is written back into its item before the listener is told.
 */
package eu.soldebex.android.app.common.presentation.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.LinearLayout

/**
 * A list of check boxes, one per option; each change is passed to the listener with the option's
 * id.
 */
class MultiSelectFormFieldWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var onOptionCheckedChanged: (String, Boolean) -> Unit = { _, _ -> }
    private var clickEnabled = true

    init {
        orientation = VERTICAL
    }

    fun setOptionsList(options: List<MultiSelectionItem>) {
        removeAllViews()
        options.forEach { option ->
            addView(CheckBox(context).apply {
                text = option.name
                // The checked state is set before the change listener is attached, so building the
                // list does not call the listener.
                isChecked = option.isChecked
                isEnabled = clickEnabled
                setOnCheckedChangeListener { _, checked ->
                    option.isChecked = checked
                    onOptionCheckedChanged(option.id, checked)
                }
            })
        }
    }

    /**
     * Applies to the boxes that exist now; the stored flag makes boxes built later start the same
     * way.
     */
    fun setClickEnabled(enabled: Boolean) {
        clickEnabled = enabled
        for (i in 0 until childCount) getChildAt(i).isEnabled = enabled
    }

    fun setOnOptionCheckedChanged(listener: (String, Boolean) -> Unit) {
        onOptionCheckedChanged = listener
    }
}
