/*
 * Starts a video capture through RxFileSelector when invoked, ignoring its Boolean argument; the
 * captured Uri goes to the fragment via CaptureVideoMediaCaptured.
 */
package eu.soldebex.android.app.messaging.new_message.create_new_mesage

import androidx.fragment.app.FragmentActivity
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

internal class CaptureVideoSelector(
    private val activity: FragmentActivity,
    private val fragment: CreateNewMessageFragment
) : (Boolean?) -> Unit {

    override fun invoke(ignored: Boolean?) {
        RxFileSelector.captureVideo(activity, CaptureVideoMediaCaptured(fragment))
    }
}
