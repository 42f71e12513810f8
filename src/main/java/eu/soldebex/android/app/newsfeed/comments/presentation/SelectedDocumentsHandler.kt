/*
 * Sends only the first picked document URI to the fragment's view model, and first() throws
 * NoSuchElementException on an empty list.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import android.net.Uri

internal class SelectedDocumentsHandler(private val fragment: NewsFeedObservationPostDetailsFragment) :
    (List<Uri>) -> Unit {
    override fun invoke(selectedMedia: List<Uri>) =
        fragment.viewModelNewsFeed.onDocumentsSelected(selectedMedia.first())
}
