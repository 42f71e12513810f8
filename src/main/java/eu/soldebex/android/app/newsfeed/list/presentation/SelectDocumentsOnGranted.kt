/*
 * Opens the document picker for one news feed id, limited to the given MIME types, and routes the
 * picked Uris to DocumentsSelectedCallback.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import androidx.fragment.app.FragmentActivity
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

internal class SelectDocumentsOnGranted(
    private val activity: FragmentActivity,
    private val mimeTypes: List<String>,
    private val fragment: NewsFeedFragment,
    private val newsFeedId: String
) : (Boolean?) -> Unit {

    /**
     * granted is not read, so the picker opens whatever value arrives.
     */
    override fun invoke(granted: Boolean?) {
        RxFileSelector.selectDocuments(activity, false, mimeTypes, DocumentsSelectedCallback(fragment, newsFeedId))
    }
}
