package eu.soldebex.android.app.newsfeed.draft.presentation

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import eu.soldebex.android.app.R

/**
 * Asked when leaving a screen with unsaved content: discard it or keep it as a draft. The actions
 * are kept by the instance, so they do not survive the dialog being recreated.
 */
class DraftsWarningDialog : DialogFragment() {

    private var onDiscard: () -> Unit = {}
    private var onSaveDraft: () -> Unit = {}

    companion object {
        fun newInstance(onDiscard: () -> Unit, onSaveDraft: () -> Unit) = DraftsWarningDialog().apply {
            this.onDiscard = onDiscard
            this.onSaveDraft = onSaveDraft
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext(), R.style.BaseAlertDialogTheme)
            .setMessage(R.string.drafts_warning_message)
            .setPositiveButton(R.string.save_as_draft) { _, _ -> onSaveDraft() }
            .setNegativeButton(R.string.drafts_warning_discard) { _, _ -> onDiscard() }
            .setNeutralButton(R.string.cancel, null)
            .create()
}
