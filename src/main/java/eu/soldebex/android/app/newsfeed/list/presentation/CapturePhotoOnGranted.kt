/*
 * Starts camera image capture for one news feed item, sending the resulting image Uri to the
 * fragment and any capture error to the logger.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import androidx.fragment.app.FragmentActivity
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

internal class CapturePhotoOnGranted(
    private val activity: FragmentActivity,
    private val fragment: NewsFeedFragment,
    private val newsFeedItemId: String
) : (Boolean?) -> Unit {

    /**
     * granted is not read here, so capture starts whatever value arrives.
     */
    override fun invoke(granted: Boolean?) {
        // Fresh callbacks are bound to this item id on every call, so the result reaches the item
        // that asked.
        RxFileSelector.captureImage(
            activity,
            CapturePhotoResultCallback(fragment, newsFeedItemId),
            CaptureErrorCallback(activity)
        )
    }
}
