/*
 * When a camera permission result arrives, starts image capture through RxFileSelector, sending
 * the captured URI to CapturedPhotoHandler and failures to CapturePhotoErrorHandler.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import androidx.fragment.app.FragmentActivity
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

private class CapturePhotoAction(
    private val activity: FragmentActivity,
    private val fragment: NewsFeedObservationPostDetailsFragment
) : (Boolean?) -> Unit {
    override fun invoke(hasCameraPermission: Boolean?) = RxFileSelector.captureImage(
        activity, CapturedPhotoHandler(fragment), CapturePhotoErrorHandler(activity)
    )
}
