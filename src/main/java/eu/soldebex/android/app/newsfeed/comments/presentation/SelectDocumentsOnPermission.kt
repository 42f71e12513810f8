/*
 * When a storage permission result arrives, opens the document picker through RxFileSelector,
 * limited to the given MIME types with a false flag, and sends the picked URIs to
 * SelectedDocumentsHandler.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import androidx.fragment.app.FragmentActivity
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

private class SelectDocumentsOnPermission(
    private val activity: FragmentActivity,
    private val mimeTypes: List<String>,
    private val fragment: NewsFeedObservationPostDetailsFragment
) : (Boolean?) -> Unit {
    override fun invoke(hasStoragePermission: Boolean?) = RxFileSelector.selectDocuments(
        activity, false, mimeTypes, SelectedDocumentsHandler(fragment)
    )
}
