/*
 * Hands a media item the user wants downloaded, unchanged, to the fragment's onDownloadMedia.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import eu.soldebex.android.app.entities.MediaModelView

/** Download media callback handler. */
class MediaDownloadCallback(
    private val fragment: NewsFeedPostDetailsFragment
) : (MediaModelView) -> Unit {
    override fun invoke(mediaModel: MediaModelView) = fragment.onDownloadMedia(mediaModel)
}
