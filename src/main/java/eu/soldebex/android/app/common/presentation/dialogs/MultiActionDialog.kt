package eu.soldebex.android.app.common.presentation.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import eu.soldebex.android.app.R

/**
 * A titled message with an icon and two actions.
 */
class MultiActionDialog(
    private val title: String = "",
    private val message: String = "",
    private val positiveActionText: String = "",
    private val negativeActionText: String = "",
    private val iconRes: Int = 0,
    private val onPositiveAction: () -> Unit = {},
    private val onNegativeAction: () -> Unit = {}
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext(), R.style.BaseAlertDialogTheme)
            .setIcon(iconRes)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveActionText) { _, _ -> onPositiveAction() }
            .setNegativeButton(negativeActionText) { _, _ -> onNegativeAction() }
            .create()
}
