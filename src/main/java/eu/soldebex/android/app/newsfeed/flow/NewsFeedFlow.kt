/*
 * Declares the navigation actions a news feed screen can ask for. Each action takes only ids,
 * flags or view models, so callers never build fragments, activities or intents themselves. An
 * implementation decides how each target opens, and callers going through this type may omit the
 * parameters that carry defaults.
 */
package eu.soldebex.android.app.newsfeed.flow

import com.soldebex.domain.entities.ChildJourneyModel

import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.entities.NewsFeedBaseItemModelView
import eu.soldebex.android.app.entities.NewsFeedPostItemModelView

interface NewsFeedFlow {

    /**
     * Defaults declared here also apply when an implementing class is called directly, because
     * Kotlin overrides inherit them and may not restate them; an omitted id arrives as an empty
     * string.
     */
    fun showPostDetails(id: String = "", type: Int, canAddObservation: Boolean = false)
    fun showMakeComment(postId: String)
    fun showMenu(postId: String)
    fun showEventDetails(id: String)
    fun showHolidayDetails(id: String)
    fun openInspirationDetails(id: String)
    fun showContactHolidayDetailsReply(id: String, childId: String?, isViewMode: Boolean, isContact: Boolean)
    fun joinZoomMeeting(meetingUrl: String, title: String)
    fun openActivityDetalis(activityID: String)
    /**
     * This form has no tag flag, so the implementation chooses that value itself.
     */
    fun showGalleryView(mediaItemViewList: List<MediaModelView>, position: Int)
    fun showGalleryView(mediaItemViewList: List<MediaModelView>, position: Int, showTag: Boolean)
    /**
     * Every parameter is optional, so a bare call asks for a non-draft post with no origin and
     * with canAddObservation false.
     */
    fun showAddEditPostScreen(postID: String? = null, isEdittingDraft: Boolean = false, openedFrom: String? = null, canAddObservation: Boolean = false)
    fun showAddObservation(openedFrom: String? = null)
    fun showEditObservation(
        observationId: String,
        isEditingDraft: Boolean = false,
        openedFrom: String? = null
    )

    fun showEditAssessment(
        childId: String,
        jouranyModel: ChildJourneyModel,
        isEditingDraft: Boolean = false,
        openedFrom: String? = null
    )

    fun showEditTwoYearAssessment(
        childId: String,
        jouranyModel: ChildJourneyModel,
        isEditingDraft: Boolean = false,
        openedFrom: String? = null
    )

    fun showLikes(item: NewsFeedBaseItemModelView)
    fun showSeenBy(itemId: String, type: Int)

    fun showPostRejectionReasong(reason: String)
    fun showPostRejection(newsFeedPostItemModel: NewsFeedPostItemModelView)
    fun showDocumentViewer(mediaItemView: MediaModelView, titleHead: String)
    fun showMediaOptionSheet(mediaModelView: MediaModelView)
}
