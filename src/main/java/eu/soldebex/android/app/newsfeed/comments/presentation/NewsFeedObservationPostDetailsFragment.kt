/*
 * Shows one observation post from the news feed with its comments, likes, attachments and a
 * comment box. onCreate reads the post id from the arguments and registers LiveData observers. It
 * then asks the view model for permissions, user info, the post details and the first page of
 * comments. initView builds the comments adapter over the view model's commentsList and wires the
 * input and attachment controls. When the details arrive, showPostDetails renders the post from
 * newsFeedItemView, the object shared by the fragment, the adapter and the click handlers.
 * Navigation to the gallery, documents, likes and edit screens goes through NewsFeedFlow, and file
 * picking goes through RxPermissions and RxFileSelector.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import android.Manifest
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.provider.MediaStore
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.MediaModel
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.childjourney.model.ObservationSubCategoryModelView
import eu.soldebex.android.app.children.development.childjourney.presentation.ObservationViewExpandableAdapter
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopup
import eu.soldebex.android.app.common.presentation.extensions.color
import eu.soldebex.android.app.common.presentation.extensions.loadHtml
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.DividerItemDecorator
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.common.view.PreviewViewItem
import eu.soldebex.android.app.entities.CommentModelView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.entities.NewsFeedBaseItemModelView
import eu.soldebex.android.app.entities.NewsFeedObservationItemModelView
import eu.soldebex.android.app.messaging.customviews.InputView
import eu.soldebex.android.app.newsfeed.flow.NewsFeedFlow
import eu.soldebex.android.app.newsfeed.flow.NewsFeedFlowController
import eu.soldebex.android.app.newsfeed.list.presentation.DocumentsAdapter
import eu.soldebex.android.app.newsfeed.list.presentation.MediaAttachmentsWidget
import eu.soldebex.android.app.newsfeed.list.presentation.NewsFeedHelper
import eu.soldebex.android.app.recipients.list.presentation.RecipientsSheetDialogFragment
import eu.soldebex.apps.android.rxfileselector.RxFileSelector
import eu.soldebex.core.domain.lang.toCommaSeparated
import org.jetbrains.anko.dimen
import org.kodein.di.generic.factory

/**
 * The screen's state lives in newsFeedItemView and the view model. The view and adapter lookups in
 * the observers assume initView has already run.
 */
class NewsFeedObservationPostDetailsFragment : BaseFragment() {

    override fun getNavTag(): String = "newsfeed_observation_details"

    override fun getLayoutResId(): Int = R.layout.fragment_newsfeed_observation_post_details

    /**
     * Starts as an empty instance so CommentsAdapter can be built in initView before the details
     * load. The same instance goes to the adapter and is later filled from
     * loadPostDetailsLiveData, and this class never reassigns the reference.
     */
    internal var newsFeedItemView: NewsFeedObservationItemModelView = NewsFeedObservationItemModelView()

    /**
     * Assigned in onCreate from the factory below. Every observer, click handler and
     * getBaseViewModel reads it, so none of them may run before onCreate.
     */
    internal lateinit var viewModelNewsFeed: NewsFeedPostDetailsViewModel

    @Suppress("UNCHECKED_CAST")
    private val viewModelProviderNewsFeed: (BaseFragment) -> NewsFeedPostDetailsViewModel by factory()

    /**
     * Built in initView from the hosting activity, and all navigation on this screen goes through
     * it.
     */
    private lateinit var newsFeedFlow: NewsFeedFlow

    private lateinit var commentsAdapter: CommentsAdapter

    /**
     * Read from the arguments in onCreate, falling back to an empty string when absent. It is the
     * key for the details request, the first comments page and every later page.
     */
    private lateinit var newsFeedPostId: String

    override fun getBaseViewModel(): BaseViewModel = viewModelNewsFeed

    /**
     * Forwards only the comment and its adapter position. The feed id supplied by the adapter is
     * discarded, since this screen holds a single post.
     */
    private val onLikeCommentClicked: (comment: CommentModelView, newsFeedId: Int, commentPosition: Int) -> Unit = { comment, _, commentPosition ->
        viewModelNewsFeed.toggleLikeNewsFeedComment(comment, commentPosition)
    }

    /**
     * Ignores the item and feed position given by the adapter. It confirms against this fragment's
     * own newsFeedItemView and passes the comment position on, so the view model can remove the
     * matching row.
     */
    private val onDeleteCommentClicked: (comment: CommentModelView, newsFeedItem: NewsFeedBaseItemModelView, feedPosition: Int, commentPosition: Int) -> Unit =
        { comment, _, _, commentPosition ->
            showDeleteCommentConfirmation(comment, newsFeedItemView, commentPosition)
        }

    /**
     * Images and videos alike open the gallery over the post's whole media list, starting at the
     * tapped index.
     */
    private val onImageClicked: (mediaList: List<MediaModelView>, position: Int) -> Unit =
        { mediaList, position ->
            newsFeedFlow.showGalleryView(mediaList, position)
        }

    private val onVideoClicked: (mediaList: List<MediaModelView>, position: Int) -> Unit =
        { mediaList, position ->
            newsFeedFlow.showGalleryView(mediaList, position)
        }

    private val onDocumentClicked: (document: MediaModelView) -> Unit = { document ->
        newsFeedFlow.showDocumentViewer(document, resources.getString(R.string.open_file))
    }

    /**
     * The edited text goes straight to the view model with the row position. The row is redrawn
     * later by observeOnNewsFeedCommentUpdated.
     */
    private val onEditCommentClicked: (body: String, comment: CommentModelView, newsFeedItem: NewsFeedBaseItemModelView, feedPosition: Int, commentPosition: Int) -> Unit =
        { body, comment, _, _, commentPosition ->
            viewModelNewsFeed.editNewsFeedComment(body, comment, commentPosition)
        }

    /**
     * Converts a comment's Attachment into a MediaModelView so the same flow screens used for post
     * attachments can show it. The numeric id becomes a string and the thumbnail is left empty.
     */
    private val onMediaCommentClicked: (comment: Attachment) -> Unit = { comment ->
        val media = MediaModelView(
            id = comment.id.toString(),
            name = comment.name,
            url = comment.url,
            fileType = comment.type,
            mimeType = comment.mimeType,
            thumbnailUrl = "",
            isSubmitting = false
        )

        when (media.fileType) {
            // Images and videos open the gallery as a one-item list at index 0, passing an extra
            // false. Documents open the document viewer. Any other file type matches no branch of
            // the when, so the tap does nothing.
            MediaModel.FILE_TYPE_VIDEO -> {
                newsFeedFlow.showGalleryView(listOf(media), 0, false)
            }

            MediaModel.FILE_TYPE_IMAGE -> {
                newsFeedFlow.showGalleryView(listOf(media), 0, false)
            }

            MediaModel.FILE_TYPE_DOCUMENT -> {
                newsFeedFlow.showDocumentViewer(media, resources.getString(R.string.open_file))
            }
        }
    }

    /**
     * The order here matters: first the view model, then the argument, then the observers, and
     * only then the load requests and start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModelNewsFeed = viewModelProviderNewsFeed(this)

        newsFeedPostId = arguments?.getString(NEWS_FEED_POST_ID) ?: ""

        // Observers are registered before the loads so results posted by them are seen. They touch
        // commentsAdapter and the view, which exist only after initView. They depend on LiveData
        // bound to this fragment delivering values only once it is started.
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
        observeToShowMoreMenu()
        observeToEditAssessment()
        observeToEditObservation()
        observeToEditTwoYearAssessment()
        observeUnhideConfirmationMessage()
        observeOnUnhideObservationLiveData()

        viewModelNewsFeed.loadPermissions()

        viewModelNewsFeed.loadUserInfo()

        viewModelNewsFeed.loadPostDetails(newsFeedPostId)

        // The first page passes the fixed values 1 and 0. Later pages, from the load-more
        // listener, pass the post's type and the view model's currentPage in the same positions.
        viewModelNewsFeed.loadPostComments(newsFeedPostId, 1, 0)

        observeShowSelectDocumentsWithMimeTypes()

        observeNotifyCommentsChangedLiveData()

        viewModelNewsFeed.start()

        observeShowHiddenFromParent()

        // Turns on options-menu callbacks. onCreateOptionsMenu below only defers to the
        // superclass.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun initView(view: View) {
        super.initView(view)

        // The cast throws a ClassCastException if the host activity is not a BaseActivity.
        newsFeedFlow = NewsFeedFlowController(activity as BaseActivity, 0)

        // The adapter is given the view model's commentsList itself. The observers below never
        // hand it data, they only notify it, so it shows whatever that list holds at the moment of
        // notification.
        commentsAdapter = CommentsAdapter(
            viewModelNewsFeed.commentsList,
            newsFeedItemView,
            onLikeCommentClicked,
            onDeleteCommentClicked,
            onEditCommentClicked,
            onMediaCommentClicked = onMediaCommentClicked
        )

        // Custom footer for the adapter's load-more states. The loading, fail and end view ids
        // must all exist inside quick_view_load_more.
        commentsAdapter.setLoadMoreView(object : LoadMoreView() {
            override fun getLayoutId(): Int = R.layout.quick_view_load_more

            override fun getLoadingViewId(): Int = R.id.load_more_loading_view

            override fun getLoadFailViewId(): Int = R.id.load_more_load_fail_view

            override fun getLoadEndViewId(): Int = R.id.load_more_load_end_view
        })
        // Called when the list reaches the footer. Each request ends in loadMoreComplete once a
        // page arrives, or in loadMoreEnd once the view model reports no further pages.
        commentsAdapter.setOnLoadMoreListener(
            {
                viewModelNewsFeed.loadPostComments(
                    newsFeedPostId, newsFeedItemView.type, viewModelNewsFeed.currentPage
                )
            }, requireView().findViewById(R.id.comments_recycler_view)
        )

        requireView().findViewById<RecyclerView>(R.id.comments_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = commentsAdapter
            // The divider drawable is forced non-null with !!, so a missing resource crashes here
            // rather than drawing no divider.
            addItemDecoration(
                DividerItemDecorator(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.bg_list_divider
                    )!!
                )
            )
        }

        // Tapping the compact expand button hides it and reveals the row of attachment actions.
        requireView().findViewById<ImageView>(R.id.expand_actions_image_view).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.expand_actions_image_view).visible(false)
            requireView().findViewById<LinearLayout>(R.id.attachment_actions_layout).visible(true)
        }

        // While the user is typing (true), only the expand button shows. When typing stops
        // (false), the full actions row returns and the button hides.
        requireView().findViewById<InputView>(R.id.comment_input_view).setOnTypingStateChanged {
            requireView().findViewById<ImageView>(R.id.expand_actions_image_view).visible(it)
            requireView().findViewById<LinearLayout>(R.id.attachment_actions_layout).visible(!it)
        }

        // Popup positions follow the order of capture_media_options: 0 captures a photo, 1 a
        // video, and any other position does nothing.
        requireView().findViewById<ImageView>(R.id.capture_image_view).setOnClickListener {
            val options = requireContext().resources.getStringArray(R.array.capture_media_options)
            requireView().findViewById<ImageView>(R.id.capture_image_view).showSelectPopUp(
                options.toList(),
                dismissOnSelect = true,
                callback = { _, _, position ->
                    when (position) {
                        0 -> onCapturePhotoClick()
                        1 -> onCaptureVideoClick()
                    }
                }
            )
        }

        requireView().findViewById<ImageView>(R.id.upload_media_image_view).setOnClickListener {
            onSelectMediaClicked()
        }

        // Document picking starts in the view model, which replies with the allowed MIME types on
        // showSelectDocumentsWithMimeTypes.
        requireView().findViewById<ImageView>(R.id.upload_document_image_view).setOnClickListener {
            onSelectDocumentClicked()
        }
    }

    /**
     * The callback given to errorDialog pops this fragment off the back stack, so acknowledging
     * any error leaves the screen.
     */
    override fun showError(error: String) {
        errorDialog(error) {
            fragmentManager?.popBackStack()
        }
    }

    /**
     * The added comment's position is not delivered, so the whole list is redrawn.
     */
    private fun observeOnFeedCommentAdded() {
        viewModelNewsFeed.newsFeedCommentAddedLiveData.observe(this) {
            commentsAdapter.notifyDataSetChanged()
        }
    }

    private fun observeOnLikeNewsFeedPostSuccess() {
        viewModelNewsFeed.likeNewsFeedPostLiveData.observe(this) {
            updateLikes()
        }
    }

    /**
     * Reads only newsFeedItemView, the same instance passed to toggleLikeNewsFeedPost. The icon
     * and count change only if that instance holds the new values.
     */
    private fun updateLikes() {
        requireView().findViewById<ImageView>(R.id.like_post_image_view).isSelected = newsFeedItemView.isLiked
        // {{likesCount}} is replaced with the count. A total of 0 hides the text, while 3 shows it
        // with "3" filled in.
        requireView().findViewById<TextView>(R.id.total_likes_text_view).text = getString(R.string.total_likes).replacePlaceHolderWithText(
            "{{likesCount}}", newsFeedItemView.totalLikes.toString()
        )

        requireView().findViewById<TextView>(R.id.total_likes_text_view).visible(newsFeedItemView.totalLikes > 0)
    }

    private fun observeOnNewsFeedCommentUpdated() {
        viewModelNewsFeed.newsFeedPostCommentUpdatedLiveData.observe(this) { commentPosition ->
            commentsAdapter.notifyItemChanged(commentPosition)
        }
    }

    /**
     * The snackbar is shown on the activity, because this fragment is popped right after and could
     * not host it.
     */
    private fun observeOnDeleteNewsFeedPostSuccess() {
        viewModelNewsFeed.deleteNewsFeedPostLiveData.observe(this) {
            activity?.showSnackbar(it)
            fragmentManager?.popBackStack()
        }
    }

    private fun observeOnLoadPostDetails() {
        // The cast throws if loadPostDetailsLiveData emits any item type other than
        // NewsFeedObservationItemModelView.
        viewModelNewsFeed.loadPostDetailsLiveData.observe(this) {
            // copy is called on the existing instance held by commentsAdapter, and its return
            // value is not stored. showPostDetails then reads that same instance.
            newsFeedItemView.copy(it as NewsFeedObservationItemModelView)
            showPostDetails()
        }
    }

    /**
     * Renders the whole post from newsFeedItemView and re-attaches every listener. It can run
     * again on each details emission.
     */
    private fun showPostDetails() {
        commentsAdapter.setCommentsEnabled(newsFeedItemView.observationView.isCommentsEnabled)
        commentsAdapter.notifyDataSetChanged()

        // Builds the groups for the expandable list. Every subcategory becomes a child row. A
        // coel_observation with no subcategories but a non-blank note gets one child made from
        // that note. Any other observation stays without children.
        val observations = newsFeedItemView.observationView.observationList.map {
            val subCategories = it.observationSubCategories
            if (!subCategories.isNullOrEmpty()) {
                subCategories.forEach { subCategory ->
                    it.addSubItem(subCategory)
                }
            } else if (it.observationType == "coel_observation") {
                if (!it.note.isNullOrBlank()) {
                    it.addSubItem(
                        ObservationSubCategoryModelView(
                            observationType = "coel_observation",
                            note = it.note
                        )
                    )
                }
            }
            it
        }

        // Child names are joined by toCommaSeparated. The same string fills {{children}} in the
        // title and is what styleTitle colours.
        val childName = newsFeedItemView.observationView.childrenList.map { it.fullName }.toCommaSeparated()

        requireView().findViewById<RecyclerView>(R.id.observations_recycler).apply {
            layoutManager = verticalLayoutManager()
            // The three empty lambdas make every row callback a no-op on this read-only screen.
            adapter = ObservationViewExpandableAdapter(
                requireContext(),
                observations,
                false,
                { _, _ -> },
                { _, _, _ -> },
                { _, _, _ -> },
                viewModelNewsFeed.showAgeBandEnabled,
                viewModelNewsFeed.isHdlh
            )
        }

        // The title text comes from getPostTitle, and styleTitle then spans the author and child
        // names found inside it.
        requireView().findViewById<TextView>(R.id.author_name_text_view).text = styleTitle(
            newsFeedItemView.observationView.observationCreator.name,
            childName,
            getPostTitle(
                newsFeedItemView.observationView.type, newsFeedItemView.observationView.observationCreator.name, childName
            )
        )

        requireView().findViewById<TextView>(R.id.post_time_text_view).text = newsFeedItemView.observationView.dateTimeText

        // Body and next steps are HTML in WebViews. Each hides when its string is empty, and the
        // next-steps header follows the next-steps text.
        requireView().findViewById<WebView>(R.id.post_body_text_view).apply {
            loadHtml(newsFeedItemView.observationView.body)
            visible(newsFeedItemView.observationView.body.isNotEmpty())
        }

        requireView().findViewById<WebView>(R.id.next_steps_body).apply {
            loadHtml(newsFeedItemView.observationView.nextSteps)
            visible(newsFeedItemView.observationView.nextSteps.isNotEmpty())
        }
        requireView().findViewById<RelativeLayout>(R.id.next_steps_header).visible(newsFeedItemView.observationView.nextSteps.isNotEmpty())

        requireView().findViewById<ImageView>(R.id.author_avatar_image_view).apply {
            // The same default image, chosen by the author's type, serves as both placeholder and
            // error image, requested at "150x150".
            loadCircleCroppedImage(
                newsFeedItemView.observationView.observationCreator.avatar,
                NewsFeedHelper.getDefaultImage(newsFeedItemView.author.type),
                NewsFeedHelper.getDefaultImage(newsFeedItemView.author.type),
                "150x150"
            )
        }

        // The two-year heading uses childrenList.first(), so a two-years-assessment with no
        // children throws NoSuchElementException here.
        if (newsFeedItemView.observationView.type == "two-years-assessment") {
            requireView().findViewById<TextView>(R.id.two_year_text_view).apply {
                text = getString(R.string.two_year_progress_of_child_name).replacePlaceHolderWithText(
                    "{{childName}}", newsFeedItemView.observationView.childrenList.first()
                        .fullName
                )
                visible(true)
            }
            requireView().findViewById<TextView>(R.id.two_year_progress_title).visible(true)
            requireView().findViewById<ImageView>(R.id.two_year_image_view).visible(true)
        } else {
            requireView().findViewById<TextView>(R.id.two_year_text_view).visible(false)
            requireView().findViewById<TextView>(R.id.two_year_progress_title).visible(false)
            requireView().findViewById<ImageView>(R.id.two_year_image_view).visible(false)
        }
        // A contact creator wins over the group label: a parent's observation covering three
        // children still reads as a parent observation. A staff post with exactly one child shows
        // no label.
        if (newsFeedItemView.observationView.observationCreator.type == "contact") {
            requireView().findViewById<TextView>(R.id.observation_type).apply {
                text = getString(R.string.parent_observation)
                visible(true)
            }
        } else if (newsFeedItemView.observationView.childrenList.size > 1) {
            requireView().findViewById<TextView>(R.id.observation_type).apply {
                text = getString(R.string.group_observation)
                visible(true)
            }
        } else {
            requireView().findViewById<TextView>(R.id.observation_type).visible(false)
        }

        requireView().findViewById<TextView>(R.id.view_all_comments_text_view).visible(false)
        requireView().findViewById<TextView>(R.id.total_likes_text_view).apply {
            text = getString(R.string.total_likes).replacePlaceHolderWithText(
                "{{likesCount}}", newsFeedItemView.totalLikes.toString()
            )
            visible(newsFeedItemView.totalLikes > 0)
        }

        // HIDDEN is the not-active mode for the send control of the comment input.
        requireView().findViewById<InputView>(R.id.comment_input_view).setHint(R.string.write_comment)
        requireView().findViewById<InputView>(R.id.comment_input_view).setNotActiveMode(InputView.SendNotActiveMode.HIDDEN)

        requireView().findViewById<InputView>(R.id.comment_input_view).setOnSendClicked {
            viewModelNewsFeed.addCommentToPost(newsFeedItemView, it)
        }

        // setOnClickListener replaces any earlier listener, so repeated details loads do not stack
        // handlers.
        requireView().findViewById<ImageView>(R.id.like_post_image_view).setOnClickListener {
            viewModelNewsFeed.toggleLikeNewsFeedPost(newsFeedItemView)
        }

        requireView().findViewById<ImageView>(R.id.like_post_image_view).isSelected = newsFeedItemView.isLiked

        // A withdrawn post hides the input and the like and comment icons. The comment container
        // additionally needs comments enabled.
        requireView().findViewById<InputView>(R.id.comment_input_view).visible(!newsFeedItemView.isWithDrawn)
        requireView().findViewById<RelativeLayout>(R.id.comment_view_container).visible(!newsFeedItemView.isWithDrawn && newsFeedItemView.observationView.isCommentsEnabled)
        requireView().findViewById<ImageView>(R.id.like_post_image_view).visible(!newsFeedItemView.isWithDrawn)
        requireView().findViewById<ImageView>(R.id.comment_on_post_image_view).visible(!newsFeedItemView.isWithDrawn)

        // The widget width comes from getScreenWidth, given twice news_feed_margin, which matches
        // one margin on each side.
        requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget).setScreenWidth(
            getScreenWidth(requireActivity().dimen(R.dimen.news_feed_margin) * 2)
        )
        requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget).setOnImageClicked(onImageClicked)
        requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget).setOnVideoClicked(onVideoClicked)

        // Media take priority. If the list holds any media, the documents row stays hidden even
        // when documents are also present. The documents adapter is built only when there is no
        // media.
        if (NewsFeedHelper.attachmentsContainsMedia(newsFeedItemView.observationView.mediaList)) {
            requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget).setItems(newsFeedItemView.observationView.mediaList)
            requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget).visible(true)
            requireView().findViewById<RecyclerView>(R.id.documents_recycler_view).visible(false)
        } else if (NewsFeedHelper.attachmentsContainsDocuments(newsFeedItemView.observationView.mediaList)) {
            val adapter = DocumentsAdapter(
                newsFeedItemView.observationView.mediaList,
                onDocumentClicked
            )
            requireView().findViewById<RecyclerView>(R.id.documents_recycler_view).apply {
                layoutManager = horizontalLayoutManager()
                setAdapter(adapter)
            }

            requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget).visible(false)
            requireView().findViewById<RecyclerView>(R.id.documents_recycler_view).visible(true)
        } else {
            requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget).visible(false)
            requireView().findViewById<RecyclerView>(R.id.documents_recycler_view).visible(false)
        }

        updateLikes()

        // The overflow button shows if either edit or delete is allowed. observeToShowMoreMenu
        // repeats this check when those permissions change later.
        requireView().findViewById<ImageView>(R.id.more_image_view).visible(viewModelNewsFeed.canEditObservation || viewModelNewsFeed.canDeleteObservationPost)
        requireView().findViewById<ImageView>(R.id.more_image_view).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.more_image_view).showMenuPopup(
                R.menu.actions_menu
            ) {
                // Any item other than action_edit is treated as delete and goes through the
                // confirmation dialog first.
                if (it.itemId == R.id.action_edit) viewModelNewsFeed.editPostClicked(newsFeedItemView)
                else showDeletePostConfirmation()
            }
        }

        requireView().findViewById<TextView>(R.id.total_likes_text_view).setOnClickListener {
            newsFeedFlow.showLikes(newsFeedItemView)
        }

        requireView().findViewById<TextView>(R.id.recipients_text_view).setOnClickListener {
            RecipientsSheetDialogFragment.newInstance(newsFeedItemView.recipients).show(childFragmentManager, "recipients_dialog")
        }

        requireView().findViewById<TextView>(R.id.post_views_text_view).setOnClickListener {
            newsFeedFlow.showSeenBy(
                newsFeedItemView.id, 6
            )
        }

        // The two fields show counts: the size of the recipients list and seenByCount.
        requireView().findViewById<TextView>(R.id.recipients_text_view).text = newsFeedItemView.recipients.size.toString()
        requireView().findViewById<TextView>(R.id.post_views_text_view).text = newsFeedItemView.seenByCount.toString()
        requireView().findViewById<View>(R.id.separator_view).visible(newsFeedItemView.latestComments.isNotEmpty())

        // A link preview is shown only when mediaList is empty and a preview exists. renderData
        // still runs whenever the preview is non-null, even while the view is hidden.
        val containsMedia = newsFeedItemView.observationView.mediaList.isNotEmpty()

        requireView().findViewById<PreviewViewItem>(R.id.link_preview_view_item).visible(!containsMedia && newsFeedItemView.linkPreview != null)
        newsFeedItemView.linkPreview?.let { requireView().findViewById<PreviewViewItem>(R.id.link_preview_view_item).renderData(it) }

    }

    /**
     * The views and recipients counters are always shown or hidden together.
     */
    private fun observeToShowSeenBy() {
        viewModelNewsFeed.seenByContainerLiveData.observe(this) {
            requireView().findViewById<TextView>(R.id.post_views_text_view).visible(it)
            requireView().findViewById<TextView>(R.id.recipients_text_view).visible(it)
        }
    }

    /**
     * For the RecyclerView to stay consistent, commentsList must already lack the removed item at
     * that position when this fires.
     */
    private fun observeOnDeleteCommentSuccess() {
        viewModelNewsFeed.newsFeedPostCommentDeletedLiveData.observe(this) {
            commentsAdapter.notifyItemRemoved(it)
        }
    }

    private fun observeOnLoadCommentsSuccess() {
        viewModelNewsFeed.loadCommentsLiveData.observe(this) {
            loadCommentsSuccess(it)
        }
    }

    private fun observeOnLoadMoreCommentsSuccess() {
        viewModelNewsFeed.loadMoreCommentsLiveData.observe(this) {
            loadMoreCommentsSuccess(it)
            // Clears the adapter's loading state, so the next scroll to the footer can request
            // another page.
            commentsAdapter.loadMoreComplete()
        }
    }

    private fun observeOnLoadMoreComments() {
        viewModelNewsFeed.canLoadMoreCommentsLiveData.observe(this) {
            // Only false acts: the footer switches to its end state and no further pages are
            // requested. True leaves the adapter alone.
            if (!it) {
                commentsAdapter.loadMoreEnd()
            }
        }
    }

    private fun observeToShowSuccessMessage() {
        viewModelNewsFeed.successMessageLiveData.observe(this) {
            activity?.showSnackbar(it)
        }
    }

    private fun observeToShowMoreMenu() {
        viewModelNewsFeed.canEditDeleteObservationPostLiveData.observe(this) {
            // Re-evaluates the overflow button when the permissions arrive after the details have
            // been rendered.
            requireView().findViewById<ImageView>(R.id.more_image_view).visible(viewModelNewsFeed.canDeleteObservationPost || viewModelNewsFeed.canEditObservation)
        }
    }

    private fun observeToEditAssessment() {
        viewModelNewsFeed.openEditAssessmentLiveData.observe(this) {
            // A null emission is ignored. The edit screen is keyed by the first child's id, so an
            // assessment with an empty children list throws.
            it?.let {
                newsFeedFlow.showEditAssessment(it.children.first().id, it)
            }
        }
    }

    private fun observeToEditTwoYearAssessment() {
        viewModelNewsFeed.openEditTwoYearAssessmentLiveData.observe(this) {
            it?.let {
                // Same contract as the assessment editor: nulls are skipped, and the first child's
                // id is required.
                newsFeedFlow.showEditTwoYearAssessment(it.children.first().id, it)
            }
        }
    }

    private fun observeToEditObservation() {
        viewModelNewsFeed.openEditObservationLiveData.observe(this) {
            // A null emission is ignored; otherwise the observation itself opens in the editor.
            it?.let {
                newsFeedFlow.showEditObservation(it)
            }
        }
    }

    private fun loadCommentsSuccess(comments: List<CommentModelView>) {
        commentsAdapter.notifyDataSetChanged()
    }

    private fun loadMoreCommentsSuccess(comments: List<CommentModelView>) {
        commentsAdapter.notifyDataSetChanged()
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        // Called through observeLoadingVisible, registered in onCreate, whenever the view model's
        // loading flag changes.
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    /**
     * Deletion runs only from the dialog's confirm listener. {{object}} becomes the lower-cased
     * word for a comment.
     */
    private fun showDeleteCommentConfirmation(comment: CommentModelView, newsFeedItem: NewsFeedBaseItemModelView, commentPosition: Int) {
        ConfirmDialog.newInstance(
            getString(R.string.delete_confirmation_msg)
                .replacePlaceHolderWithText(listOf("{{object}}"), listOf(getString(R.string.comment).toLowerCase())),
            onConfirmListener = {
                viewModelNewsFeed.deleteNewsFeedComment(
                    comment, newsFeedItem, commentPosition
                )
            }).show(childFragmentManager, "confirm_dialog")
    }

    /**
     * Same dialog as for comments, with {{object}} filled by the lower-cased word for a post.
     * Confirming deletes newsFeedItemView, and success is handled in
     * observeOnDeleteNewsFeedPostSuccess.
     */
    internal fun showDeletePostConfirmation() {
        ConfirmDialog.newInstance(getString(R.string.delete_confirmation_msg).replacePlaceHolderWithText(
            listOf("{{object}}"), listOf(getString(R.string.newspost).toLowerCase())

        ), onConfirmListener = { viewModelNewsFeed.deleteNewsFeedPost(newsFeedItemView) }).show(
            childFragmentManager, "confirm_dialog"
        )
    }

    /**
     * Spans the author and child names inside the title. For title "Anna observed Ben", author
     * "Anna" and child "Ben", 0..4 gets colour and bold, 4..14 the normal colour, and 14..17 the
     * child colour.
     */
    private fun styleTitle(authorName: String, childName: String, title: String): SpannableStringBuilder {
        val spannable = SpannableStringBuilder(title)

        val context = requireContext()
        val normal = ForegroundColorSpan(context.color(R.color.primaryTextColor))
        val blue = ForegroundColorSpan(context.color(R.color.primaryTextColorDark))
        val red = ForegroundColorSpan(context.color(R.color.primaryTextColorDark))
        val bold = StyleSpan(Typeface.BOLD)

        // When the child name occurs more than once, the search restarts at index 1 to skip a
        // match at the start. Author "Ben Lee" and child "Ben" in "Ben Lee observed Ben" splits
        // into 3 parts, so child becomes 17 instead of 0.
        var child = title.indexOf(childName)
        if (title.split(childName).size > 2) {
            child = title.indexOf(childName, 1)
        }

        // The end exceeds the start only when authorName is non-empty, so this guards against an
        // empty author name producing a zero-length span. If the author name is absent from the
        // title, indexOf returns -1 and no span is set.
        if (title.indexOf(authorName) >= 0 && title.indexOf(authorName) + authorName.length > title.indexOf(authorName)) {
            spannable.setSpan(
                blue, title.indexOf(authorName), title.indexOf(authorName) + authorName.length, SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        if (title.indexOf(authorName) >= 0 && title.indexOf(authorName) + authorName.length > title.indexOf(authorName)) {
            spannable.setSpan(
                bold, title.indexOf(authorName), title.indexOf(authorName) + authorName.length, SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        // The normal span runs from authorName.length up to the child name. It assumes the author
        // name starts the title, and it is skipped when the child sits at or before that point.
        if (child > authorName.length) {
            spannable.setSpan(
                normal, authorName.length, child, SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        // True only for a non-empty child name found in the title; an empty name would otherwise
        // produce a zero-length span at index 0.
        if (child >= 0 && child + childName.length > child) {
            spannable.setSpan(
                red, child, child + childName.length, SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        return spannable
    }

    /**
     * Picks a header template by observation type and fills {{author}} and {{children}}. Any other
     * type yields an empty title, which then gets no spans in styleTitle.
     */
    private fun getPostTitle(observationType: String, authorName: String, childName: String): String {

        val title = when (observationType) {
            "observation" -> getString(R.string.observation_header)
            "assessment" -> getString(R.string.assessment_header)
            "two-years-assessment" -> getString(R.string.two_years_check_header)
            else -> ""
        }

        return title.replacePlaceHolderWithText(listOf("{{author}}", "{{children}}"), listOf(authorName, childName))

    }

    companion object {
        /**
         * The argument key shared by newInstance and onCreate.
         */
        const val NEWS_FEED_POST_ID = "post_item_ID"

        /**
         * Stores the post id under NEWS_FEED_POST_ID, where onCreate reads it back.
         */
        fun newInstance(id: String): NewsFeedObservationPostDetailsFragment = NewsFeedObservationPostDetailsFragment().apply {
            setArgs(
                NEWS_FEED_POST_ID to id,
                NEWS_FEED_POST_ID to id
            )
        }
    }

    private fun observeShowHiddenFromParent() {
        // The hidden-from-parent label follows the boolean emitted by the view model.
        viewModelNewsFeed.showHiddenFromParent.observe(this) {
            requireView().findViewById<TextView>(R.id.tvHiddenFromParent).visible(it)
        }
    }

    private fun observeUnhideConfirmationMessage() {
        // The emitted pair's first value is the dialog message, and its second is passed to
        // unhideObservation on confirm.
        viewModelNewsFeed.onShowUnhideObservationClicked.observe(this) {
            val dialog =  ConfirmActionDialog(message = it.first)
            // Inside subscribe, it is still the emitted pair, because the subscriber names its own
            // parameter _.
            dialog.onConfirmClickedObservable.subscribe { _ -> viewModelNewsFeed.unhideObservation(it.second) }
            dialog.show(childFragmentManager, "")
        }
    }

    private fun observeOnUnhideObservationLiveData() {
        // The result of unhiding is shown as a snackbar message.
        viewModelNewsFeed.onUnhideObservationLiveData.observe(this) {
            showSnackbar(it)
        }
    }

    /**
     * Needs both storage and camera permissions. If either is denied, the filter drops the
     * emission and nothing happens.
     */
    internal fun onCapturePhotoClick() {
        activity?.let {
            RxPermissions(it)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .filter { granted -> granted }
                .subscribe { _ ->
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // The check skips the capture when no app on the device can handle the camera
                    // intent.
                    if (intent.resolveActivity(it.packageManager) != null) {
                        // RxFileSelector hands the result to the handler, as for the other pickers.
                        RxFileSelector.captureImage(it, CapturedPhotoHandler(this))
                    }
                }
        }
    }

    /**
     * Same flow as the photo capture, but checks for an app handling ACTION_VIDEO_CAPTURE and uses
     * the video handler.
     */
    internal fun onCaptureVideoClick() {
        activity?.let {
            RxPermissions(it)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .filter { granted -> granted }
                .subscribe { _ ->
                    val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                    if (intent.resolveActivity(it.packageManager) != null) {
                        RxFileSelector.captureVideo(it, CapturedVideoHandler(this))
                    }
                }
        }
    }

    /**
     * The intent, limited to images and videos, is used only to check that some app can serve it.
     * The picker itself is opened by RxFileSelector.
     */
    private fun onSelectMediaClicked() {
        activity?.let {
            RxPermissions(it)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .filter { granted -> granted }
                .subscribe { _ ->
                    val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                        type = "*/*"
                        putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
                    }
                    if (intent.resolveActivity(it.packageManager) != null) {
                        RxFileSelector.selectMedia(it, false, SelectedMediaHandler(this))
                    }
                }
        }
    }

    private fun onSelectDocumentClicked() {
        viewModelNewsFeed.onSelectMediaClicked()
    }

    /**
     * Inside subscribe, it is the MIME type list emitted by the view model, because the inner
     * lambda names its own parameter _. That list both restricts the intent and goes to
     * selectDocuments.
     */
    private fun observeShowSelectDocumentsWithMimeTypes() {
        viewModelNewsFeed.showSelectDocumentsWithMimeTypes.observe(this) {
            activity?.let { safeActivity ->
                RxPermissions(safeActivity)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .filter { granted -> granted }
                    .subscribe { _ ->
                        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                            type = "*/*"
                            putExtra(Intent.EXTRA_MIME_TYPES, it.toTypedArray())
                        }
                        if (intent.resolveActivity(safeActivity.packageManager) != null) {
                            RxFileSelector.selectDocuments(safeActivity, false, it, SelectedDocumentsHandler(this))
                        }
                    }
            }
        }
    }

    /**
     * After a media comment is added, the list is redrawn and scrolled to its last position,
     * commentsAdapter.data.size - 1.
     */
    private fun observeNotifyCommentsChangedLiveData() {
        viewModelNewsFeed.notifyMediaCommentAddedLiveData.observe(this) {
            commentsAdapter.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.comments_recycler_view).smoothScrollToPosition(commentsAdapter.data.size - 1)
        }
    }
}
