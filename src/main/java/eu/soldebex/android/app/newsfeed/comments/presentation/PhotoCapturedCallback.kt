/*
 * Sends a captured photo's Uri to the view model's onMediaCaptured, the same call
 * VideoCapturedCallback makes.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import android.net.Uri

/** On photo captured. */
class PhotoCapturedCallback(
    private val fragment: NewsFeedPostDetailsFragment
) : (Uri) -> Unit {
    override fun invoke(uri: Uri) = fragment.viewModelNewsFeed.onMediaCaptured(uri)
}
