/*
 * Passes only the first picked media Uri to the fragment for this item, or null when the list is
 * empty.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import android.net.Uri

internal class SelectMediaResultCallback(
    private val fragment: NewsFeedFragment,
    private val newsFeedItemId: String
) : (List<Uri>) -> Unit {

    override fun invoke(uris: List<Uri>) {
        fragment.onMediaSelected(newsFeedItemId, uris.firstOrNull())
    }
}
