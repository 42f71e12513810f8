/*
 * Closes the confirmation dialog only when the answer is confirmed; a declined answer leaves the
 * dialog open and does nothing else.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog

internal class DeleteDismissAction(
    private val dialog: ConfirmActionDialog
) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            dialog.dismiss()
        }
    }
}
