/*
 * Forwards the Uris chosen in a media selection to the fragment's onMediaSelected.
 */
package eu.soldebex.android.app.messaging.new_message.create_new_mesage

import android.net.Uri

internal class SelectMediaSelected(
    private val fragment: CreateNewMessageFragment
) : (List<Uri>) -> Unit {

    override fun invoke(it: List<Uri>) {
        fragment.onMediaSelected(it)
    }
}
