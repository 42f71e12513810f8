/*
 * Callback that forwards the list of Uris chosen in a document selection to the fragment.
 */
package eu.soldebex.android.app.messaging.new_message.create_new_mesage

import android.net.Uri

internal class ObserveDocumentsSelected(
    private val fragment: CreateNewMessageFragment
) : (List<Uri>) -> Unit {

    override fun invoke(it: List<Uri>) {
        fragment.onDocumentsSelected(it)
    }
}
