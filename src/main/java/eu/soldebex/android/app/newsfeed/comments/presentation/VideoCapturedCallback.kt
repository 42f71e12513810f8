/*
 * Sends a recorded video's Uri to the view model's onMediaCaptured, just as photos are sent.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import android.net.Uri

/** On video captured. */
class VideoCapturedCallback(private val fragment: NewsFeedPostDetailsFragment) : (Uri) -> Unit {
    override fun invoke(uri: Uri) = fragment.viewModelNewsFeed.onMediaCaptured(uri)
}
