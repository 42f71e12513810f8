package eu.soldebex.android.app.common.presentation.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import eu.soldebex.android.app.R

/**
 * Shows [message] with an OK button that runs [onOk].
 */
class ErrorDialog(message: String = "", private val onOk: () -> Unit = {}) : DialogFragment() {

    init {
        arguments = bundleOf(ARG_MESSAGE to message)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext(), R.style.BaseAlertDialogTheme)
            .setMessage(requireArguments().getString(ARG_MESSAGE))
            .setPositiveButton(R.string.ok_button) { _, _ -> onOk() }
            .create()

    private companion object {
        const val ARG_MESSAGE = "message"
    }
}
