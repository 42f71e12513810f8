/*
 * Starts image capture through RxFileSelector; the captured Uri goes to PhotoCapturedCallback and
 * any error goes to CaptureErrorLogger.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import androidx.fragment.app.FragmentActivity
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

class CapturePhotoPermissionHandler(
    private val activity: FragmentActivity,
    private val fragment: NewsFeedPostDetailsFragment
) : (Boolean?) -> Unit {
    /**
     * The granted value is never read here, so capture starts on every call.
     */
    override fun invoke(granted: Boolean?) {
        RxFileSelector.captureImage(
            activity, PhotoCapturedCallback(fragment),
            CaptureErrorLogger(activity)
        )
    }
}
