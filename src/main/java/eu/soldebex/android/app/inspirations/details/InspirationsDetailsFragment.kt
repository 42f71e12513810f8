/*
 * Shows one inspiration's details and drives its likes, comments, attachments, related
 * inspirations and deletion on behalf of InspirationDetailsViewModel. onCreate builds the view
 * model and navigation flow, copies the fragment arguments into the view model, registers every
 * LiveData observer and only then calls viewModel.start(). initView wires adapters and click
 * handlers that call back into the view model or the flow. Observers then update the views in
 * place, and each looks its views up through requireView(). The showRelatedInspirations flag, read
 * once in onCreate, decides whether the related list, the comment input, the delete menu and one
 * comments adapter option apply.
 */
package eu.soldebex.android.app.inspirations.details

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.os.Bundle
import android.text.util.Linkify
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.MediaModel
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showConfirmDialog
import eu.soldebex.android.app.common.presentation.extensions.horizontalFlexboxLayout
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.loadImage
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopupWithIcon
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.AutofitGridLayoutManager
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.common.view.PreviewViewItem
import eu.soldebex.android.app.entities.InspirationModelView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.inspirations.create.SelectedToolsAdapter
import eu.soldebex.android.app.inspirations.flow.InspirationsLibraryFlow
import eu.soldebex.android.app.inspirations.presentation.InspirationLibraryAdapter
import eu.soldebex.android.app.messaging.customviews.InputView
import eu.soldebex.android.app.newsfeed.list.presentation.DocumentsAdapter
import eu.soldebex.android.app.newsfeed.list.presentation.MediaAttachmentsWidget
import eu.soldebex.android.app.newsfeed.list.presentation.NewsFeedHelper
import org.kodein.di.generic.factory

/**
 * Screen fragment whose state lives in the view model; the fragment only renders LiveData values
 * and forwards user actions.
 */
class InspirationsDetailsFragment : BaseFragment() {

    /**
     * Kodein factory that builds the view model for a given fragment; it is invoked once in
     * onCreate.
     */
    private val viewModelProvider: (BaseFragment) -> InspirationDetailsViewModel by factory()

    /**
     * Kodein factory that builds the navigation flow from the hosting activity, which must be a
     * BaseActivity or the cast in onCreate throws.
     */
    private val flowProvider: (BaseActivity) -> InspirationsLibraryFlow by factory()

    /**
     * Assigned in onCreate; initView and the observers read it, so both must run after onCreate.
     */
    lateinit var viewModel: InspirationDetailsViewModel

    private lateinit var selectedToolsAdapter: SelectedToolsAdapter
    private lateinit var areasAdapter: InspirationAreasAdapter
    private lateinit var relatedInspirationsAdapter: InspirationLibraryAdapter
    private lateinit var documentsAdapter: DocumentsAdapter
    /**
     * Copied from the arguments in onCreate and read by initView and showInspirationDetails; it
     * hides related inspirations, the comment input container and the delete menu when false.
     */
    private var showRelatedInspirations = true
    private lateinit var commentsAdapter: InspirationCommentsAdapter
    private lateinit var inspirationsFlow: InspirationsLibraryFlow

    companion object {
        const val ARG_INSPIRATION_ID = "inspiration_id"
        const val ARG_SHOW_RELATED_INSPIRATIONS = "show_related_inspirations"

        /**
         * Builds the fragment with the inspiration id and the related-inspirations flag stored in
         * its arguments, so both survive fragment recreation.
         */
        fun newInstance(inspirationID: String, showRelatedInspirations: Boolean = true): InspirationsDetailsFragment {
            val fragment = InspirationsDetailsFragment()
            fragment.setArgs(ARG_INSPIRATION_ID to inspirationID,
                ARG_SHOW_RELATED_INSPIRATIONS to showRelatedInspirations)
            return fragment
        }
    }

    /**
     * Hands the concrete view model to BaseFragment, so it must not be called before onCreate
     * assigns viewModel.
     */
    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId() = R.layout.fragment_inspiration_details

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Casts the activity, so this fragment can only be hosted by a BaseActivity.
        inspirationsFlow = flowProvider(activity as BaseActivity)
        viewModel = viewModelProvider.invoke(this)

        // A missing argument bundle yields an empty id rather than a crash.
        viewModel.inspirationID = arguments?.getString(ARG_INSPIRATION_ID) ?: ""
        // Bundle.getBoolean returns false when the key is absent, so the true fallback applies
        // only when there is no argument bundle at all.
        showRelatedInspirations = arguments?.getBoolean(ARG_SHOW_RELATED_INSPIRATIONS) ?: true
        viewModel.showRelatedInspirations = showRelatedInspirations
        // All observers are registered before start() so LiveData values the view model sets while
        // starting are kept and delivered once the fragment is active.
        observeOnInspirationLoaded()
        observeOnItemChanged()
        observeOnRelatedInspirationsLoaded()
        observeOnCanLoadComments()
        observeOnCommentsLoaded()
        observeOnCommentChanged()
        // Shared BaseFragment helpers that drive setLoadingIndicatorVisible and showError, both
        // overridden below.
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        observeShowSelectDocumentsWithMimeTypes()
        observeToShowSuccessMessage()
        observeOnTotalCount()
        observeNotifyCommentsChangedLiveData()
        observeOnCommentAdded()
        observeOnCommentDeleted()
        observeOnRelatedItemChanged()
        observeOnInspirationDeleted()
        observeOnCanLoadMoreRelated()
        observeOnAddComment()

        // Starts loading only after the id and the flag have been handed to the view model.
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        // Every adapter begins empty and is filled later by setNewData or addData from the
        // observers.
        selectedToolsAdapter = SelectedToolsAdapter(arrayListOf(), null, false)
        areasAdapter = InspirationAreasAdapter(arrayListOf())
        // The first callback forwards likes with the item position so the view model can report it
        // back through notifyRelatedInspirationItemChanged; the second opens the tapped
        // inspiration with the same flag; the third callback does nothing.
        relatedInspirationsAdapter =
            InspirationLibraryAdapter(arrayListOf(), { inspiration, position ->
                viewModel.likeRelatedInspiration(inspiration, position)
            }, {
                inspirationsFlow.openInspirationDetails(it, showRelatedInspirations)
            }, { _, _ ->
            }, true)
        // Tapping a document opens the flow's document viewer with the open_file string as its
        // label.
        documentsAdapter = DocumentsAdapter(arrayListOf(), { media ->
            inspirationsFlow.showDocumentViewer(
                media, resources.getString(R.string.open_file))
        })
        // Built around viewModel.commentsList; it receives the media tap handler, a delete handler
        // that asks for confirmation, a like handler with the item position, and the
        // related-inspirations flag.
        commentsAdapter = InspirationCommentsAdapter(
            viewModel.commentsList, onMediaCommentClicked, { commentID, position ->
                onDeleteCommentClicked(commentID, position)
            }, true, { comment, position ->
                viewModel.likeInspirationComment(comment, position)
            }, showRelatedInspirations)
        view.findViewById<RecyclerView>(R.id.tools_recycler_view).apply {
            layoutManager = horizontalFlexboxLayout()
            adapter = selectedToolsAdapter
        }
        view.findViewById<RecyclerView>(R.id.areas_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = areasAdapter
        }
        view.findViewById<RecyclerView>(R.id.documents_recycler_view).apply {
            layoutManager = horizontalLayoutManager()
            adapter = documentsAdapter
        }
        view.findViewById<RecyclerView>(R.id.related_inspirations_recycler_view).apply {
            adapter = relatedInspirationsAdapter
            // Tablets use AutofitGridLayoutManager given the inspiration_item_width dimension
            // converted to pixels and truncated to Int; phones get a plain vertical list.
            layoutManager = if (isTablet()) {
                val spanCount = resources.getDimension(R.dimen.inspiration_item_width).toInt()
                AutofitGridLayoutManager(context, spanCount)
            } else verticalLayoutManager()
        }
        view.findViewById<RecyclerView>(R.id.comments_recycler_view).apply {
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            layoutManager = verticalLayoutManager()
            adapter = commentsAdapter
        }
        // Opens the full related list for the current inspiration id; the button's visibility is
        // driven by canLoadMoreRelatedInspiration.
        view.findViewById<MaterialButton>(R.id.show_more_button).setOnClickListener {
            inspirationsFlow.openRelatedInspirations(viewModel.inspirationID)
        }
        // Asks the view model for more comments; the results arrive through commentsLiveData.
        view.findViewById<TextView>(R.id.view_all_comments_text_view).setOnClickListener {
            viewModel.loadComments()
        }
        // Reveals the attachment actions and hides the expand icon that opened them.
        view.findViewById<ImageView>(R.id.expand_actions_image_view).setOnClickListener {
            view.findViewById<ImageView>(R.id.expand_actions_image_view).visible(false)
            view.findViewById<LinearLayout>(R.id.attachment_actions_layout).visible(true)
        }
        // Caps the comment text at 400 characters.
        view.findViewById<InputView>(R.id.comment_input_view).maximumLength = 400
        view.findViewById<InputView>(R.id.comment_input_view).setHint(R.string.write_comment)
        // While typing, the expand icon shows and the attachment actions hide; when typing stops
        // the reverse holds, keeping the input area narrow.
        view.findViewById<InputView>(R.id.comment_input_view).setOnTypingStateChanged {
            view.findViewById<ImageView>(R.id.expand_actions_image_view).visible(it)
            view.findViewById<LinearLayout>(R.id.attachment_actions_layout).visible(!it)
        }
        view.findViewById<ImageView>(R.id.capture_image_view).setOnClickListener {
            // Offers the capture_media_options entries in a popup; position 0 captures a photo, 1
            // records a video, and any other position does nothing.
            view.findViewById<ImageView>(R.id.capture_image_view).showSelectPopUp(
                context!!.resources.getStringArray(R.array.capture_media_options).toList(),
                dismissOnSelect = true,
                callback = { _, _, position ->
                    when (position) {
                        0 -> onCapturePhotoClick()
                        1 -> onCaptureVideoClick()
                    }
                })
        }
        view.findViewById<ImageView>(R.id.upload_media_image_view).setOnClickListener {
            onSelectMediaClicked()
        }
        // Documents go through the view model first; the picker opens later from
        // observeShowSelectDocumentsWithMimeTypes, which supplies the allowed MIME types.
        view.findViewById<ImageView>(R.id.upload_document_image_view).setOnClickListener {
            onSelectDocumentClicked()
        }
        // Hands the typed text to the view model; the result comes back through
        // commentAddedLiveData.
        view.findViewById<InputView>(R.id.comment_input_view).setOnSendClicked {
            viewModel.addCommentToReply(it)
        }
        // Starts the related section and comment container hidden when the flag is false;
        // observeOnRelatedInspirationsLoaded can later change the related section's visibility
        // from the loaded list.
        view.findViewById<TextView>(R.id.related_text_view).visible(showRelatedInspirations)
        view.findViewById<RecyclerView>(R.id.related_inspirations_recycler_view)
            .visible(showRelatedInspirations)
        view.findViewById<RelativeLayout>(R.id.comment_view_container)
            .visible(showRelatedInspirations)
    }

    private fun observeOnInspirationLoaded() {
        viewModel.inspirationDetailsLiveData.observe(this, Observer {
            showInspirationDetails(it)
        })
    }

    /**
     * Renders every part of a loaded inspiration and rebinds all click handlers to this model
     * instance, so a fresh emission replaces the captured model in each listener. Media
     * attachments split into images for the gallery widget and documents for the horizontal list.
     */
    private fun showInspirationDetails(inspirationModelView: InspirationModelView) {
        val images = NewsFeedHelper.getMediaFromAttachments(inspirationModelView.media)
        val documents = NewsFeedHelper.getDocumentsFromAttachments(inspirationModelView.media)
        // The link preview is used only when there are no attachments at all and link info exists.
        val showInspirationLinksPreview = inspirationModelView.media.isEmpty() &&
                inspirationModelView.linksInfo != null
        selectedToolsAdapter.setNewData(inspirationModelView.tools)
        areasAdapter.setNewData(inspirationModelView.areas)
        documentsAdapter.setNewData(documents)
        // The "needed" header and tools list appear only when tools exist; the areas header hides
        // when areas are empty.
        requireView().findViewById<TextView>(R.id.what_needed_text_view)
            .visible(inspirationModelView.tools.isNotEmpty())
        requireView().findViewById<TextView>(R.id.areas_text_view)
            .visible(inspirationModelView.areas.isNotEmpty())
        requireView().findViewById<RecyclerView>(R.id.tools_recycler_view)
            .visible(inspirationModelView.tools.isNotEmpty())
        requireView().findViewById<ImageView>(R.id.cover_image_view)
            .loadImage(inspirationModelView.coverImage.url)
        requireView().findViewById<ImageView>(R.id.creator_image_view)
            .loadCircleCroppedImage(inspirationModelView.creator.photo, size = "100x100")
        requireView().findViewById<TextView>(R.id.creator_name_text_view).apply {
            text = inspirationModelView.creator.name
        }
        requireView().findViewById<TextView>(R.id.creation_date_text_view).apply {
            text = inspirationModelView.formattedDate
        }
        requireView().findViewById<TextView>(R.id.inspiration_title_text_view).apply {
            text = inspirationModelView.name
        }
        requireView().findViewById<TextView>(R.id.inspiration_description).apply {
            text = inspirationModelView.description
        }
        // The link shows only when there are more comments than the latest ones already included
        // and the user may view comments; for example 5 total with 3 latest shows it, 3 with 3
        // hides it.
        requireView().findViewById<TextView>(R.id.view_all_comments_text_view).apply {
            text = getString(R.string.view_all_comments).replacePlaceHolderWithText("{{commentsCount}}",
                inspirationModelView.totalComments.toString())
            visible(inspirationModelView.totalComments > inspirationModelView.latestComments.size &&
                    viewModel.canViewComment)
        }
        // Fills {{ageFrom}} and {{ageTo}} from the age range; with no context the result is null
        // and the text view is cleared.
        val ageRangeStr = context?.let {
            it.getString(R.string.age_range).replacePlaceHolderWithText(listOf("{{ageFrom}}", "{{ageTo}}"),
                listOf(inspirationModelView.ageRange.from, inspirationModelView.ageRange.to))
        }
        requireView().findViewById<TextView>(R.id.age_range_text_view).text = ageRangeStr
        setLikesText(inspirationModelView.totalLikes, inspirationModelView.isLiked)
        // Liking is possible only on a non-deleted inspiration and when inspirations are enabled.
        requireView().findViewById<TextView>(R.id.total_likes_text_view).isEnabled =
            !inspirationModelView.isDeleted && viewModel.isInspirationsEnabled
        // The like drawable with selected states is attached only when inspirations are enabled,
        // so isSelected in setLikesText shows the liked state.
        if (viewModel.isInspirationsEnabled) {
            requireView().findViewById<TextView>(R.id.total_likes_text_view)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(context!!, R.drawable.comment_like_drawable_states),
                    null, null, null)
        }
        // Comment likes are turned off for a deleted inspiration, and a full refresh applies that
        // to rows already bound.
        commentsAdapter.setCanLike(!inspirationModelView.isDeleted)
        commentsAdapter.notifyDataSetChanged()
        // Marks the model as updating and disables the button until observeOnItemChanged
        // re-enables it, which blocks repeated taps while the request runs.
        requireView().findViewById<TextView>(R.id.total_likes_text_view).setOnClickListener {
            inspirationModelView.isUpdating = true
            requireView().findViewById<TextView>(R.id.total_likes_text_view).isEnabled = false
            viewModel.likeInspiration(inspirationModelView)
        }
        // Runs after the description text is set, because Linkify acts on the current text.
        Linkify.addLinks(requireView().findViewById<TextView>(R.id.inspiration_description),
            Linkify.ALL)
        requireView().findViewById<PreviewViewItem>(R.id.link_preview_view_item)
            .visible(showInspirationLinksPreview)
        // The redundant null check on linksInfo is only there so renderData receives a non-null
        // value.
        if (showInspirationLinksPreview) inspirationModelView.linksInfo?.let {
            requireView().findViewById<PreviewViewItem>(R.id.link_preview_view_item).renderData(it)
        }
        // Image and video taps both open the gallery at the tapped position within the given
        // items.
        requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget)
            .setOnImageClicked { items, position ->
                inspirationsFlow.showGalleryView(items, position)
            }
        requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget)
            .setOnVideoClicked { items, position ->
                inspirationsFlow.showGalleryView(items, position)
            }
        // Sizing, download permission and callbacks are set on the widget before setItems hands it
        // the images.
        requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget)
            .setScreenWidth(getScreenWidth())
        requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget)
            .setCanDownloadSetting(viewModel.canDownloadMedia)
        requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget)
            .setOnMediaDownloadClicked {
                inspirationsFlow.showMediaOptionSheet(it)
            }
        requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget)
            .visible(images.isNotEmpty())
        requireView().findViewById<RecyclerView>(R.id.documents_recycler_view)
            .visible(documents.isNotEmpty())
        requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget)
            .setItems(images)
        // The overflow menu appears only for inspirations the user may delete and when the flag is
        // on.
        requireView().findViewById<ImageView>(R.id.more_image_view)
            .visible(inspirationModelView.canDelete && showRelatedInspirations)
        requireView().findViewById<ImageView>(R.id.more_image_view)
            .setOnClickListener {
                // The first callback prepares the menu, always hiding edit and showing delete per
                // canDelete; the second ignores its argument and always starts delete
                // confirmation.
                requireView().findViewById<ImageView>(R.id.more_image_view).showMenuPopupWithIcon(
                    R.menu.actions_menu, {
                        it.menu.findItem(R.id.action_edit).isVisible = false
                        it.menu.findItem(R.id.action_delete).isVisible = inspirationModelView.canDelete
                    }, {
                        onDeleteClicked(inspirationModelView.id)
                    })
            }
    }

    /**
     * Subscribes to notifyCommentPermissionGranted with an observer that takes no action.
     */
    private fun observeOnAddComment() {
        viewModel.notifyCommentPermissionGranted.observe(this, Observer {
        })
    }

    /**
     * Replaces the related list and hides both the header and the list when the result is empty.
     */
    private fun observeOnRelatedInspirationsLoaded() {
        viewModel.relatedInspirationsLiveData.observe(this, Observer {
            relatedInspirationsAdapter.setNewData(it)
            requireView().findViewById<TextView>(R.id.related_text_view).visible(it.isNotEmpty())
            requireView().findViewById<RecyclerView>(R.id.related_inspirations_recycler_view)
                .visible(it.isNotEmpty())
        })
    }

    /**
     * Besides the base behaviour, it toggles this layout's own loading indicator view.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
            .setLoading(visible)
    }

    /**
     * Shows the message in an error dialog after the base handling.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    /**
     * Re-enables the like button disabled on tap, using isInspirationsEnabled alone, and redraws
     * the count and liked state from the updated model.
     */
    private fun observeOnItemChanged() {
        viewModel.notifyItemChanged.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.total_likes_text_view).isEnabled =
                viewModel.isInspirationsEnabled
            setLikesText(it.totalLikes, it.isLiked)
        })
    }

    /**
     * isSelected switches the liked drawable state; the text fills {{likesCount}}, for example 12
     * gives the total_likes string with 12 in place.
     */
    private fun setLikesText(likesCount: Int, isLiked: Boolean) {
        requireView().findViewById<TextView>(R.id.total_likes_text_view).isSelected = isLiked
        requireView().findViewById<TextView>(R.id.total_likes_text_view).text =
            getString(R.string.total_likes)
                .replacePlaceHolderWithText("{{likesCount}}", likesCount.toString())
    }

    /**
     * Each loaded batch is inserted at index 0, ahead of the comments already in the adapter.
     */
    private fun observeOnCommentsLoaded() {
        viewModel.commentsLiveData.observe(this, Observer { comments ->
            commentsAdapter.addData(0, comments)
        })
    }

    /**
     * The view-all link stays visible only while more comments can load and the user may view
     * comments.
     */
    private fun observeOnCanLoadComments() {
        viewModel.canLoadMoreComments.observe(this, Observer { canLoadMore ->
            requireView().findViewById<TextView>(R.id.view_all_comments_text_view)
                .visible(canLoadMore && viewModel.canViewComment)
        })
    }

    /**
     * Refreshes one comment row by the position the view model reports, such as after a like.
     */
    private fun observeOnCommentChanged() {
        viewModel.notifyCommentChanged.observe(this, Observer {
            commentsAdapter.notifyItemChanged(it)
        })
    }

    /**
     * Needs both storage write and camera permission; RxPermissions emits true only when every
     * requested permission is granted, so the filter opens the camera only in that case and a
     * denial does nothing.
     */
    internal fun onCapturePhotoClick() {
        // Guards against a detached fragment before the activity is dereferenced.
        if (activity == null) return
        val permission = RxPermissions(activity!!)
        permission.request(WRITE_EXTERNAL_STORAGE, CAMERA)
            .filter { true == it }
            .subscribe {
                openCamera()
            }
    }

    /**
     * Same permission flow as photo capture, but opens the video camera.
     */
    internal fun onCaptureVideoClick() {
        if (activity == null) return
        val permission = RxPermissions(activity!!)
        permission.request(WRITE_EXTERNAL_STORAGE, CAMERA)
            .filter { true == it }
            .subscribe {
                openVideoCamera()
            }
    }

    /**
     * Image selection needs read access to external storage before the picker opens.
     */
    private fun onSelectMediaClicked() {
        if (activity == null) return
        val permission = RxPermissions(activity!!)
        permission.request(READ_EXTERNAL_STORAGE)
            .filter { true == it }
            .subscribe {
                openImagesPicker()
            }
    }

    private fun onSelectDocumentClicked() {
        viewModel.onSelectMediaClicked()
    }

    /**
     * The view model answers a document request with allowed MIME types; the picker opens only
     * after read permission is granted and while the fragment is attached.
     */
    private fun observeShowSelectDocumentsWithMimeTypes() {
        viewModel.showSelectDocumentsWithMimeTypes.observe(this, Observer { mimeTypes ->
            if (activity == null) return@Observer
            val permission = RxPermissions(activity!!)
            permission.request(READ_EXTERNAL_STORAGE)
                .filter { true == it }
                .subscribe {
                    openDocumentPicker(mimeTypes)
                }
        })
    }

    /**
     * After a media comment is added, the whole list is refreshed and scrolled to its last row.
     */
    private fun observeNotifyCommentsChangedLiveData() {
        viewModel.notifyMediaCommentAddedLiveData.observe(this, Observer {
            commentsAdapter.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.comments_recycler_view)
                .smoothScrollToPosition(commentsAdapter.data.size - 1)
        })
    }

    /**
     * Redraws the list and scrolls to the newest comment; the emptiness check keeps the scroll
     * target from becoming -1.
     */
    private fun observeOnCommentAdded() {
        viewModel.commentAddedLiveData.observe(this, Observer {
            commentsAdapter.notifyDataSetChanged()
            if (commentsAdapter.data.isNotEmpty())
                requireView().findViewById<RecyclerView>(R.id.comments_recycler_view)
                    .smoothScrollToPosition(commentsAdapter.data.size - 1)
        })
    }

    private fun observeOnTotalCount() {
        viewModel.totalCommentsLiveData.observe(this, Observer {
            setCommentsCount(it)
        })
    }

    /**
     * Writes the count into both the count label and the view-all link, for example 0 hides the
     * count label.
     */
    private fun setCommentsCount(commentsCount: Int) {
        val commentsCountStr =
            getString(R.string.comments_count).replacePlaceHolderWithText("{{count}}",
                commentsCount.toString())
        // apply returns the TextView itself, so its text is assigned after the visibility rule
        // (count above zero and comment viewing allowed) is set.
        requireView().findViewById<TextView>(R.id.comments_number_text_view)
            .apply {
                visible(commentsCount > 0 && viewModel.canViewComment)
            }.text = commentsCountStr
        requireView().findViewById<TextView>(R.id.view_all_comments_text_view).text =
            getString(R.string.view_all_comments)
                .replacePlaceHolderWithText("{{commentsCount}}", commentsCount.toString())
        // Hides the whole comments section when the user may not view comments.
        requireView().findViewById<ConstraintLayout>(R.id.comments_layout)
            .visible(viewModel.canViewComment)
    }

    /**
     * Shows success messages as a snackbar while the fragment is attached to an activity.
     */
    private fun observeToShowSuccessMessage() {
        viewModel.successMessageLiveData.observe(this, Observer {
            activity?.showSnackbar(it)
        })
    }

    /**
     * Converts a comment attachment into a MediaModelView with an empty string and false for its
     * last two fields, then opens videos and images in the gallery as a single item at index 0 and
     * documents in the document viewer; other file types do nothing. Declared as a property so the
     * comments adapter can take it in initView.
     */
    private var onMediaCommentClicked: (Attachment) -> Unit =
        { item: Attachment ->
            val mediaItem = MediaModelView(
                item.id.toString(),
                item.name,
                item.url,
                item.type,
                item.mimeType,
                "",
                false
            )
            when (mediaItem.fileType) {
                MediaModel.FILE_TYPE_VIDEO -> {
                    inspirationsFlow.showGalleryView(listOf(mediaItem), 0)
                }
                MediaModel.FILE_TYPE_IMAGE -> {
                    inspirationsFlow.showGalleryView(listOf(mediaItem), 0)
                }
                MediaModel.FILE_TYPE_DOCUMENT -> {
                    inspirationsFlow.showDocumentViewer(
                        mediaItem, resources.getString(R.string.open_file))
                }
            }
        }

    /**
     * Builds the delete prompt by putting the comment string into {{object}}; the view model
     * deletes only after confirmation, with the row position so it can report back through
     * notifyCommentsListAfterDelete.
     */
    private fun onDeleteCommentClicked(commentID: String, position: Int) {
        val confirmation = this.getString(R.string.delete_confirmation_msg)
            .replacePlaceHolderWithText("{{object}}", this.getString(R.string.comment))
        showConfirmDialog(confirmation) {
            viewModel.deleteComment(commentID, position)
        }
    }

    /**
     * Removes the reported position from the adapter data, so the index must still match the
     * adapter's current list, then redraws everything.
     */
    private fun observeOnCommentDeleted() {
        viewModel.notifyCommentsListAfterDelete.observe(this, Observer {
            commentsAdapter.data.removeAt(it)
            commentsAdapter.notifyDataSetChanged()
        })
    }

    /**
     * Refreshes only the related inspiration at the reported position, such as after a like.
     */
    private fun observeOnRelatedItemChanged() {
        viewModel.notifyRelatedInspirationItemChanged.observe(this, Observer {
            relatedInspirationsAdapter.notifyItemChanged(it)
        })
    }

    /**
     * Same confirmation pattern as comment deletion, with the inspiration string in {{object}}.
     */
    internal fun onDeleteClicked(inspirationID: String) {
        val confirmation = getString(R.string.delete_confirmation_msg)
            .replacePlaceHolderWithText("{{object}}", getString(R.string.inspiration))
        showConfirmDialog(confirmation) {
            viewModel.deleteInspiration(inspirationID)
        }
    }

    /**
     * After deletion the message shows as a snackbar and the activity's navigation manager returns
     * to the previous screen; the activity must be a BaseActivity.
     */
    private fun observeOnInspirationDeleted() {
        viewModel.notifyItemDeleted.observe(this, Observer {
            (activity as BaseActivity).showSnackbar(it)
            (activity as BaseActivity).navigationManager?.navigateBackStack(activity as BaseActivity)
        })
    }

    /**
     * The show-more button is visible only while the view model reports more related inspirations
     * to load.
     */
    private fun observeOnCanLoadMoreRelated() {
        viewModel.canLoadMoreRelatedInspiration.observe(this, Observer {
            requireView().findViewById<MaterialButton>(R.id.show_more_button).visible(it)
        })
    }
}
