/*
 * Builds a single-line EditText with the search hint inside this frame and reports every edit to
 * the listener. A null Editable is reported as null text with length 0. Edits made before
 * setOnTextChanged is called go to a listener that does nothing.
 */
package eu.soldebex.android.app.messaging.new_message.search

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout

import androidx.core.widget.doAfterTextChanged

import eu.soldebex.android.app.R

/**
 * A search field; the listener gets the text and its length after each change.
 */
class SearchWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var onTextChanged: (String?, Int) -> Unit = { _, _ -> }

    init {
        addView(EditText(context).apply {
            setHint(R.string.search_hint)
            setSingleLine()
            doAfterTextChanged { onTextChanged(it?.toString(), it?.length ?: 0) }
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setOnTextChanged(listener: (String?, Int) -> Unit) {
        onTextChanged = listener
    }
}
