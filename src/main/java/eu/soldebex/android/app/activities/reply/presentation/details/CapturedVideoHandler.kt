/*
 * Takes the Uri of a recorded video and hands it to the same onMediaCaptured entry used for
 * photos.
 */
package eu.soldebex.android.app.activities.reply.presentation.details

import android.net.Uri

class CapturedVideoHandler(private val fragment: ActivityReplyDetailsFragment) : (Uri) -> Unit {

  override fun invoke(it: Uri) {
    fragment.viewModel.onMediaCaptured(it)
  }

}
