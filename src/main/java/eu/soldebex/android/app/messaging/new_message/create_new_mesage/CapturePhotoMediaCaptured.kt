/*
 * Success callback for a photo capture that hands the resulting Uri to the fragment.
 */
package eu.soldebex.android.app.messaging.new_message.create_new_mesage

import android.net.Uri

internal class CapturePhotoMediaCaptured(
    private val fragment: CreateNewMessageFragment
) : (Uri) -> Unit {

    override fun invoke(it: Uri) {
        fragment.onMediaCaptured(it)
    }
}
