package eu.soldebex.android.app.common.presentation.dialogs

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.core.domain.date.now
import java.util.Calendar

/**
 * Shows [message] with a single OK button; [onOk] runs when it is pressed.
 */
fun Context.errorDialog(message: String, onOk: () -> Unit = {}) {
    AlertDialog.Builder(this, R.style.BaseAlertDialogTheme)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(R.string.ok_button) { _, _ -> onOk() }
        .show()
}

fun Fragment.errorDialog(message: String, onOk: () -> Unit = {}) {
    context?.errorDialog(message, onOk)
}

@JvmName("errorDialogFor")
fun errorDialog(fragment: Fragment, message: String, onOk: () -> Unit = {}) = fragment.errorDialog(message, onOk)

/**
 * Shows [message] with retry and cancel buttons; [onRetry] runs on retry.
 */
fun Fragment.retryErrorDialog(message: String, onRetry: () -> Unit = {}) {
    val context = context ?: return
    AlertDialog.Builder(context, R.style.BaseAlertDialogTheme)
        .setMessage(message)
        .setPositiveButton(R.string.retry_action) { _, _ -> onRetry() }
        .setNegativeButton(R.string.cancel, null)
        .show()
}

/**
 * Asks to confirm [message]; [listener] runs on the confirm button, titled [continueBntTitle].
 * Without [showCancel] the dialog only has that button.
 */
fun Fragment.showConfirmDialog(
    message: String,
    showCancel: Boolean = true,
    continueBntTitle: Int = R.string.ok_button,
    listener: () -> Unit
) {
    val context = context ?: return
    AlertDialog.Builder(context, R.style.BaseAlertDialogTheme)
        .setMessage(message)
        .setPositiveButton(continueBntTitle) { _, _ -> listener() }
        .apply { if (showCancel) setNegativeButton(R.string.cancel, null) }
        .show()
}

fun showErrorDialog(message: String, onOk: () -> Unit, fragmentManager: FragmentManager) =
    ErrorDialog(message, onOk).showOrReattach(fragmentManager, "error_dialog")

/**
 * Picks a day, starting at [date]; -1 leaves [minDate] or [maxDate] open. [callback] gets the
 * year, month (0-based), day of month and the picked day in millis (time of day kept from [date]).
 */
fun Fragment.showDatePicker(
    date: Long = now(),
    minDate: Long = -1L,
    maxDate: Long = -1L,
    callback: (Int, Int, Int, Long) -> Unit
) {
    val context = context ?: return
    val calendar = Calendar.getInstance().apply { timeInMillis = date }
    DatePickerDialog(context, { _, year, month, dayOfMonth ->
        calendar.set(year, month, dayOfMonth)
        callback(year, month, dayOfMonth, calendar.timeInMillis)
    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).apply {
        if (minDate != -1L) datePicker.minDate = minDate
        if (maxDate != -1L) datePicker.maxDate = maxDate
        show()
    }
}

/**
 * Picks a time of day, starting at [time]. [onTimePicked] gets the hour, minute and the picked time
 * in millis on the day of [time], kept within [minTime] and [maxTime] (-1 leaves a bound open).
 */
fun Fragment.showTimePicker(
    time: Long = now(),
    minTime: Long = -1L,
    maxTime: Long = -1L,
    is24Hour: Boolean = true,
    onTimePicked: (Int, Int, Long) -> Unit
) {
    val context = context ?: return
    val calendar = Calendar.getInstance().apply { timeInMillis = time }
    TimePickerDialog(context, { _, hourOfDay, minute ->
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        calendar.set(Calendar.MINUTE, minute)
        var millis = calendar.timeInMillis
        if (minTime != -1L) millis = maxOf(millis, minTime)
        if (maxTime != -1L) millis = minOf(millis, maxTime)
        onTimePicked(hourOfDay, minute, millis)
    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24Hour).show()
}

/**
 * A shown, not cancelable, full screen dialog with a running loading indicator.
 */
internal fun fullScreenLoadingDialog(context: Context): Dialog = Dialog(context, R.style.FullScreenDialogStyle).apply {
    setContentView(LoadingIndicatorView(context).apply {
        id = R.id.loading_indicator_view
        setLoading(true)
    })
    setCancelable(false)
    show()
}
