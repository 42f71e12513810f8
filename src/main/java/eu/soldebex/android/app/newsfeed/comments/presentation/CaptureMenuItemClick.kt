/*
 * Turns a tap in a two-entry popup list into a photo or video capture on the fragment.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import android.widget.ListPopupWindow

private class CaptureMenuItemClick(private val fragment: NewsFeedObservationPostDetailsFragment) :
    (ListPopupWindow, String?, Int) -> Unit {
    override fun invoke(window: ListPopupWindow, name: String?, position: Int) {
        // Position 0 is photo and 1 is video; other positions, the window and the name are
        // ignored.
        when (position) {
            0 -> fragment.onCapturePhotoClick()
            1 -> fragment.onCaptureVideoClick()
        }
    }
}
