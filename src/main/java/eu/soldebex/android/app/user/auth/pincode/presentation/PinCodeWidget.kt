/*
 * Sets up an EditText in init as a centred, masked, numeric entry capped at PIN_CODE_LENGTH
 * characters. A TextWatcher passes the text to the listener from setOnPinCodeEntered whenever the
 * length reaches that cap.
 */
package eu.soldebex.android.app.user.auth.pincode.presentation

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatEditText

/**
 * A field for the pin code; the listener gets the code once all its digits are typed.
 */
class PinCodeWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    companion object {
        const val PIN_CODE_LENGTH = 4
    }

    /**
     * Defaults to a no-op, so a full code typed before a listener is set is dropped.
     */
    private var onPinCodeEntered: (String) -> Unit = {}

    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        // The filter caps input at 4 characters, so the check below fires only at exactly 4.
        filters = arrayOf(InputFilter.LengthFilter(PIN_CODE_LENGTH))
        gravity = Gravity.CENTER
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Fires on every change that leaves 4 characters, for example when one digit of a
                // full code is replaced, not only the first time the code fills.
                if (s?.length == PIN_CODE_LENGTH) onPinCodeEntered(s.toString())
            }
        })
    }

    fun setOnPinCodeEntered(listener: (String) -> Unit) {
        onPinCodeEntered = listener
    }

    fun reset() {
        // Clearing fires afterTextChanged with length 0, which does not call the listener.
        text?.clear()
    }
}
