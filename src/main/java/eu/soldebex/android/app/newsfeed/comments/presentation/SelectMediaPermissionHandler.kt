/*
 * Opens the media picker through RxFileSelector and sends the result to MediaSelectedCallback,
 * which keeps only the first Uri.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import androidx.fragment.app.FragmentActivity
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

class SelectMediaPermissionHandler(
    private val activity: FragmentActivity,
    private val fragment: NewsFeedPostDetailsFragment
) : (Boolean?) -> Unit {
    /**
     * The granted value is not read, so the picker opens on every call.
     */
    override fun invoke(granted: Boolean?) {
        RxFileSelector.selectMedia(
            activity, false,
            MediaSelectedCallback(fragment)
        )
    }
}
