/*
 * Carries out gallery navigation from the given activity. The media list opens in GalleryActivity
 * at the chosen position, and the options sheet is shown as a dialog fragment.
 */
package eu.soldebex.android.app.children.profile.presentation.gallery.flow

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.gallery.presentation.GalleryActivity
import eu.soldebex.android.app.media.MediaOptionSheetDialog

class ChildGalleryFlowController(private val activity: BaseActivity) : ChildGalleryFlow {

    override fun showGalleryView(mediaList: List<MediaModelView>, position: Int) {
        activity.startActivity(GalleryActivity.startIntent(activity, mediaList, position))
    }

    override fun showMediaOptionSheet(mediaModel: MediaModelView) {
        // Shown through the activity's support fragment manager under a fixed tag.
        MediaOptionSheetDialog.newInstance(mediaModel).show(activity.supportFragmentManager, "MediaOptionDialog")
    }
}
