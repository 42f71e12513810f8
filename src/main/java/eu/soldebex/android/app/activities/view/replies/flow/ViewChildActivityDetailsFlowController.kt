/*
 * Carries out that navigation inside one BaseActivity. Details screens go through the activity's
 * navigation manager, and the media sheet is shown as a dialog on its fragment manager. Gallery
 * and documents are started as other activities.
 */
package eu.soldebex.android.app.activities.view.replies.flow

import android.content.Intent
import android.net.Uri

import eu.soldebex.android.app.activities.reply.presentation.details.ActivityReplyDetailsFragment
import eu.soldebex.android.app.activities.view.details.presentation.ViewActivityDetailsFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.gallery.presentation.GalleryActivity
import eu.soldebex.android.app.media.MediaOptionSheetDialog

class ViewChildActivityDetailsFlowController(private val activity: BaseActivity) : ViewChildActivityDetailsFlow {

    override fun openActivityDetails(activityID: String) {
        // Both details screens are added rather than replaced. When the activity has no navigation
        // manager, the safe call makes this a no-op.
        activity.navigationManager?.open(ViewActivityDetailsFragment.newInstance(activityID), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openReplyDetails(activityID: String, replyID: String) {
        activity.navigationManager?.open(ActivityReplyDetailsFragment.newInstance(activityID, replyID), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun showMediaOptionSheet(mediaModelView: MediaModelView) {
        MediaOptionSheetDialog.newInstance(mediaModelView).show(activity.supportFragmentManager, "MediaOptionDialog")
    }

    override fun showGalleryView(mediaItemViewList: List<MediaModelView>, position: Int) {
        activity.startActivity(GalleryActivity.startIntent(activity, mediaItemViewList, position))
    }

    override fun showDocumentViewer(mediaItemView: MediaModelView, title: String) {
        // The document's URL goes to any app that can view it, through a chooser titled from title
        // and the media name, e.g. "Report: file.pdf".
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(mediaItemView.url))
        activity.startActivity(Intent.createChooser(intent, "$title: ${mediaItemView.name}"))
    }
}
