/*
 * Builds a horizontal bar of text buttons in code. Each button calls one replaceable listener,
 * which does nothing until its setter is called. The link button first collects two strings in a
 * dialog. The bar holds no editor, so its listeners must pass each action on to one.
 */
package eu.soldebex.android.app.common.presentation.widgets

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import eu.soldebex.android.app.R

/**
 * A row of text style buttons for a [RichEditor]. The link button asks for the link's title and
 * address before calling its listener with them (title first).
 */
class HTMLTextEditorStylesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var onBoldClicked: () -> Unit = {}
    private var onItalicClicked: () -> Unit = {}
    private var onBulletsClicked: () -> Unit = {}
    private var onNumberingClicked: () -> Unit = {}
    private var onIndentClicked: () -> Unit = {}
    private var onOutdentClicked: () -> Unit = {}
    private var onHyperLinkClicked: (String, String) -> Unit = { _, _ -> }
    private var onJustifyLeftClicked: () -> Unit = {}
    private var onJustifyRightClicked: () -> Unit = {}

    /**
     * Buttons appear left to right in the order they are added here.
     */
    init {
        orientation = HORIZONTAL
        addButton("B", Typeface.BOLD) { onBoldClicked() }
        addButton("I", Typeface.ITALIC) { onItalicClicked() }
        addButton("\u2022") { onBulletsClicked() }
        addButton("1.") { onNumberingClicked() }
        addButton("\u21E5") { onIndentClicked() }
        addButton("\u21E4") { onOutdentClicked() }
        // Unlike the others, this button opens a dialog instead of calling its listener directly.
        addButton("\uD83D\uDD17") { askForLink() }
        addButton("\u2190") { onJustifyLeftClicked() }
        addButton("\u2192") { onJustifyRightClicked() }
    }

    /**
     * Zero width with weight 1 gives every button an equal share of the row. Keeping the current
     * typeface and changing only its style lets "B" and "I" show bold and italic.
     */
    private fun addButton(label: String, style: Int = Typeface.NORMAL, onClick: () -> Unit) {
        addView(TextView(context).apply {
            text = label
            setTypeface(typeface, style)
            gravity = Gravity.CENTER
            setOnClickListener { onClick() }
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /**
     * The two fields are read only when OK is pressed, and either may be empty. Cancel closes the
     * dialog without calling the listener.
     */
    private fun askForLink() {
        val title = EditText(context).apply { setHint(R.string.link_title_hint) }
        val url = EditText(context).apply { hint = "https://" }
        AlertDialog.Builder(context, R.style.BaseAlertDialogTheme)
            .setView(LinearLayout(context).apply {
                orientation = VERTICAL
                addView(title)
                addView(url)
            })
            .setPositiveButton(R.string.ok_button) { _, _ -> onHyperLinkClicked(title.text.toString(), url.text.toString()) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    fun setOnBoldClicked(listener: () -> Unit) { onBoldClicked = listener }

    fun setOnItalicClicked(listener: () -> Unit) { onItalicClicked = listener }

    fun setOnBulletsClicked(listener: () -> Unit) { onBulletsClicked = listener }

    fun setOnNumberingClicked(listener: () -> Unit) { onNumberingClicked = listener }

    fun setOnIndentClicked(listener: () -> Unit) { onIndentClicked = listener }

    fun setOnOutdentClicked(listener: () -> Unit) { onOutdentClicked = listener }

    fun setOnHyperLinkClicked(listener: (String, String) -> Unit) { onHyperLinkClicked = listener }

    fun setOnJustifyLeftClicked(listener: () -> Unit) { onJustifyLeftClicked = listener }

    fun setOnJustifyRightClicked(listener: () -> Unit) { onJustifyRightClicked = listener }
}
