/*
 * Implements the news feed navigation actions against a single host activity, choosing one of four
 * ways to show each target. It opens a fragment through the activity's navigation manager, starts
 * another activity (some for a result), shows a sheet or dialog on the support fragment manager,
 * or launches a system chooser for an external link. No state is kept between calls. Each method
 * builds its target from its arguments and hands it straight to the activity.
 */
package eu.soldebex.android.app.newsfeed.flow

import android.content.Intent
import android.net.Uri
import android.widget.Toast

import com.soldebex.domain.entities.ChildJourneyModel

import eu.soldebex.android.app.activities.view.details.presentation.ViewActivityDetailsFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.entities.NewsFeedBaseItemModelView
import eu.soldebex.android.app.entities.NewsFeedPostItemModelView
import eu.soldebex.android.app.events.revamp_details.presentation.EventDetailsFragment
import eu.soldebex.android.app.gallery.presentation.GalleryActivity
import eu.soldebex.android.app.holiday.details.presentation.HolidayAdminDetailsFragment
import eu.soldebex.android.app.holiday.details.presentation.HolidayDetailsReplyFragment
import eu.soldebex.android.app.holiday.details.presentation.reply_enhancments.HolidayFeedbackReplyActivity
import eu.soldebex.android.app.inspirations.details.InspirationsDetailsFragment
import eu.soldebex.android.app.media.MediaOptionSheetDialog
import eu.soldebex.android.app.newsfeed.add.presentation.AddEditAssessmentActivity
import eu.soldebex.android.app.newsfeed.add.presentation.AddEditObservationActivity
import eu.soldebex.android.app.newsfeed.add.presentation.AddEditPostActivity
import eu.soldebex.android.app.newsfeed.add.presentation.AddEditTwoYearsAssessmentActivity
import eu.soldebex.android.app.newsfeed.comments.presentation.NewsFeedObservationPostDetailsFragment
import eu.soldebex.android.app.newsfeed.comments.presentation.NewsFeedPostDetailsFragment
import eu.soldebex.android.app.newsfeed.likes.presentation.NewsFeedLikesSheetDialogFragment
import eu.soldebex.android.app.newsfeed.reject.presentation.RejectPendingPostDialogFragment
import eu.soldebex.android.app.newsfeed.reject.view.RejectedPostReasonDialogFragment
import eu.soldebex.android.app.newsfeed.seenby.presentation.NewsFeedPostSeenBySheetDialogFragment

/**
 * Only the host activity is used for navigation, and its navigation manager and fragment manager
 * are read at call time on every call.
 */
class NewsFeedFlowController(
    private val activity: BaseActivity,
    private val resorces: Int
) : NewsFeedFlow {


    override fun showPostDetails(id: String, type: Int, canAddObservation: Boolean) {

        // type 6 is an observation post, every other type opens the regular post details
        when (type) {
            1 -> {
                // The safe call means that a null navigation manager silently skips the opening,
                // here and in every other fragment-based method.
                activity.navigationManager?.open(
                    NewsFeedPostDetailsFragment.newInstance(
                        id,
                        canAddObservation
                    ), openMethod = NavigationManager.OpenMethod.ADD
                )
            }
            // Only the id reaches the observation fragment, so canAddObservation is dropped:
            // ("p1", 6, true) opens the observation view of p1 with no flag.
            6 -> {
                activity.navigationManager?.open(
                    NewsFeedObservationPostDetailsFragment.newInstance(id),
                    openMethod = NavigationManager.OpenMethod.ADD
                )
            }
            else -> {
                activity.navigationManager?.open(
                    NewsFeedPostDetailsFragment.newInstance(
                        id,
                        canAddObservation
                    ), openMethod = NavigationManager.OpenMethod.ADD
                )
            }
        }

    }

    override fun showMenu(postId: String) {

    }


    override fun showMakeComment(postId: String) {
        val toast = Toast.makeText(activity, "show make Comment", Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun showEventDetails(id: String) {
        activity.navigationManager?.open(
            EventDetailsFragment.newInstance(id),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun showHolidayDetails(id: String) {
        // The tag string differs from the fragment's class name, so code that looks this fragment
        // up by tag must use this exact string.
        activity.navigationManager?.open(
            HolidayAdminDetailsFragment.newInstance(id),
            openMethod = NavigationManager.OpenMethod.ADD,
            tag = "HolidayDetailsFragment"
        )
    }


    /**
     * A post's photos offer tagging children; comment attachments open without it (see the overload).
     */
    override fun showGalleryView(mediaItemViewList: List<MediaModelView>, position: Int) {
        // Same as the three-argument overload with showTag set to true.
        activity.startActivity(GalleryActivity.startIntent(activity, mediaItemViewList, position, true))
    }

    override fun showGalleryView(mediaItemViewList: List<MediaModelView>, position: Int, showTag: Boolean) {
        activity.startActivity(GalleryActivity.startIntent(activity, mediaItemViewList, position, showTag))
    }

    override fun showDocumentViewer(mediaItemView: MediaModelView, titleHead: String) {
        // ACTION_VIEW lets any installed app that handles the URL's scheme open it, and wrapping
        // it in a chooser makes the system show the app list each time instead of a remembered
        // default.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(mediaItemView.url)
        // The chooser title joins the heading and the file name, e.g. "Open" and "plan.pdf" give
        // "Open :plan.pdf".
        val chooser = Intent.createChooser(intent, "$titleHead :${mediaItemView.name}")
        activity.startActivity(chooser)
    }

    override fun showMediaOptionSheet(mediaModelView: MediaModelView) {
        // The sheet is shown as a dialog on the activity's support fragment manager under a fixed
        // tag, as the likes, seen-by and rejection dialogs below are.
        MediaOptionSheetDialog.newInstance(mediaModelView)
            .show(activity.supportFragmentManager, "MediaOptionDialog")
    }

    override fun showAddEditPostScreen(
        postID: String?,
        isEdittingDraft: Boolean,
        openedFrom: String?,
        canAddObservation: Boolean
    ) {
        // The post screen is started for a result with the add-post request code, and both
        // observation methods reuse that same code, so the host's result handling cannot tell a
        // post from an observation by code alone.
        activity.startActivityForResult(
            AddEditPostActivity.newInstance(
                activity,
                postID,
                isEdittingDraft = isEdittingDraft,
                openedFrom = openedFrom,
                canAddObservation = canAddObservation
            ),
            AddEditPostActivity.ADD_POST_REQUEST_CODE
        )
    }

    override fun showAddObservation(openedFrom: String?) {
        // Unlike showEditObservation, no observation id or draft flag is passed here.
        activity.startActivityForResult(
            AddEditObservationActivity.newInstance(
                activity,
                openedFrom = openedFrom
            ),
            AddEditPostActivity.ADD_POST_REQUEST_CODE
        )
    }

    override fun showEditObservation(
        observationId: String,
        isEditingDraft: Boolean,
        openedFrom: String?
    ) {
        activity.startActivityForResult(
            AddEditObservationActivity.newInstance(
                activity,
                observationId = observationId,
                isEditingDraft = isEditingDraft,
                openedFrom = openedFrom
            ), AddEditPostActivity.ADD_POST_REQUEST_CODE
        )
    }

    override fun showEditAssessment(
        childId: String,
        jouranyModel: ChildJourneyModel,
        isEditingDraft: Boolean,
        openedFrom: String?
    ) {
        // Assessments are started without a request code, so this screen sends no result back to
        // the host activity's result handling.
        activity.startActivity(
            AddEditAssessmentActivity.newInstance(
                activity,
                childId,
                jouranyModel,
                isEditingDraft,
                openedFrom
            )
        )
    }

    override fun showEditTwoYearAssessment(
        childId: String,
        jouranyModel: ChildJourneyModel,
        isEditingDraft: Boolean,
        openedFrom: String?
    ) {
        // Same arguments and same plain start as showEditAssessment, but with the two-year
        // assessment activity.
        activity.startActivity(
            AddEditTwoYearsAssessmentActivity.newInstance(
                activity,
                childId,
                jouranyModel,
                isEditingDraft,
                openedFrom
            )
        )
    }

    override fun showLikes(item: NewsFeedBaseItemModelView) {
        // Only the item's id reaches the sheet, not the rest of the view model.
        NewsFeedLikesSheetDialogFragment.newInstance(item.id)
            .show(activity.supportFragmentManager, "show_likes_sheet")
    }

    override fun showSeenBy(itemId: String, type: Int) {
        NewsFeedPostSeenBySheetDialogFragment.newInstance(itemId, type)
            .show(activity.supportFragmentManager, "seen_by_dialog")
    }

    override fun showPostRejectionReasong(reason: String) {
        RejectedPostReasonDialogFragment.newInstance(reason)
            .show(activity.supportFragmentManager, "show_reject_reason")
    }

    override fun showPostRejection(newsFeedPostItemModel: NewsFeedPostItemModelView) {
        // The whole post view model goes to this dialog, unlike the reason dialog above, which
        // gets only the text.
        RejectPendingPostDialogFragment.newInstance(newsFeedPostItemModel)
            .show(activity.supportFragmentManager, "reject_post_dialog")
    }


    override fun openInspirationDetails(id: String) {
        activity.navigationManager?.open(
            InspirationsDetailsFragment.newInstance(id, false),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun showContactHolidayDetailsReply(
        id: String,
        childId: String?,
        isViewMode: Boolean,
        isContact: Boolean
    ) {
        // Only a contact request outside view mode starts the reply activity, which needs no
        // view-mode flag because this branch runs only when it is false. Every other combination
        // opens the reply fragment with isViewMode passed on, e.g. (true, true) and (false, false)
        // both open the fragment, with the flag true and false respectively.
        if (!isViewMode && isContact)
            activity.startActivity(
                HolidayFeedbackReplyActivity.intentForType(
                    activity,
                    id,
                    childId
                )
            )
        else
            activity.navigationManager?.open(
                HolidayDetailsReplyFragment.newInstance(
                    id,
                    childId,
                    isViewMode
                ), openMethod = NavigationManager.OpenMethod.ADD, tag = "HolidayDetailsReplyFragment"
            )
    }

    override fun joinZoomMeeting(meetingUrl: String, title: String) {
        // Uses the same chooser pattern as showDocumentViewer, with the meeting URL and the
        // caller's title, so any app that can handle the link may open it.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(meetingUrl)
        val chooser = Intent.createChooser(intent, title)
        activity.startActivity(chooser)
    }

    override fun openActivityDetalis(activityID: String) {
        activity.navigationManager?.open(
            ViewActivityDetailsFragment.newInstance(activityID),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }


}
