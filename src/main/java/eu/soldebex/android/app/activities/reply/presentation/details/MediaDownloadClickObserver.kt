/*
 * Relays a download click to whatever function the fragment's onMediaDownloadClicked property
 * holds at the moment of the call.
 */
package eu.soldebex.android.app.activities.reply.presentation.details

import eu.soldebex.android.app.entities.MediaModelView

class MediaDownloadClickObserver(private val fragment: ActivityReplyDetailsFragment) : (MediaModelView) -> Unit {

  override fun invoke(it: MediaModelView) {
    fragment.onMediaDownloadClicked.invoke(it)
  }
}
