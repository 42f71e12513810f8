/*
 * Shows the news feed list and hands each user action in it to a view model or to a navigation
 * flow. onCreate gets the view model from a Kodein factory, builds the flow controller, opens a
 * post straight away if the arguments ask for one, subscribes to the view model's LiveData streams
 * and then starts the view model. initView builds the adapter around the view model's own list and
 * wires the recycler, pull-to-refresh, speed dial, filter menu and new-posts button. The view
 * model changes the list and emits positions, flags or messages, and the observers here redraw the
 * adapter or show dialogs, snackbars and screens. The observers use the fragment as lifecycle
 * owner, so they only receive values once the fragment is started; the lateinit adapter and the
 * requireView() calls inside them rely on initView having run by then.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import android.Manifest
import android.animation.Animator
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.google.android.material.button.MaterialButton
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MenuItemModel
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.ExpandableMenuView
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.CommentModelView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.entities.NewsFeedBaseItemModelView
import eu.soldebex.android.app.entities.NewsFeedObservationItemModelView
import eu.soldebex.android.app.entities.NewsFeedPostItemModelView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.newsfeed.flow.NewsFeedFlow
import eu.soldebex.android.app.newsfeed.flow.NewsFeedFlowController
import eu.soldebex.android.app.newsfeed.history.NewsFeedHistorySheetDialogFragment
import eu.soldebex.android.app.newsfeed.likes.presentation.NewsFeedLikesSheetDialogFragment
import eu.soldebex.android.app.newsfeed.seenby.presentation.NewsFeedPostSeenBySheetDialogFragment
import eu.soldebex.android.app.recipients.list.presentation.RecipientsSheetDialogFragment
import io.reactivex.rxkotlin.subscribeBy
import org.jetbrains.anko.dimen
import org.joda.time.LocalDate
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

/**
 * Holds no feed data of its own: the adapter wraps viewModel.newsFeedList. Most adapter callbacks
 * are lambda fields below, so the adapter only passes items and positions back and never calls the
 * view model or navigation itself.
 */
class NewsFeedFragment : BaseFragment() {

    override fun getLayoutResId(): Int = R.layout.fragment_news_feed

    /**
     * Assigned in onCreate, before any observer is registered. getBaseViewModel returns it, so
     * BaseFragment code that asks for the view model before onCreate would hit an uninitialized
     * lateinit.
     */
    internal lateinit var viewModel: NewsFeedViewModel

    override fun getNavTag(): String? = "news_feed"

    /**
     * A Kodein factory binding that takes the fragment as its argument; it is called once, in
     * onCreate.
     */
    private val viewModelProvider: (BaseFragment) -> NewsFeedViewModel by factory()

    private val dateFormatter: DateFormatter by instance()

    private val newsFeedList: MutableList<NewsFeedBaseItemModelView> = arrayListOf()

    /**
     * Built in initView. Every observer below that redraws the list goes through this instance, so
     * nothing may emit to them before the view is set up.
     */
    internal lateinit var newsFeedAdapter: NewsFeedAdapter

    /**
     * Mirrors the last value of canLoadMoreNewsFeedLiveData and stays false until the first
     * emission. It is internal and is updated only in observeOnLoadMoreEnabled.
     */
    internal var canLoadMore = false

    /**
     * Mirrors the loading indicator and is set only in setLoadingIndicatorVisible. Like
     * canLoadMore, it is internal; the scroll listener created in initView is handed this
     * fragment.
     */
    internal var isLoading = false

    /**
     * True until the first full load finishes. onLoadNewsFeedSuccess skips the scroll to the top
     * on that first load and scrolls to position 0 on every later full load, such as a refresh or
     * a filter change.
     */
    private var firstTime = true

    /**
     * Created in initView with 10 placeholder rows. It is shown when a filter option is picked and
     * hidden on load success or on error, so those two paths must both hide it.
     */
    private lateinit var recyclerViewSkeletonScreen: RecyclerViewSkeletonScreen

    /**
     * The adapter reports a tap with the item and its position; the position is passed on so the
     * view model can report back which row to redraw.
     */
    private val onLikePostClicked: (NewsFeedBaseItemModelView, Int) -> Unit = { newsFeedPostItemModelView, position ->
        viewModel.toggleLikeNewsFeedPost(newsFeedPostItemModelView, position)
    }

    /**
     * Deleting a post always goes through a confirmation dialog first; the view model is only
     * called once the dialog is confirmed.
     */
    private val onDeletePostClicked: (NewsFeedBaseItemModelView, Int) -> Unit = { newsFeedItem, position ->
        showDeletePostConfirmation(newsFeedItem, position)
    }

    /**
     * Only the item reaches the view model; the position is dropped, and the edit screen is opened
     * later through openEditNewsPostLiveData.
     */
    private val onEditPostClicked: (NewsFeedBaseItemModelView, Int) -> Unit =
        { newsFeedPostItemModelView, position ->
            viewModel.editPostClicked(newsFeedPostItemModelView)
        }

    /**
     * Both the post and comment positions are forwarded so the view model can answer with the Pair
     * read by observeOnNewsFeedCommentItemUpdated.
     */
    private val onLikeCommentClicked: (CommentModelView, Int, Int) -> Unit =
        { commentModelView, postPosition, commentPosition ->
            viewModel.toggleLikeNewsFeedComment(commentModelView, postPosition, commentPosition)
        }

    /**
     * Like post deletion, this only shows a confirmation; the view model's delete runs from the
     * dialog's confirm listener.
     */
    private val onDeleteCommentClicked: (CommentModelView, NewsFeedBaseItemModelView, Int, Int) -> Unit =
        { commentModelView, newsFeedBaseItemModelView, postPosition, commentPosition ->
            showDeleteCommentConfirmation(
                commentModelView,
                newsFeedBaseItemModelView,
                postPosition,
                commentPosition
            )
        }

    /**
     * The edited body, comment and both positions reach the view model; the parent item the
     * adapter passes is not forwarded.
     */
    private val onEditCommentClicked:
                (String, CommentModelView, NewsFeedBaseItemModelView, Int, Int) ->
    Unit = { body, commentModelView, newsFeedBaseItemModelView, postPosition,
             commentPosition ->
        viewModel.editNewsFeedComment(
            body,
            commentModelView,
            postPosition,
            commentPosition
        )
    }

    /**
     * Images and videos open the same gallery, starting at the tapped index of the list the
     * adapter passes.
     */
    private val onImageClicked: (List<MediaModelView>, Int) -> Unit = { images, position ->
        newsFeedFlow.showGalleryView(images, position)
    }

    private val onVideoClicked: (List<MediaModelView>, Int) -> Unit = { videos, position ->
        newsFeedFlow.showGalleryView(videos, position)
    }

    /**
     * The title is read from resources at tap time, which requires the fragment to still be
     * attached.
     */
    private val onDocumentClicked: (MediaModelView) -> Unit = { document ->
        val title = resources.getString(R.string.open_file)
        newsFeedFlow.showDocumentViewer(document, title)
    }

    private val onAddNewCommentToPostClicked: (NewsFeedBaseItemModelView, String, Int) -> Unit =
        { newsFeedPostModelView, commentBody, position ->
            viewModel.addCommentToPost(newsFeedPostModelView, commentBody, position)
        }

    private val onDownloadMediaClicked: (MediaModelView) -> Unit = { mediaModel ->
        this.onDownloadMedia(mediaModel)
    }

    /**
     * The capture and pick lambdas keep only the item id and drop the position. The id travels
     * through the permission request and comes back through onMediaCaptured, onMediaSelected or
     * onDocumentsSelected, so the result can be matched to its post.
     */
    private val onCapturePhotoSelected: (NewsFeedBaseItemModelView, Int) -> Unit =
        { newsFeedItem: NewsFeedBaseItemModelView, _: Int ->
            onCapturePhotoClick(newsFeedItem.id)
        }

    private val onCaptureVideoSelected: (NewsFeedBaseItemModelView, Int) -> Unit =
        { newsFeedItem: NewsFeedBaseItemModelView, _: Int ->
            onCaptureVideoClick(newsFeedItem.id)
        }

    private val onSelectMediaSelected: (NewsFeedBaseItemModelView, Int) -> Unit =
        { newsFeedItem: NewsFeedBaseItemModelView, _: Int ->
            onSelectMediaClicked(newsFeedItem.id)
        }

    private val onSelectDocumentSelected: (NewsFeedBaseItemModelView, Int) -> Unit =
        { newsFeedItem: NewsFeedBaseItemModelView, _: Int ->
            onSelectDocumentClicked(newsFeedItem.id)
        }

    /**
     * The row position is not used. The row is removed later by id, in observePendingPostLieData,
     * once the view model reports the outcome.
     */
    private val onPendingPostAction: ((NewsFeedPostItemModelView, Int, Boolean) -> Unit) =
        { item, position, isApproved ->
            viewModel.onPendingPostAction(item, isApproved)
        }

    /**
     * The rejection text the adapter passes is shown on a separate screen by the flow.
     */
    private val onRejectionIconClicked: ((String) -> Unit) = { rejectionMessage ->
        newsFeedFlow.showPostRejectionReasong(rejectionMessage)
    }

    private val onEventClicked: (String) -> Unit = { eventID ->
        newsFeedFlow.showEventDetails(eventID)
    }

    /**
     * Picks the third argument for the holiday screen. Contact users get whether the holiday has
     * already started. Other users get true when it has already ended; otherwise they get the
     * negation of canEditHolidayFeedbackReply. Example: a non-contact user taps a holiday that
     * ended yesterday, so true is passed without reading the view model flag.
     */
    private val onHolidayClicked: (String, Long, Long) -> Unit = { holidayID, startDate, endDate ->
        if (viewModel.isContact) {
            // Joda's LocalDate(long) reads the millisecond instant in the default time zone, so
            // the date can shift by a day near midnight, depending on where the device is set.
            val startDateOfHoliday = LocalDate(startDate)
            val isOnPastDate = startDateOfHoliday.isBefore(LocalDate())
            newsFeedFlow.showContactHolidayDetailsReply(
                holidayID,
                null,
                isOnPastDate,
                viewModel.isContact
            )
        } else {
            // Non-contact users are judged by the end date; contact users, above, by the start
            // date.
            val endDateOfHoliday = LocalDate(endDate)
            if (endDateOfHoliday.isBefore(LocalDate()))
                newsFeedFlow.showContactHolidayDetailsReply(
                    holidayID,
                    null, true,
                    viewModel.isContact
                )
            else {
                // This slot holds the same argument that the other branches fill with a past-date
                // flag.
                val canEdit = !viewModel.canEditHolidayFeedbackReply
                newsFeedFlow.showContactHolidayDetailsReply(
                    holidayID,
                    null,
                    canEdit,
                    viewModel.isContact
                )
            }
        }
    }

    /**
     * The adapter gives the item type; canAddObservation is read from the view model at tap time,
     * not at adapter construction.
     */
    private val onPostDetailsClicked: (String, Int) -> Unit = { postId, type ->
        newsFeedFlow.showPostDetails(postId, type, viewModel.canAddObservation)
    }

    /**
     * The likes, history, seen-by and recipients sheets use the child fragment manager, so they
     * are tied to this fragment and are dismissed with it.
     */
    private val onLikesClicked: (String) -> Unit = { newsFeedItemId ->
        NewsFeedLikesSheetDialogFragment.newInstance(
            newsFeedItemId
        ).show(childFragmentManager, "Likes_dialog")
    }

    private val onHistoryClicked: (String) -> Unit = { newsFeedItemId ->
        NewsFeedHistorySheetDialogFragment.newInstance(newsFeedItemId)
            .show(childFragmentManager, "History_dialog")
    }

    /**
     * The adapter passes the count first and the id second; the sheet's newInstance takes them in
     * the opposite order.
     */
    private val onSeenByClicked: (Int, String) -> Unit = { count, newsFeedItemId ->
        NewsFeedPostSeenBySheetDialogFragment.newInstance(newsFeedItemId, count)
            .show(childFragmentManager, "seen_by_dialog")
    }

    private val onRecipientsClicked: (List<RecipientView>) -> Unit = { recipients ->
        RecipientsSheetDialogFragment.newInstance(recipients = recipients)
            .show(childFragmentManager, "recipients_dialog")
    }

    /**
     * Only asks the view model. The confirmation message comes back through
     * onShowUnhideObservationClicked and is shown in observeUnhideConfirmationMessage.
     */
    private val onUnhideClicked: (NewsFeedObservationItemModelView) -> Unit = { hiddenItem ->
        viewModel.onUnhideObservationClicked(hiddenItem)
    }

    private val onViewActivityClicked: (String) -> Unit = { activityID ->
        newsFeedFlow.openActivityDetalis(activityID)
    }

    private val onJoinZoomMeetingClicked: (String) -> Unit = { idZoom ->
        val title = getString(R.string.join_zoom_meeting)
        newsFeedFlow.joinZoomMeeting(idZoom, title)
    }

    private val onInspirationClicked: (String) -> Unit = { activityID ->
        newsFeedFlow.openInspirationDetails(activityID)
    }

    /**
     * Wraps a comment attachment as a MediaModelView so the media viewers can open it, with the
     * numeric id turned into a string and an empty string and false in the last two fields. Videos
     * and images open as a one-item gallery at index 0, with false as the third argument, and
     * documents open in the document viewer. Any other fileType does nothing.
     */
    private val onMediaCommentClicked: (Attachment) -> Unit = { attachment ->
        val mediaModel =
            MediaModelView(
                attachment.id.toString(),
                attachment.name,
                attachment.url,
                attachment.type,
                attachment.mimeType,
                "",
                false
            )
        if (mediaModel.fileType == MediaModel.FILE_TYPE_VIDEO) {
            newsFeedFlow.showGalleryView(listOf(mediaModel), 0, false)
        } else if (mediaModel.fileType == MediaModel.FILE_TYPE_IMAGE) {
            newsFeedFlow.showGalleryView(listOf(mediaModel), 0, false)
        } else if (mediaModel.fileType == MediaModel.FILE_TYPE_DOCUMENT) {
            val title = resources.getString(R.string.open_file)
            newsFeedFlow.showDocumentViewer(mediaModel, title)
        }
    }

    /**
     * Built in onCreate. The lambdas above read it only when tapped, so declaring it after them is
     * harmless.
     */
    private lateinit var newsFeedFlow: NewsFeedFlow

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = viewModelProvider(this)
        // The host activity is cast to BaseActivity; a host of any other type, or no activity,
        // makes this cast throw.
        newsFeedFlow = NewsFeedFlowController(activity as BaseActivity, 0)

        // A deep link needs both a real action and a non-blank post id. newInstance defaults to -1
        // and "", so a fragment created without arguments skips this block.
        val action = this.arguments?.getInt(ARG_ACTION) ?: -1
        val postId = this.arguments?.getString(ARG_POST_ID) ?: ""
        if (action != -1 && postId.isNotBlank()) {
            // Post details open with type 1 and observation posts with type 6, the same values
            // showDeletePostConfirmation maps to a news post and an observation; any other action
            // id is ignored.
            when (action) {
                R.id.actionPostDetails -> {
                    newsFeedFlow.showPostDetails(
                        postId,
                        type = 1,
                        canAddObservation = viewModel.canAddObservation
                    )
                }
                R.id.actionObservationPost -> {
                    newsFeedFlow.showPostDetails(
                        postId,
                        type = 6,
                        canAddObservation = viewModel.canAddObservation
                    )
                }
            }
        }
        // Registered before start() so values emitted during the first load are not missed.
        // LiveData still holds them back until the fragment is started.
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)

        observeOnLoadNewsFeed()
        observeOnLoadMoreNewsFeedSuccess()
        observeOnLoadMoreEnabled()
        observeOnNewsFeedItemUpdated()
        observeOnNewsFeedCommentItemUpdated()
        observeOnNewsFeedItemRemoved()
        observeOnNewsFeedCommentItemRemoved()
        observeOnShowSuccessMessage()
        observeOnAddEnabled()
        observeOnShowAddOptions()
        observeOnEditAssessment()
        observeOnEditObservation()
        observeOnEditTwoYearAssessment()
        observeOnEditNewsFeedPost()
        observeToRefresh()
        observeEditDeleteObservationPost()
        observeToShowSeenBy()
        observeToShowOptions()
        observeCanDownloadSettingLiveData()
        observePostWithoutPermissionLiveData()
        observePendingApprovalCount()
        observePendingPostLieData()
        observeOnChangingStatusLiveData()
        observeOnShowRejectPendingPostLiveData()
        observeUnhideConfirmationMessage()
        observeOnUnhideObservationLiveData()
        observeOnHasNewData()
        observeOnNewDataLoaded()
        observeOnShowDraftSuccessMessage()
        observeOnShowPostSuccessMessage()
        observeLoadingVisible(viewModel, this)
        observeShowSelectDocumentsWithMimeTypes()

        // Runs before start(), so the permissions check has already been started when the first
        // feed request begins.
        viewModel.checkInitialRequiredPermissions()

        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)

        // Gets viewModel.newsFeedList itself, so changes the view model makes to that list appear
        // after a notify call. The permission flags passed here are only starting values;
        // observeEditDeleteObservationPost pushes fresh values later. getScreenWidth is given
        // twice the news_feed_margin dimension.
        newsFeedAdapter =
            NewsFeedAdapter(
                requireContext(),
                viewModel.newsFeedList,
                dateFormatter,
                onLikePostClicked,
                onEditPostClicked,
                onDeletePostClicked,
                onAddNewCommentToPostClicked,
                onLikeCommentClicked,
                onDeleteCommentClicked,
                onEditCommentClicked,
                onImageClicked,
                onVideoClicked,
                onDocumentClicked,
                onEventClicked,
                onHolidayClicked,
                onPostDetailsClicked,
                onLikesClicked,
                onSeenByClicked,
                onRecipientsClicked,
                viewModel.canDeleteObservationPost,
                viewModel.canEditObservation,
                viewModel.canEditPost,
                viewModel.canDeletePost,
                viewModel.canDownloadMedia,
                onDownloadMediaClicked,
                getScreenWidth(requireActivity().dimen(R.dimen.news_feed_margin) * 2),
                canPostWithoutApproval = viewModel.canPostWithoutApproval,
                onPendingPostAction = onPendingPostAction,
                onRejectionIconClicked = onRejectionIconClicked,
                assessmentsEnabled = viewModel.assessmentsEnabled,
                twoYearsAssessmentsEnabled = viewModel.twoYearsAssessmentsEnabled,
                showAgeBand = viewModel.showAgeBandEnabled,
                isContactUser = viewModel.isContact,
                onUnhideObservationClicked = onUnhideClicked,
                onCapturePhotoSelected = onCapturePhotoSelected,
                onCaptureVideoSelected = onCaptureVideoSelected,
                onSelectMediaSelected = onSelectMediaSelected,
                onSelectDocumentsSelected = onSelectDocumentSelected,
                onCommentAttachmentMediaClicked = onMediaCommentClicked,
                onReplyActivityClicked = onViewActivityClicked,
                onJoinMeetingClicked = onJoinZoomMeetingClicked,
                onInspirationClicked = onInspirationClicked,
                onLogClicked = onHistoryClicked
            )

        requireView().findViewById<RecyclerView>(R.id.news_feed_recycler).run {
            layoutManager = verticalLayoutManager()
            adapter = newsFeedAdapter
        }

        // A pull goes through refresh(), which calls the base refresh and then
        // viewModel.refreshNewsFeed. The spinner is cleared by the load observers, not here.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).run {
            setOnRefreshListener {
                this@NewsFeedFragment.refresh()
            }
        }

        context?.run {
            requireView().findViewById<SpeedDialView>(R.id.add_post_button)
                .setMainFabClosedBackgroundColor(ContextCompat.getColor(this, R.color.fab_closed_color))
            requireView().findViewById<SpeedDialView>(R.id.add_post_button).setMainFabOpenedBackgroundColor(
                ContextCompat.getColor(this, R.color.fab_opened_color)
            )
        }

        // Add observation and add post open the matching screens; any other action id does
        // nothing. Returning false lets the speed dial close after a choice, as the library's
        // listener contract defines.
        requireView().findViewById<SpeedDialView>(R.id.add_post_button).setOnActionSelectedListener { actionItem ->
            when (actionItem.id) {
                R.id.addObservation -> {
                    newsFeedFlow.showAddObservation("NewsFeedFragment")
                }
                R.id.addPost -> {
                    newsFeedFlow.showAddEditPostScreen(
                        openedFrom = "NewsFeedFragment",
                        canAddObservation = viewModel.canAddObservationsForPost
                    )
                }
            }
            false
        }

        // The skeleton wraps the same adapter and shows 10 rows of the skeleton layout until it is
        // hidden.
        this.recyclerViewSkeletonScreen = ((requireView().findViewById<RecyclerView>(R.id.news_feed_recycler))).getRecyclerSkeleton(
            newsFeedAdapter,
            R.layout.layout_news_feed_post_skeleton,
            10
        )

        // Picking a filter notifies the view model, turns the list background white and shows the
        // skeleton. onLoadNewsFeedSuccess later hides the skeleton and restores
        // primaryBackgroundColor, and showError hides it on failure.
        requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view).run {
            setOnOptionSelected {
                viewModel.onNewsFeedOptionClicked(it)
                requireView().findViewById<RecyclerView>(R.id.news_feed_recycler).apply {
                    this.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
                }
                this@NewsFeedFragment.recyclerViewSkeletonScreen.show()
            }
        }

        requireView().findViewById<RecyclerView>(R.id.news_feed_recycler).run {
            // The listener gets both the recycler and this fragment, whose canLoadMore and
            // isLoading it can read.
            addOnScrollListener(ListScrollListener(this, this@NewsFeedFragment))
        }

        requireView().apply {
            // The button hides at once and asks for posts newer than the first item in the
            // adapter. With an empty list the id passed is null.
            val button = findViewById<MaterialButton>(R.id.new_posts_button)
            button.run {
                setOnClickListener {
                    requireView().findViewById<MaterialButton>(R.id.new_posts_button).visible(false)
                    val latestItem = newsFeedAdapter.data.firstOrNull()
                    viewModel.loadNewsFeedNewData(latestItem?.id)
                }
            }
        }

        // The filter options come back through newsFeedTypesOptionsLiveData, handled in
        // observeToShowOptions.
        viewModel.checkNewsFeedOptionMenuPermissions()
    }

    /**
     * The items are appended to the speed dial; they come from the view model's loadAddOptions
     * call in observeOnAddEnabled.
     */
    private fun showPostOption(options: List<SpeedDialActionItem>) {
        requireView().findViewById<SpeedDialView>(R.id.add_post_button).addAllActionItems(options)
    }

    /**
     * A null value gives a null postID, so the same screen also serves for adding.
     */
    private fun observeOnEditNewsFeedPost() {
        viewModel.openEditNewsPostLiveData.observe(this, Observer {
            newsFeedFlow.showAddEditPostScreen(
                postID = it?.id,
                openedFrom = "NewsFeedFragment",
                canAddObservation = viewModel.canAddObservationsForPost
            )
        })
    }

    /**
     * Uses the id of the first child; an empty children list makes first() throw
     * NoSuchElementException. A null value is ignored.
     */
    private fun observeOnEditAssessment() {
        viewModel.openEditAssessmentLiveData.observe(this, Observer {
            it?.run {
                newsFeedFlow.showEditAssessment(
                    it.children.first().id,
                    jouranyModel = this,
                    openedFrom = "NewsFeedFragment"
                )
            }
        })
    }

    /**
     * Same as the assessment editor: the first child's id plus the whole model, and a null value
     * is ignored.
     */
    private fun observeOnEditTwoYearAssessment() {
        viewModel.openEditTwoYearAssessmentLiveData.observe(this, Observer {
            it?.run {
                newsFeedFlow.showEditTwoYearAssessment(
                    it.children.first().id,
                    jouranyModel = this,
                    openedFrom = "NewsFeedFragment"
                )
            }
        })
    }

    private fun observeOnEditObservation() {
        viewModel.openEditObservationLiveData.observe(this, Observer {
            newsFeedFlow.showEditObservation(
                observationId = it,
                openedFrom = "NewsFeedFragment"
            )
        })
    }

    /**
     * The skeleton is hidden first so a failed load does not leave placeholder rows behind the
     * error dialog.
     */
    override fun showError(error: String) {
        this.recyclerViewSkeletonScreen.hide()
        errorDialog(error) {}
    }

    /**
     * The emitted value is ignored. Every permission and setting flag is read fresh from the view
     * model and pushed into the adapter, then the whole list is redrawn so visible rows pick up
     * the new flags.
     */
    private fun observeEditDeleteObservationPost() {
        viewModel.canEditDeleteObservationPostLiveData.observe(this, Observer {
            newsFeedAdapter.setCanUserEditObservationPost(viewModel.canEditObservation)
            newsFeedAdapter.setCanUserDeleteObservationPost(viewModel.canDeleteObservationPost)
            newsFeedAdapter.setAssessmentsEnabled(viewModel.assessmentsEnabled)
            newsFeedAdapter.setTwoYearsAssessmentsEnabled(viewModel.twoYearsAssessmentsEnabled)
            newsFeedAdapter.setShowAgeBand(viewModel.showAgeBandEnabled)
            newsFeedAdapter.setContactUser(viewModel.isContact)
            newsFeedAdapter.setJourneyHiddenFromParent(viewModel.journeyHiddenFromParentEnabled)
            newsFeedAdapter.setHdlh(viewModel.isHdlh)
            newsFeedAdapter.setCanReplyOnActivity(viewModel.activitiesSettingsEnabled)
            newsFeedAdapter.setCanEditPost(viewModel.canEditPost)
            newsFeedAdapter.setCanDeletePost(viewModel.canDeletePost)
            newsFeedAdapter.notifyDataSetChanged()
        })
    }

    /**
     * A full load redraws the list. The refresh spinner is only turned off if it is showing, so
     * this also covers loads that were not started by a pull.
     */
    private fun observeOnLoadNewsFeed() {
        viewModel.loadNewsFeedLiveData.observe(this, Observer {
            onLoadNewsFeedSuccess()
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        })
    }

    /**
     * Once the view model says no more pages exist, the adapter is told loading has ended, so it
     * stops offering more.
     */
    private fun observeOnLoadMoreEnabled() {
        viewModel.canLoadMoreNewsFeedLiveData.observe(this, Observer { canLoadMore ->
            this.canLoadMore = canLoadMore
            if (!canLoadMore)
                newsFeedAdapter.loadMoreEnd()

        })
    }

    /**
     * A page load also clears the spinner, in case a refresh was still showing it.
     */
    private fun observeOnLoadMoreNewsFeedSuccess() {
        viewModel.loadMoreNewsFeedLiveData.observe(this, Observer {
            onLoadMoreNewsFeedSuccess()
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        })
    }

    /**
     * The emitted value is the adapter position of the changed post, so only that row is rebound.
     */
    private fun observeOnNewsFeedItemUpdated() {
        viewModel.newsFeedPostUpdatedLiveData.observe(this, Observer {
            newsFeedAdapter.notifyItemChanged(it)
        })

    }

    /**
     * The whole list is redrawn; the emitted value is not used to find the removed row.
     */
    private fun observeOnNewsFeedItemRemoved() {
        viewModel.newsFeedPostDeletedLiveDeleted.observe(this, Observer {
            newsFeedAdapter.notifyDataSetChanged()
        })
    }

    /**
     * The Pair carries the post position first and the comment position second, as passed in by
     * onLikeCommentClicked and onEditCommentClicked.
     */
    private fun observeOnNewsFeedCommentItemUpdated() {
        viewModel.newsFeedPostCommentUpdatedLiveData.observe(this, Observer {
            newsFeedAdapter.notifyCommentChanged(
                position = it.first,
                commentPosition = it.second
            )
        })
    }

    /**
     * Same Pair layout as for updates; the adapter drops that comment from the given post.
     */
    private fun observeOnNewsFeedCommentItemRemoved() {
        viewModel.newsFeedPostCommentDeletedLiveData.observe(this, Observer {
            newsFeedAdapter.notifyCommentRemoved(
                position = it.first,
                commentPosition = it.second
            )
        })
    }


    /**
     * Shows or hides the speed dial, and in both cases asks the view model to build the options
     * with the grey icon tint and white colors. The built items arrive through
     * showAddOptionsLiveData.
     */
    private fun observeOnAddEnabled() {
        viewModel.addEnabledObservable.observe(this, Observer {
            requireView().findViewById<SpeedDialView>(R.id.add_post_button).visible(isVisible = it)
            viewModel.loadAddOptions(
                ContextCompat.getColor(requireContext(), R.color.colorIconTintGrey),
                ContextCompat.getColor(requireContext(), R.color.white)
            )
        })
    }

    private fun observeOnShowAddOptions() {
        viewModel.showAddOptionsLiveData.observe(this, Observer {
            showPostOption(it)
        })
    }

    /**
     * activity?. skips the snackbar if the fragment is already detached.
     */
    private fun observeOnShowSuccessMessage() {
        viewModel.successMessageLiveData.observe(this, Observer {
            activity?.showSnackbar(it)
        })
    }

    private fun observeOnShowDraftSuccessMessage() {
        viewModel.draftCreatedLiveData.observe(this, Observer {
            activity?.showSnackbar(getString(R.string.draft_saved))
        })
    }

    /**
     * The {{type}} placeholder in draft_published is filled with the post word, giving one
     * template for every kind of published draft.
     */
    private fun observeOnShowPostSuccessMessage() {
        viewModel.postCreatedLiveData.observe(this, Observer {
            activity?.showSnackbar(getString(R.string.draft_published).replacePlaceHolderWithText("{{type}}", getString(R.string.post)))
        })
    }

    /**
     * Same template as above, with {{type}} set to the observation word.
     */
    private fun observeOnShowObservationSuccessMessage() {
        viewModel.observationCreatedLiveData.observe(this, Observer {
            activity?.showSnackbar(getString(R.string.draft_published).replacePlaceHolderWithText("{{type}}", getString(R.string.observation)))
        })
    }

    /**
     * A request from the view model goes through the same refresh path as a pull.
     */
    private fun observeToRefresh() {
        viewModel.refreshNewsFeedLiveData.observe(this, Observer {
            this.refresh()
        })
    }

    private fun observeToShowSeenBy() {
        viewModel.seenByContainerLiveData.observe(this, Observer {
            newsFeedAdapter.isAdminStaff(it)
        })
    }

    /**
     * The menu is only visible with more than one option. If nothing is selected yet, the first
     * option is picked through the view model, which starts the first feed load. An empty list
     * picks nothing and hides the menu.
     */
    private fun observeToShowOptions() {
        viewModel.newsFeedTypesOptionsLiveData.observe(this, Observer {
            requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view).visible(it.size > 1)
            requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view).setMenuOptions(it)
            (requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view)).update()
            if (viewModel.selectedMenuItem == null) it.firstOrNull()?.let(viewModel::onNewsFeedOptionClicked)
        })
    }

    /**
     * The order matters: hide the skeleton, restore the background, give the adapter the selected
     * filter id (-1 when none), then redraw.
     */
    private fun onLoadNewsFeedSuccess() {
        this.recyclerViewSkeletonScreen.hide()
        requireView().findViewById<RecyclerView>(R.id.news_feed_recycler).apply {
            this.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.primaryBackgroundColor))
        }
        newsFeedAdapter.setSelectedFilterId(viewModel.selectedMenuItem?.optionID ?: -1)
        newsFeedAdapter.notifyDataSetChanged()

        // On later full loads the list jumps back to the top so the new first page is seen from
        // its start.
        if (!firstTime) {
            requireView().findViewById<RecyclerView>(R.id.news_feed_recycler).apply {
                this.scrollToPosition(0)
            }
        }
        firstTime = false

    }

    /**
     * The adapter is redrawn first, then told the page finished, so it can accept the next
     * load-more.
     */
    private fun onLoadMoreNewsFeedSuccess() {
        newsFeedAdapter.notifyDataSetChanged()
        newsFeedAdapter.loadMoreComplete()
    }

    /**
     * Builds the message from the item type: 6 gives the observation word, and 1 or any other type
     * gives the news post word. The word is lowercased and put into {{object}}.
     */
    private fun showDeletePostConfirmation(
        newsFeedItem: NewsFeedBaseItemModelView,
        position: Int
    ) {
        val postType = newsFeedItem.type
        val postName = when (postType) {
            1 -> R.string.newspost
            6 -> R.string.observation
            else -> R.string.newspost
        }

        // toLowerCase uses the default locale, so the lowercased word can depend on the device
        // locale.
        val errorMessage =
            getString(R.string.delete_confirmation_msg).replacePlaceHolderWithText(
                listOf("{{object}}"),
                listOf(getString(postName).toLowerCase())
            )

        // Confirming runs DeletePostConfirmedAction, which gets the dialog, this fragment, the
        // item and its position; cancelling runs DeleteDismissAction with the dialog. Both are
        // subscribed before the dialog is shown.
        ConfirmActionDialog(errorMessage).apply {
            onConfirmClickedObservable.subscribeBy(onNext = DeletePostConfirmedAction(this, this@NewsFeedFragment, newsFeedItem, position))
            onCancelClickedObservable.subscribeBy(onNext = DeleteDismissAction(this))
            show(this@NewsFeedFragment.childFragmentManager, "error_dialog")
        }
    }

    private fun showDeleteCommentConfirmation(
        comment: CommentModelView,
        newsFeedBaseItemModelView: NewsFeedBaseItemModelView,
        postPosition: Int,
        commentPosition: Int
    ) {
        // Confirming calls deleteNewsFeedComment. The removal reaches the list through
        // newsFeedPostCommentDeletedLiveData, not from here.
        ConfirmDialog.newInstance(
            message = getString(R.string.delete_confirmation_msg).replacePlaceHolderWithText(
                listOf("{{object}}"),
                listOf(getString(R.string.comment).toLowerCase())
            ),
            onConfirmListener = {
                viewModel.deleteNewsFeedComment(
                    comment,
                    newsFeedBaseItemModelView,
                    postPosition,
                    commentPosition
                )
            }
        ).show(childFragmentManager, "confirm_dialog")
    }

    /**
     * Only updates the adapter flag; rows pick it up when they are next bound.
     */
    private fun observeCanDownloadSettingLiveData() {
        viewModel.canDownloadMediaLiveData.observe(this, Observer {
            newsFeedAdapter.setCanDownloadMediaSetting(it)
        })
    }

    /**
     * Download taps show a media options sheet rather than downloading directly.
     */
    private fun onDownloadMedia(mediaModel: MediaModelView) {
        newsFeedFlow.showMediaOptionSheet(mediaModel)
    }

    /**
     * The view model's refresh runs after the base refresh, for both pull-to-refresh and
     * refreshNewsFeedLiveData.
     */
    override fun refresh() {
        super.refresh()
        viewModel.refreshNewsFeed()
    }

    /**
     * The whole list is redrawn because the flag can change how every row looks.
     */
    private fun observePostWithoutPermissionLiveData() {
        viewModel.onPostWithoutPermissionLiveData.observe(this, Observer {
            newsFeedAdapter.setCanPostWithoutApproval(it)
            newsFeedAdapter.notifyDataSetChanged()
        })
    }

    /**
     * The value is the pending count, so 3 gives the pending_approval text plus " (3)". If the
     * menu has no pending-approval option, nothing changes. The header title is only replaced when
     * that option is the one currently selected.
     */
    private fun observePendingApprovalCount() {
        viewModel.onPendingApprovalPostsLiveData.observe(this, Observer {
            val pendingPost =
                requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view).menuOptions.firstOrNull { it.optionID == R.id.pendingApprovalNewsFeed }
            val pendingPostTitle = getString(R.string.pending_approval) + " ($it)"
            pendingPost?.run {
                this.optionTitle = pendingPostTitle
                requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view).notifyTitleChanged()
                val selectedOption =
                    requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view).selectedItem
                if (selectedOption != null && selectedOption.optionID == R.id.pendingApprovalNewsFeed) {
                    requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view).updateTitle(pendingPostTitle)
                }
            }
        })
    }

    /**
     * The Triple holds the item id, whether it was approved, and the description text. The row is
     * found by id, not position, removed from the adapter data and animated out. Then the status
     * banner is coloured green for approval or brick red for rejection and animated. An id not
     * found in the data changes nothing.
     */
    private fun observePendingPostLieData() {
        viewModel.onPendingPostActionLiveData.observe(this, Observer { triple ->
            val currentItem =
                newsFeedAdapter.data.firstOrNull { it.id == triple.first }
            currentItem?.run {
                val index = newsFeedAdapter.data.indexOf(currentItem)
                newsFeedAdapter.data.removeAt(index)
                newsFeedAdapter.notifyItemRemoved(index)

                if (triple.second) {
                    // context?. skips the styling if the fragment has been detached; the row has
                    // already been removed.
                    context?.run {
                        requireView().findViewById<RelativeLayout>(R.id.pending_status_view).apply {
                            setBackgroundColor(
                                ContextCompat.getColor(
                                    this@run,
                                    R.color.jade_green_13
                                )
                            )
                        }
                        requireView().findViewById<ImageView>(R.id.status_image_view)
                            .apply {
                                setImageDrawable(
                                    ContextCompat.getDrawable(
                                        this@run,
                                        R.drawable.ic_news_feed_approved_18dp
                                    )
                                )
                            }
                        requireView().findViewById<TextView>(R.id.status_text_view)
                            .apply {
                                setTextColor(
                                    ContextCompat.getColor(
                                        this@run,
                                        R.color.jade_green
                                    )
                                )
                                text = getString(R.string.approved)
                            }
                    }
                } else {
                    context?.run {
                        requireView().findViewById<RelativeLayout>(R.id.pending_status_view).apply {
                            setBackgroundColor(ContextCompat.getColor(this@run, R.color.brick_13))
                        }
                        requireView().findViewById<ImageView>(R.id.status_image_view)
                            .apply {
                                setImageDrawable(
                                    ContextCompat.getDrawable(
                                        this@run,
                                        R.drawable.ic_news_feed_rejected_18dp
                                    )
                                )
                            }
                        requireView().findViewById<TextView>(R.id.status_text_view)
                            .apply {
                                setTextColor(ContextCompat.getColor(this@run, R.color.brick))
                                text = getString(R.string.rejected)
                            }
                    }
                }

                requireView().findViewById<TextView>(R.id.status_description_text_view)
                    .apply {
                        text = triple.third
                    }

                animatePostStatusChangeView()
            }
        })
    }

    /**
     * Slides the banner to translationY 0 and alpha 1 over 2500 ms, making it visible at the
     * start. When that ends it slides down by its own height and fades out over another 2500 ms,
     * and PendingStatusHideListener gets this fragment. Example: a 120 px banner ends 120 px lower
     * and fully transparent.
     */
    private fun animatePostStatusChangeView() {
        requireView().findViewById<RelativeLayout>(R.id.pending_status_view).animate().translationY(0f).alpha(1f).setListener(
            object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // The height is read when the first animation ends, so it matches the banner
                    // as laid out with its new text.
                    val height = requireView().findViewById<RelativeLayout>(R.id.pending_status_view).height.toFloat()
                    requireView().findViewById<RelativeLayout>(R.id.pending_status_view).animate().translationY(height)
                        .alpha(0f)
                        .setListener(PendingStatusHideListener(this@NewsFeedFragment))
                        .setDuration(2500)
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                    requireView().findViewById<RelativeLayout>(R.id.pending_status_view).visibility = View.VISIBLE
                }

            }).setDuration(2500)
    }

    /**
     * This loader shows while a pending post's status changes, separate from the general loading
     * flow that also sets isLoading.
     */
    private fun observeOnChangingStatusLiveData() {
        viewModel.onChangingStatusLoaderLiveData.observe(this, Observer {
            requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(it)
        })
    }

    private fun observeOnShowRejectPendingPostLiveData() {
        viewModel.onShowRejectPendingPostLiveData.observe(this, Observer {
            newsFeedFlow.showPostRejection(it)
        })
    }

    /**
     * The Pair carries the message and the observation to unhide. Only confirm is subscribed, so
     * cancelling just closes the dialog; the dialog is shown with an empty tag.
     */
    private fun observeUnhideConfirmationMessage() {
        viewModel.onShowUnhideObservationClicked.observe(this, Observer { (message, item) ->
            ConfirmActionDialog(message).apply {
                onConfirmClickedObservable.subscribe { viewModel.unhideObservation(item) }
                show(this@NewsFeedFragment.childFragmentManager, "")
            }
        })
    }

    /**
     * The result message from unhiding is shown as a snackbar through the fragment.
     */
    private fun observeOnUnhideObservationLiveData() {
        viewModel.onUnhideObservationLiveData.observe(this, Observer { message ->
            this@NewsFeedFragment.showSnackbar(message)
        })
    }

    /**
     * Records the state in isLoading besides showing the indicator, so the fragment's state
     * matches what the user sees.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
        isLoading = visible
    }

    /**
     * The view model decides when newer posts exist; the button's click handler above loads them.
     */
    private fun observeOnHasNewData() {
        viewModel.hasNewPostsLiveData.observe(this, Observer {
            requireView().findViewById<MaterialButton>(R.id.new_posts_button).visible(it)
        })
    }

    /**
     * Hides the button again once the newer posts are in, whatever started the load.
     */
    private fun observeOnNewDataLoaded() {
        viewModel.newDataLoadedLiveData.observe(this, Observer {
            requireView().findViewById<MaterialButton>(R.id.new_posts_button).visible(false)
        })
    }

    /**
     * RxPermissions emits true only if both storage and camera are granted; the filter drops
     * false, so a denial does nothing. CapturePhotoOnGranted gets the activity, this fragment and
     * the item id.
     */
    private fun onCapturePhotoClick(newsFeedItemId: String) {
        activity?.let { activity ->
            RxPermissions(activity).request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ).filter { isGranted -> isGranted }
                .subscribe(CapturePhotoOnGranted(activity, this@NewsFeedFragment, newsFeedItemId))
        }
    }

    /**
     * Same permission pair and filter as the photo capture, with a video-capture subscriber
     * instead.
     */
    private fun onCaptureVideoClick(newsFeedItemId: String) {
        activity?.let { activity ->
            RxPermissions(activity).request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ).filter { isGranted -> isGranted }
                .subscribe(CaptureVideoOnGranted(activity, this@NewsFeedFragment, newsFeedItemId))
        }
    }

    /**
     * Called by the capture subscriber. The URI is passed on to the view model unchanged.
     */
    internal fun onMediaCaptured(newsFeedItemId: String, mediaUri: Uri) {
        viewModel.onMediaCaptured(newsFeedItemId, mediaUri)
    }

    /**
     * Picking media needs only read storage; on grant, SelectMediaOnGranted reports back through
     * onMediaSelected.
     */
    private fun onSelectMediaClicked(newsFeedItemId: String) {
        activity?.let { activity ->
            RxPermissions(activity).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .filter { isGranted -> isGranted }
                .subscribe(SelectMediaOnGranted(activity, this@NewsFeedFragment, newsFeedItemId))
        }
    }

    /**
     * Documents first go to the view model, which answers with the allowed MIME types through
     * showSelectDocumentsWithMimeTypes; the permission request happens in that observer.
     */
    private fun onSelectDocumentClicked(newsFeedItemId: String) {
        viewModel.onSelectMediaClicked(newsFeedItemId)
    }

    /**
     * The Pair is destructured into the item id and the MIME types, and both are passed to
     * SelectDocumentsOnGranted once read storage is granted.
     */
    private fun observeShowSelectDocumentsWithMimeTypes() {
        viewModel.showSelectDocumentsWithMimeTypes.observe(this, Observer {
            val (itemId, mimeTypes) = it
            activity?.let { activity ->
                RxPermissions(activity).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .filter { isGranted -> isGranted }
                    .subscribe(
                        SelectDocumentsOnGranted(
                            activity,
                            mimeTypes,
                            this@NewsFeedFragment,
                            itemId
                        )
                    )
            }
        })
    }

    /**
     * A null URI, when nothing comes back, is ignored, so the view model only ever receives a real
     * URI.
     */
    internal fun onMediaSelected(newsFeedItemId: String, mediaUri: Uri?) {
        mediaUri?.run {
            viewModel.onMediaSelected(newsFeedItemId, this)
        }
    }

    /**
     * As with media, a null URI is dropped before reaching the view model.
     */
    internal fun onDocumentsSelected(newsFeedItemId: String, documents: Uri?) {
        documents?.run {
            viewModel.onDocumentsSelected(newsFeedItemId, this)
        }
    }

    companion object {

        const val FRAGMENT_TAG = "NewsFeedFragment"

        private const val RC_NEW_POST = 0

        private const val RC_EDIT_POST = 1

        private const val ARG_ACTION = "action"
        private const val ARG_POST_ID = "postId"
        private const val ARG_SUB_ID = "sub_id"

        /**
         * The defaults (-1 and an empty id) create a plain feed with no post opened. A real action
         * with a non-blank post id makes onCreate open that post at once.
         */
        fun newInstance(action: Int = -1, postId: String = "", subId: String = ""): NewsFeedFragment {
            return NewsFeedFragment().apply {
                setArgs(
                    ARG_ACTION to action,
                    ARG_POST_ID to postId,
                    ARG_SUB_ID to subId
                )
            }
        }
    }
}
