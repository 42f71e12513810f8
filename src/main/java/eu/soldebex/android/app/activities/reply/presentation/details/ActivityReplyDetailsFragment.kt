/*
 * Shows one reply to an activity: a header with the child, the author and the reply text, the
 * reply's media, documents and link preview, a list of comments, a comment input with capture and
 * upload actions, and a mark-as-done toggle. onCreate reads the two IDs from the arguments, builds
 * the navigation flow and the view model from Kodein factories, registers every LiveData observer,
 * and only then starts the loads. Results come back through the view model's LiveData and are
 * written into the views. The comments adapter is built on viewModel.commentsList. Media, document
 * and gallery clicks all go through flow. The done toggle updates the screen at once and stays
 * disabled until the view model reports the new status.
 */
package eu.soldebex.android.app.activities.reply.presentation.details

import android.Manifest
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.util.Linkify
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.MediaModel
import com.tbruyelle.rxpermissions.RxPermissions

import eu.soldebex.android.app.R
import eu.soldebex.android.app.activities.view.replies.flow.ViewChildActivityDetailsFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showConfirmDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.ClickableSpan
import eu.soldebex.android.app.common.presentation.widgets.DividerItemDecorator
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.common.view.PreviewViewItem
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.messaging.customviews.InputView
import eu.soldebex.android.app.newsfeed.list.presentation.DocumentsAdapter
import eu.soldebex.android.app.newsfeed.list.presentation.MediaAttachmentsWidget
import eu.soldebex.android.app.newsfeed.list.presentation.NewsFeedHelper

import org.jetbrains.anko.append
import org.jetbrains.anko.dimen
import org.kodein.di.generic.factory

/**
 * A [BaseFragment] fragment that shows activity reply details
 * Use the [ActivityReplyDetailsFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class ActivityReplyDetailsFragment : BaseFragment() {

    /**
     * Holds the parents activity id that you can access from [BaseFragment.requireArguments]
     */
    internal var activityID: String = ""

    /**
     * Kodein factory that builds the navigation flow for a given hosting BaseActivity; it is
     * invoked once in onCreate.
     */
    private val flowProvider: (BaseActivity) -> ViewChildActivityDetailsFlow by factory()

    /**
     * Holds an instance of the [ActivityReplyDetailsViewModel]
     */
    private val viewModelProvider: (BaseFragment) -> ActivityReplyDetailsViewModel by
    factory()
    /**
     * Assigned in onCreate. The click lambdas at the end of the class read it only when they run,
     * so they must not be invoked before onCreate.
     */
    internal lateinit var flow: ViewChildActivityDetailsFlow

    /**
     * The screen [BaseViewModel]
     */
    internal lateinit var viewModel: ActivityReplyDetailsViewModel

    /**
     * When [isDone] = true the reply will be marked as done else it will be not
     */
    private var isDone: Boolean = false

    /**
     * [RecyclerView.Adapter] instance for comments [RecyclerView]
     */
    private lateinit var commentsAdapter: ActivityReplyCommentsAdapter

    /**
     * The order matters: IDs are read and handed to the view model before any load starts, and
     * observers are registered before the loads. Observers use the fragment as lifecycle owner, so
     * they only deliver once it is started, which is after the view exists; their requireView
     * calls rely on that.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument falls back to an empty string rather than null.
        activityID = arguments?.getString(ARG_ACTIVITY_ID) ?: ""
        flow = flowProvider.invoke(activity as BaseActivity)
        viewModel = viewModelProvider.invoke(this)
        // Both IDs must be set on the view model before loadReplyComments and loadReplyDetails
        // below use them.
        viewModel.activityID = activityID
        viewModel.replyID = arguments?.getString(ARG_REPLY_ID) ?: ""

        observeCanDownloadMediaSetting()
        observeShowSelectDocumentsWithMimeTypes()
        observeOnLoadCommentsSuccess()
        observeOnLoadMoreCommentsSuccess()
        observeOnLoadMoreComments()
        observeToShowSuccessMessage()
        observeOnTotalCount()
        observeNotifyCommentsChangedLiveData()
        observeOnCommentAdded()
        observeOnActivityReplyDeleted()
        observeOnReplyDetailsLoaded()
        observeOnReplyStatusChanged()
        observeOnCanMarkReplyAsDone()
        observeLoadingVisible(viewModel = viewModel, owner = this)
        observerError(viewModel = viewModel, owner = this)

        // Comments and details load separately. loadReplyDetails is given the reply ID explicitly,
        // even though it is already stored on the view model.
        viewModel.loadReplyComments()
        viewModel.loadReplyDetails(replyID = viewModel.replyID)
        viewModel.start()
    }

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_activity_reply_details
    }

    /**
     * Builds the comment list and the input area. commentsAdapter must be assigned here before any
     * comment observer fires, or the lateinit access throws.
     */
    override fun initView(view: View) {
        super.initView(view)

        // The adapter is built on viewModel.commentsList, so view model changes to that list only
        // show after one of the notify calls below.
        commentsAdapter = ActivityReplyCommentsAdapter(items = viewModel.commentsList,
            onMediaCommentExpand = onMediaCommentClicked,
            onDeleteCommentClicked = ::onDeleteCommentClicked)

        val commentsRV = requireView().findViewById<RecyclerView>(R.id.comments_recycler_view)
        commentsRV.layoutManager = commentsRV.verticalLayoutManager()
        commentsRV.adapter = commentsAdapter
        val dividerItemDecoration =
            DividerItemDecorator(ContextCompat.getDrawable(commentsRV.context, R.drawable.bg_list_divider)!!)
        commentsRV.addItemDecoration(dividerItemDecoration)

        // The expand button hides itself and reveals the attachment action row in its place.
        requireView().findViewById<ImageView>(R.id.expand_actions_image_view).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.expand_actions_image_view).visible(false)
            requireView().findViewById<LinearLayout>(R.id.attachment_actions_layout).visible(true)
        }

        // Caps the comment text at 500 characters.
        requireView().findViewById<InputView>(R.id.comment_input_view).maximumLength = 500

        requireView().findViewById<InputView>(R.id.comment_input_view).setHint(R.string.write_comment)
        // While the user types, the action row collapses into the expand button; when typing
        // stops, the row shows again and the button hides.
        requireView().findViewById<InputView>(R.id.comment_input_view).setOnTypingStateChanged { typing ->
            requireView().findViewById<ImageView>(R.id.expand_actions_image_view).visible(typing)
            requireView().findViewById<LinearLayout>(R.id.attachment_actions_layout).visible(!typing)
        }

        // Optimistic toggle. For example, with isDone false a tap selects the view, sets isDone to
        // true and sends markReplyAsDone(true). The view stays disabled until
        // observeOnReplyStatusChanged re-enables it, which blocks a second request while one is in
        // flight.
        requireView().findViewById<TextView>(R.id.mark_reply_text_view).setOnClickListener {
            it.isSelected = !isDone
            isDone = !isDone
            requireView().findViewById<TextView>(R.id.mark_reply_text_view).isEnabled = false
            viewModel.markReplyAsDone(isDone)
        }
    }

    /**
     * Renders the reply header and its attachments, and wires the comment actions, each time the
     * details emit.
     */
    private fun observeOnReplyDetailsLoaded() {
        viewModel.notifyActivityReplyDetails.observe(this) {
            val description = view?.findViewById<TextView>(R.id.activity_description_text_view)
            // LinkMovementMethod is needed for the ClickableSpan on the activity title to receive
            // taps.
            requireView().findViewById<TextView>(R.id.child_name_text_view).movementMethod =
                LinkMovementMethod.getInstance()
            // Tapping the activity title only shows a toast; it does not navigate.
            val linkClick = ClickableSpan()
            linkClick.onClick = {
                showToast(message = getString(R.string.open_activity_details))
            }
            // Builds the line "<bold author name> <replied_to text> <bold clickable activity
            // title>". The replied_to string is padded with one space on each side.
            val replyInfo = SpannableStringBuilder().apply {
                append(
                    it.repliedBy.name,
                    StyleSpan(Typeface.BOLD)
                )
                append(" ${getString(R.string.replied_to)} ")
                append(
                    it.activity.title,
                    linkClick,
                    StyleSpan(Typeface.BOLD)
                )
            }

            // The size is passed as a "150x150" string to the crop-loading extension.
            requireView().findViewById<ImageView>(R.id.child_avatar_image_view).loadCircleCroppedImage(
                it.childModel.photo,
                size = "150x150"
            )
            requireView().findViewById<TextView>(R.id.child_name_text_view).text = replyInfo

            // The first line is the age and the class name, joined by " | " and tinted with the
            // edward colour. With no class, the elvis gives an empty name, so "5 years" becomes "5
            // years | ". The author line is added only when the author name is non-empty, and the
            // relation title only when it too is non-empty.
            requireView().findViewById<TextView>(R.id.child_info_text_view).text =
                SpannableStringBuilder().apply {
                    val color = ContextCompat.getColor(requireContext(), R.color.edward)
                    append(
                        "${it.childModel.ageText} | ${it.childModel.classModel?.name ?: ""}",
                        ForegroundColorSpan(color)
                    )
                    appendLine()
                    if (it.repliedBy.name.isNotEmpty()) {
                        append(getString(R.string.reply_by))
                        append(" ")
                        append(it.repliedBy.name)
                        if (it.repliedBy.relation.title.isNotEmpty()) {
                            append(" | ")
                            append(
                                it.repliedBy.relation.title
                            )
                        }
                    }
                }

            // The time view is hidden when the formatted time is empty.
            requireView().findViewById<TextView>(R.id.post_time_text_view).text = it.createdAtText
            requireView().findViewById<TextView>(R.id.post_time_text_view)
                .visible(it.createdAtText.isNotEmpty())
            // The text is set first, because Linkify scans whatever text the view holds at that
            // moment. description was looked up above on the same view.
            requireView().findViewById<TextView>(R.id.activity_description_text_view).text = (it.description)
            description?.let {
                Linkify.addLinks(description, Linkify.ALL)
            }
            // The preview shows only when the reply has no attachments and preview data exists.
            // With 0 attachments and preview data it is true; with 1 attachment it is false even
            // if preview data exists. `and` evaluates both sides, which is harmless here.
            val showPreview = it.attachments.isEmpty() and (it.linkPreviewData != null)
            requireView().findViewById<PreviewViewItem>(R.id.link_preview_view_item)
                .visible(showPreview)
            if (showPreview) {
                it.linkPreviewData?.let { linkPreviewData ->
                    requireView().findViewById<PreviewViewItem>(R.id.link_preview_view_item)
                        .renderData(linkPreviewData)
                }
            }

            requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget).setOnImageClicked(
                onImageClicked
            )
            requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget).setOnVideoClicked(
                onVideoClicked
            )
            // The widget width is the screen width minus twice news_feed_margin in pixels. For
            // example, 1080 − 2 × 32 = 1016.
            requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget).setScreenWidth(
                getScreenWidth(spaceToSubtract = requireActivity().dimen(R.dimen.news_feed_margin).times(2)))
            // Downloading follows the latest canDownloadMediaSetting value, and stays disabled
            // until that setting has been emitted.
            requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget).setCanDownloadSetting(
                viewModel.canDownloadMediaSettingLiveData.value ?: false)
            // The same handler is also set in observeCanDownloadMediaSetting; both routes end in
            // onDownloadMedia.
            requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget).setOnMediaDownloadClicked { media ->
                onDownloadMedia(media)
            }

            // NewsFeedHelper splits the attachments into media and documents. Each widget below is
            // shown only when its list is non-empty.
            val attachments = NewsFeedHelper.getMediaFromAttachments(it.attachments)
            val documents = NewsFeedHelper.getDocumentsFromAttachments(it.attachments)

            requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget)
                .visible(attachments.isNotEmpty())

            requireView().findViewById<RecyclerView>(R.id.documents_recycler_view)
                .visible(documents.isNotEmpty())
            // A new DocumentsAdapter and layout manager are created on every emission, replacing
            // the previous ones.
            val documentsAdapter =
                DocumentsAdapter(documents = documents, onDocumentClicked = onDocumentClicked)
            val documentsRV = requireView().findViewById<RecyclerView>(R.id.documents_recycler_view)
            documentsRV.layoutManager = documentsRV.horizontalLayoutManager()
            documentsRV.adapter = documentsAdapter

            requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget).setItems(
                list = attachments
            )

            // These listeners are set inside the details observer, so capture, upload, view-all
            // and send do nothing until the details have loaded at least once. In the popup, any
            // option other than the take_photo string starts video capture.
            requireView().findViewById<ImageView>(R.id.capture_image_view).setOnClickListener {
                requireView().findViewById<ImageView>(R.id.capture_image_view).showSelectPopUp(
                    options = context!!.resources.getStringArray(R.array.capture_media_options)
                        .toList(),
                    dismissOnSelect = true
                ) { _, option, _ ->
                    if (option == getString(R.string.take_photo)) {
                        onCapturePhotoClick()
                    } else {
                        onCaptureVideoClick()
                    }
                }
            }
            requireView().findViewById<ImageView>(R.id.upload_media_image_view)
                .setOnClickListener { onSelectMediaClicked() }
            requireView().findViewById<ImageView>(R.id.upload_document_image_view)
                .setOnClickListener { onSelectDocumentClicked() }
            requireView().findViewById<TextView>(R.id.view_all_comments_text_view).setOnClickListener {
                viewModel.loadMoreComments()
            }
            // The comment text is trimmed of surrounding whitespace before it reaches the view
            // model.
            requireView().findViewById<InputView>(R.id.comment_input_view).setOnSendClicked { text ->
                viewModel.addCommentToReply(text.trim())
            }
            // The comment area stays hidden until the details arrive.
            requireView().findViewById<RelativeLayout>(R.id.comment_view_container).visible()
            // The toggle and the isDone field are synced from the loaded reply, so the next tap
            // flips the server value, not a stale local one.
            requireView().findViewById<TextView>(R.id.mark_reply_text_view).isSelected =
                it.isDone
            isDone = it.isDone
        }
    }

    /**
     * Each emission pushes the new download permission into the widget and re-attaches the
     * download handler, so a setting that arrives after the details still takes effect.
     */
    private fun observeCanDownloadMediaSetting() {
        viewModel.canDownloadMediaSettingLiveData.observe(this) {
            requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget).setCanDownloadSetting(
                it)
            requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget)
                .setOnMediaDownloadClicked { media ->
                    onDownloadMedia(media)
                }
        }
    }

    /**
     * Opens the media option sheet through flow for the chosen item.
     */
    internal fun onDownloadMedia(mediaModel: MediaModelView) {
        flow.showMediaOptionSheet(mediaModel)
    }

    /**
     * RxPermissions emits one combined flag for both permissions. filter drops a denial, so a
     * refusal ends silently with no message.
     */
    internal fun onCapturePhotoClick() {
        activity?.let {
            RxPermissions(it)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .filter { hasPermission -> hasPermission }
                .subscribe { hasPermission ->
                    if (hasPermission) {
                        // The action object is invoked directly with the granted flag, and this
                        // fragment is passed in as a host.
                        CapturePhotoAction(it, this)(hasPermission)
                    }
                }
        }
    }

    internal fun onCaptureVideoClick() {
        activity?.let {
            RxPermissions(it)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .filter { hasPermission -> hasPermission }
                .subscribe { hasPermission ->
                    if (hasPermission) {
                        CaptureVideoAction(it, this)(hasPermission)
                    }
                }
        }
    }

    /**
     * Picking existing media asks only for read-storage permission, unlike the capture paths,
     * which also need the camera.
     */
    private fun onSelectMediaClicked() {
        activity?.let {
            RxPermissions(it)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .filter { hasPermission -> hasPermission }
                .subscribe { hasPermission ->
                    if (hasPermission) {
                        SelectMediaAction(it, this)(hasPermission)
                    }
                }
        }
    }

    /**
     * Document picking goes through the view model, which answers on
     * showSelectDocumentsWithMimeTypes with the allowed mime types.
     */
    private fun onSelectDocumentClicked() {
        viewModel.onSelectMediaClicked()
    }

    private fun observeShowSelectDocumentsWithMimeTypes() {
        // Runs after the view model emits the allowed mime types. Read permission is requested
        // again at this point, and the types are passed to SelectDocumentsAction.
        viewModel.showSelectDocumentsWithMimeTypes.observe(this) { mimeTypes ->
            activity?.let {
                RxPermissions(it)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .filter { hasPermission -> hasPermission }
                    .subscribe { hasPermission ->
                        if (hasPermission) {
                            SelectDocumentsAction(it, mimeTypes, this)(hasPermission)
                        }

                    }
            }
        }
    }

    /**
     * The first page and later pages both simply redraw the whole list.
     */
    private fun observeOnLoadCommentsSuccess() {
        viewModel.commentsLoadedLiveData.observe(this) {
            loadCommentsSuccess()
        }
    }

    private fun observeOnLoadMoreCommentsSuccess() {
        viewModel.moreCommentsLoadedLiveData.observe(this) {
            loadMoreCommentsSuccess()
        }
    }

    /**
     * The view-all link is visible only while the view model reports more comments to fetch.
     */
    private fun observeOnLoadMoreComments() {
        viewModel.canLoadMoreCommentsLiveData.observe(this) {
            requireView().findViewById<TextView>(R.id.view_all_comments_text_view)
                .visible(it)
        }
    }

    /**
     * The snackbar is shown on the hosting activity, and only while the fragment is attached to
     * one.
     */
    private fun observeToShowSuccessMessage() {
        viewModel.successMessageLiveData.observe(this) {
            activity?.let { activity ->
                activity.showSnackbar(message = it)
            }
        }
    }

    private fun observeOnTotalCount() {
        viewModel.totalCommentsLiveData.observe(this) {
            setCommentsCount(commentsCount = it)
        }
    }

    /**
     * With a count of 3, "{{count}}" in comments_count and "{{commentsCount}}" in
     * view_all_comments both become "3". The count label is hidden at 0, but the view-all text is
     * still rewritten.
     */
    private fun setCommentsCount(commentsCount: Int) {
        requireView().findViewById<TextView>(R.id.comments_number_text_view)
            .visible(commentsCount > 0)
        requireView().findViewById<TextView>(R.id.comments_number_text_view).text =
            replacePlaceHolderWithText(
                template = getString(R.string.comments_count),
                placeHolder = "{{count}}",
                text = commentsCount.toString()
            )
        requireView().findViewById<TextView>(R.id.view_all_comments_text_view).text =
            replacePlaceHolderWithText(
                template = getString(R.string.view_all_comments),
                placeHolder = "{{commentsCount}}",
                text = commentsCount.toString()
            )
    }

    private fun loadCommentsSuccess() {
        commentsAdapter.notifyDataSetChanged()
    }

    private fun loadMoreCommentsSuccess() {
        commentsAdapter.notifyDataSetChanged()
    }

    /**
     * Drives the loading indicator in this layout, for the base fragment's loading observer.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    /**
     * Keeps the base handling and also shows an error dialog.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(message = error)
    }

    /**
     * After a media comment is added, the whole list is redrawn and scrolled to the last index.
     * For example, 4 comments scroll to position 3.
     */
    private fun observeNotifyCommentsChangedLiveData() {
        viewModel.notifyMediaCommentAddedLiveData.observe(this) {
            commentsAdapter.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.comments_recycler_view)
                .smoothScrollToPosition(commentsAdapter.data.size - 1)
        }
    }

    /**
     * Same redraw and scroll as for media comments, driven by a text comment being added.
     */
    private fun observeOnCommentAdded() {
        viewModel.replyCommentAddedLiveData.observe(this) {
            commentsAdapter.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.comments_recycler_view)
                .smoothScrollToPosition(commentsAdapter.data.size - 1)
        }
    }

    /**
     * Builds the prompt by putting the comment string into "{{object}}". Deletion runs only on
     * confirm, and the position is passed on so the view model can report it back.
     */
    private fun onDeleteCommentClicked(commentID: String, position: Int) {
        val confirmationMessage =
            replacePlaceHolderWithText(
                template = getString(R.string.delete_confirmation_msg),
                placeHolder = "{{object}}",
                text = getString(R.string.comment)
            )
        showConfirmDialog(
            message = confirmationMessage
        ) {
            viewModel.deleteComment(commentID = commentID, position = position)
        }
    }

    /**
     * The emitted value is the deleted position. The item is removed from the adapter data before
     * notifyItemRemoved, so the adapter's count already matches. For example, position 2 removes
     * the third row with its animation.
     */
    private fun observeOnActivityReplyDeleted() {
        viewModel.notifyListAfterDelete.observe(this) {
            commentsAdapter.data.removeAt(it)
            commentsAdapter.notifyItemRemoved(it)
        }
    }

    /**
     * The status the view model reports sets the selection and re-enables the toggle disabled by
     * the click handler.
     */
    private fun observeOnReplyStatusChanged() {
        viewModel.notifyReplyIsDoneLiveData.observe(this) {
            requireView().findViewById<TextView>(R.id.mark_reply_text_view).isSelected = it
            requireView().findViewById<TextView>(R.id.mark_reply_text_view).isEnabled = true
        }
    }

    /**
     * When marking is allowed, the toggle shows and the status label hides. When it is not, the
     * label shows only if viewModel.replyIsDone is true; otherwise both are hidden.
     */
    private fun observeOnCanMarkReplyAsDone() {
        viewModel.notifyCanMarkReplyLiveData.observe(this) {
            requireView().findViewById<TextView>(R.id.mark_reply_text_view).visible(it)
            requireView().findViewById<TextView>(R.id.status_text_view)
                .visible(!it && viewModel.replyIsDone)
        }
    }

    companion object {

        /**
         * Bundle keys written by newInstance and read back in onCreate.
         */
        private const val ARG_ACTIVITY_ID = "arg_activity_id"
        private const val ARG_REPLY_ID = "arg_reply_id"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param activityID the parent activity id.
         * @return A new instance of fragment ActivityReplyDetailsFragment.
         */
        fun newInstance(activityID: String, replyID: String): ActivityReplyDetailsFragment {

            // Arguments go through setArgs so they survive the fragment being recreated, where a
            // constructor parameter would not.
            val fragment = ActivityReplyDetailsFragment()
            fragment.setArgs(ARG_ACTIVITY_ID to activityID, ARG_REPLY_ID to replyID)
            return fragment
        }
    }

    /**
     * Opens the document viewer with the open_file title. The lambda reads flow only when invoked,
     * so building it at construction is fine.
     */
    private var onDocumentClicked: (MediaModelView) -> Unit = {
        flow.showDocumentViewer(
            it,
            title = resources.getString(R.string.open_file)
        )
    }

    /**
     * Opens the gallery on the tapped item's index within the full media list.
     */
    private var onImageClicked: (List<MediaModelView>, Int) -> Unit = { list, i ->
        flow.showGalleryView(list, i)
    }

    /**
     * Videos use the same gallery as images, starting at the tapped index.
     */
    private var onVideoClicked: (List<MediaModelView>, Int) -> Unit = { list, i ->
        flow.showGalleryView(list, i)
    }
    
    /**
     * Same behaviour as onDownloadMedia, exposed as an assignable lambda.
     */
    internal var onMediaDownloadClicked: (MediaModelView) -> Unit = { media -> flow.showMediaOptionSheet(media) }

    /**
     * Maps a comment attachment to a MediaModelView, with the numeric ID as a string and the two
     * trailing fields set to "" and false. Images and videos open a one-item gallery at index 0,
     * and documents open the viewer. The when has no else branch, so any other file type is
     * ignored.
     */
    private var onMediaCommentClicked: (Attachment) -> Unit = {
        val item = MediaModelView(
            it.id.toString(),
            it.name,
            it.url,
            it.type,
            it.mimeType,
            "",
            false
        )
        when (item.fileType) {
            MediaModel.FILE_TYPE_VIDEO -> {
                flow.showGalleryView(listOf(item), 0)
            }
            MediaModel.FILE_TYPE_IMAGE -> {
                flow.showGalleryView(listOf(item), 0)
            }
            MediaModel.FILE_TYPE_DOCUMENT -> {
                flow.showDocumentViewer(
                    item,
                    title = resources.getString(R.string.open_file)
                )
            }
        }
    }
}
