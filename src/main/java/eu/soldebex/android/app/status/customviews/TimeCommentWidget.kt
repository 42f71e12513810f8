/*
 * Builds two rows in code: a checkbox with the time text, and a checkbox with the comment field,
 * both on at start. Unchecking a row disables its view and reports through the matching enabled
 * listener. Picking a time and editing the comment report through their own listeners. The caller
 * pushes state back with enableTime, enableComment, setTime, setComment and
 * set24HoursTimeFormatted.
 */
package eu.soldebex.android.app.status.customviews

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.showTimePicker
import eu.soldebex.core.domain.date.now

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The time and comment of a status report, each with a switch that includes it in the report or
 * leaves it out. The time is picked with a time picker shown by the fragment set with setFragment.
 */
class TimeCommentWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var fragment: Fragment? = null
    /**
     * Milliseconds shown in the time text and used as the picker's starting value.
     */
    private var time: Long = now()
    /**
     * Drives both the display pattern and the picker's 24-hour mode.
     */
    private var is24Hours = true
    private var onTimeEnabled: (Boolean) -> Unit = {}
    private var onTimeSelected: (Long) -> Unit = {}
    private var onCommentChanged: (String) -> Unit = {}
    private var onCommentEnabled: (Boolean) -> Unit = {}

    private val timeCheckBox = CheckBox(context)
    private val timeTextView = TextView(context)
    private val commentCheckBox = CheckBox(context)
    private val commentEditText = EditText(context)

    init {
        orientation = VERTICAL
        addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(timeCheckBox)
            addView(timeTextView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        })
        addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(commentCheckBox.apply { setText(R.string.comment) })
            addView(commentEditText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        })
        // Checked before the listeners are attached, so these first checks don't call
        // onTimeEnabled or onCommentEnabled.
        timeCheckBox.isChecked = true
        commentCheckBox.isChecked = true
        timeCheckBox.setOnCheckedChangeListener { _, checked ->
            timeTextView.isEnabled = checked
            onTimeEnabled(checked)
        }
        commentCheckBox.setOnCheckedChangeListener { _, checked ->
            commentEditText.isEnabled = checked
            onCommentEnabled(checked)
        }
        timeTextView.setOnClickListener {
            // setTime stores and redraws before onTimeSelected receives the value.
            fragment?.showTimePicker(time, is24Hour = is24Hours) { _, _, picked ->
                setTime(picked)
                onTimeSelected(picked)
            }
        }
        commentEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Runs for typing and for setText alike, so setComment and resetAll also reach
                // onCommentChanged.
                onCommentChanged(s?.toString().orEmpty())
            }
        })
        showTime()
    }

    fun setFragment(fragment: Fragment) {
        this.fragment = fragment
    }

    fun setOnTimeEnabled(listener: (Boolean) -> Unit) {
        onTimeEnabled = listener
    }

    fun setOnTimeSelected(listener: (Long) -> Unit) {
        onTimeSelected = listener
    }

    fun setOnCommentChanged(listener: (String) -> Unit) {
        onCommentChanged = listener
    }

    fun setOnCommentEnabled(listener: (Boolean) -> Unit) {
        onCommentEnabled = listener
    }

    fun enableTime(enabled: Boolean) {
        // A real change of the box runs its listener and so calls onTimeEnabled. The text's
        // enabled state is also set directly, which covers a box that was already in that state.
        timeCheckBox.isChecked = enabled
        timeTextView.isEnabled = enabled
    }

    fun enableComment(enabled: Boolean) {
        commentCheckBox.isChecked = enabled
        commentEditText.isEnabled = enabled
    }

    fun setTime(time: Long) {
        this.time = time
        showTime()
    }

    fun setComment(comment: String) {
        // Skipped when the text is equal, so an unchanged value doesn't reset the text and cursor
        // or fire onCommentChanged again.
        if (commentEditText.text.toString() != comment) commentEditText.setText(comment)
    }

    fun getComment(): String = commentEditText.text.toString()

    fun set24HoursTimeFormatted(is24Hours: Boolean) {
        this.is24Hours = is24Hours
        showTime()
    }

    /**
     * Back to the defaults: both parts on, the current time and no comment.
     */
    fun resetAll() {
        // The steps below may call the enabled and comment listeners, but setTime never calls
        // onTimeSelected.
        enableTime(true)
        enableComment(true)
        setTime(now())
        setComment("")
    }

    private fun showTime() {
        // For example, 14:05 shows as 14:05, or as 02:05 PM with the 12-hour pattern; the AM/PM
        // text follows the default locale.
        val pattern = if (is24Hours) "HH:mm" else "hh:mm a"
        timeTextView.text = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
    }
}
