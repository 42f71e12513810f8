/*
 * Forwards a captured video's URI to the same onMediaCaptured call that photos use.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import android.net.Uri

internal class CapturedVideoHandler(private val fragment: NewsFeedObservationPostDetailsFragment) : (Uri) -> Unit {
    override fun invoke(capturedVideoUri: Uri) = fragment.viewModelNewsFeed.onMediaCaptured(capturedVideoUri)
}
