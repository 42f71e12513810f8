/*
 * Forwards a recorded video Uri to the fragment through the same onMediaCaptured call that image
 * capture uses.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import android.net.Uri

internal class CaptureVideoResultCallback(
    private val fragment: NewsFeedFragment,
    private val newsFeedItemId: String
) : (Uri) -> Unit {

    override fun invoke(videoUri: Uri) {
        fragment.onMediaCaptured(newsFeedItemId, videoUri)
    }
}
