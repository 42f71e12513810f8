/*
 * Builds itself in code, with the text field taking the width the send icon leaves. Every text
 * change runs doAfterTextChanged, which derives the typing state and reports it only when it
 * changes. It then updates the send icon from that state and the not-active mode.
 */
package eu.soldebex.android.app.messaging.customviews

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged

import eu.soldebex.android.app.R

/**
 * A text field with a send button. Sending hands over the text and empties the field; the typing
 * listener hears whether the field holds text, each time that changes. While the field is empty the
 * send button is disabled, or hidden with SendNotActiveMode.HIDDEN.
 */
class InputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    enum class SendNotActiveMode { DISABLED, HIDDEN }

    private val editText = EditText(context)
    private val sendImageView = ImageView(context)
    private var notActiveMode = SendNotActiveMode.DISABLED
    /**
     * Holds the last state reported to the listener; it starts false, matching the empty field.
     */
    private var isTyping = false
    private var onTypingStateChanged: (Boolean) -> Unit = {}
    private var onSendClicked: (String) -> Unit = {}

    /**
     * Each set replaces all of the field's input filters with a single length filter; until it is
     * set, no filter is installed.
     */
    var maximumLength: Int = Int.MAX_VALUE
        set(value) {
            field = value
            editText.filters = arrayOf(InputFilter.LengthFilter(value))
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(sendImageView.apply {
            setImageResource(R.drawable.ic_send_message)
            setOnClickListener {
                // The listener gets the text before the clear, and the clear then fires the text
                // watcher, which reports typing false and disables the icon.
                onSendClicked(editText.text.toString())
                editText.text.clear()
            }
        })
        editText.doAfterTextChanged {
            // Blank text counts as not typing: "  " gives false, while " a" gives true.
            val typing = !it.isNullOrBlank()
            if (typing != isTyping) {
                isTyping = typing
                onTypingStateChanged(typing)
            }
            updateSendState()
        }
        // Sets the initial state, which in the default DISABLED mode is disabled but visible.
        updateSendState()
    }

    fun setHint(hintRes: Int) = editText.setHint(hintRes)

    fun setOnTypingStateChanged(listener: (Boolean) -> Unit) {
        onTypingStateChanged = listener
    }

    fun setOnSendClicked(listener: (String) -> Unit) {
        onSendClicked = listener
    }

    fun setNotActiveMode(mode: SendNotActiveMode) {
        notActiveMode = mode
        updateSendState()
    }

    fun setBackground(colorRes: Int) = setBackgroundColor(ContextCompat.getColor(context, colorRes))

    /**
     * Focuses the text field and opens the keyboard for it.
     */
    fun requestToFocus() {
        editText.requestFocus()
        // No keyboard is requested if the system service is unavailable.
        context.getSystemService(InputMethodManager::class.java)?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun updateSendState() {
        sendImageView.isEnabled = isTyping
        // The icon is hidden only when there is no text and the mode is HIDDEN; in DISABLED mode
        // it stays visible but disabled.
        sendImageView.visibility = if (!isTyping && notActiveMode == SendNotActiveMode.HIDDEN) GONE else VISIBLE
    }
}
