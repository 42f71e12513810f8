/*
 * Turns navigation requests from the activity-details screen into Android actions on a single
 * BaseActivity. Full-screen fragments are added through the activity's navigation manager, and the
 * replies list is swapped into a container the caller chooses. Bottom sheets are shown on the
 * activity's support fragment manager, and the gallery and document viewing start new activities.
 * Apart from the activity reference the class keeps no state, so each call acts on the activity's
 * fragment state at that moment.
 */
package eu.soldebex.android.app.activities.view.details.flow

import android.content.Intent
import android.net.Uri

import androidx.fragment.app.FragmentManager

import eu.soldebex.android.app.activities.children.ActivityChildrenFragment
import eu.soldebex.android.app.activities.reply.presentation.ReplyToActivityFragment
import eu.soldebex.android.app.activities.view.replies.entities.ChildActivityReplyModelView
import eu.soldebex.android.app.activities.view.replies.presentation.ViewChildActivityRepliesFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.ActivitiesModelView
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.gallery.presentation.GalleryActivity
import eu.soldebex.android.app.media.MediaOptionSheetDialog
import eu.soldebex.android.app.recipients.list.presentation.RecipientsSheetDialogFragment

class ViewActivityDetailsFlowController(private val baseActivity: BaseActivity) : ViewActivityDetailsFlow {
    override fun openChildrenListFragment(status: Int, activitiesModelView: ActivitiesModelView) {
        ActivityChildrenFragment.newInstance(activitiesModelView, status).let {
            // Because of the safe call, a null navigationManager means the fragment is created but
            // never shown, and no error is raised.
            baseActivity.navigationManager?.open(it, openMethod = NavigationManager.OpenMethod.ADD)
        }
    }

    override fun openAddReply(activityID: String, replies: List<ChildActivityReplyModelView>, childrenList: List<ChildModelView>) {
        // This opens the same way as the children list, including doing nothing when
        // navigationManager is null.
        ReplyToActivityFragment.getInstance(activityID, replies, childrenList).let {
            baseActivity.navigationManager?.open(it, openMethod = NavigationManager.OpenMethod.ADD)
        }
    }

    /**
     * Uses the caller's child fragment manager and container rather than the activity's, so the
     * replies list nests inside the calling fragment. replace removes whatever fragment already
     * occupies containerID. commit schedules the transaction asynchronously and throws if called
     * after the host's state has been saved.
     */
    override fun openRepliesFragment(activityId: String, isPassed: Boolean, canMarkReplyAsDone: Boolean, containerID: Int, childFragmentManager: FragmentManager) {
        childFragmentManager.beginTransaction()
                .replace(containerID, ViewChildActivityRepliesFragment.newInstance(activityId, isPassed, canMarkReplyAsDone))
                .commit()
    }

    override fun showMediaOptionSheet(mediaModelView: MediaModelView) {
        baseActivity.supportFragmentManager.let {
            // The tag MediaOptionDialog lets this sheet be found again through the activity's
            // fragment manager.
            MediaOptionSheetDialog.newInstance(mediaModelView).show(it, "MediaOptionDialog")
        }

    }

    override fun showGalleryView(mediaItemViewList: List<MediaModelView>, position: Int) {
        // GalleryActivity builds the intent itself from the whole list and the start position, and
        // this controller only launches it.
        GalleryActivity.startIntent(baseActivity, mediaItemViewList, position, false).also {
            baseActivity.startActivity(it)
        }
    }

    /**
     * Offers a chooser of apps that can view the media's URL. For titleHead "Document" and name
     * "plan.pdf" the chooser title is "Document :plan.pdf", with the space before the colon as
     * written.
     */
    override fun showDocumentViewer(mediaItemView: MediaModelView, titleHead: String) {
        val intent = Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(mediaItemView.url));
        val title = titleHead + " :" + mediaItemView.name
        baseActivity.startActivity(Intent.createChooser(intent, title))
    }

    override fun openRecipientsDialog(recipients: List<RecipientView>) {
        // The sheet is shown on the activity's fragment manager under the tag
        // eventRecipientListDialog.
        RecipientsSheetDialogFragment.newInstance(recipients).show(baseActivity.supportFragmentManager, "eventRecipientListDialog")
    }
}
