package eu.soldebex.android.app.common.presentation.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import eu.soldebex.android.app.R

/**
 * A titled message with an icon and two actions.
 */
class MultiActionDialog(
    title: String = "",
    message: String = "",
    positiveActionText: String = "",
    negativeActionText: String = "",
    iconRes: Int = 0,
    private var onPositiveAction: () -> Unit = {},
    private var onNegativeAction: () -> Unit = {}
) : DialogFragment() {

    init {
        arguments = bundleOf(ARG_TITLE to title, ARG_MESSAGE to message, ARG_POSITIVE_TEXT to positiveActionText,
            ARG_NEGATIVE_TEXT to negativeActionText, ARG_ICON to iconRes)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = requireArguments().let { args ->
        AlertDialog.Builder(requireContext(), R.style.BaseAlertDialogTheme)
            .setIcon(args.getInt(ARG_ICON))
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
            .setPositiveButton(args.getString(ARG_POSITIVE_TEXT)) { _, _ -> onPositiveAction() }
            .setNegativeButton(args.getString(ARG_NEGATIVE_TEXT)) { _, _ -> onNegativeAction() }
            .create()
    }

    /**
     * Shows this dialog under [tag]; where the system has already restored one there, as after a rotation, that one
     * takes this dialog's actions instead, so the question is not shown twice.
     */
    fun showOrReattach(manager: FragmentManager, tag: String) {
        val restored = manager.findFragmentByTag(tag) as? MultiActionDialog ?: return show(manager, tag)
        restored.onPositiveAction = onPositiveAction
        restored.onNegativeAction = onNegativeAction
    }

    private companion object {
        const val ARG_TITLE = "title"
        const val ARG_MESSAGE = "message"
        const val ARG_POSITIVE_TEXT = "positive_text"
        const val ARG_NEGATIVE_TEXT = "negative_text"
        const val ARG_ICON = "icon"
    }
}
