/*
 * Turns each navigation request of the assessment screens into an action on the one activity it
 * was built with. A request becomes an external viewer intent, a bottom sheet, a gallery activity,
 * a fragment added through the activity's navigation manager, or the draft list started for a
 * result. The controller holds no state besides that activity, so every call acts at once and the
 * calls need no set-up order.
 */
package eu.soldebex.android.app.children.development.assessment.flow

import android.content.Intent
import android.net.Uri
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.InstituteChild
import eu.soldebex.android.app.children.development.programs.add.presentation.AddEYOLinksFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.gallery.presentation.GalleryActivity
import eu.soldebex.android.app.media.MediaOptionSheetDialog
import eu.soldebex.android.app.newsfeed.add.presentation.AddEditPostActivity
import eu.soldebex.android.app.newsfeed.draft.presentation.DraftListActivity

class AssessmentFlowController(private val activity: BaseActivity) : AssessmentFlow {

    /**
     * The document goes to an external viewer, chosen each time from a chooser titled
     * "titleHead :name".
     */
    override fun showDocumentViewer(attachment: Attachment, titleHead: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        // The attachment URL is parsed as it stands and no MIME type is set, so the apps offered
        // are those that match the URI alone.
        intent.data = Uri.parse(attachment.url)
        activity.startActivity(Intent.createChooser(intent, "$titleHead :${attachment.name}"))
    }

    override fun showMediaOption(mediaModelView: MediaModelView) {
        // The sheet is shown on the activity's own fragment manager under the tag
        // "MediaOptionDialog".
        MediaOptionSheetDialog.newInstance(mediaModelView).show(activity.supportFragmentManager, "MediaOptionDialog")
    }

    override fun showGalleryView(mediaItemViewList: List<MediaModelView>, position: Int) {
        // The gallery receives the whole media list together with the start index, not just the
        // tapped item.
        activity.startActivity(GalleryActivity.startIntent(activity, mediaItemViewList, position))
    }

    /**
     * The links screen is added over the assessment, which keeps what was entered so far.
     */
    override fun showAddEYOLinks(
        categories: List<EYOCategory>,
        children: InstituteChild,
        optionName: String,
        optionID: String?,
        isDevelopmentMatters: Boolean,
        isBT5: Boolean,
        isReview: Boolean
    ) {
        // When the activity has no navigation manager, the safe call skips the open and nothing is
        // shown. The single child is wrapped in a one-element list for the fragment.
        activity.navigationManager?.open(
            AddEYOLinksFragment.newInstance(
                categories, listOf(children), isReview = isReview, optionName = optionName, optionID = optionID,
                isDevelopmentMatters = isDevelopmentMatters, isBT5 = isBT5
            ),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    /**
     * Assessment drafts are listed with the observation drafts; a draft picked there comes back
     * with request code 10.
     */
    override fun openDraftList(openedFrom: String) {
        // The fixed "observation" kind and the caller's openedFrom value go to the draft list. Its
        // result comes back to this activity's onActivityResult under the add-post request code.
        activity.startActivityForResult(DraftListActivity.newInstance(activity, "observation", openedFrom), AddEditPostActivity.ADD_POST_REQUEST_CODE)
    }
}
