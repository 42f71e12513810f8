/*
 * Forwards a captured image Uri to the fragment, tagged with the news feed item id fixed at
 * construction.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import android.net.Uri

internal class CapturePhotoResultCallback(
    private val fragment: NewsFeedFragment,
    private val newsFeedItemId: String
) : (Uri) -> Unit {

    override fun invoke(imageUri: Uri) {
        fragment.onMediaCaptured(newsFeedItemId, imageUri)
    }
}
