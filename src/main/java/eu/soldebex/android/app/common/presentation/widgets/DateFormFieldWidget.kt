package eu.soldebex.android.app.common.presentation.widgets

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.core.domain.date.now
import java.text.DateFormat

/**
 * A labelled date field: a click opens a date picker from the fragment set with [setFragment],
 * shows the picked day and passes its millis to the callback.
 */
class DateFormFieldWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextInputLayout(context, attrs) {

    private val editText = TextInputEditText(getContext()).apply {
        inputType = InputType.TYPE_NULL
        isFocusable = false
    }
    private var fragment: Fragment? = null
    private var callback: (Long) -> Unit = {}
    private var date = -1L
    private var minDate = -1L
    private var maxDate = -1L

    init {
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        editText.setOnClickListener {
            if (isEnabled) {
                fragment?.showDatePicker(if (date == -1L) now() else date, minDate = minDate, maxDate = maxDate) { _, _, _, millis ->
                    setDate(millis)
                    error = null
                    callback(millis)
                }
            }
        }
    }

    fun setFragment(fragment: Fragment) {
        this.fragment = fragment
    }

    fun setCallback(callback: (Long) -> Unit) {
        this.callback = callback
    }

    fun setTitle(title: String) {
        hint = title
    }

    fun setMinDate(minDate: Long) {
        this.minDate = minDate
    }

    fun getDate(): Long = date

    fun setNowAsMaxDate() {
        maxDate = now()
    }

    /**
     * Shows the day of [date] in millis; -1 clears the field.
     */
    fun setDate(date: Long) {
        this.date = date
        editText.setText(if (date == -1L) "" else DateFormat.getDateInstance(DateFormat.MEDIUM).format(date))
    }

    fun setText(text: String) {
        editText.setText(text)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // TextInputLayout's constructor calls this before the field is set.
        @Suppress("SENSELESS_COMPARISON")
        if (editText != null) editText.isEnabled = enabled
    }
}
