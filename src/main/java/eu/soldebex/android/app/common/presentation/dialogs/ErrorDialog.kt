package eu.soldebex.android.app.common.presentation.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import eu.soldebex.android.app.R

/**
 * Shows [message] with an OK button that runs [onOk].
 */
class ErrorDialog(message: String = "", private var onOk: () -> Unit = {}) : DialogFragment() {

    init {
        arguments = bundleOf(ARG_MESSAGE to message)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext(), R.style.BaseAlertDialogTheme)
            .setMessage(requireArguments().getString(ARG_MESSAGE))
            .setPositiveButton(R.string.ok_button) { _, _ -> onOk() }
            .create()

    /**
     * Shows this dialog under [tag]; where the system has already restored one there, as after a rotation, that one
     * takes this dialog's [onOk] instead, so the message is not shown twice.
     */
    fun showOrReattach(manager: FragmentManager, tag: String) {
        val restored = manager.findFragmentByTag(tag) as? ErrorDialog ?: return show(manager, tag)
        restored.onOk = onOk
    }

    private companion object {
        const val ARG_MESSAGE = "message"
    }
}
