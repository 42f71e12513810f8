/*
 * Builds a single-line search field beside a coloured add text, entirely in code, and forwards
 * each text change and add tap to callbacks the host installs. The add text starts hidden and
 * changes only through showHideAddButton.
 */
package eu.soldebex.android.app.inspirations.create

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.doAfterTextChanged

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.visible

/**
 * A search field with an add button, shown when the typed name can be added as a new entry.
 */
class ToolsSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Defaults are no-ops, so changes or taps before a setter is called are dropped. The view
     * listeners read these fields at call time, so a later setter takes effect without re-wiring
     * the views.
     */
    private var onSearchTextChanged: (String) -> Unit = {}
    private var onAddButtonClicked: () -> Unit = {}

    private val searchEditText = EditText(context)
    private val addTextView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Zero width with weight 1 lets the field take all space left after the add text's own
        // width.
        addView(searchEditText.apply {
            setHint(R.string.search_hint)
            setSingleLine()
            // A null Editable is reported as an empty string, so the callback always gets a
            // non-null value.
            doAfterTextChanged { onSearchTextChanged(it?.toString() ?: "") }
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(addTextView.apply {
            setText(R.string.add)
            setTextColor(context.getColor(R.color.blueRegular))
            setOnClickListener { onAddButtonClicked() }
            // Hidden at start; showHideAddButton is the only shown way to reveal it.
            visible(false)
        })
    }

    fun setOnSearchTextChanged(listener: (String) -> Unit) {
        onSearchTextChanged = listener
    }

    fun setOnAddButtonClicked(listener: () -> Unit) {
        onAddButtonClicked = listener
    }

    /**
     * Reads the field directly, so it works even when no text listener is set.
     */
    fun getText(): String = searchEditText.text.toString()

    fun showHideAddButton(visibility: Boolean) = addTextView.visible(visibility)
}
