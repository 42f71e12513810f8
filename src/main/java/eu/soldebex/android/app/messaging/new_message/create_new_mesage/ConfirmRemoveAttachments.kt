/*
 * Callback that ignores its Boolean argument and tells the view model to confirm removing
 * attachments.
 */
package eu.soldebex.android.app.messaging.new_message.create_new_mesage

internal class ConfirmRemoveAttachments(
    private val viewModel: CreateNewMessageViewModel
) : (Boolean?) -> Unit {

    override fun invoke(ignored: Boolean?) {
        viewModel.confirmRemoveAttachments()
    }
}
