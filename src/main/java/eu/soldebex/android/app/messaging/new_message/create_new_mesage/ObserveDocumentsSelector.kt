/*
 * Opens a document selection through RxFileSelector when invoked, ignoring its Boolean argument;
 * the true flag and mime types pass through, and chosen Uris reach the fragment.
 */
package eu.soldebex.android.app.messaging.new_message.create_new_mesage

import androidx.fragment.app.FragmentActivity
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

internal class ObserveDocumentsSelector(
    private val activity: FragmentActivity,
    private val mimeTypes: List<String>,
    private val fragment: CreateNewMessageFragment
) : (Boolean?) -> Unit {

    override fun invoke(ignored: Boolean?) {
        RxFileSelector.selectDocuments(
            activity, true, mimeTypes,
            ObserveDocumentsSelected(fragment)
        )
    }
}
