/*
 * Opens the media picker for one news feed item and routes the picked Uris to
 * SelectMediaResultCallback; no error callback is passed.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import androidx.fragment.app.FragmentActivity
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

internal class SelectMediaOnGranted(
    private val activity: FragmentActivity,
    private val fragment: NewsFeedFragment,
    private val newsFeedItemId: String
) : (Boolean?) -> Unit {

    /**
     * granted is not read here.
     */
    override fun invoke(granted: Boolean?) {
        RxFileSelector.selectMedia(
            activity,
            false, SelectMediaResultCallback(fragment, newsFeedItemId)
        )
    }
}
