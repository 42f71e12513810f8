/*
 * Turns a tapped row of a popup list into a capture action on the fragment.
 */
package eu.soldebex.android.app.messaging.new_message.create_new_mesage

import android.widget.ListPopupWindow

internal class CaptureMediaChoiceHandler(
    private val fragment: CreateNewMessageFragment
) : (ListPopupWindow, String?, Int) -> Unit {

    override fun invoke(popup: ListPopupWindow, title: String?, position: Int) {
        // Only the position matters, and any other value does nothing.
        when (position) {
            0 -> fragment.onCapturePhotoClick()
            1 -> fragment.onCaptureVideoClick()
        }
    }
}
