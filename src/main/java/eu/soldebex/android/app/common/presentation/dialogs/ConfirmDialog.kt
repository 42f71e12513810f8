/*
 * Shows an alert whose message, button labels and cancel button come from arguments written by
 * newInstance. The two actions are lambdas held in fields. onCreateDialog reads those arguments
 * back, so the dialog has to be made through newInstance; a bare constructor call leaves arguments
 * null and requireArguments throws.
 */
package eu.soldebex.android.app.common.presentation.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import eu.soldebex.android.app.R

/**
 * Asks to confirm a message. The confirm and cancel actions are kept by the instance, so they do
 * not survive the dialog being recreated.
 */
class ConfirmDialog : DialogFragment() {

    /**
     * Both start as no-ops, so on a recreated dialog the buttons only close it.
     */
    private var onConfirmListener: () -> Unit = {}
    private var onCancelListener: () -> Unit = {}

    companion object {
        /**
         * These are the keys of the arguments bundle. The two label texts are string resource ids,
         * written as Int and read with getInt.
         */
        private const val ARG_MESSAGE = "message"
        private const val ARG_POSITIVE_TEXT = "positive_text"
        private const val ARG_NEGATIVE_TEXT = "negative_text"
        private const val ARG_SHOW_NEGATIVE = "show_negative"

        /**
         * Without [showNegativeButton] only the confirm button is shown.
         */
        fun newInstance(
            message: String,
            onConfirmListener: () -> Unit,
            onCancelListener: () -> Unit = {},
            positiveActText: Int = R.string.ok_button,
            negativeActText: Int = R.string.cancel,
            showNegativeButton: Boolean = true
        ) = ConfirmDialog().apply {
            this.onConfirmListener = onConfirmListener
            this.onCancelListener = onCancelListener
            arguments = bundleOf(
                ARG_MESSAGE to message,
                ARG_POSITIVE_TEXT to positiveActText,
                ARG_NEGATIVE_TEXT to negativeActText,
                ARG_SHOW_NEGATIVE to showNegativeButton
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext(), R.style.BaseAlertDialogTheme)
            .setMessage(args.getString(ARG_MESSAGE))
            .setPositiveButton(args.getInt(ARG_POSITIVE_TEXT)) { _, _ -> onConfirmListener() }
            .apply {
                // The cancel button is added only when the flag is true; otherwise the dialog has
                // just the confirm button.
                if (args.getBoolean(ARG_SHOW_NEGATIVE)) {
                    setNegativeButton(args.getInt(ARG_NEGATIVE_TEXT)) { _, _ -> onCancelListener() }
                }
            }
            .create()
    }
}
