/*
 * Starts video capture through RxFileSelector and sends the recorded Uri to VideoCapturedCallback;
 * no error handler is passed.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import androidx.fragment.app.FragmentActivity
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

class CaptureVideoPermissionHandler(
    private val activity: FragmentActivity,
    private val fragment: NewsFeedPostDetailsFragment
) : (Boolean?) -> Unit {
    /**
     * The granted value is not read, so capture starts on every call.
     */
    override fun invoke(granted: Boolean?) {
        RxFileSelector.captureVideo(activity, VideoCapturedCallback(fragment))
    }
}
