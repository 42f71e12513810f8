/*
 * Sends only the first picked media URI to onMediaSelected, and an empty list makes first() throw.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import android.net.Uri

internal class SelectedMediaHandler(private val fragment: NewsFeedObservationPostDetailsFragment) :
    (List<Uri>) -> Unit {
    override fun invoke(selectedMedia: List<Uri>) = fragment.viewModelNewsFeed.onMediaSelected(selectedMedia.first())
}
