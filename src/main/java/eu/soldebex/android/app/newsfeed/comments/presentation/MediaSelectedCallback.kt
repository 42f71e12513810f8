/*
 * Forwards only the first selected media Uri to the fragment's view model.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import android.net.Uri

/** On media selected. */
class MediaSelectedCallback(
    private val fragment: NewsFeedPostDetailsFragment
) : (List<Uri>) -> Unit {
    /**
     * At least one Uri is required, since first() throws on an empty list.
     */
    override fun invoke(uris: List<Uri>) = fragment.viewModelNewsFeed.onMediaSelected(uris.first())
}
