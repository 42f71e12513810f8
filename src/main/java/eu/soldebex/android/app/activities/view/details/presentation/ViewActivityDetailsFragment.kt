/*
 * Loads one activity through the view model and renders its title, reply counts, dates, invitees,
 * author, description, link preview and attachments into the layout. The fragment registers all
 * its LiveData observers in onCreate before calling start(), then reacts to each emission.
 * Navigation, dialogs and galleries go through the flow object, while deletion and permissions
 * come from the view model. Replies live in a child fragment that the flow places into
 * R.id.repliesFragment after details arrive. Scrolling of the outer scroll view is forwarded to
 * that child fragment.
 */
package eu.soldebex.android.app.activities.view.details.presentation

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.util.Linkify
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import eu.soldebex.android.app.R
import eu.soldebex.android.app.activities.view.details.flow.ViewActivityDetailsFlow
import eu.soldebex.android.app.activities.view.replies.presentation.ViewChildActivityRepliesFragment
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showConfirmDialog
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopupWithIcon
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.common.view.PreviewViewItem
import eu.soldebex.android.app.entities.ActivitiesModelView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.newsfeed.list.presentation.DocumentsAdapter
import eu.soldebex.android.app.newsfeed.list.presentation.MediaAttachmentsWidget
import eu.soldebex.android.app.newsfeed.list.presentation.NewsFeedHelper
import eu.soldebex.core.domain.lang.toCommaSeparated
import org.jetbrains.anko.append
import org.jetbrains.anko.dimen
import org.kodein.di.generic.factory

// Shows the details of a single activity together with its replies.
class ViewActivityDetailsFragment : BaseFragment() {

    override fun getLayoutResId(): Int = R.layout.fragment_child_activity_details

    /**
     * Kodein factories: the view model is created for this fragment and the flow for the host
     * activity, so the host must be a BaseActivity or the cast in onCreate throws.
     */
    private val viewModelProvider: (BaseFragment) -> ViewActivityDetailsViewModel by factory()
    private val flowProvider: (BaseActivity) -> ViewActivityDetailsFlow by factory()

    private lateinit var viewModel: ViewActivityDetailsViewModel

    override fun getBaseViewModel(): BaseViewModel = viewModel

    private lateinit var flow: ViewActivityDetailsFlow

    /**
     * Falls back to 0 when no position argument was given.
     */
    private var activityPosition: Int = 0

    /**
     * Cached from canDeleteLiveData and read only when the overflow popup is prepared, so the
     * delete item reflects the latest emitted value.
     */
    private var canDelete: Boolean = false

    /**
     * Looked up on every access and cast without a null check, so it must only be read after the
     * flow has attached a BaseFragment to the replies container; otherwise the cast throws.
     */
    private val repliesFragment: BaseFragment
        get() = childFragmentManager.findFragmentById(R.id.repliesFragment) as BaseFragment


    /**
     * Observers are attached before the id and position are handed to the view model and start()
     * runs, so every emission from start() has a listener. A missing id argument becomes an empty
     * string.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        flow = flowProvider(activity as BaseActivity)
        val activityId = arguments?.getString(ARG_ACTIVITY_ID) ?: ""
        activityPosition = arguments?.getInt(ARG_POSITION) ?: 0

        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        observeOnActivityDetailsFetchedLiveData()
        observeOnConfirmationMessage()
        observeOnDeleteSuccess()
        observeOnCanDelete()
        observeCanReply()
        observeOnReplyAdded()

        viewModel.activityId = activityId
        viewModel.activityPosition = activityPosition
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)

        // Forwards only downward scrolling that happens once the content has reached its bottom.
        // For example, with child height 2000 and view height 800, diff is 1200; a move from
        // scrollY 1200 to 1250 passes (0, 50) to the replies fragment, while scrolling up passes
        // nothing.
        requireView().findViewById<NestedScrollView>(R.id.nested_scroll_view)
            .setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->

                val view = v?.getChildAt(v.childCount - 1)

                if (view != null) {
                    val diff = (view.measuredHeight - v.measuredHeight)
                    if (scrollY >= diff) {
                        if (scrollY > oldScrollY) {
                            repliesFragment.onScroll(scrollX - oldScrollX, scrollY - oldScrollY)
                        }
                    }
                }
            }
    }

    /**
     * Loading and content are mutually exclusive: the content container is hidden while the
     * indicator spins and shown again when it stops.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator).setLoading(visible)

        val group = requireView().findViewById<ConstraintLayout>(R.id.content_container)
        group.visible(!visible)
    }

    /**
     * Each emission re-renders everything and asks the flow to open the replies fragment again,
     * passing whether the activity has passed.
     */
    private fun observeOnActivityDetailsFetchedLiveData() {
        viewModel.onActivityDetailsFetchedLiveData.observe(this) {
            setActivityDetails(it)
            inflateRepliesFragment(it.isPassed)
        }
    }

    ///Replies
    private fun inflateRepliesFragment(isPassed: Boolean) {
        // canMarkReplyAsDone is read from the view model at the moment of the call, not when the
        // fragment was created.
        flow.openRepliesFragment(
            viewModel.activityId,
            isPassed,
            viewModel.canMarkReplyAsDone,
            R.id.repliesFragment,
            childFragmentManager,
        )
    }


    /**
     * Rebuilds every view and every click listener from the given model, so it can run again on a
     * new emission. For contacts, isContact() hides the reply statistics, deadline and invitees.
     */
    private fun setActivityDetails(activityDetails: ActivitiesModelView) {
        requireView().findViewById<TextView>(R.id.activity_title_text_view).text = activityDetails.title

        requireView().findViewById<TextView>(R.id.done_text_view).visible(!viewModel.isContact())
        requireView().findViewById<TextView>(R.id.pending_text_view).visible(!viewModel.isContact())
        requireView().findViewById<TextView>(R.id.didnt_reply_text_view).visible(!viewModel.isContact())

        // reply statistics are not shown to contacts
        if (!viewModel.isContact()) {
            requireView().findViewById<TextView>(R.id.done_text_view).text =
                "${activityDetails.repliesStats.doneRepliesCount} ${getString(R.string.done)}"
            requireView().findViewById<TextView>(R.id.pending_text_view).text =
                "${activityDetails.repliesStats.pendingRepliesCount} ${getString(R.string.pending)}"
            requireView().findViewById<TextView>(R.id.didnt_reply_text_view).text =
                "${activityDetails.repliesStats.notRepliedCount} ${getString(R.string.did_not_reply)}"
        }

        requireView().findViewById<TextView>(R.id.creation_date_text_view).text =
            "${activityDetails.publishedDate} | ${activityDetails.formattedPublishTime}"

        // The deadline is shown only when it is non-null and the viewer is not a contact; the text
        // is still set, with an empty string when there is no deadline.
        val hasDeadLine = activityDetails.deadLine != null && !viewModel.isContact()
        requireView().findViewById<TextView>(R.id.deadline_date_value_text_view).visible(hasDeadLine)
        requireView().findViewById<TextView>(R.id.deadline_date_title_text_view).visible(hasDeadLine)

        requireView().findViewById<TextView>(R.id.deadline_date_value_text_view).text =
            activityDetails.deadLine.orEmpty()

        requireView().findViewById<TextView>(R.id.invitees_title_text_view).visible(!viewModel.isContact())
        requireView().findViewById<TextView>(R.id.invitees_value_text_view).visible(!viewModel.isContact())

        // Shows the first two recipients comma-separated, then a blue " +N" for the rest. For
        // example, five recipients give "A, B +3". If the fragment has no context, the suffix is
        // dropped.
        requireView().findViewById<TextView>(R.id.invitees_value_text_view).let { inviteesTextView ->
            val spannableBuilder: SpannableStringBuilder =
                SpannableStringBuilder().append(activityDetails.recipientsList.take(2).toCommaSeparated())
            if (activityDetails.recipientsList.size > 2) {
                context?.let {
                    val blueColor = ContextCompat.getColor(it, R.color.blueRegular)
                    spannableBuilder.append(
                        " +${(activityDetails.recipientsList.size - 2)}",
                        ForegroundColorSpan(blueColor),
                    )
                }
            }
            inviteesTextView.text = spannableBuilder
        }

        // Only when more than two recipients exist does tapping the invitees open a dialog with
        // the full list.
        if (activityDetails.recipientsList.size > 2) {
            requireView().findViewById<TextView>(R.id.invitees_value_text_view).setOnClickListener {
                flow.openRecipientsDialog(activityDetails.recipientsList)
            }
        }

        requireView().findViewById<ImageView>(R.id.creator_avatar_image_view).apply {

            loadCircleCroppedImage(
                imageUrl = activityDetails.postedByModel.photo,
                size = "150x150",
            )
        }

        requireView().findViewById<TextView>(R.id.creator_user_name_text_view).text =
            activityDetails.postedByModel.name

        // The role name comes first and the class is appended after " - ". For example, role
        // "Teacher" with class "3A" gives "Teacher - 3A"; a class without a role yields text
        // starting with " - ".
        var authorRole = ""

        activityDetails.postedByModel.authorRoleModel?.name?.let {
            authorRole = it
        }
        activityDetails.postedByModel.assignedClass?.let {
            authorRole += " - ${it.name}"
        }

        requireView().findViewById<TextView>(R.id.creator_user_role_text_view).text = authorRole


        // Linkify runs after the text is set, because it scans the current text and turns URLs,
        // emails, phone numbers and addresses into clickable links.
        requireView().findViewById<TextView>(R.id.activity_description_text_view)
            .apply {
                text = activityDetails.description
                Linkify.addLinks(this, Linkify.ALL)
            }

        // A link preview appears only when there are no attachments at all and preview data
        // exists.
        val showLinkedPreview =
            activityDetails.attachments.isEmpty() && activityDetails.linkPreviewData != null

        requireView().findViewById<PreviewViewItem>(R.id.link_preview_view_item).visible(
            showLinkedPreview,
        )

        if (showLinkedPreview) {
            with(activityDetails) {
                linkPreviewData?.let {
                    requireView().findViewById<PreviewViewItem>(R.id.link_preview_view_item)
                        .renderData(it)
                }
            }
        }

        //MEDIA ATTACHMENTS
        requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget)
            .apply {

                // Image and video taps both open the gallery with the tapped list and index.
                setOnImageClicked { photoAttachments: List<MediaModelView>, index ->
                    flow.showGalleryView(photoAttachments, index)
                }

                setOnVideoClicked { videoAttachments, index ->
                    flow.showGalleryView(videoAttachments, index)
                }

                // The widget's width comes from getScreenWidth called with twice the news feed
                // margin.
                setScreenWidth(
                    this@ViewActivityDetailsFragment.getScreenWidth(
                        requireActivity().dimen(
                            R.dimen.news_feed_margin,
                        ) * 2,
                    ),
                )
            }

        requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget)
            .setCanDownloadSetting(viewModel.canDownloadMedia)

        requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget)
            .setOnMediaDownloadClicked {
                flow.showMediaOptionSheet(it)
            }

        // Attachments are split into media and documents. The media widget is shown only when
        // media exist, and the document list only when documents exist.
        val photosAndVideos =
            NewsFeedHelper.getMediaFromAttachments(activityDetails.attachments)
        val documents =
            NewsFeedHelper.getDocumentsFromAttachments(activityDetails.attachments)

        requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget)
            .visible(photosAndVideos.isNotEmpty())

        // documents
        requireView().findViewById<RecyclerView>(R.id.documents_recycler_view)
            .apply {
                visible(documents.isNotEmpty())

                // A new adapter is built on every render, so the list always matches the latest
                // details.
                val adapter =
                    DocumentsAdapter(
                        documents,
                        onDocumentClicked = { document: MediaModelView ->
                            flow.showDocumentViewer(
                                document,
                                getString(R.string.open_file),
                            )
                        },
                    )

                layoutManager = horizontalLayoutManager()
                setAdapter(adapter)
            }

        requireView().findViewById<MediaAttachmentsWidget>(R.id.post_attachments_widget)
            .setItems(photosAndVideos)

        // The popup is prepared each time it opens, so the delete item follows the cached
        // canDelete flag. Selecting an item calls onDeleteClicked rather than deleting; deletion
        // runs only after the user confirms the dialog in observeOnConfirmationMessage.
        requireView().findViewById<ImageView>(R.id.more_image_view).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.more_image_view)
                .showMenuPopupWithIcon(
                    menuRes = R.menu.activities_actions_menu,
                    onPrepareMenu = { popupMenu: PopupMenu ->
                        popupMenu.menu.findItem(R.id.action_delete).isVisible = canDelete
                    },
                ) {
                    viewModel.onDeleteClicked(activityDetails)
                }
        }

        // The container must hold a ViewChildActivityRepliesFragment, or the cast throws. Its
        // current replies are passed on together with the children list.
        requireView().findViewById<MaterialButton>(R.id.add_reply_button).setOnClickListener {
            val childRepliesFragment =
                repliesFragment as ViewChildActivityRepliesFragment
            val replies = childRepliesFragment.getReplies()
            flow.openAddReply(activityDetails.id, replies, activityDetails.childrenList)
        }

        // open the children list filtered by reply status
        requireView().findViewById<TextView>(R.id.done_text_view).setOnClickListener {
            flow.openChildrenListFragment(1, activityDetails)
        }
        requireView().findViewById<TextView>(R.id.pending_text_view).setOnClickListener {
            flow.openChildrenListFragment(0, activityDetails)
        }
        requireView().findViewById<TextView>(R.id.didnt_reply_text_view).setOnClickListener {
            flow.openChildrenListFragment(2, activityDetails)
        }
    }

    /**
     * The pair carries the dialog message first and the activity to delete second; deleteActivity
     * runs only on confirmation.
     */
    private fun observeOnConfirmationMessage() {
        viewModel.showDeleteConfirmationLiveData.observe(this) {
            showConfirmDialog(message = it.first) {
                viewModel.deleteActivity(it.second)
            }
        }
    }

    /**
     * After a successful delete the message is shown and the screen is popped.
     */
    private fun observeOnDeleteSuccess() {
        viewModel.onDeleteSuccessLiveData.observe(this) {
            showSnackbar(it)
            navigateBack()
        }
    }

    /**
     * If the host has no navigationManager, the safe call does nothing and the screen stays.
     */
    private fun navigateBack() {
        (activity as BaseActivity).navigationManager?.navigateBackStack(
            activity as BaseActivity,
        )
    }

    /**
     * An empty message shows no snackbar, but the screen is still popped after any reply is added.
     */
    private fun observeOnReplyAdded() {
        viewModel.onReplyAddedLiveData.observe(this) {
            if (it.count() > 0) {
                showSnackbar(it)
            }
            navigateBack()
        }
    }

    /**
     * On error the content is hidden and the message is shown in a dialog as well.
     */
    override fun showError(error: String) {
        super.showError(error)
        requireView().findViewById<ConstraintLayout>(R.id.content_container).visible(false)

        errorDialog(message = error)
    }

    /**
     * When deletion is not allowed, the overflow button is hidden entirely and the flag used by
     * the popup is cleared.
     */
    private fun observeOnCanDelete() {
        viewModel.canDeleteLiveData.observe(this) {
            requireView().findViewById<ImageView>(R.id.more_image_view).visible(it)
            canDelete = it
        }
    }

    /**
     * The add reply button is shown or hidden to match each emitted permission.
     */
    private fun observeCanReply() {
        viewModel.canReplyLiveData.observe(this) {
            requireView().findViewById<MaterialButton>(R.id.add_reply_button).visible(it)
        }
    }

    companion object {
        const val ARG_ACTIVITY_ID = "activity_id"
        const val ARG_POSITION = "position"

        /**
         * Packs the id and an optional position into the fragment's arguments, which onCreate
         * reads back.
         */
        fun newInstance(
            activityId: String,
            activityPosition: Int? = null,
        ): ViewActivityDetailsFragment = ViewActivityDetailsFragment().apply {
            setArgs(
                ARG_ACTIVITY_ID to activityId,
                ARG_POSITION to activityPosition,
            )
        }
    }
}
