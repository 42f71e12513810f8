/*
 * Builds an alert dialog with two stacked date pickers inside a scroll view and reports the range
 * when OK is tapped. The initial dates and optional bounds travel in the fragment arguments and
 * are read back through getLongArg. The callback lives only in a field. Times are computed with
 * Calendar in the device's default time zone.
 */
package eu.soldebex.android.app.billing.invoices.institution.presentation

import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.core.domain.date.now
import java.util.Calendar

/**
 * Picks a date range with a start and an end picker; the result is handed to the listener set
 * with setOnDatesSelected as the start of the first day and the end of the last day, in millis.
 */
class RangeDatePickerDialog : DialogFragment() {

    companion object {
        private const val ARG_START_DATE = "arg_start_date"
        private const val ARG_END_DATE = "arg_end_date"
        private const val ARG_MIN_DATE = "arg_min_date"
        private const val ARG_MAX_DATE = "arg_max_date"

        fun newInstance(startDate: Long?, endDate: Long?, minDate: Long? = null, maxDate: Long? = null) =
            RangeDatePickerDialog().setArgs(
                ARG_START_DATE to startDate,
                ARG_END_DATE to endDate,
                ARG_MIN_DATE to minDate,
                ARG_MAX_DATE to maxDate
            )
    }

    /**
     * Kept only in this instance, not in the arguments, so a dialog the system recreates reports
     * to this no-op until setOnDatesSelected is called on it again.
     */
    private var onDatesSelected: (Long?, Long?) -> Unit = { _, _ -> }

    fun setOnDatesSelected(onDatesSelected: (startDate: Long?, endDate: Long?) -> Unit) {
        this.onDatesSelected = onDatesSelected
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing start falls back to now, and a missing end falls back to the start, so both
        // pickers then show the same day.
        val startDate = getLongArg(ARG_START_DATE) ?: now()
        val startPicker = createPicker(startDate)
        val endPicker = createPicker(getLongArg(ARG_END_DATE) ?: startDate)
        val content = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(startPicker)
            addView(endPicker)
        }
        return AlertDialog.Builder(requireContext())
            .setView(ScrollView(requireContext()).apply { addView(content) })
            .setPositiveButton(android.R.string.ok) { _, _ ->
                // A reversed range is turned around, so the start never comes after the end.
                val (first, last) = listOf(startPicker, endPicker).sortedBy { it.toMillis(endOfDay = false) }
                // Example: the start picker is on day 10 and the end picker on day 2 of one month.
                // Sorting by midnight millis puts the end picker first, giving day 2 at
                // 00:00:00.000 to day 10 at 23:59:59.000. Equal days keep their original order.
                onDatesSelected(first.toMillis(endOfDay = false), last.toMillis(endOfDay = true))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    private fun createPicker(date: Long) = DatePicker(requireContext()).apply {
        val calendar = Calendar.getInstance().apply { timeInMillis = date }
        // Each bound is applied only when its argument is present, and both are set before
        // updateDate.
        getLongArg(ARG_MIN_DATE)?.let { minDate = it }
        getLongArg(ARG_MAX_DATE)?.let { maxDate = it }
        updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
    }

    private fun DatePicker.toMillis(endOfDay: Boolean): Long = Calendar.getInstance().apply {
        if (endOfDay) set(year, month, dayOfMonth, 23, 59, 59) else set(year, month, dayOfMonth, 0, 0, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /**
     * as? Long gives null for a missing key, a null value or a value of another type.
     */
    private fun getLongArg(key: String): Long? = arguments?.get(key) as? Long
}
