/*
 * Shows a retry/cancel alert with the message kept in arguments. The retry action is a public
 * field that the caller sets after creating the dialog.
 */
package eu.soldebex.android.app.common.presentation.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import eu.soldebex.android.app.R

/**
 * Shows [message] with retry and cancel buttons; retry runs [onRetryClick].
 */
class RetryErrorDialog(message: String = "") : DialogFragment() {

    /**
     * This lives only on the instance, so after the system recreates the dialog it is back to the
     * no-op default and retry just closes it.
     */
    var onRetryClick: () -> Unit = {}

    init {
        arguments = bundleOf(ARG_MESSAGE to message)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext(), R.style.BaseAlertDialogTheme)
            .setMessage(requireArguments().getString(ARG_MESSAGE))
            .setPositiveButton(R.string.retry_action) { _, _ -> onRetryClick() }
            .setNegativeButton(R.string.cancel, null)
            .create()

    private companion object {
        const val ARG_MESSAGE = "message"
    }
}
