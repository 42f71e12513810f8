/*
 * Lists the navigation steps the activity details screen asks its host to perform: opening the
 * children list, reply form, embedded replies, media sheet, gallery, document viewer and
 * recipients dialog.
 */
package eu.soldebex.android.app.activities.view.details.flow

import androidx.fragment.app.FragmentManager

import eu.soldebex.android.app.activities.view.replies.entities.ChildActivityReplyModelView
import eu.soldebex.android.app.entities.ActivitiesModelView
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.entities.RecipientView

interface ViewActivityDetailsFlow {
    fun openChildrenListFragment(status: Int, activitiesModelView: ActivitiesModelView)
    fun openAddReply(activityID: String, replies: List<ChildActivityReplyModelView>, childrenList: List<ChildModelView>)
    /**
     * The replies screen is placed into containerID through the caller's child fragment manager,
     * so it lives inside the details screen.
     */
    fun openRepliesFragment(activityId: String, isPassed: Boolean, canMarkReplyAsDone: Boolean, containerID: Int, childFragmentManager: FragmentManager)
    fun showMediaOptionSheet(mediaModelView: MediaModelView)
    fun showGalleryView(mediaItemViewList: List<MediaModelView>, position: Int)
    fun showDocumentViewer(mediaItemView: MediaModelView, titleHead: String)
    fun openRecipientsDialog(recipients: List<RecipientView>)
}
