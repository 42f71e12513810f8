package eu.soldebex.android.app.common.presentation.widgets

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Fills a layout holding a label and a value text view: the first TextView in [container] is the
 * label and the second one the value.
 */
class TextViewWithLabelContainer(private val container: View) {

    private val textViews: List<TextView> by lazy { (container as? ViewGroup)?.findTextViews().orEmpty() }

    fun setLabel(label: String) {
        textViews.getOrNull(0)?.text = label
    }

    /**
     * A blank value shows "-".
     */
    fun setText(text: String?) {
        textViews.getOrNull(1)?.text = text?.takeIf { it.isNotBlank() } ?: "-"
    }
}

internal fun ViewGroup.findTextViews(): List<TextView> = (0 until childCount).flatMap { index ->
    when (val child = getChildAt(index)) {
        is TextView -> listOf(child)
        is ViewGroup -> child.findTextViews()
        else -> emptyList()
    }
}
