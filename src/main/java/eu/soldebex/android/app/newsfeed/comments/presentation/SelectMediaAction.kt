/*
 * When a storage permission result arrives, opens the media picker through RxFileSelector with a
 * false flag and sends the picked URIs to SelectedMediaHandler.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import androidx.fragment.app.FragmentActivity
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

private class SelectMediaAction(
    private val activity: FragmentActivity,
    private val fragment: NewsFeedObservationPostDetailsFragment
) : (Boolean?) -> Unit {
    override fun invoke(hasStoragePermission: Boolean?) = RxFileSelector.selectMedia(
        activity, false, SelectedMediaHandler(fragment)
    )
}
