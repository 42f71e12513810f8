/*
 * Turns a tapped row of the capture popup into the fragment's photo or video capture action.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import android.widget.ListPopupWindow

class CaptureOptionSelectedHandler(
    private val fragment: NewsFeedPostDetailsFragment
) : (ListPopupWindow, String?, Int) -> Unit {
    override fun invoke(popupWindow: ListPopupWindow, text: String?, position: Int) {
        // Position 0 starts photo capture and 1 starts video; other positions, the popup and the
        // text are ignored.
        when (position) {
            0 -> fragment.onCapturePhotoClick()
            1 -> fragment.onCaptureVideoClick()
        }
    }
}
