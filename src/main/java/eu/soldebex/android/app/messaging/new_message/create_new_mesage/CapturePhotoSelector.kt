/*
 * Starts a photo capture through RxFileSelector when invoked, ignoring its Boolean argument; the
 * captured Uri goes to CapturePhotoMediaCaptured and any error to CapturePhotoError.
 */
package eu.soldebex.android.app.messaging.new_message.create_new_mesage

import androidx.fragment.app.FragmentActivity
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

internal class CapturePhotoSelector(
    private val activity: FragmentActivity,
    private val fragment: CreateNewMessageFragment
) : (Boolean?) -> Unit {

    override fun invoke(ignored: Boolean?) {
        RxFileSelector.captureImage(
            activity,
            CapturePhotoMediaCaptured(fragment),
            CapturePhotoError(activity)
        )
    }
}
