/*
 * Builds a vertical stack in code: the date text, its error line, the time text, its error line
 * and a comment field. One timestamp, dateTime, backs both date and time, and each picker opens at
 * it. A pick replaces the timestamp, clears that part's error, redraws both texts and only then
 * reaches the listener. Taps do nothing until setFragment has been called.
 */
package eu.soldebex.android.app.status.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.dialogs.showTimePicker
import eu.soldebex.core.domain.date.now

import java.text.DateFormat
import java.util.Date

/**
 * The date, time and comment of a status report. Date and time are picked with pickers shown by
 * the fragment set with setFragment; each can show a validation error.
 */
class StatusMetaDataView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var fragment: Fragment? = null
    /**
     * Milliseconds, as fed to Date; it starts at now() and each pick replaces it whole.
     */
    private var dateTime: Long = now()
    private var onDateSelected: (Long) -> Unit = {}
    private var onTimeSelected: (Long) -> Unit = {}

    private val dateTextView = TextView(context)
    private val dateErrorTextView = errorTextView()
    private val timeTextView = TextView(context)
    private val timeErrorTextView = errorTextView()
    private val commentEditText = EditText(context).apply { setHint(R.string.comment) }

    init {
        orientation = VERTICAL
        addView(dateTextView)
        addView(dateErrorTextView)
        addView(timeTextView)
        addView(timeErrorTextView)
        addView(commentEditText)
        dateTextView.setOnClickListener {
            // Only the last callback argument is used; the picked value becomes the shared
            // timestamp.
            fragment?.showDatePicker(dateTime) { _, _, _, picked ->
                dateTime = picked
                setDateError(null)
                show()
                onDateSelected(picked)
            }
        }
        timeTextView.setOnClickListener {
            fragment?.showTimePicker(dateTime) { _, _, picked ->
                dateTime = picked
                setTimeError(null)
                show()
                onTimeSelected(picked)
            }
        }
        // Fills both texts once so they show the starting time before any pick.
        show()
    }

    fun setFragment(fragment: Fragment) {
        this.fragment = fragment
    }

    fun setOnDateSelected(listener: (Long) -> Unit) {
        onDateSelected = listener
    }

    fun setOnTimeSelected(listener: (Long) -> Unit) {
        onTimeSelected = listener
    }

    fun getCommentText(): String = commentEditText.text.toString()

    /**
     * Null, empty and blank all hide the line, so "  " shows nothing.
     */
    fun setDateError(error: String?) {
        dateErrorTextView.text = error.orEmpty()
        dateErrorTextView.visibility = if (error.isNullOrBlank()) GONE else VISIBLE
    }

    fun setTimeError(error: String?) {
        timeErrorTextView.text = error.orEmpty()
        timeErrorTextView.visibility = if (error.isNullOrBlank()) GONE else VISIBLE
    }

    private fun show() {
        // The date uses the default format of the device locale, and the time uses its short form.
        dateTextView.text = DateFormat.getDateInstance().format(Date(dateTime))
        timeTextView.text = DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(dateTime))
    }

    private fun errorTextView() = TextView(context).apply {
        setTextColor(ContextCompat.getColor(context, R.color.redRegular))
        visibility = GONE
    }
}
