/*
 * Forwards only the first picked document Uri to the fragment's view model.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import android.net.Uri

/** On documents selected. */
class DocumentsPickedCallback(
    private val fragment: NewsFeedPostDetailsFragment
) : (List<Uri>) -> Unit {
    /**
     * The list must hold at least one Uri, since first() throws on an empty list.
     */
    override fun invoke(uris: List<Uri>) = fragment.viewModelNewsFeed.onDocumentsSelected(uris.first())
}
