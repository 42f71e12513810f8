/*
 * Shows a yes/cancel alert with the message from its arguments. Each click is reported as a true
 * on one of two PublishSubjects, which the caller subscribes to after creating the dialog.
 */
package eu.soldebex.android.app.common.presentation.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import eu.soldebex.android.app.R
import io.reactivex.subjects.PublishSubject

/**
 * Asks to confirm [message]; each button emits true on its observable and closes the dialog.
 */
class ConfirmActionDialog(message: String = "") : DialogFragment() {

    /**
     * A PublishSubject sends only to current subscribers, so a click before subscribing is lost.
     * These are plain fields, so a dialog recreated by the system has new subjects with no
     * subscribers.
     */
    val onConfirmClickedObservable: PublishSubject<Boolean> = PublishSubject.create()
    val onCancelClickedObservable: PublishSubject<Boolean> = PublishSubject.create()

    init {
        // Kept in arguments so the message is restored when the system recreates the fragment.
        arguments = bundleOf(ARG_MESSAGE to message)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext(), R.style.BaseAlertDialogTheme)
            .setMessage(requireArguments().getString(ARG_MESSAGE))
            .setPositiveButton(R.string.yes) { _, _ -> onConfirmClickedObservable.onNext(true) }
            .setNegativeButton(R.string.cancel) { _, _ -> onCancelClickedObservable.onNext(true) }
            .create()

    private companion object {
        const val ARG_MESSAGE = "message"
    }
}
