/*
 * Opens the document picker limited to the given MIME types and sends the result to
 * DocumentsPickedCallback, which keeps only the first Uri.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import androidx.fragment.app.FragmentActivity
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

class SelectDocumentsPermissionHandler(
    private val activity: FragmentActivity,
    private val mimeTypes: List<String>,
    private val fragment: NewsFeedPostDetailsFragment
) : (Boolean?) -> Unit {
    override fun invoke(granted: Boolean?) {
        // The granted value is not read, so the picker opens on every call.
        RxFileSelector.selectDocuments(
            activity, false, mimeTypes,
            DocumentsPickedCallback(fragment)
        )
    }
}
