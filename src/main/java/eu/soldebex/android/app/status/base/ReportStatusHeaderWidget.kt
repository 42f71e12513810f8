package eu.soldebex.android.app.status.base

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.ReportStatusOption

/**
 * The "apply to all" header of a status report: one button per status option; picking one applies
 * it to every child. With titlesOnly the options are shown as plain titles and cannot be picked.
 */
class ReportStatusHeaderWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var options: List<ReportStatusOption> = emptyList()
    private var onOptionSelected: (ReportStatusOption) -> Unit = {}
    private var titlesOnly = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setStatusList(options: List<ReportStatusOption>) {
        this.options = options
        render()
    }

    fun setOnOptionSelected(listener: (ReportStatusOption) -> Unit) {
        onOptionSelected = listener
    }

    /**
     * Marks the given option as the one applied to all; null clears the mark.
     */
    fun setStatus(option: ReportStatusOption?) {
        options.forEach { it.selected = it.id == option?.id }
        render()
    }

    fun showTitlesOnly() {
        titlesOnly = true
        render()
    }

    private fun render() {
        removeAllViews()
        options.forEach { option ->
            addView(TextView(context).apply {
                text = option.title
                gravity = Gravity.CENTER
                isSelected = option.selected && !titlesOnly
                setTextColor(ContextCompat.getColor(context, if (isSelected) R.color.blueRegular else R.color.primaryTextColorDark))
                if (!titlesOnly) setOnClickListener { onOptionSelected(option) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
