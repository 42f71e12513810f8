/*
 * Turns child-development navigation requests into screens on one host activity. Detail, summary
 * and post screens are fragments opened through the activity's navigation manager. Add and edit
 * forms for observations and assessments are started as activities for a result, so their outcomes
 * come back to that activity keyed on a request code. The gallery opens as a separate activity,
 * documents open through a system chooser, and media options open in a dialog on the activity's
 * fragment manager.
 */
package eu.soldebex.android.app.children.development.flow

import android.content.Intent
import android.net.Uri

import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.InstituteChild

import eu.soldebex.android.app.children.development.eyfssummery.presentaion.ChildEYFESSummeryFragment
import eu.soldebex.android.app.children.development.progressDetails.presentation.ProgressDetailsFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.gallery.presentation.GalleryActivity
import eu.soldebex.android.app.media.MediaOptionSheetDialog
import eu.soldebex.android.app.newsfeed.add.presentation.AddEditAssessmentActivity
import eu.soldebex.android.app.newsfeed.add.presentation.AddEditObservationActivity
import eu.soldebex.android.app.newsfeed.add.presentation.AddEditPostActivity
import eu.soldebex.android.app.newsfeed.add.presentation.AddEditTwoYearsAssessmentActivity
import eu.soldebex.android.app.newsfeed.comments.presentation.NewsFeedObservationPostDetailsFragment

/**
 * Keeps a reference to the given activity for its whole life, and every method acts through it.
 */
class ChildDevelopmentFlowController(private val activity: BaseActivity) : IChildDevelopmentFlow {

    /**
     * Opens with OpenMethod.ADD, like the summary and post-details screens. When navigationManager
     * is null, the safe call skips the open and nothing is shown.
     */
    override fun openProgressDetails(childId: String, childName: String) {
        activity.navigationManager?.open(
            ProgressDetailsFragment.newInstance(childId, childName),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun openChildSummery(childModel: ChildModelView) {
        activity.navigationManager?.open(
            ChildEYFESSummeryFragment.newInstance(childModel),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun showEditTwoYearAssessment(
        childId: String,
        jouranyModel: ChildJourneyModel,
        openedFrom: String?
    ) {
        // Edit form for an existing two-year assessment. It uses request code 10, not
        // ADD_POST_REQUEST_CODE, so its result reaches the activity under 10.
        activity.startActivityForResult(
            AddEditTwoYearsAssessmentActivity.newInstance(
                activity,
                childId,
                jouranyModel,
                openedFrom = openedFrom
            ), 10
        );
    }

    override fun showAddEditObservation(
        observationId: String,
        institutionID: String,
        openedFrom: String?
    ) {
        // Opens an existing observation by id within an institution. It shares request code 10
        // with the two-year edit, so both results arrive under the same code.
        activity.startActivityForResult(
            AddEditObservationActivity.newInstance(
                activity, observationId, institutionID,
                openedFrom = openedFrom
            ), 10
        )
    }

    override fun showAddEditObservation(selectedChildren: InstituteChild, openedFrom: String?) {
        // Starts a new observation for one child under ADD_POST_REQUEST_CODE. This overload
        // differs from the one above only in its parameter types.
        activity.startActivityForResult(
            AddEditObservationActivity.newInstance(
                activity, selectedChildren,
                openedFrom
            ), AddEditPostActivity.ADD_POST_REQUEST_CODE
        )
    }

    override fun showEditAssessment(
        childId: String,
        jouranyModel: ChildJourneyModel,
        openedFrom: String?
    ) {
        activity.startActivityForResult(
            AddEditAssessmentActivity.newInstance(
                activity,
                childId,
                jouranyModel,
                openedFrom = openedFrom
            ),
            AddEditPostActivity.ADD_POST_REQUEST_CODE
        )
    }

    override fun showAddTwoYearNotice(childID: String, openedFrom: String?) {
        // Reuses AddEditTwoYearsAssessmentActivity with only a child id, through a different
        // newInstance overload than the edit path. The result returns under ADD_POST_REQUEST_CODE.
        activity.startActivityForResult(
            AddEditTwoYearsAssessmentActivity.newInstance(
                activity, childID,
                openedFrom
            ), AddEditPostActivity.ADD_POST_REQUEST_CODE
        )
    }

    override fun showAddAssessment(childId: String, openedFrom: String?) {
        activity.startActivityForResult(
            AddEditAssessmentActivity.newInstance(activity, childId, openedFrom),
            AddEditPostActivity.ADD_POST_REQUEST_CODE
        )
    }

    override fun showGallery(mediaItemViewList: List<MediaModelView>, position: Int) {
        // Plain startActivity, so no result comes back. The position is passed through unchanged
        // along with the list.
        activity.startActivity(
            GalleryActivity.startIntent(
                activity, mediaItemViewList, position
            )
        )
    }

    override fun showDocumentViewer(mediaItemView: MediaModelView, titleHead: String) {
        // Builds an ACTION_VIEW intent on the media url and wraps it in a chooser. The chooser
        // title is titleHead, a space, a colon, then the name: titleHead "Open" and name
        // "plan.pdf" give "Open :plan.pdf".
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(mediaItemView.url)
        activity.startActivity(
            Intent.createChooser(intent, "$titleHead :" + mediaItemView.name)
        )
    }

    override fun openPostDetails(postID: String) {
        activity.navigationManager?.open(
            NewsFeedObservationPostDetailsFragment.newInstance(postID),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun showMediaOptionSheet(mediaModelView: MediaModelView) {
        val mediaOptionSheetDialog = MediaOptionSheetDialog.newInstance(mediaModelView)
        // The dialog is shown on the activity's supportFragmentManager under the tag
        // "MediaOptionDialog", so that manager can find it again by that tag.
        mediaOptionSheetDialog.show(activity.supportFragmentManager, "MediaOptionDialog")
    }
}
