/*
 * Forwards the Uris chosen in a file selection to the fragment's onDocumentsSelected.
 */
package eu.soldebex.android.app.messaging.new_message.create_new_mesage

import android.net.Uri

internal class SelectFilesSelected(
    private val fragment: CreateNewMessageFragment
) : (List<Uri>) -> Unit {

    override fun invoke(it: List<Uri>) {
        fragment.onDocumentsSelected(it)
    }
}
