/*
 * Shows a single news feed post with its attachments, observations and a paged comments list, and
 * lets the user like, comment, attach media, edit, delete, approve or reject it. onCreate reads
 * the post id from the arguments and builds the view model. It registers LiveData observers and
 * then starts loading the user info, the post permissions and the first comment page. initView
 * builds the comments adapter over the view model's own commentsList and the shared
 * newsFeedItemView, and it creates the NewsFeedFlow used for every navigation. Results come back
 * through the observers, which either refresh the adapter or rebind the whole header in
 * showPostDetails. User actions are passed to the view model or to NewsFeedFlow.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.soldebex.domain.entities.AttachableLinkPreviewData
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.MediaModel
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.childjourney.model.ObservationSubCategoryModelView
import eu.soldebex.android.app.children.development.childjourney.presentation.ObservationViewExpandableAdapter
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.loadHtml
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopupWithIcon
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.DividerItemDecorator
import eu.soldebex.android.app.entities.CommentModelView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.entities.NewsFeedBaseItemModelView
import eu.soldebex.android.app.entities.NewsFeedPostItemModelView
import eu.soldebex.android.app.messaging.customviews.InputView
import eu.soldebex.android.app.newsfeed.flow.NewsFeedFlow
import eu.soldebex.android.app.newsfeed.flow.NewsFeedFlowController
import eu.soldebex.android.app.newsfeed.history.NewsFeedHistorySheetDialogFragment
import eu.soldebex.android.app.newsfeed.list.presentation.DocumentsAdapter
import eu.soldebex.android.app.newsfeed.list.presentation.NewsFeedHelper
import eu.soldebex.android.app.recipients.list.presentation.RecipientsSheetDialogFragment
import kotlinx.android.synthetic.main.fragment_newsfeed_post_details.*
import org.jetbrains.anko.dimen
import org.kodein.di.generic.factory

class NewsFeedPostDetailsFragment : BaseFragment() {

    /**
     * Kodein factory that builds the view model for a given fragment; onCreate calls it with this
     * fragment, once.
     */
    private val viewModelProviderNewsFeed: (BaseFragment) -> NewsFeedPostDetailsViewModel by factory()

    /**
     * Assigned in onCreate before anything reads it; getBaseViewModel hands this same instance to
     * BaseFragment for error and loading handling.
     */
    lateinit var viewModelNewsFeed: NewsFeedPostDetailsViewModel

    /**
     * Created in initView, so click handlers and observers that navigate depend on the view
     * existing first.
     */
    lateinit var newsFeedFlow: NewsFeedFlow

    override fun getBaseViewModel(): BaseViewModel = viewModelNewsFeed

    private lateinit var newsFeedPostId: String
    /**
     * The same instance is handed to CommentsAdapter in initView, and the property is not
     * reassigned later, so the adapter and the header always read one shared object.
     */
    var newsFeedItemView = NewsFeedPostItemModelView()
    private lateinit var commentsAdapter: CommentsAdapter
    var canAddObservation = false

    override fun getLayoutResId(): Int = R.layout.fragment_newsfeed_post_details

    override fun getNavTag(): String = "newsfeed_post_details"

    /**
     * Opens the preview URL through a system chooser whose title is the preview title; nothing
     * happens if the fragment is detached, because activity is null.
     */
    private fun openPreviewLink(previewData: AttachableLinkPreviewData) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(previewData.url)
        val chooser = Intent.createChooser(intent, previewData.title)
        activity?.startActivity(chooser)
    }

    /**
     * Every observer is registered before the three load calls below, so each result already has a
     * listener. The fragment itself is the lifecycle owner, so LiveData delivers only once the
     * fragment is started, which is after initView has created commentsAdapter and the views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModelNewsFeed = viewModelProviderNewsFeed(this)
        // A missing argument falls back to an empty id instead of throwing.
        newsFeedPostId = arguments?.getString(NEWS_FEED_POST_ID) ?: ""
        canAddObservation = arguments?.getBoolean(ARG_CAN_ADD_OBSERVATION) as Boolean

        observerError(viewModelNewsFeed, this)
        observeLoadingVisible(viewModelNewsFeed, this)

        observeOnLoadCommentsSuccess()
        observeOnLoadMoreCommentsSuccess()
        observeOnLikeNewsFeedPostSuccess()
        observeOnNewsFeedCommentUpdated()
        observeOnDeleteNewsFeedPostSuccess()
        observeOnDeleteCommentSuccess()
        observeOnLoadPostDetails()
        observeToShowSeenBy()
        observeOnLoadMoreComments()
        observeOnFeedCommentAdded()
        observeToShowSuccessMessage()
        observeCanDownloadMediaSetting()
        observeOnShowRejectPendingPostLiveData()
        observeOnPostRejected()

        // The post details are not requested here directly; they arrive later through
        // loadPostDetailsLiveData and trigger showPostDetails.
        viewModelNewsFeed.loadUserInfo()
        viewModelNewsFeed.checkPostPermissions(newsFeedPostId)
        // The third argument is the page: 0 for the first load, and viewModelNewsFeed.currentPage
        // for each load-more request in initView.
        viewModelNewsFeed.loadPostComments(newsFeedPostId, 1, 0)

        observeShowSelectDocumentsWithMimeTypes()
        observeNotifyCommentsChangedLiveData()

        setHasOptionsMenu(true)

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Builds the adapter, the load-more paging and the attachment and approval buttons; this must
     * run before any observer touches commentsAdapter or newsFeedFlow.
     */
    override fun initView(view: View) {
        super.initView(view)
        val baseActivity = activity as BaseActivity
        newsFeedFlow = NewsFeedFlowController(baseActivity, 0)

        // The adapter reads viewModelNewsFeed.commentsList directly, so the view model fills that
        // list and the fragment only sends notify calls.
        commentsAdapter = CommentsAdapter(viewModelNewsFeed.commentsList, newsFeedItemView,
                onLikeCommentClicked, onDeleteCommentClicked, onEditCommentClicked,
                onMediaCommentClicked = onMediaCommentClicked)
        // Supplies the custom load-more footer layout and the ids of its loading, failed and end
        // states.
        commentsAdapter.setLoadMoreView(object : LoadMoreView() {
            override fun getLayoutId(): Int = R.layout.quick_view_load_more

            override fun getLoadingViewId(): Int = R.id.load_more_loading_view

            override fun getLoadFailViewId(): Int = R.id.load_more_load_fail_view

            override fun getLoadEndViewId(): Int = R.id.load_more_load_end_view
        })
        // Fires when the user scrolls to the footer; loadMoreComplete or loadMoreEnd in the
        // observers re-arms or stops it.
        commentsAdapter.setOnLoadMoreListener({
            viewModelNewsFeed.loadPostComments(newsFeedPostId, 1, viewModelNewsFeed.currentPage)
        }, comments_recycler_view)

        comments_recycler_view.apply {
            layoutManager = verticalLayoutManager()
            adapter = commentsAdapter

            val drawable = ContextCompat.getDrawable(context, R.drawable.bg_list_divider)
            // The divider drawable is required to exist, hence the non-null assertion.
            addItemDecoration(DividerItemDecorator(drawable!!))
        }

        // Tapping expand hides the expand button and shows the attachment buttons; the typing
        // listener below reverses this.
        expand_actions_image_view.setOnClickListener {
            expand_actions_image_view.visible(false)
            attachment_actions_layout.visible(true)
        }

        // While the user types, the expand button is shown and the attachment row is hidden; when
        // typing stops, the attachment row comes back.
        comment_input_view.setOnTypingStateChanged {
            expand_actions_image_view.visible(it)
            attachment_actions_layout.visible(!it)
        }

        capture_image_view.setOnClickListener {
            // The position follows the order of the capture_media_options array, so 0 starts photo
            // capture, 1 starts video capture, and any other position does nothing.
            capture_image_view.showSelectPopUp(context!!.resources.getStringArray(R.array.capture_media_options).toList(),
                    dismissOnSelect = true) { _, _, position: Int ->
                when (position) {
                    0 -> {
                        onCapturePhotoClick()
                    }
                    1 -> {
                        onCaptureVideoClick()
                    }
                }
            }
        }

        upload_media_image_view.setOnClickListener {
            onSelectMediaClicked()
        }

        upload_document_image_view.setOnClickListener {
            onSelectDocumentClicked()
        }

        // Opens the add/edit post screen for this post id.
        edit_approve__button.setOnClickListener {
            newsFeedFlow.showAddEditPostScreen(newsFeedItemView.id)
        }

        approve_button.setOnClickListener {
            // The boolean selects the pending-post action: true for approve, false for reject in
            // the handler below.
            viewModelNewsFeed.onPendingPostAction(newsFeedItemView,true)
        }

        reject_button.setOnClickListener {
            viewModelNewsFeed.onPendingPostAction(newsFeedItemView,false)
        }

    }

    /**
     * Rebinds the whole header from newsFeedItemView and runs again on every loadPostDetails
     * emission, so each view must be set in both directions. It also relies on newsFeedFlow and
     * commentsAdapter already being created.
     */
    private fun showPostDetails() {

        // The adapter is told whether comments are enabled and is then fully refreshed, so
        // existing rows redraw with the new setting.
        commentsAdapter.setCommentsEnabled(newsFeedItemView.newsfeed.isCommentsEnabled)
        commentsAdapter.notifyDataSetChanged()
        author_name_text_view.text = newsFeedItemView.author.name

        // The fallback image for the author's type is passed twice, and the requested image size
        // is 150x150.
        author_avatar_image_view.loadCircleCroppedImage(
                newsFeedItemView.author.photo,
                NewsFeedHelper.getDefaultImage(newsFeedItemView.author.type),
                NewsFeedHelper.getDefaultImage(newsFeedItemView.author.type),
                "150x150")

        post_time_text_view.text = newsFeedItemView.newsfeed.dateTimeText

        news_post_body_text_view.loadHtml(newsFeedItemView.newsfeed.body)

        // The recipient count shows only when the list is not empty and the current user is not a
        // contact; with 4 recipients the text reads "4".
        recipients_text_view.visible(newsFeedItemView.newsfeed.recipients.isNotEmpty()
                && !viewModelNewsFeed.isContact)
        recipients_text_view.text = newsFeedItemView.newsfeed.recipients.size.toString()
        recipients_text_view.setOnClickListener {
            RecipientsSheetDialogFragment.newInstance(newsFeedItemView.newsfeed.recipients)
                    .show(childFragmentManager, "recipients_dialog")
        }

        // A link preview is rendered only for posts with no media attached.
        if (newsFeedItemView.newsfeed.media.isEmpty() && newsFeedItemView.linkPreview != null) {
            link_preview_view_item.visible(true)
            newsFeedItemView.linkPreview?.let {
                link_preview_view_item.renderData(it)
            }
        }

        // The views label gets no text; its visibility comes from seenByContainerLiveData, and
        // tapping it opens the seen-by screen for this post.
        post_views_text_view.text = ""
        post_views_text_view.setOnClickListener {
            newsFeedFlow.showSeenBy(newsFeedItemView.id, 1)
        }

        separator_view.visible(newsFeedItemView.latestComments.isNotEmpty())
        view_all_comments_text_view.visible(false)
        comment_input_view.visible(!newsFeedItemView.isWithDrawn)
        // Comment entry needs all three conditions: the post is not withdrawn, comments are
        // enabled, and the status code is "published"; a pending post therefore hides it.
        comment_view_container.visible(!newsFeedItemView.isWithDrawn
                && newsFeedItemView.newsfeed.isCommentsEnabled && newsFeedItemView.postStatus.code == "published")
        like_post_image_view.visible(!newsFeedItemView.isWithDrawn)
        comment_on_post_image_view.visible(!newsFeedItemView.isWithDrawn)
        comment_input_view.setHint(R.string.write_comment)
        comment_input_view.setNotActiveMode(InputView.SendNotActiveMode.HIDDEN)

        // A white input background is used when the post has no comments yet (totalComments 0);
        // otherwise the background is transparent.
        comment_input_view.setBackground(if (newsFeedItemView.newsfeed.totalComments < 1) R.color.white else R.color.transparent)

        comment_input_view.setOnSendClicked {
            viewModelNewsFeed.addCommentToPost(newsFeedItemView, it)
        }

        like_post_image_view.setOnClickListener {
            viewModelNewsFeed.toggleLikeNewsFeedPost(newsFeedItemView)
        }

        // Like state and count are drawn here and again by updateLikes from the like observer, so
        // both paths stay in step.
        updateLikes()

        // The widget width is the screen width minus twice the news_feed_margin dimension, one
        // margin per side.
        post_attachments_widget.setScreenWidth(getScreenWidth(requireActivity().dimen(R.dimen.news_feed_margin) * 2))

        post_attachments_widget.setOnImageClicked(onImageClicked)
        post_attachments_widget.setOnVideoClicked(onVideoClicked)

        // Media wins over documents: a post that has both shows only the media widget, and a post
        // with neither hides both containers.
        when {
            NewsFeedHelper.attachmentsContainsMedia(newsFeedItemView.newsfeed.media) -> {
                post_attachments_widget.setItems(newsFeedItemView.newsfeed.media)
                post_attachments_widget.visible(true)
                documents_recycler_view.visible(false)
            }

            NewsFeedHelper.attachmentsContainsDocuments(newsFeedItemView.newsfeed.media) -> {
                val documentsAdapter = DocumentsAdapter(newsFeedItemView.newsfeed.media, onDocumentClicked)

                documents_recycler_view.apply {
                    layoutManager = horizontalLayoutManager()
                    adapter = documentsAdapter
                }
                post_attachments_widget.visible(false)
                documents_recycler_view.visible(true)
            }

            else -> {
                post_attachments_widget.visible(false)
                documents_recycler_view.visible(false)
            }
        }

        // The overflow menu is offered when the user may edit or delete.
        more_image_view.visible(newsFeedItemView.canEdit || newsFeedItemView.canDelete)
        more_image_view.setOnClickListener {
            more_image_view.showMenuPopupWithIcon(R.menu.actions_menu) {
                // Any menu item other than edit falls through to the delete confirmation.
                if (it.itemId == R.id.action_edit) newsFeedFlow.showAddEditPostScreen(newsFeedItemView.id)
                else showDeletePostConfirmation()
            }
        }

        // Only "rejected" changes the layout: all interaction views are hidden and a red status
        // banner is shown. Other codes keep the visibility set above.
        when (newsFeedItemView.postStatus.code) {
            "rejected" -> {
                comments_layout.visible(false)
                comment_input_view.visible(false)
                like_post_image_view.visible(false)
                comment_on_post_image_view.visible(false)
                total_likes_text_view.visible(false)
                post_views_text_view.visible(false)
                recipients_text_view.visible(!viewModelNewsFeed.isContact)
                more_image_view.visible(false)
                post_status_container.visible(true)
                // The banner styling needs a context, so it is skipped while the fragment is
                // detached.
                context?.let { ctx ->
                    post_status_text_view.text = ctx.getString(R.string.rejected)
                    post_status_text_view.setTextColor(ContextCompat.getColor(ctx, R.color.brick))
                    status_image_view.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_news_feed_rejected_18dp))
                    post_status_container.setBackgroundColor(ContextCompat.getColor(ctx, R.color.brick_13))

                    // The rejection-reason icon appears only when the reviewer left a non-empty
                    // comment, and tapping it shows that comment.
                    rejection_image_view.visible(newsFeedItemView.postStatus.rejectedBy.comment.isNotEmpty())
                    rejection_image_view.setOnClickListener {
                        newsFeedFlow.showPostRejectionReasong(newsFeedItemView.postStatus.rejectedBy.comment)
                    }
                }
            }
        }

        // The join link is shown only when the post carries a meeting.
        join_live_meeting_text_view.visible(newsFeedItemView.newsfeed.zoomMeeting != null)
        join_live_meeting_text_view.setOnClickListener {
            newsFeedFlow.joinZoomMeeting(newsFeedItemView.newsfeed.zoomMeeting?.meetingURL
                    ?: "", getString(R.string.join_zoom_meeting))
        }

        inspiration_widget.setItems(newsFeedItemView.newsfeed.inspirationList)
        inspiration_widget.visible(newsFeedItemView.newsfeed.inspirationList.isNotEmpty())

        inspiration_widget.setOnItemClicked {
            newsFeedFlow.openInspirationDetails(it)
        }

        // Approve and reject buttons appear only for pending posts, and only for users whose
        // setting canPostWithoutApproval is true.
        pending_post_actions.visible(newsFeedItemView.postStatus.code == "pending" && viewModelNewsFeed.canPostWithoutApproval)

        val baseActivity = activity!!
        // The map changes the existing category objects in place and returns them. The contains
        // check keeps repeated showPostDetails calls from adding the same sub-category twice.
        val observationCategories = newsFeedItemView.newsfeed.curriculumView.observationList.map { parentModelView ->
            if (viewModelNewsFeed.isHdlh && parentModelView.observationSubCategories.isEmpty())  {
                // A category without sub categories shows its note as a single sub item
                val subCategoryModelView = ObservationSubCategoryModelView(observationType = "coel_observation",
                        note = parentModelView.note)
                parentModelView.addSubItem(subCategoryModelView)
            } else {

                parentModelView.observationSubCategories.forEach { childModelView ->
                    if (!parentModelView.contains(childModelView)) {
                        parentModelView.addSubItem(childModelView)
                    }
                }
            }
            parentModelView
        }

        // The three listeners are empty lambdas, so taps inside the observation list do nothing on
        // this screen.
        val adapter: ObservationViewExpandableAdapter = ObservationViewExpandableAdapter(baseActivity,
                observationCategories, false, { _, _ -> }, { _, _, _ -> }, { _, _, _ -> },
                viewModelNewsFeed.showAgeBandEnabled, viewModelNewsFeed.isHdlh)

        observations_recycler.apply {
            layoutManager = verticalLayoutManager()
            setAdapter(adapter)
        }

    }

    /**
     * Opens the history sheet for the post id held by the view model.
     */
    fun showLogs() {
        NewsFeedHistorySheetDialogFragment.newInstance(viewModelNewsFeed.newsFeedPostId)
                .show(childFragmentManager, "History_dialog")
    }

    /**
     * Replaces {{likesCount}} in the total_likes string with the count, for example 3, and hides
     * the label entirely when the count is 0.
     */
    private fun updateLikes() {
        like_post_image_view.isSelected = newsFeedItemView.isLiked
        total_likes_text_view.text = getString(R.string.total_likes).replacePlaceHolderWithText("{{likesCount}}",
                newsFeedItemView.newsfeed.totalLikes.toString())
        total_likes_text_view.visible(newsFeedItemView.newsfeed.totalLikes > 0)
    }

    override fun onResume() {
        super.onResume()
        // start is called on every resume, not only the first, so returning to the screen runs it
        // again.
        viewModelNewsFeed.start()
    }

    private fun observeToShowSeenBy() {
        viewModelNewsFeed.seenByContainerLiveData.observe(this, Observer {
            post_views_text_view.visible(it)
        })
    }

    /**
     * Any error shown here closes the screen: the dialog's callback pops this fragment off the
     * back stack.
     */
    override fun showError(error: String) {
        errorDialog(error) {
            fragmentManager?.popBackStack()
        }
    }

    /**
     * A new comment is assumed to be last in the shared list, so the list refreshes and scrolls to
     * the final index, for example index 4 for five comments.
     */
    private fun observeOnFeedCommentAdded() {
        viewModelNewsFeed.newsFeedCommentAddedLiveData.observe(this, Observer {
            commentsAdapter.notifyDataSetChanged()
            comments_recycler_view.smoothScrollToPosition(commentsAdapter.data.size - 1)
        })
    }

    private fun observeOnLikeNewsFeedPostSuccess() {
        viewModelNewsFeed.likeNewsFeedPostLiveData.observe(this, Observer {
            updateLikes()
        })
    }

    private fun observeOnNewsFeedCommentUpdated() {
        viewModelNewsFeed.newsFeedPostCommentUpdatedLiveData.observe(this, Observer {
            // The emitted value is the position of the changed comment, so only that row is
            // redrawn.
            commentsAdapter.notifyItemChanged(it)
        })
    }

    /**
     * After a successful delete, the returned message is shown as a snackbar and the screen
     * closes.
     */
    private fun observeOnDeleteNewsFeedPostSuccess() {
        viewModelNewsFeed.deleteNewsFeedPostLiveData.observe(this, Observer {
            activity?.showSnackbar(it)
            fragmentManager?.popBackStack()
        })
    }

    /**
     * The emitted item is cast to NewsFeedPostItemModelView and applied to the existing
     * newsFeedItemView, after which the whole header is rebound.
     */
    private fun observeOnLoadPostDetails() {
        viewModelNewsFeed.loadPostDetailsLiveData.observe(this, Observer {
            newsFeedItemView.copy(it as NewsFeedPostItemModelView)
            showPostDetails()
        })
    }

    private fun observeOnDeleteCommentSuccess() {
        viewModelNewsFeed.newsFeedPostCommentDeletedLiveData.observe(this, Observer {
            // The emitted value is the removed comment's position, so the adapter animates the
            // removal of just that row.
            commentsAdapter.notifyItemRemoved(it)
        })
    }

    private fun observeOnLoadCommentsSuccess() {
        viewModelNewsFeed.loadCommentsLiveData.observe(this, Observer {
            loadCommentsSuccess(it)
        })
    }

    /**
     * loadMoreComplete after the refresh lets the adapter ask for the next page when the footer is
     * reached again.
     */
    private fun observeOnLoadMoreCommentsSuccess() {
        viewModelNewsFeed.loadMoreCommentsLiveData.observe(this, Observer {
            loadMoreCommentsSuccess(it)
            commentsAdapter.loadMoreComplete()
        })
    }

    private fun observeOnLoadMoreComments() {
        viewModelNewsFeed.canLoadMoreCommentsLiveData.observe(this, Observer {
            if (!it) {
                // Only false is acted on: the footer switches to its end state and stops
                // requesting pages.
                commentsAdapter.loadMoreEnd()
            }
        })
    }

    private fun observeToShowSuccessMessage() {
        viewModelNewsFeed.successMessageLiveData.observe(this, Observer {
            activity?.showSnackbar(it)
        })
    }

    /**
     * The parameter is not read; the adapter already holds the view model's list, so a full
     * refresh shows the new data.
     */
    private fun loadCommentsSuccess(comments: List<CommentModelView>) {
        commentsAdapter.notifyDataSetChanged()
    }

    private fun loadMoreCommentsSuccess(comments: List<CommentModelView>) {
        commentsAdapter.notifyDataSetChanged()
    }

    /**
     * Called by BaseFragment through observeLoadingVisible to toggle this screen's loading view.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        loading_indicator_view.setLoading(visible)
    }

    private fun showDeleteCommentConfirmation(comment: CommentModelView,
                                              newsFeedBaseItemModelView: NewsFeedBaseItemModelView,
                                              commentPosition: Int) {
        // Replaces {{object}} in the shared delete message with the lowercased comment string,
        // then deletes only after the user confirms.
        val message = getString(R.string.delete_confirmation_msg).replacePlaceHolderWithText(
                listOf("{{object}}"),
                listOf(getString(R.string.comment).toLowerCase()))
        ConfirmDialog.newInstance(message, {
            viewModelNewsFeed.deleteNewsFeedComment(comment, newsFeedBaseItemModelView, commentPosition)
        }).show(
                childFragmentManager, "confirm_dialog")
    }

    /**
     * The same delete template is filled with the lowercased newspost string; confirming deletes
     * the post, and the delete observer then closes the screen.
     */
    fun showDeletePostConfirmation() {
        val message = getString(R.string.delete_confirmation_msg).replacePlaceHolderWithText(
                listOf("{{object}}"),
                listOf(getString(R.string.newspost).toLowerCase()))
        ConfirmDialog.newInstance(message, {
            viewModelNewsFeed.deleteNewsFeedPost(newsFeedItemView)
        }).show(
                childFragmentManager, "confirm_dialog")
    }

    private fun observeCanDownloadMediaSetting() {
        // Each emission updates the download permission and re-registers the download click, which
        // opens the media option sheet.
        viewModelNewsFeed.canDownloadMediaSettingLiveData.observe(this, Observer {
            post_attachments_widget.setCanDownloadSetting(it)
            post_attachments_widget.setOnMediaDownloadClicked{
                onDownloadMedia(it)
            }
        })
    }

    internal fun onDownloadMedia(mediaModel: MediaModelView) {
        newsFeedFlow.showMediaOptionSheet(mediaModel)
    }

    /**
     * These click lambdas are property initializers, so they exist before initView passes them to
     * the adapter and the attachments widget. Only the last position argument reaches the view
     * model.
     */
    private var onLikeCommentClicked = { commentModelView: CommentModelView, itemPosition: Int, position: Int ->
        viewModelNewsFeed.toggleLikeNewsFeedComment(commentModelView, position)
    }

    /**
     * The item argument from the adapter is ignored, and the fragment's own newsFeedItemView is
     * passed instead.
     */
    private var onDeleteCommentClicked = { commentModelView: CommentModelView, _: NewsFeedBaseItemModelView, position: Int, commentPosition: Int ->
        showDeleteCommentConfirmation(commentModelView, newsFeedItemView, commentPosition)
    }
    private var onEditCommentClicked = { body: String, comment: CommentModelView, _: NewsFeedBaseItemModelView, itemPosition: Int, commentPosition: Int ->
        viewModelNewsFeed.editNewsFeedComment(body, comment, commentPosition)
    }

    /**
     * Images and videos in the post open the same gallery, starting at the tapped index.
     */
    private var onImageClicked = { list: List<MediaModelView>, index: Int ->
        newsFeedFlow.showGalleryView(list, index)
    }

    private var onVideoClicked = { list: List<MediaModelView>, index: Int ->
        newsFeedFlow.showGalleryView(list, index)
    }

    /**
     * Documents open in the document viewer with the open_file string as title.
     */
    private var onDocumentClicked: (MediaModelView) -> Unit = {
        newsFeedFlow.showDocumentViewer(it, resources.getString(R.string.open_file))
    }

    /**
     * Wraps the comment attachment in a MediaModelView with its id as text. Videos and images open
     * a one-item gallery at index 0, documents open the viewer, and any other file type does
     * nothing.
     */
    private var onMediaCommentClicked = { item: Attachment ->
        val mediaModelView = MediaModelView(item.id.toString(), item.name, item.url,
                item.type, item.mimeType, "", false)
        when (mediaModelView.fileType) {

            MediaModel.FILE_TYPE_VIDEO -> {
                newsFeedFlow.showGalleryView(listOf(mediaModelView), 0, false)
            }

            MediaModel.FILE_TYPE_IMAGE -> {
                newsFeedFlow.showGalleryView(listOf(mediaModelView), 0, false)
            }

            MediaModel.FILE_TYPE_DOCUMENT -> {
                val title = resources.getString(R.string.open_file)
                newsFeedFlow.showDocumentViewer(mediaModelView, title)
            }
        }
    }

    /**
     * RxPermissions emits one boolean that is true only if every requested permission is granted;
     * the filter drops false, so the capture handler runs only after both storage and camera are
     * allowed.
     */
    internal fun onCapturePhotoClick() {
        activity?.let { context ->
            RxPermissions(context)
                    .request(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    )
                    .filter {
                        it
                    }.subscribe(CapturePhotoPermissionHandler(context, this))
        }
    }


    /**
     * Same permission flow as photo capture, ending in the video capture handler.
     */
    internal fun onCaptureVideoClick() {
        activity?.let { context ->
            RxPermissions(context)
                    .request(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    )
                    .filter {
                        it
                    }.subscribe(CaptureVideoPermissionHandler(context, this))
        }
    }

    /**
     * Picking media needs only read storage; a denial drops the emission and nothing opens.
     */
    private fun onSelectMediaClicked() {
        activity?.let { context ->
            RxPermissions(context)
                    .request(
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    .filter {
                        it
                    }.subscribe(SelectMediaPermissionHandler(context, this))
        }
    }

    /**
     * Document picking goes through the view model first, which answers with the allowed MIME
     * types on showSelectDocumentsWithMimeTypes.
     */
    private fun onSelectDocumentClicked() {
        viewModelNewsFeed.onSelectMediaClicked()
    }

    private fun observeShowSelectDocumentsWithMimeTypes() {
        // Receives the MIME types, asks for read storage, and starts the document picker with
        // those types only when the permission is granted.
        viewModelNewsFeed.showSelectDocumentsWithMimeTypes.observe(this, Observer { mimeTypes ->
            activity?.let { context ->
                RxPermissions(context)
                        .request(
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                        .filter {
                            it
                        }.subscribe(SelectDocumentsPermissionHandler(context, mimeTypes, this))
            }
        })
    }

    private fun observeNotifyCommentsChangedLiveData() {
        // A media comment added to the list refreshes it and scrolls to the last item, the same as
        // a text comment.
        viewModelNewsFeed.notifyMediaCommentAddedLiveData.observe(this, Observer {
            commentsAdapter.notifyDataSetChanged()
            comments_recycler_view.smoothScrollToPosition(commentsAdapter.data.size - 1)
        })
    }

    private fun observeOnShowRejectPendingPostLiveData() {
        viewModelNewsFeed.onShowRejectPendingPostLiveData.observe(this, Observer {
            // Opens the rejection screen with the emitted value.
            newsFeedFlow.showPostRejection(it)
        })
    }

    private fun observeOnPostRejected() {
        // Once a post is rejected, the app navigates back through the activity's navigation
        // manager.
        viewModelNewsFeed.postRejectedLiveData.observe(this, Observer {
            val baseActivity = activity as BaseActivity
            baseActivity.navigationManager?.navigateBackStack(baseActivity)
        })
    }

    companion object {
        /**
         * Argument keys written by newInstance and read back in onCreate.
         */
        const val NEWS_FEED_POST_ID = "post_item_ID"
        private const val ARG_CAN_ADD_OBSERVATION = "can_add_observation"

        /**
         * Stores the post id and the observation flag as arguments so onCreate can read them.
         */
        fun newInstance(id: String, canAddObservation : Boolean): NewsFeedPostDetailsFragment {
            return NewsFeedPostDetailsFragment().apply {
                setArgs(NEWS_FEED_POST_ID to id,
                        NEWS_FEED_POST_ID to id, ARG_CAN_ADD_OBSERVATION to canAddObservation)
            }
        }
    }

}
