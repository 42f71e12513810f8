/*
 * Hands the first selected document Uri to the fragment for this news feed id; an empty selection
 * passes null and any further documents are dropped.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import android.net.Uri

internal class DocumentsSelectedCallback(
    private val fragment: NewsFeedFragment,
    private val newsFeedId: String
) : (List<Uri>) -> Unit {

    override fun invoke(documentUris: List<Uri>) {
        fragment.onDocumentsSelected(newsFeedId, documentUris.firstOrNull())
    }
}
