/*
 * When a camera permission result arrives, starts video capture through RxFileSelector and routes
 * the captured video URI to CapturedVideoHandler for the fragment's view model.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import androidx.fragment.app.FragmentActivity
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

private class CaptureVideoAction(
    private val activity: FragmentActivity,
    private val fragment: NewsFeedObservationPostDetailsFragment
) : (Boolean?) -> Unit {
    override fun invoke(hasCameraPermission: Boolean?) =
        RxFileSelector.captureVideo(activity, CapturedVideoHandler(fragment))
}
