/*
 * Forwards a captured photo's URI to the fragment's view model through onMediaCaptured.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import android.net.Uri

internal class CapturedPhotoHandler(private val fragment: NewsFeedObservationPostDetailsFragment) : (Uri) -> Unit {
    override fun invoke(capturedPhotoUri: Uri) = fragment.viewModelNewsFeed.onMediaCaptured(capturedPhotoUri)
}
