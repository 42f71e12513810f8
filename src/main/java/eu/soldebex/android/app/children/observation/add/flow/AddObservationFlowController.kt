/*
 * Carries out the add-observation navigation requests against one BaseActivity. Link pickers open
 * as added fragments through the activity's navigation manager, while the draft list and gallery
 * start new activities. Media options appear as a dialog on the activity's fragment manager, and
 * documents go to an external app through a system chooser. The activity reference is the only
 * state, so each call acts on whatever that activity holds at the time.
 */
package eu.soldebex.android.app.children.observation.add.flow

import android.content.Intent
import android.net.Uri

import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.InstituteChild

import eu.soldebex.android.app.children.development.programs.add.presentation.AddCOELLinksFragment
import eu.soldebex.android.app.children.development.programs.add.presentation.AddEYOLinksFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.gallery.presentation.GalleryActivity
import eu.soldebex.android.app.media.MediaOptionSheetDialog
import eu.soldebex.android.app.newsfeed.add.presentation.AddEditPostActivity
import eu.soldebex.android.app.newsfeed.draft.presentation.DraftListActivity

class AddObservationFlowController(private val activity: BaseActivity) : AddObservationFlow {
    /**
     * The draft list's result is delivered to this activity's onActivityResult with
     * AddEditPostActivity.ADD_POST_REQUEST_CODE as the request code; "observation" is passed as a
     * fixed argument.
     */
    override fun openDraftList(openedFrom: String?) {
        activity.startActivityForResult(
                DraftListActivity.newInstance(activity,
                        "observation",
                        openedFrom
                ),
                AddEditPostActivity.ADD_POST_REQUEST_CODE
        )
    }


    override fun onObservationAdded() {
        // The safe call means that when the activity has no navigation manager, nothing happens
        // and the screen stays open.
        activity.navigationManager?.navigateBackStack(activity)
    }

    override fun showAddEYOLinks(categories: List<EYOCategory>,
                                 children: List<InstituteChild>,
                                 optionName: String,
                                 optionID: String?,
                                 isDevelopmentMatters: Boolean,
                                 isBT5: Boolean,
                                 isReview: Boolean,
                                 isComingFromPost: Boolean) {
        // Every option is forwarded by name, so a change in newInstance's parameter order cannot
        // mix up the several Boolean flags. The fragment is opened with OpenMethod.ADD.
        activity.navigationManager?.open(
                AddEYOLinksFragment.newInstance(categories, children,
                        isReview = isReview,
                        optionName= optionName, optionID = optionID,
                        isDevelopmentMatters = isDevelopmentMatters, isBT5 = isBT5,isComingFromPost = isComingFromPost),
                openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun showAddCOELLinks(categories: List<COELCategory>, isReview: Boolean, isComingFromPost: Boolean) {
        activity.navigationManager?.open(
                AddCOELLinksFragment.newInstance(
                        categories, isReview, isComingFromPost
                ),
                openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun showGalleryView(mediaItemViewList: List<MediaModelView>, position: Int) {
        // The list and starting position go to GalleryActivity.startIntent, along with a fixed
        // false as the last argument; no result is awaited.
        activity.startActivity(GalleryActivity.startIntent(activity, mediaItemViewList, position,false))
    }

    override fun showMediaOption(mediaModelView: MediaModelView) {
        // The dialog is shown on the activity's supportFragmentManager under the tag
        // "MediaOptionDialog".
        MediaOptionSheetDialog.newInstance(
                mediaModel = mediaModelView
        ).show(activity.supportFragmentManager, "MediaOptionDialog")
    }

    override fun showDocumentViewer(attachment: Attachment, titleHead: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        // No MIME type is set, so the system matches handlers from the URI alone.
        intent.data = Uri.parse(attachment.url)
        // For titleHead "Open" and name "plan.pdf", the chooser title reads "Open :plan.pdf".
        val title = "$titleHead :${attachment.name}"
        // Wrapping the intent in a chooser makes the system ask which app to use each time rather
        // than going straight to a default handler.
        val chooser = Intent.createChooser(intent, title)
        activity.startActivity(chooser)
    }
}
