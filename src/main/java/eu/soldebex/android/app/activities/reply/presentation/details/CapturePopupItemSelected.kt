/*
 * Handles a choice in the capture popup by its list position and calls the fragment's photo or
 * video capture method.
 */
package eu.soldebex.android.app.activities.reply.presentation.details

import android.widget.ListPopupWindow

class CapturePopupItemSelected(private val fragment: ActivityReplyDetailsFragment) :
    (ListPopupWindow, String, Int) -> Unit {

  override fun invoke(window: ListPopupWindow, item: String, position: Int) {
    // Position 0 starts a photo and 1 starts a video. Any other position does nothing, and the
    // window and item text are not used.
    when (position) {
      0 -> fragment.onCapturePhotoClick()
      1 -> fragment.onCaptureVideoClick()
    }
  }
}
