/*
 * Starts video capture for one news feed item and passes the resulting Uri to the fragment; unlike
 * photo capture, no error callback is supplied.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import androidx.fragment.app.FragmentActivity
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

internal class CaptureVideoOnGranted(
    private val activity: FragmentActivity,
    private val fragment: NewsFeedFragment,
    private val newsFeedItemId: String
) : (Boolean?) -> Unit {

    /**
     * granted is not read here.
     */
    override fun invoke(granted: Boolean?) {
        RxFileSelector.captureVideo(activity, CaptureVideoResultCallback(fragment, newsFeedItemId))
    }
}
