/*
 * Takes the Uri of a captured photo and hands it to the view model's onMediaCaptured.
 */
package eu.soldebex.android.app.activities.reply.presentation.details

import android.net.Uri

class CapturedPhotoHandler(private val fragment: ActivityReplyDetailsFragment) : (Uri) -> Unit {
  override fun invoke(it: Uri) {
    fragment.viewModel.onMediaCaptured(it)
  }
}
