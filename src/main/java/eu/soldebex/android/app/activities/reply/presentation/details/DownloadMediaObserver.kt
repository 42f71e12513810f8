/*
 * Turns each emitted MediaModelView into a call to the fragment's onDownloadMedia, with no
 * filtering or change to the value.
 */
package eu.soldebex.android.app.activities.reply.presentation.details

import eu.soldebex.android.app.entities.MediaModelView

class DownloadMediaObserver(private val fragment: ActivityReplyDetailsFragment) : (MediaModelView) -> Unit {

  override fun invoke(mediaModel: MediaModelView) {
    fragment.onDownloadMedia(mediaModel)
  }
}
