/*
 * Binds a mixed news feed to a RecyclerView through a BaseMultiItemQuickAdapter. Posts, status
 * updates, events, holidays, closing days, observations and activities each get their own layout,
 * keyed by an integer item type, and convert sends every row to a binder for that type. The
 * binders read flags held on the adapter (edit and delete rights, the selected filter, staff or
 * contact role, download permission) and wire views to constructor callbacks, so the hosting
 * screen does the actual liking, commenting, editing and navigation. Posts and observations also
 * build nested adapters for curriculum categories, comments and documents. Most flag setters only
 * store the value, so a row shows a change the next time it is bound; only the admin-staff setter
 * refreshes the list itself.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.MediaModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.childjourney.model.ObservationSubCategoryModelView
import eu.soldebex.android.app.children.development.childjourney.presentation.ObservationViewExpandableAdapter
import eu.soldebex.android.app.common.presentation.extensions.color
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.loadImage
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.extensions.inVisible
import eu.soldebex.android.app.common.presentation.extensions.tint
import eu.soldebex.android.app.common.presentation.extensions.setOnSingleClickListener
import eu.soldebex.android.app.common.presentation.extensions.loadHtml
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.widgets.DividerItemDecorator
import eu.soldebex.android.app.common.view.PreviewViewItem
import eu.soldebex.android.app.entities.CommentModelView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.entities.NewsFeedActivityItemModelView
import eu.soldebex.android.app.entities.NewsFeedBaseItemModelView
import eu.soldebex.android.app.entities.NewsFeedClosingDayItemModelView
import eu.soldebex.android.app.entities.NewsFeedEventItemModelView
import eu.soldebex.android.app.entities.NewsFeedHolidayItemModelView
import eu.soldebex.android.app.entities.NewsFeedObservationItemModelView
import eu.soldebex.android.app.entities.NewsFeedPostItemModelView
import eu.soldebex.android.app.entities.NewsFeedStatusItemModelView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.entities.UserStatusItemModelView
import eu.soldebex.android.app.messaging.customviews.InputView
import eu.soldebex.android.app.newsfeed.comments.presentation.CommentsAdapter
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.lang.isNotNull
import eu.soldebex.core.domain.lang.toCommaSeparated
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

/**
 * The item list is handed to the base adapter, so changes made to it appear once the adapter is
 * notified. Every user action is a constructor callback that receives the item, usually with its
 * adapter position; the adapter never changes the data itself. Permission and display flags are
 * mutable vars that the binders read on every bind, and the overflow menu reads them again when it
 * is opened. imageWidth defaults to 0 and sizes both the media widget and the square event image.
 */
class NewsFeedAdapter(val context: Context,
                      val items: MutableList<NewsFeedBaseItemModelView>,
                      val dateFormatter: DateFormatter,
                      private var onLikePostClicked:
                      (NewsFeedBaseItemModelView, Int) -> Unit,
                      internal var onEditPostClicked:
                      (NewsFeedBaseItemModelView, Int) -> Unit,
                      internal var onDeletePostClicked:
                      (NewsFeedBaseItemModelView, Int) -> Unit,
                      private var onAddNewCommentToPostClicked:
                      (NewsFeedBaseItemModelView, String, Int) -> Unit,
                      private var onLikeCommentClicked:
                      (CommentModelView, Int, Int) -> Unit,
                      private var onDeleteCommentClicked:
                      (CommentModelView, NewsFeedBaseItemModelView, Int, Int) -> Unit,
                      private var onEditCommentClicked:
                      (String, CommentModelView, NewsFeedBaseItemModelView, Int, Int) -> Unit,
                      private var onImageClicked:
                      (MutableList<MediaModelView>, Int) -> Unit,
                      private var onVideoClicked:
                      (MutableList<MediaModelView>, Int) -> Unit,
                      private var onDocumentClicked:
                      (MediaModelView) -> Unit,
                      private var onEventClicked: (String) -> Unit,
                      private var onHolidayClicked:
                      (String, Long, Long) -> Unit,
                      private var onPostDetailsClicked:
                      (String, Int) -> Unit,
                      private var onLikesClicked: (String) -> Unit,
                      private var onSeenByClicked: (observationType: Int, postId: String) -> Unit,
                      internal var onRecipientsClicked: (List<RecipientView>) -> Unit,
                      internal var canDeleteObservationPost: Boolean,
                      internal var canEditObservationPost: Boolean,
                      private var canEditPost: Boolean,
                      private var canDeletePost: Boolean,
                      private var canDownloadMedia: Boolean,
                      private var onDownlodMediaClicked: (MediaModelView) -> Unit,
                      private var imageWidth: Int = 0,
                      private var selectedFilterId: Int = -1,
                      private var canPostWithoutApproval: Boolean = false,
                      private var onPendingPostAction: (NewsFeedPostItemModelView, Int, Boolean) -> Unit,
                      private var onRejectionIconClicked: (String) -> Unit,
                      private var assessmentsEnabled: Boolean = false,
                      private var twoYearsAssessmentsEnabled: Boolean = false,
                      private var showAgeBand: Boolean = true,
                      private var isContactUser: Boolean = false,
                      private var onUnhideObservationClicked: (NewsFeedObservationItemModelView) -> Unit,
                      private var isJourneyHiddenFromParent: Boolean = false,
                      internal var onCapturePhotoSelected: (NewsFeedBaseItemModelView, Int) -> Unit,
                      internal var onCaptureVideoSelected: (NewsFeedBaseItemModelView, Int) -> Unit,
                      private var onSelectMediaSelected: (NewsFeedBaseItemModelView, Int) -> Unit,
                      private var onSelectDocumentsSelected: (NewsFeedBaseItemModelView, Int) -> Unit,
                      private var onCommentAttachmentMediaClicked: (Attachment) -> Unit,
                      private var onReplyActivityClicked: (String) -> Unit,
                      private var onJoinMeetingClicked: (String) -> Unit,
                      private var onInspirationClicked: (String) -> Unit,
                      private var isHdlh: Boolean = false,
                      private var canReplyOnActivity: Boolean = false,
                      internal var onLogClicked: (String) -> Unit) :
    BaseMultiItemQuickAdapter<NewsFeedBaseItemModelView, BaseViewHolder>(items) {

    // Controls the recipients count and the seen-by view on posts and observations. It is only set
    // through isAdminStaff(Boolean), which also rebinds every row so the change shows at once.
    private var isAdminStaff: Boolean = false

    // Built on first use from the base adapter's context. The same span object is then passed to
    // every formatTextSpannable call in the closing-day sentence.
    private val instituteNameColor: ForegroundColorSpan by lazy {
        ForegroundColorSpan(mContext.color(R.color.primaryTextColorDark))
    }

    // Each number is an item's type and picks the layout inflated for it; convert dispatches on
    // the same numbers. Events (3) and holidays (4) share one layout, so each of their binders
    // must set every shared view it relies on, or a recycled row keeps the other type's state.
    // Type 0 maps to an empty layout and gets no binding.
    init {
        addItemType(0, R.layout.empty_layout)
        addItemType(3, R.layout.news_feed_event_holiday_item)
        addItemType(4, R.layout.news_feed_event_holiday_item)
        addItemType(1, R.layout.news_feed_post_item)
        addItemType(2, R.layout.news_feed_status_item)
        addItemType(5, R.layout.newsfeed_closing_day_item)
        addItemType(6, R.layout.newsfeed_observation_item)
        addItemType(7, R.layout.layout_newsfeed_activity_list_item)
    }

    // These accessors only store or return the flag. Rows already on screen keep their old look
    // until they are rebound, except the overflow menu, which reads the edit and delete flags when
    // it is tapped.
    fun getCanEditPost() = canEditPost

    fun setCanEditPost(canEditPost: Boolean) {
        this.canEditPost = canEditPost
    }

    fun getCanDeletePost() = canDeletePost

    fun setCanDeletePost(canDeletePost: Boolean) {
        this.canDeletePost = canDeletePost
    }

    fun getSelectedFilterId() = selectedFilterId

    // convertPost compares this value against menu resource ids such as the institute, own and
    // pending-approval feeds. The default of -1 matches none of them, so posts then take the plain
    // branch with no status banner.
    fun setSelectedFilterId(selectedFilterId: Int) {
        this.selectedFilterId = selectedFilterId
    }

    fun getCanPostWithoutApproval() = canPostWithoutApproval

    fun setCanPostWithoutApproval(canPostWithoutApproval: Boolean) {
        this.canPostWithoutApproval = canPostWithoutApproval
    }

    // convertPost calls the pending action through this getter when approve or reject is tapped,
    // so a handler set after binding is the one that runs.
    fun getOnPendingPostAction() = onPendingPostAction

    fun setOnPendingPostAction(onPendingPostAction: (NewsFeedPostItemModelView, Int, Boolean) -> Unit) {
        this.onPendingPostAction = onPendingPostAction
    }

    // The rejection icon's tap handler also goes through this getter, so a replacement takes
    // effect without rebinding the row.
    fun getOnRejectionIconClicked() = onRejectionIconClicked

    fun setOnRejectionIconClicked(onRejectionIconClicked: (String) -> Unit) {
        this.onRejectionIconClicked = onRejectionIconClicked
    }

    fun getAssessmentsEnabled() = assessmentsEnabled

    fun setAssessmentsEnabled(assessmentsEnabled: Boolean) {
        this.assessmentsEnabled = assessmentsEnabled
    }

    fun getTwoYearsAssessmentsEnabled() = twoYearsAssessmentsEnabled

    fun setTwoYearsAssessmentsEnabled(twoYearsAssessmentsEnabled: Boolean) {
        this.twoYearsAssessmentsEnabled = twoYearsAssessmentsEnabled
    }

    fun getShowAgeBand() = showAgeBand

    fun setShowAgeBand(showAgeBand: Boolean) {
        this.showAgeBand = showAgeBand
    }

    fun isContactUser() = isContactUser

    fun setContactUser(isContactUser: Boolean) {
        this.isContactUser = isContactUser
    }

    fun getOnUnhideObservationClicked() = onUnhideObservationClicked

    fun setOnUnhideObservationClicked(onUnhideObservationClicked: (NewsFeedObservationItemModelView) -> Unit) {
        this.onUnhideObservationClicked = onUnhideObservationClicked
    }

    // When true, the hidden-from-parent notice and the unhide menu entry are both suppressed for
    // observations.
    fun isJourneyHiddenFromParent() = isJourneyHiddenFromParent

    fun setJourneyHiddenFromParent(isJourneyHiddenFromParent: Boolean) {
        this.isJourneyHiddenFromParent = isJourneyHiddenFromParent
    }

    fun isHdlh() = isHdlh

    fun setHdlh(isHdlh: Boolean) {
        this.isHdlh = isHdlh
    }

    fun getCanReplyOnActivity() = canReplyOnActivity

    fun setCanReplyOnActivity(canReplyOnActivity: Boolean) {
        this.canReplyOnActivity = canReplyOnActivity
    }

    // Routes each row to its binder by item type. The cast at the top of each binder relies on the
    // item's class matching its type number. A type with no branch, including 0, leaves the
    // inflated layout unbound.
    override fun convert(viewHolder: BaseViewHolder,
                         item: NewsFeedBaseItemModelView) {
        when (item.type) {
            1 -> convertPost(viewHolder, item)
            2 ->
                convertStatus(viewHolder, item)
            3 ->
                convertEvent(viewHolder, item)
            4 ->
                convertHoliday(viewHolder, item)
            5 ->
                convertClosingDay(viewHolder, item)
            6 ->
                convertObservation(viewHolder, item)
            7 ->
                convertActivity(viewHolder, item)
        }
    }

    // Binds an observation row: an expandable list of curriculum categories, the author header and
    // styled title, body and next steps, badges and labels, likes, the latest comments with an
    // input box, attachment pickers, and media or documents.
    private fun convertObservation(viewHolder: BaseViewHolder,
                                   item: NewsFeedBaseItemModelView) {
        val observationItemModelView = item as NewsFeedObservationItemModelView
        val observationRecyclerView =
            viewHolder.getView<RecyclerView>(
                R.id.recycler_view_list_post_categories)
        // The category list is mapped in place. Each category object is changed by addSubItem and
        // then returned, so the sub-items stay on the model objects between binds. The trailing
        // flags and no-op lambdas are passed as they stand.
        val observationListViewAdapter = ObservationViewExpandableAdapter(
            context,
            observationItemModelView.observationView.observationList.map {

                // This branch applies only to the HDLH layout and only to a category with no
                // subcategories. The hasSubItem check stops repeated binds from adding a second
                // note entry: a category like that gets exactly one note sub-item on its first
                // bind and none afterwards.
                if (isHdlh && it.observationSubCategories.isEmpty() && !it.hasSubItem()) {

                    // HDLH needs to show only comment for each observation category
                    // which is stored in 'note' field
                    // even the comment is empty

                    it.addSubItem(
                        ObservationSubCategoryModelView(
                            observationType = "coel_observation",
                            note = it.note)
                    )

                } else {

                    // Copies the subcategories into the expandable children. The contains check
                    // makes the copy idempotent, which matters because this mapping runs again on
                    // the same model objects every time the row is rebound.
                    it.observationSubCategories.forEach { subCategory ->
                        if (!it.contains(subCategory)) {
                            it.addSubItem(subCategory)
                        }
                    }
                }

                it
            },
            false,
            { _, _ -> },
            { _, _, _ -> },
            { _, _, _ -> },
            showAgeBand,
            isHdlh
        )
        observationRecyclerView.layoutManager =
            observationRecyclerView.verticalLayoutManager()
        observationRecyclerView.adapter = observationListViewAdapter

        val likesView = viewHolder.getView<TextView>(R.id.likes_text_view)
        val commentsView =
            viewHolder.getView<TextView>(R.id.view_all_comments_text_view)
        val documentsRecyclerView =
            viewHolder.getView<RecyclerView>(R.id.documents_recycler_view)
        val mediaContainer =
            viewHolder.getView<MediaAttachmentsWidget>(R.id.media_widget)
        val commentEditText =
            viewHolder.getView<InputView>(R.id.send_message_layout)
        val commentsImageView =
            viewHolder.getView<ImageView>(R.id.comments_image_view)
        val commentsRecyclerView =
            viewHolder.getView<RecyclerView>(
                R.id.newsfeed_comments_recycler_view)
        val userImageView = viewHolder.getView<ImageView>(R.id.author_avatar_image_view)
        val postDateTextView = viewHolder.getView<TextView>(
            R.id.post_date_text_view)
        val bodyBudgeView = viewHolder.getView<TextView>(
            R.id.user_title_text_view)
        val nextStepsView =
            viewHolder.getView<WebView>(R.id.next_steps_body_web_view)
        val nextStepsHeader =
            viewHolder.getView<RelativeLayout>(R.id.next_steps_header)
        val bodyWebView = viewHolder.getView<WebView>(
            R.id.text_text_view)
        val growingChickBudgeIcon =
            viewHolder.getView<ImageView>(R.id.growing_chick_icon)
        val growingChickBudgeBadge =
            viewHolder.getView<TextView>(R.id.newsfeed_badge)
        val growingChickBudgeTitle =
            viewHolder.getView<TextView>(R.id.growing_chick_title)
        val observationLabel =
            viewHolder.getView<TextView>(R.id.tv_observation_label)
        val observationMoreOptionsImage =
            viewHolder.getView<ImageView>(R.id.more_image_view)
        val hiddenFromParentTextView =
            viewHolder.getView<TextView>(R.id.hidden_from_parent_text_view)
        val imageOptionsRevealView =
            viewHolder.getView<ImageView>(R.id.image_options_arrow_view)
        val imageOptionView =
            viewHolder.getView<View>(R.id.image_options_layout)
        val cameraImageButton =
            viewHolder.getView<ImageView>(R.id.image_capture_image_view)
        val galleryImageButton =
            viewHolder.getView<ImageView>(R.id.select_media_image_view)
        val documentsImageButton =
            viewHolder.getView<ImageView>(R.id.documents_image_view)
        val linkView = viewHolder.getView<PreviewViewItem>(R.id.preview_view)
        // The link preview is an alternative to attachments. It shows only when the observation
        // has no media at all and a preview exists; renderData is skipped otherwise, so a hidden
        // preview is not refreshed.
        val showLinkPreview = observationItemModelView.observationView.mediaList.isEmpty() &&
                item.linkPreview != null
        linkView.visible(showLinkPreview)
        if (showLinkPreview) {
            item.linkPreview?.let { linkView.renderData(it) }
        }

        // Reveals the attachment options in place of the arrow
        imageOptionsRevealView.setOnSingleClickListener {
            imageOptionsRevealView.visible(false)
            imageOptionView.visible(true)
        }

        // While typing the attachment options collapse behind the arrow
        commentEditText.setOnTypingStateChanged { isTyping ->
            imageOptionsRevealView.visible(isTyping)
            imageOptionView.visible(!isTyping)
        }

        // Lets the user choose between taking a photo and recording a video
        cameraImageButton.setOnSingleClickListener {
            // The menu adds ids 0 and 1 for photo and video. The listener below treats id 0 as
            // photo and any other id as video.
            val popupMenu = PopupMenu(mContext, cameraImageButton)
            popupMenu.menu.add(0, 0, 0, R.string.take_photo)
            popupMenu.menu.add(0, 1, 1, R.string.record_video)
            popupMenu.setOnMenuItemClickListener { menuItem ->
                if (menuItem.itemId == 0) {
                    // adapterPosition is read when the menu item is chosen, not at bind time, so
                    // it reflects where the row is now even after items above it were inserted or
                    // removed.
                    onCapturePhotoSelected(observationItemModelView, viewHolder.adapterPosition)
                } else {
                    onCaptureVideoSelected(observationItemModelView, viewHolder.adapterPosition)
                }
                true
            }
            popupMenu.show()
        }

        galleryImageButton.setOnSingleClickListener {
            // Like the camera menu, the gallery and document pickers report the row's position at
            // the moment of the tap.
            onSelectMediaSelected(observationItemModelView, viewHolder.adapterPosition)
        }

        documentsImageButton.setOnSingleClickListener {
            onSelectDocumentsSelected(observationItemModelView, viewHolder.adapterPosition)
        }

        // The notice is for staff only. It is suppressed for contact users and when the whole
        // journey is already hidden from parents, and shown only if this observation is flagged as
        // hidden.
        hiddenFromParentTextView.visible(!isContactUser && !isJourneyHiddenFromParent &&
            observationItemModelView.observationView.isHiddentFromParent)

        // Download permission and the download handler are set on every bind, so a recycled widget
        // never keeps another row's setting.
        mediaContainer.setCanDownloadSetting(canDownloadMedia)
        mediaContainer.setOnMediaDownloadClicked { mediaModelView ->
            onDownlodMediaClicked(mediaModelView)
        }

        // Staff with either observation right see the overflow button. Which entries the menu
        // holds is decided later, in setMenuClicks, when the button is tapped.
        observationMoreOptionsImage.visible(canEditObservationPost ||
                canDeleteObservationPost)

        val menuButtons =
            viewHolder.getView<View>(R.id.more_image_view)
        // The position handed to setMenuClicks is captured now, at bind time. The click listeners
        // elsewhere in this method read adapterPosition only when tapped.
        setMenuClicks(menuButtons, observationItemModelView, viewHolder.adapterPosition)

        val viewRecipientsTextView: TextView =
            viewHolder.getView(R.id.recipients_text_view)
        // Only the count of recipients is shown. The list itself goes to onRecipientsClicked when
        // the view is tapped.
        viewRecipientsTextView.visible(isAdminStaff)
        viewRecipientsTextView.text =
            "${observationItemModelView.recipients.size}"

        val divider = viewHolder.getView<View>(R.id.separator_view)
        divider.visible(observationItemModelView.latestComments.isNotEmpty())

        val seenByTextView = viewHolder.getView<TextView>(R.id.post_views_text_view)
        // Cleared on every bind so a recycled row shows no leftover text; this view is used only
        // for its tap, which opens the seen-by list.
        seenByTextView.text = ""
        seenByTextView.visible(isAdminStaff)

        // All child names joined by toCommaSeparated. The same string fills the {{children}}
        // placeholder in the title and is searched for again by styleTitle, so both calls must
        // receive exactly this value.
        val childFullNames = observationItemModelView.observationView.childrenList.map { it.fullName }
            .toCommaSeparated()

        val postTitle = getPostTitle(
            observationItemModelView.observationView.type,
            observationItemModelView.observationView.observationCreator.name,
            childFullNames
        )

        // For example, with creator "Anna", children "Ben" and title "Anna observed Ben",
        // styleTitle makes "Anna" dark and bold, " observed " regular, and "Ben" dark.
        bodyBudgeView.text = styleTitle(
            observationItemModelView.observationView.observationCreator.name,
            childFullNames, postTitle)

        postDateTextView.text = observationItemModelView.observationView.dateTimeText

        // The body is loaded even when it is empty; only its visibility depends on the content.
        // The next-steps header is tied to the same emptiness test as its web view.
        bodyWebView.visible(observationItemModelView.observationView.body.isNotEmpty())
        bodyWebView.loadHtml(observationItemModelView.observationView.body)

        nextStepsView.loadHtml(observationItemModelView.observationView.nextSteps)
        nextStepsView.visible(observationItemModelView.observationView.nextSteps.isNotEmpty())
        nextStepsHeader.visible(observationItemModelView.observationView.nextSteps.isNotEmpty())

        // The creator's avatar is cropped to a circle at size "150x150", and both fallback images
        // come from NewsFeedHelper for the author's type.
        userImageView.loadCircleCroppedImage(
            observationItemModelView.observationView.observationCreator.avatar,
            NewsFeedHelper.getDefaultImage(observationItemModelView.author.type),
            NewsFeedHelper.getDefaultImage(
                observationItemModelView.author.type), "150x150")

        // Only the two-year check shows the chick badge, icon and title. The title fills
        // {{childName}} from the first child, so this type needs at least one child in
        // childrenList; first() throws on an empty list.
        if (observationItemModelView.observationView.type == "two-years-assessment") {
            growingChickBudgeTitle.text =
                context.getString(R.string.two_year_progress_of_child_name)
                    .replacePlaceHolderWithText(
                        "{{childName}}", observationItemModelView.observationView.childrenList.first().fullName)
            growingChickBudgeTitle.visible(true)
            growingChickBudgeBadge.visible(true)
            growingChickBudgeIcon.visible(true)

        } else {
            growingChickBudgeTitle.visible(false)
            growingChickBudgeBadge.visible(false)
            growingChickBudgeIcon.visible(false)
        }

        // The contact-creator test comes first. A parent's observation of several children is
        // therefore labelled a parent observation, never a group one; a staff observation of two
        // or more children is labelled a group observation, and one child gets no label.
        if (observationItemModelView.observationView.observationCreator.type == "contact") {
            observationLabel.text = mContext.getString(R.string.parent_observation)
            observationLabel.visible(true)
        } else if (observationItemModelView.observationView.childrenList.size > 1) {
            observationLabel.text = mContext.getString(R.string.group_observation)
            observationLabel.visible(true)
        } else {
            observationLabel.visible(false)
        }

        // "View all" appears only when the server has more comments than the row shows. For
        // example, 5 total with 2 latest shows it with the count 5; 2 total with 2 latest hides
        // it.
        commentsView.text = context.getString(R.string.view_all_comments).replacePlaceHolderWithText("{{commentsCount}}", "${observationItemModelView.totalComments}")
        commentsView.visible(observationItemModelView.totalComments > observationItemModelView.latestComments.size)
        commentsRecyclerView.visible(
            observationItemModelView.latestComments.isNotEmpty())

        // The likes line is hidden at zero, and its tap opens the likers list for this
        // observation's id.
        likesView.text = context.getString(R.string.total_likes).replacePlaceHolderWithText("{{likesCount}}", "${observationItemModelView.totalLikes}")
        likesView.visible(observationItemModelView.totalLikes > 0)

        likesView.setOnSingleClickListener {
            onLikesClicked(observationItemModelView.id)
        }

        seenByTextView.setOnSingleClickListener {
            // The 6 passed here matches the observation item type registered in init.
            onSeenByClicked(6, observationItemModelView.id)
        }

        viewRecipientsTextView.setOnSingleClickListener {
            onRecipientsClicked(observationItemModelView.recipients)
        }

        // Both the header and the view-all link open the detail screen, passing the item's id and
        // type.
        val postHeader = viewHolder.getView<View>(R.id.news_feed_header_layout)
        postHeader.setOnSingleClickListener {
            onPostDetailsClicked(observationItemModelView.id, observationItemModelView.type)
        }

        commentsView.setOnSingleClickListener {
            onPostDetailsClicked(observationItemModelView.id, observationItemModelView.type)
        }

        val sendImageView =
            viewHolder.getView<ImageView>(R.id.iv_send_comment)
        // The send icon only focuses the input. Sending itself goes through setOnSendClicked
        // below.
        sendImageView.setOnSingleClickListener {
            commentEditText.requestFocus()
        }

        // A withdrawn observation hides the input and action icons. The send container also needs
        // comments to be enabled on the observation.
        commentEditText.visible(!observationItemModelView.isWithDrawn)

        val sendCommentContainer : View = viewHolder.getView(R.id.send_message_container)
        sendCommentContainer.visible(!observationItemModelView.isWithDrawn &&
                observationItemModelView.observationView.isCommentsEnabled)

        commentsImageView.visible(!observationItemModelView.isWithDrawn)
        sendImageView.visible(!observationItemModelView.isWithDrawn)
        commentEditText.setHint(R.string.write_comment)
        commentEditText.setNotActiveMode(InputView.SendNotActiveMode.HIDDEN)
        // White when there are no comments, transparent otherwise. The same colour is applied to
        // the input and its container so they match.
        val backgroundColorRes = if (observationItemModelView.latestComments.isEmpty()) R.color.white else R.color.transparent
        commentEditText.setBackground(backgroundColorRes)
        sendCommentContainer.backgroundColor = ContextCompat.getColor(context, backgroundColorRes)

        // The typed text goes to the host together with the position read at send time.
        commentEditText.setOnSendClicked { typedComment ->
            onAddNewCommentToPostClicked.invoke(
                observationItemModelView,
                typedComment, viewHolder.adapterPosition)
        }

        // Tapping this view reports a like for the observation, and its selected state reflects
        // isLiked.
        commentsImageView.setOnSingleClickListener {
            onLikePostClicked.invoke(observationItemModelView,
                viewHolder.adapterPosition)
        }
        commentsImageView.isSelected = observationItemModelView.isLiked

        // A new comments adapter is built on every bind. The row position passed in is the
        // bind-time value, which the comment callbacks receive along with the comment.
        val adapter = CommentsAdapter(
            observationItemModelView.latestComments,
            observationItemModelView,
            onLikeCommentClicked,
            onDeleteCommentClicked, onEditCommentClicked,
            viewHolder.adapterPosition,
            observationItemModelView.observationView.isCommentsEnabled) { onCommentAttachmentMediaClicked(it) }
        commentsRecyclerView.layoutManager =
            commentsRecyclerView.verticalLayoutManager()
        commentsRecyclerView.adapter = adapter
        val drawable =
            ContextCompat.getDrawable(mContext, R.drawable.bg_list_divider)
        // The decoration count check keeps a recycled list from stacking a new divider decoration
        // on each bind. The !! means the divider drawable resource must exist.
        if (commentsRecyclerView.itemDecorationCount == 0)
            commentsRecyclerView.addItemDecoration(
                DividerItemDecorator(drawable!!))

        // Width and click handlers are set before the items, so the widget has them when it lays
        // the items out.
        mediaContainer.setScreenWidth(imageWidth)
        mediaContainer.setOnImageClicked(onImageClicked)
        mediaContainer.setOnVideoClicked(onVideoClicked)
        // Media take precedence over documents: if the list holds any media, only the media widget
        // shows; otherwise documents show in a horizontal list; with neither, both are hidden. The
        // documents adapter receives the whole attachment list.
        when {
            NewsFeedHelper.attachmentsContainsMedia(observationItemModelView.observationView.mediaList) -> {
                mediaContainer.setItems(observationItemModelView.observationView.mediaList)
                mediaContainer.visible(true)
                documentsRecyclerView.visible(false)
            }
            NewsFeedHelper.attachmentsContainsDocuments(observationItemModelView.observationView.mediaList) -> {
                val documentsAdapter =
                    DocumentsAdapter(
                        observationItemModelView.observationView.mediaList,
                        onDocumentClicked)
                documentsRecyclerView.layoutManager =
                    documentsRecyclerView.horizontalLayoutManager()
                documentsRecyclerView.adapter = documentsAdapter
                mediaContainer.visible(false)
                documentsRecyclerView.visible(true)
            }
            else -> {
                mediaContainer.visible(false)
                documentsRecyclerView.visible(false)
            }
        }
    }

    // Colours a title whose text starts with the creator's name: the name dark and bold, the words
    // up to the children's names in the regular colour, and from the children's names to the end
    // dark.
    private fun styleTitle(creatorName: String, childName: String,
                           text: String): SpannableStringBuilder {
        val spannableText = SpannableStringBuilder(text)

        val spanEverywhereInBlack =
            ForegroundColorSpan(context.color(R.color.primaryTextColor))
        val spanNamesSpanInBlack =
            ForegroundColorSpan(context.color(R.color.primaryTextColorDark))
        val spanPostedSpanInBlack =
            ForegroundColorSpan(context.color(R.color.primaryTextColorDark))
        val boldSpan = StyleSpan(Typeface.BOLD)

        // minOf keeps the span inside the text when the title is shorter than the name. That
        // happens, for example, when getPostTitle returned "" for an unknown type: the span then
        // covers 0..0.
        val creatorLastIndex = minOf(creatorName.length, text.length)
        // The third argument is ignoreCase = false, so the match is case-sensitive.
        var childrenLastIndex = text.indexOf(childName, 0, false)

        // Splitting into more than two parts means the children string occurs at least twice,
        // usually because it also starts the text. Searching again from index 1 skips that first
        // hit. For example, creator "Ann", children "Ann", text "Ann observed Ann": the first
        // search gives 0, and the second gives 13.
        if (text.split(childName).size > 2) {
            childrenLastIndex = text.indexOf(childName, 1, false)
        }

        val wholeTextLength = text.length

        spannableText.setSpan(spanNamesSpanInBlack, 0, creatorLastIndex,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableText.setSpan(boldSpan, 0,
            creatorLastIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // The middle span is added only when the children's names come after the creator's name.
        // If the names are missing, indexOf returned -1 and the span is skipped.
        if (childrenLastIndex > creatorLastIndex)
            spannableText.setSpan(spanEverywhereInBlack, creatorLastIndex,
                childrenLastIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // The trailing span runs from the children's names to the end of the text. It is skipped
        // when the names are absent from the text.
        if (childrenLastIndex >= 0 && wholeTextLength > childrenLastIndex)
            spannableText.setSpan(spanPostedSpanInBlack, childrenLastIndex,
                wholeTextLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        return spannableText
    }

    // Chooses the header string by observation type and fills {{author}} and {{children}}. Any
    // other type yields an empty title, which styleTitle then styles as empty text.
    private fun getPostTitle(observationType: String, creatorName: String,
                             childrenList: String): String {
        val observationTitle = when (observationType) {
            "two-years-assessment" ->
                context.getString(R.string.two_years_check_header)
            "observation" -> context.getString(R.string.observation_header)
            "assessment" -> context.getString(R.string.assessment_header)
            else -> ""
        }

        return observationTitle.replacePlaceHolderWithText(listOf("{{author}}", "{{children}}"), listOf(creatorName, childrenList))
    }

    // Binds a post row. Curriculum, header, body, inspirations, meeting link, likes, comments and
    // attachments are bound first; then the selected filter and the post's approval status decide
    // which sections stay visible. The later visibility calls override the earlier ones for the
    // same views.
    fun convertPost(viewHolder: BaseViewHolder,
                    item: NewsFeedBaseItemModelView) {
        val postModelView = item as NewsFeedPostItemModelView

        val recyclerView = viewHolder.getView<RecyclerView>(R.id.recycler_view_list_post_categories)
        // This is the same in-place category mapping as in convertObservation, and the duplicate
        // guards are needed here for the same reason: posts are rebound onto the same model
        // objects.
        val postObservationListViewAdapter = ObservationViewExpandableAdapter(
            context,
            postModelView.newsfeed.curriculumView.observationList.map {

                if (isHdlh && it.observationSubCategories.isEmpty() && !it.hasSubItem()) {

                    // HDLH needs to show only comment for each observation category
                    // which is stored in 'note' field
                    // even the comment is empty

                    it.addSubItem(
                        ObservationSubCategoryModelView(
                            observationType = "coel_observation",
                            note = it.note)
                    )

                } else {

                    it.observationSubCategories.forEach { subCategory ->
                        if (!it.contains(subCategory)) {
                            it.addSubItem(subCategory)
                        }
                    }
                }

                it
            },
            false,
            { _, _ -> },
            { _, _, _ -> },
            { _, _, _ -> },
            showAgeBand,
            isHdlh
        )

        val userTitleTextView = viewHolder.getView<TextView>(R.id.user_title_text_view)
        // This title is provisional. The approval branch further down writes the same view again,
        // under the name postTitleTextView.
        userTitleTextView.text = postModelView.author.name

        val userImageView = viewHolder.getView<ImageView>(R.id.author_avatar_image_view)
        userImageView.loadCircleCroppedImage(postModelView.author.photo, NewsFeedHelper.getDefaultImage(item.author.type), NewsFeedHelper.getDefaultImage(item.author.type), "150x150")

        val postDateTextView = viewHolder.getView<TextView>(R.id.post_date_text_view)
        postDateTextView.text = postModelView.newsfeed.dateTimeText

        val bodyWebView = viewHolder.getView<WebView>(R.id.post_body_web_view)
        bodyWebView.loadHtml(postModelView.newsfeed.body)

        val viewRecipientsTextView: TextView = viewHolder.getView(R.id.recipients_text_view)
        viewRecipientsTextView.visible(isAdminStaff)
        viewRecipientsTextView.text = "${postModelView.newsfeed.recipients.size}"
        val seenByTextView = viewHolder.getView<TextView>(R.id.post_views_text_view)
        // Cleared on every bind so a recycled row carries no stale text; the same view is also
        // fetched below as postViewsTextView.
        seenByTextView.text = ""

        val divider = viewHolder.getView<View>(R.id.separator_view)
        divider.visible(postModelView.latestComments.isNotEmpty())

        seenByTextView.visible(isAdminStaff)

        // Several of these lookups fetch ids already fetched above (user_title_text_view,
        // post_views_text_view, more_image_view), so visibility calls under either name act on one
        // view.
        val zoomMeetingIcon = viewHolder.getView<TextView>(R.id.zoom_meeting_icon)
        val postTitleTextView = viewHolder.getView<TextView>(R.id.user_title_text_view)
        val statusTextView = viewHolder.getView<TextView>(R.id.post_status_text_view)
        val mainLayout = viewHolder.getView<RelativeLayout>(R.id.toolbar_relative_layout)
        val likesView = viewHolder.getView<TextView>(R.id.likes_text_view)
        val commentsView = viewHolder.getView<TextView>(R.id.view_all_comments_text_view)
        val documentsRecyclerView = viewHolder.getView<RecyclerView>(R.id.documents_recycler_view)
        val mediaContainer = viewHolder.getView<MediaAttachmentsWidget>(R.id.media_widget)
        val commentEditText = viewHolder.getView<InputView>(R.id.send_message_layout)
        val commentsImageView = viewHolder.getView<ImageView>(R.id.comments_image_view)
        val commentsRecyclerView =
            viewHolder.getView<RecyclerView>(R.id.newsfeed_comments_recycler_view)
        val commentsLayout = viewHolder.getView<ConstraintLayout>(R.id.comments_layout)
        val postLabelLayout = viewHolder.getView<ConstraintLayout>(R.id.news_post_views_info_layout)
        val moreSectionLayout = viewHolder.getView<View>(R.id.layout_more)
        val iconSendComment = viewHolder.getView<ImageView>(R.id.iv_send_comment)
        val postViewsTextView = viewHolder.getView<TextView>(R.id.post_views_text_view)
        val overflowMenuImage = viewHolder.getView<ImageView>(R.id.more_image_view)
        val postStatusInfoTextView = viewHolder.getView<TextView>(R.id.post_status_info_text_view)
        val statusIconImageView = viewHolder.getView<ImageView>(R.id.post_status_image_view)
        val rejectionIconImageView = viewHolder.getView<ImageView>(R.id.rejection_image_view)
        val imageOptionsRevealView = viewHolder.getView<ImageView>(R.id.image_options_arrow_view)
        val imageOptionsRevealLayout = viewHolder.getView<View>(R.id.image_options_layout)
        val cameraCaptureButton = viewHolder.getView<ImageView>(R.id.image_capture_image_view)
        val selectMediaButton = viewHolder.getView<ImageView>(R.id.select_media_image_view)
        val selectDocumentButton = viewHolder.getView<ImageView>(R.id.documents_image_view)
        val postLinkPreview = viewHolder.getView<PreviewViewItem>(R.id.preview_view)
        val inspirationWidget = viewHolder.getView<InspirationsWidget>(R.id.inspirations_widget)
        val editApproveButton = viewHolder.getView<Button>(R.id.edit_approve_button)
        // The edit button in the approval section reuses the ordinary edit callback with the
        // position read at tap time.
        editApproveButton.setOnClickListener {
            onEditPostClicked(item, viewHolder.adapterPosition)
        }

        recyclerView.layoutManager =
            recyclerView.verticalLayoutManager()
        recyclerView.adapter = postObservationListViewAdapter

        // The widget always receives the list and is shown only when the list is non-empty;
        // tapping an item passes the selected link to the host.
        inspirationWidget.setItems(postModelView.newsfeed.inspirationList)
        inspirationWidget.visible(postModelView.newsfeed.inspirationList.isNotEmpty())
        inspirationWidget.setOnItemClicked { selectedLink ->
            onInspirationClicked(selectedLink)
        }

        zoomMeetingIcon.visible(postModelView.newsfeed.zoomMeeting.isNotNull())
        zoomMeetingIcon.setOnSingleClickListener {
            // A missing meeting yields an empty URL. The icon is already hidden in that case,
            // since its visibility follows isNotNull.
            val meetingURL = postModelView.newsfeed.zoomMeeting?.meetingURL ?: ""
            onJoinMeetingClicked(meetingURL)
        }

        // As with observations, the link preview is shown only when the post has no media and a
        // preview exists.
        val showLinkPreview = postModelView.newsfeed.media.isEmpty() &&
                postModelView.linkPreview != null
        postLinkPreview.visible(showLinkPreview)
        if (showLinkPreview) {
            postModelView.linkPreview?.let { postLinkPreview.renderData(it) }
        }

        commentsView.text = context.getString(R.string.view_all_comments).replacePlaceHolderWithText("{{commentsCount}}", "${postModelView.newsfeed.totalComments}")
        commentsView.visible(postModelView.newsfeed.totalComments > postModelView.latestComments.size)

        // The approval section is hidden by default. The pending-approval branches below turn it
        // back on, so every bind starts from the same state.
        moreSectionLayout.visible(false)

        commentsRecyclerView.visible(postModelView.latestComments.isNotEmpty())

        likesView.text = context.getString(R.string.total_likes).replacePlaceHolderWithText("{{likesCount}}", "${postModelView.newsfeed.totalLikes}")
        likesView.visible(postModelView.newsfeed.totalLikes > 0)

        likesView.setOnSingleClickListener {
            onLikesClicked(postModelView.id)
        }

        seenByTextView.setOnSingleClickListener {
            onSeenByClicked(1, postModelView.id)
        }

        viewRecipientsTextView.setOnSingleClickListener {
            onRecipientsClicked(postModelView.newsfeed.recipients)
        }

        // Reject and approve share one callback; the Boolean is false for reject and true for
        // approve.
        val rejectButton = viewHolder.getView<Button>(R.id.reject_button)
        rejectButton.setOnSingleClickListener {
            getOnPendingPostAction().invoke(postModelView, viewHolder.adapterPosition, false)
        }

        val approveButton = viewHolder.getView<Button>(R.id.approve_button)
        approveButton.setOnSingleClickListener {
            getOnPendingPostAction().invoke(postModelView, viewHolder.adapterPosition, true)
        }

        commentEditText.visible(!postModelView.isWithDrawn)

        val sendCommentContainer : View = viewHolder.getView(R.id.send_message_container)
        // Comments need a non-withdrawn post and comments enabled on it. The status branches below
        // may hide the comment views again.
        sendCommentContainer.visible(!postModelView.isWithDrawn &&
                postModelView.newsfeed.isCommentsEnabled)

        commentsImageView.visible(!postModelView.isWithDrawn)
        iconSendComment.visible(!postModelView.isWithDrawn)
        iconSendComment.setOnSingleClickListener {
            commentEditText.requestFocus()
        }
        commentEditText.setHint(R.string.write_comment)
        commentEditText.setNotActiveMode(InputView.SendNotActiveMode.HIDDEN)
        val backgroundColorRes = if (postModelView.latestComments.isEmpty()) R.color.white else R.color.transparent
        commentEditText.setBackground(backgroundColorRes)
        sendCommentContainer.backgroundColor = ContextCompat.getColor(context, backgroundColorRes)

        commentEditText.setOnSendClicked { typedComment ->
            onAddNewCommentToPostClicked(postModelView, typedComment, viewHolder.adapterPosition)
        }

        // While typing the attachment options collapse behind the arrow
        commentEditText.setOnTypingStateChanged { isTyping ->
            imageOptionsRevealView.visible(isTyping)
            imageOptionsRevealLayout.visible(!isTyping)
        }

        // Reveals the attachment options in place of the arrow
        imageOptionsRevealView.setOnSingleClickListener {
            imageOptionsRevealView.visible(false)
            imageOptionsRevealLayout.visible(true)
        }

        // Lets the user choose between taking a photo and recording a video
        cameraCaptureButton.setOnSingleClickListener {
            val popupMenu = PopupMenu(mContext, cameraCaptureButton)
            popupMenu.menu.add(0, 0, 0, R.string.take_photo)
            popupMenu.menu.add(0, 1, 1, R.string.record_video)
            popupMenu.setOnMenuItemClickListener { menuItem ->
                if (menuItem.itemId == 0) {
                    // Photo is menu id 0; any other id is handled as video, and the position is
                    // read when the choice is made.
                    onCapturePhotoSelected(item, viewHolder.adapterPosition)
                } else {
                    onCaptureVideoSelected(item, viewHolder.adapterPosition)
                }
                true
            }
            popupMenu.show()
        }

        selectMediaButton.setOnSingleClickListener {
            onSelectMediaSelected(item, viewHolder.adapterPosition)
        }

        selectDocumentButton.setOnSingleClickListener {
            onSelectDocumentsSelected(item, viewHolder.adapterPosition)
        }

        commentsImageView.setOnSingleClickListener {
            onLikePostClicked(postModelView, viewHolder.adapterPosition)
        }

        val postHeader = viewHolder.getView<View>(R.id.news_feed_header_layout)
        postHeader.setOnSingleClickListener {
            onPostDetailsClicked(postModelView.id, postModelView.type)
        }

        commentsView.setOnSingleClickListener {
            onPostDetailsClicked(postModelView.id, postModelView.type)
        }

        commentsImageView.isSelected = postModelView.isLiked

        // This is a first guess at the overflow button's visibility (any edit or delete right, or
        // authorship). The filter and status branches below set it again for pending-approval and
        // status rows.
        viewHolder.setVisible(R.id.more_image_view, canDeletePost || canEditPost || item.isCreator)
        val menuButtons = viewHolder.getView<View>(R.id.more_image_view)
        // The menu is built only when tapped, so its entries follow the flags at that moment,
        // while the position is the one captured here.
        setMenuClicks(menuButtons, item, viewHolder.adapterPosition)

        // A fresh comments adapter per bind, given the bind-time row position and whether comments
        // are enabled on the post.
        val adapter = CommentsAdapter(
            postModelView.latestComments,
            postModelView,
            onLikeCommentClicked, onDeleteCommentClicked,
            onEditCommentClicked, viewHolder.adapterPosition,
            postModelView.newsfeed.isCommentsEnabled) { onCommentAttachmentMediaClicked(it) }
        commentsRecyclerView.layoutManager =
            commentsRecyclerView.verticalLayoutManager()
        commentsRecyclerView.adapter = adapter
        val drawable =
            ContextCompat.getDrawable(mContext, R.drawable.bg_list_divider)
        commentsRecyclerView.addItemDecoration(
            DividerItemDecorator(drawable!!))

        // The media section follows the same precedence as observations: any media shows the media
        // widget, otherwise documents, otherwise neither.
        mediaContainer.setOnImageClicked(onImageClicked)
        mediaContainer.setOnVideoClicked(onVideoClicked)
        mediaContainer.setScreenWidth(imageWidth)
        mediaContainer.setCanDownloadSetting(canDownloadMedia)
        mediaContainer.setOnMediaDownloadClicked { mediaModelView ->
            onDownlodMediaClicked(mediaModelView)
        }
        if (NewsFeedHelper.attachmentsContainsMedia(postModelView.newsfeed.media)) {
            mediaContainer.setItems(postModelView.newsfeed.media)
            mediaContainer.visible(true)
            documentsRecyclerView.visible(false)
        } else if (NewsFeedHelper.attachmentsContainsDocuments(postModelView.newsfeed.media)) {
            val documentsAdapter = DocumentsAdapter(postModelView.newsfeed.media, onDocumentClicked)
            documentsRecyclerView.layoutManager =
                documentsRecyclerView.horizontalLayoutManager()
            documentsRecyclerView.adapter = documentsAdapter
            mediaContainer.visible(false)
            documentsRecyclerView.visible(true)
        } else {
            mediaContainer.visible(false)
            documentsRecyclerView.visible(false)
        }

        // Holds only in the institute feed, for a user who may post without approval, when the
        // post is published or rejected.
        val isUserUserAssociatedWithPostAction = (postModelView.postStatus.code == "published" ||
                postModelView.postStatus.code == "rejected")
                && canPostWithoutApproval && selectedFilterId == R.id.instituteNewsFeed

        if (isUserUserAssociatedWithPostAction) {
            // The approval line replaces the author name only when a published post carries an
            // approver's name. In all other cases the title stays the author name.
            val isApprovedByNotEmpty = postModelView.postStatus.code == "published" &&
                    postModelView.postStatus.approvedBy.full_name.isNotEmpty()
            postTitleTextView.text = if (isApprovedByNotEmpty) getApprovedPostStatusText(postModelView) else postModelView.author.name
        } else {
            postTitleTextView.text = postModelView.author.name
        }

        // In the pending-approval feed a post shows the approval section instead of comments and
        // status. The overflow appears only if the post has logs and the user is its creator or
        // may edit posts.
        if (selectedFilterId == R.id.pendingApprovalNewsFeed) {
            moreSectionLayout.visible(true)
            editApproveButton.visible(canEditPost)
            commentsLayout.visible(false)
            mainLayout.visible(false)
            postLabelLayout.visible(true)
            commentsImageView.visible(false)
            iconSendComment.visible(false)
            postViewsTextView.visible(false)
            likesView.visible(false)
            overflowMenuImage.visible(postModelView.newsfeed.hasLogs && (postModelView.isCreator || canEditPost))
        } else {
            // The status banner is for the user's own feed and only for users whose posts need
            // approval. Contact users never see the banner, though the status branches still
            // adjust the other views.
            val showPostStatus = selectedFilterId == R.id.myNewsFeed && !canPostWithoutApproval
            commentsLayout.visible(true)
            mainLayout.visible(showPostStatus && !isContactUser)
            if (showPostStatus) {
                moreSectionLayout.visible(false)
                postLabelLayout.visible(true)
                // A code outside published, rejected and pending leaves the views as they were set
                // above.
                when (postModelView.postStatus.code) {
                    "published" -> {
                        // A published post shows the green approved banner only when an approver's
                        // name is present. Otherwise the banner is removed, and the usual comment,
                        // like and overflow views come back.
                        val isApprovedByNotEmpty = postModelView.postStatus.approvedBy.full_name.isNotEmpty()
                        if (isApprovedByNotEmpty) {
                            statusTextView.text = context.getString(R.string.approved)
                            statusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.jade_green))
                            statusIconImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_news_feed_approved_18dp))
                            mainLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.jade_green_13))
                        } else {
                            mainLayout.visibility = View.GONE
                        }
                        commentsLayout.visible(true)
                        commentsImageView.visible(true)
                        iconSendComment.visible(true)
                        postViewsTextView.visible(isAdminStaff)
                        likesView.visible(true)
                        overflowMenuImage.visible(canDeletePost || canEditPost || item.isCreator)
                        rejectionIconImageView.visible(false)
                    }
                    "rejected" -> {
                        statusTextView.text = context.getString(R.string.rejected)
                        statusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.brick))
                        statusIconImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_news_feed_rejected_18dp))
                        mainLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.brick_13))
                        commentsLayout.visible(false)
                        commentsImageView.visible(false)
                        iconSendComment.visible(false)
                        postViewsTextView.visible(false)
                        likesView.visible(false)
                        overflowMenuImage.visible(false)
                        // The rejection icon appears only when the rejecter left a comment, which
                        // is the text shown on tap.
                        rejectionIconImageView.visible(postModelView.postStatus.rejectedBy.comment.isNotEmpty())
                        // This clears the details listener set earlier in this bind, so rejected
                        // and pending posts cannot open details. A later bind sets the listener
                        // again before this branch runs.
                        viewHolder.getView<View>(R.id.news_feed_header_layout).setOnClickListener(null)
                    }
                    "pending" -> {
                        statusTextView.text = context.getString(R.string.pending)
                        statusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.butter_cup))

                        statusIconImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_news_feed_pending_18dp))
                        mainLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.post_item_pending_status))
                        commentsLayout.visible(false)
                        commentsImageView.visible(false)
                        iconSendComment.visible(false)
                        postViewsTextView.visible(false)
                        likesView.visible(false)
                        overflowMenuImage.visible(postModelView.newsfeed.hasLogs && (postModelView.isCreator || canEditPost))
                        rejectionIconImageView.visible(false)
                        viewHolder.getView<View>(R.id.news_feed_header_layout).setOnClickListener(null)
                    }
                }
            } else if (selectedFilterId == R.id.instituteNewsFeed && canPostWithoutApproval &&
                postModelView.postStatus.code == "pending") {
                // A pending post in the institute feed, seen by a user who may post without
                // approval, gets the same approval layout as in the pending-approval feed.
                moreSectionLayout.visible(true)
                editApproveButton.visible(canEditPost)
                commentsLayout.visible(false)
                mainLayout.visible(false)
                postLabelLayout.visible(true)
                commentsImageView.visible(false)
                iconSendComment.visible(false)
                postViewsTextView.visible(false)
                likesView.visible(false)
                overflowMenuImage.visible(postModelView.newsfeed.hasLogs && (postModelView.isCreator || canEditPost))
            }
        }

        // The handler is set on every bind. It reads the rejection comment when tapped and calls
        // whatever handler is current through the getter.
        rejectionIconImageView.setOnSingleClickListener {
            getOnRejectionIconClicked().invoke(postModelView.postStatus.rejectedBy.comment)
        }
    }

    // Builds "author, approval text". The approval text fills the approver's name, date and time
    // into its template, and spans colour the name, the date and the time dark with grey between
    // them.
    private fun getApprovedPostStatusText(newsFeedItemView: NewsFeedPostItemModelView): SpannableStringBuilder {
        val iconText = context.getString(R.string.post_approved_by).replacePlaceHolderWithText(listOf("{{postApprovedBy}}",
            "{{postDate}}", "{{postTime}}"), listOf(newsFeedItemView.postStatus.approvedBy.full_name, newsFeedItemView.postStatus.approvedBy.date, newsFeedItemView.postStatus.approvedBy.time))
        val text = "${newsFeedItemView.author.name}, $iconText"

        val spannableText = SpannableStringBuilder(text)
        val spanNamesSpanInBlack = ForegroundColorSpan(context.color(R.color.primaryTextColorDark))
        val spanEverywhereInBlack = ForegroundColorSpan(context.color(R.color.primaryTextColorDark))
        val spanPostedSpanInBlack = ForegroundColorSpan(context.color(R.color.primaryTextColorDark))
        val creatorLastIndex = newsFeedItemView.author.name.length
        val spanDateInGrey = ForegroundColorSpan(context.color(R.color.oslo_grey))
        val spanTimeInGrey = ForegroundColorSpan(context.color(R.color.oslo_grey))
        // Offsets come from the first occurrence of the date and time strings in the assembled
        // text, not from positions in the template.
        val dateIndexStarts = text.indexOf(newsFeedItemView.postStatus.approvedBy.date, 0, false)
        val dateLength = newsFeedItemView.postStatus.approvedBy.date.length
        val timeIndexStarts = text.indexOf(newsFeedItemView.postStatus.approvedBy.time, 0, false)
        val timeLength = newsFeedItemView.postStatus.approvedBy.time.length

        spannableText.setSpan(spanNamesSpanInBlack, 0, creatorLastIndex - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableText.setSpan(spanDateInGrey, creatorLastIndex, dateIndexStarts, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val dateIndexEnds = dateIndexStarts + dateLength
        spannableText.setSpan(spanEverywhereInBlack, dateIndexStarts, dateIndexEnds, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableText.setSpan(spanTimeInGrey, (dateIndexEnds + 1), timeIndexStarts - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableText.setSpan(spanPostedSpanInBlack, timeIndexStarts, (timeLength + timeIndexStarts) - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        return spannableText
    }

    // Binds a status update. The body is shown with the child's or staff member's name in bold,
    // the date is set, and one icon is chosen by status type.
    private fun convertStatus(viewHolder: BaseViewHolder,
                              item: NewsFeedBaseItemModelView) {
        val statusModelView = item as NewsFeedStatusItemModelView
        // This when is used as an expression without else, so it must cover every UserType; adding
        // a user type means adding a branch here.
        val childFirstName = when (statusModelView.status.userType) {
            UserStatusItemModelView.UserType.CHILD ->
                styleStatusBody(statusModelView.status.body,
                    statusModelView.status.child.fullName)
            UserStatusItemModelView.UserType.EMPLOYEE ->
                styleStatusBody(statusModelView.status.body,
                    statusModelView.status.classStaff.fullName)
        }

        viewHolder.setText(R.id.text_text_view, childFirstName)
        viewHolder.setText(R.id.post_date_text_view,
            statusModelView.status.dateTimeText)

        val statusImageView =
            viewHolder.getView<ImageView>(R.id.holiday_image_view)
        // Types outside 1–12 keep this default check-in-report icon.
        var backgroundResId = R.drawable.ic_check_in_report_item

        when (statusModelView.status.type) {
            1 ->
                backgroundResId = R.drawable.ic_status_bus_orange
            2 ->
                backgroundResId = R.drawable.ic_status_trip_green
            3 ->
                backgroundResId = R.drawable.ic_meal_active
            // Statuses 4 and 5 share the sleep icon.
            4, 5 ->
                backgroundResId = R.drawable.ic_sleep
            6 ->
                backgroundResId = R.drawable.ic_status_sick_active
            7 ->
                backgroundResId = R.drawable.ic_status_vacation_active
            8 ->
                backgroundResId = R.drawable.ic_toilet_active
            9 ->
                backgroundResId = R.drawable.ic_status_ouch_active
            10 ->
                backgroundResId = R.drawable.ic_status_has_child_sick_active
            11 ->
                backgroundResId = R.drawable.ic_status_checked_in
            12 ->
                backgroundResId = R.drawable.ic_status_checked_out
        }

        statusImageView.setBackgroundResource(backgroundResId)

        // Registers the avatar with the base adapter's item-child click mechanism, so taps reach
        // the host's child click listener rather than a callback from this class.
        viewHolder.addOnClickListener(R.id.author_avatar)
    }

    // Binds a holiday into the layout it shares with events. It hides the event-only views, tints
    // the date block in the holiday colour, and wires the details button.
    fun convertHoliday(viewHolder: BaseViewHolder,
                       item: NewsFeedBaseItemModelView) {
        val holidayModelView = item as NewsFeedHolidayItemModelView
        val eventImageView =
            viewHolder.getView<ImageView>(R.id.event_image_view)
        val eventDescriptionTextView =
            viewHolder.getView<TextView>(R.id.event_description_text_view)
        val eventTitleTextView =
            viewHolder.getView<TextView>(R.id.event_title_text_view)

        viewHolder.getView<TextView>(R.id.user_title_text_view).text =
            holidayModelView.author.name

        val userImageView =
            viewHolder.getView<ImageView>(R.id.author_avatar_image_view)
        userImageView.loadCircleCroppedImage(holidayModelView.author.photo, NewsFeedHelper.getDefaultImage(item.author.type), NewsFeedHelper.getDefaultImage(item.author.type), "150x150")

        viewHolder.getView<TextView>(R.id.post_date_text_view).text =
            holidayModelView.holiday.dateTimeText

        viewHolder.setText(R.id.news_feed_title_text_view,
            holidayModelView.holiday.title)

        // Holidays have no image. Hiding it here matters because a recycled event row may have
        // shown one.
        eventImageView.visible(false)

        val buttonTitle = viewHolder.getView<TextView>(R.id.details_rsvp_btn)
        // Contact users see a reply button once the deadline has passed and an RSVP prompt before
        // it; everyone else sees a view-details label.
        buttonTitle.text =
            if (isContactUser) {
                if (holidayModelView.holiday.deadline < now()) {
                    mContext.getString(R.string.show_reply)
                } else {
                    mContext.getString(R.string.show_and_rsvp)
                }
            } else {
                mContext.getString(R.string.view_details)
            }

        val dayTextView = viewHolder.getView<TextView>(R.id.day_text_view)
        // Each binder sets the date block's colour explicitly, since events and holidays share the
        // layout and use different colours.
        dayTextView.tint(R.color.holiday_color, mContext)
        val monthTextView = viewHolder.getView<TextView>(R.id.month_text_view)
        monthTextView.textColor =
            ContextCompat.getColor(mContext, R.color.holiday_color)

        val timeTextView = viewHolder.getView<TextView>(R.id.time_text_view)
        timeTextView.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(mContext, R.drawable.ic_calendar),
            null, null, null)

        viewHolder.setText(R.id.time_text_view,
            holidayModelView.holiday.startDateDisplay)
        viewHolder.setText(R.id.time_right_text_view,
            holidayModelView.holiday.endDateDisplay)
        // Day and month both come from the start date; the month goes through the server date
        // formatter before getMonthName.
        viewHolder.setText(R.id.day_text_view,
            dateFormatter.getDay(holidayModelView.holiday.startDate))
        viewHolder.setText(R.id.month_text_view,
            dateFormatter.getMonthName(
                dateFormatter.formatToServerMainDate(
                    holidayModelView.holiday.startDate)))
        // setGone with false hides the day-of-week view. convertEvent shows it again for event
        // rows.
        viewHolder.setGone(R.id.day_of_week_text_view, false)

        // With an empty description the label is hidden and the title view is passed to inVisible;
        // the description text is assigned either way.
        eventDescriptionTextView.visible(holidayModelView.holiday.description.isNotEmpty())
        eventTitleTextView.inVisible(holidayModelView.holiday.description.isEmpty())
        eventTitleTextView.text = holidayModelView.holiday.description
        eventDescriptionTextView.text =
            mContext.getString(R.string.description)

        val detailsRsvpButton =
            viewHolder.getView<TextView>(R.id.details_rsvp_btn)
        detailsRsvpButton.setOnSingleClickListener {
            // The host receives the holiday's id, deadline and end date.
            onHolidayClicked(holidayModelView.holiday.id,
                holidayModelView.holiday.deadline,
                holidayModelView.holiday.endDate)
        }
        viewHolder.addOnClickListener(R.id.author_avatar_image_view)
        // The overflow button is removed for holidays, and again for events in convertEvent.
        viewHolder.setGone(R.id.more_image_view, false)
    }

    // Binds an event into the shared event and holiday layout: a square photo, an RSVP or details
    // label, the meeting block, and the date block with its day of week.
    private fun convertEvent(viewHolder: BaseViewHolder,
                             item: NewsFeedBaseItemModelView) {
        val eventModelView = item as NewsFeedEventItemModelView
        val eventImageView =
            viewHolder.getView<ImageView>(R.id.event_image_view)
        val eventDescriptionTextView =
            viewHolder.getView<TextView>(R.id.event_description_text_view)
        val eventTitleTextView =
            viewHolder.getView<TextView>(R.id.event_title_text_view)

        viewHolder.getView<TextView>(R.id.user_title_text_view).text =
            eventModelView.author.name

        val userImageView =
            viewHolder.getView<ImageView>(R.id.author_avatar_image_view)
        userImageView.loadCircleCroppedImage(eventModelView.author.photo, NewsFeedHelper.getDefaultImage(item.author.type), NewsFeedHelper.getDefaultImage(item.author.type), "150x150")

        viewHolder.getView<TextView>(R.id.post_date_text_view).text =
            eventModelView.event.dateTimeText

        viewHolder.setText(R.id.news_feed_title_text_view,
            eventModelView.event.title)

        eventImageView.visible(eventModelView.event.photo.isNotEmpty())

        eventImageView.loadImage(
            imageUrl = eventModelView.event.photo, size = "500x500")

        // A long press always consumes the event. The download callback runs only when downloads
        // are allowed, and it wraps the photo URL as an image media item.
        eventImageView.setOnLongClickListener {
            if (canDownloadMedia) {
                onDownlodMediaClicked(MediaModelView(
                    url = eventModelView.event.photo,
                    fileType = MediaModel.FILE_TYPE_IMAGE))
            }
            true
        }

        // Width and height both equal imageWidth, so the photo is square; with the default of 0 it
        // takes no space.
        eventImageView.layoutParams.height = imageWidth
        eventImageView.layoutParams.width = imageWidth

        val buttonTitle = viewHolder.getView<TextView>(R.id.details_rsvp_btn)
        if (eventModelView.event.rsvbRequired) {
            buttonTitle.text = mContext.getString(R.string.show_and_rsvp)
        }
        else {
            buttonTitle.text = mContext.getString(R.string.view_details)
        }

        val dayTextView = viewHolder.getView<TextView>(R.id.day_text_view)
        dayTextView.tint(R.color.event_day_bg_color, mContext)
        val monthTextView = viewHolder.getView<TextView>(R.id.month_text_view)
        monthTextView.textColor =
            ContextCompat.getColor(mContext, R.color.event_day_bg_color)

        val timeTextView = viewHolder.getView<TextView>(R.id.time_text_view)
        timeTextView.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(mContext, R.drawable.ic_clock), null,
            null, null)

        // The meeting text is filled even without a meeting; the block is shown only when a
        // meeting ID exists.
        viewHolder.setText(R.id.password_text_view,
            mContext.getString(R.string.password)+ ": "+
                    eventModelView.event.zoomMeetingModel.meetingPassword)

        viewHolder.setText(R.id.meeting_text_view,
            mContext.getString(R.string.meeting_id)+ ": "+
                    eventModelView.event.zoomMeetingModel.meetingID)

        viewHolder.setGone(R.id.zoom_event_view, eventModelView.event.zoomMeetingModel.meetingID.isNotEmpty())

        viewHolder.setText(R.id.time_text_view,
            eventModelView.event.startTimeDisplay)
        viewHolder.setText(R.id.time_right_text_view,
            eventModelView.event.endTimeDisplay)
        viewHolder.setText(R.id.day_text_view,
            dateFormatter.getDay(eventModelView.event.date))
        viewHolder.setText(R.id.month_text_view,
            dateFormatter.getMonthName(eventModelView.event.date))
        viewHolder.setText(R.id.day_of_week_text_view,
            dateFormatter.getDayOfWeek(eventModelView.event.date))
        // setVisible makes the day of week visible for events. Holidays hide it with setGone in
        // convertHoliday.
        viewHolder.setVisible(R.id.day_of_week_text_view, true)
        eventDescriptionTextView.visible(eventModelView.event.description.isNotEmpty())
        eventTitleTextView.inVisible(eventModelView.event.description.isEmpty())
        eventTitleTextView.text = eventModelView.event.description
        eventDescriptionTextView.text =
            mContext.getString(R.string.event_description)

        val detailsRsvpButton = viewHolder.getView<TextView>(R.id.details_rsvp_btn)
        detailsRsvpButton.setOnSingleClickListener {
            // Only the event id is passed; RSVP handling is left to the host.
            onEventClicked(eventModelView.event.id)
        }

        val zoomURLTextView = viewHolder.getView<TextView>(R.id.meeting_url_text_view)
        zoomURLTextView.setOnSingleClickListener {
            // The URL text opens the meeting through the same callback the post meeting icon uses.
            onJoinMeetingClicked(eventModelView.event.zoomMeetingModel.meetingURL)
        }

        viewHolder.addOnClickListener(R.id.author_avatar_image_view)
        viewHolder.setGone(R.id.more_image_view, false)
    }

    // Closing days have only a sentence, built by getClosingDayDescriptionText.
    private fun convertClosingDay(viewHolder: BaseViewHolder,
                                  item: NewsFeedBaseItemModelView) {
        val closingDayItemModelView = item as NewsFeedClosingDayItemModelView
        viewHolder.setText(R.id.closing_day_text_view,
            getClosingDayDescriptionText(closingDayItemModelView))
    }

    // Binds an activity: author, title, description with linkified URLs, deadline, link preview,
    // media and documents, and a reply button for users allowed to reply.
    fun convertActivity(viewHolder: BaseViewHolder, item: NewsFeedBaseItemModelView) {
        val activityModelView = item as NewsFeedActivityItemModelView

        viewHolder.getView<TextView>(R.id.user_title_text_view).text = activityModelView.author.name

        val userImageView = viewHolder.getView<ImageView>(R.id.author_avatar_image_view)
        userImageView.loadCircleCroppedImage(activityModelView.author.photo, NewsFeedHelper.getDefaultImage(item.author.type), NewsFeedHelper.getDefaultImage(item.author.type), "150x150")

        viewHolder.getView<TextView>(R.id.post_date_text_view).text = activityModelView.dateTimeText

        val bodyTextView = viewHolder.getView<TextView>(R.id.activity_body_text_view)
        bodyTextView.text = activityModelView.activity.description

        val titleTextView = viewHolder.getView<TextView>(R.id.activity_title_text_view)
        titleTextView.text = activityModelView.activity.title

        val deadlineTextView = viewHolder.getView<TextView>(R.id.deadline_text_view)
        deadlineTextView.text = activityModelView.activity.deadLineDateText

        val attachmentsRecyclerView = viewHolder.getView<RecyclerView>(
                R.id.documents_recycler_view)
        val mediaAttachmentsWidget = viewHolder.getView<MediaAttachmentsWidget>(
                R.id.media_widget)
        val overflowMenuOptionsImageView = viewHolder.getView<ImageView>(
                R.id.more_image_view)
        val activityLinkPreview = viewHolder.getView<PreviewViewItem>(R.id.preview_view)
        viewHolder.linkify(R.id.activity_body_text_view)
        // The link preview shows only when the activity has no attachments and preview data
        // exists.
        val showLinkPreview = activityModelView.activity.attachments.isEmpty() &&
                activityModelView.activity.linkPreviewData != null
        activityLinkPreview.visible(showLinkPreview)
        if (showLinkPreview) {
            activityModelView.activity.linkPreviewData?.let { activityLinkPreview.renderData(it)}
        }

        val isDeadlineTextNotEmpty = activityModelView.activity.deadLineDateText.isNotEmpty()

        // The deadline value and its section label are shown only when the deadline text is
        // non-empty.
        viewHolder.setGone(
                R.id.deadline_text_view, isDeadlineTextNotEmpty)

        viewHolder.setGone(R.id.deadline_section_text_view, isDeadlineTextNotEmpty)

        // setVisible with false makes the overflow button invisible for activities while keeping
        // its space; its menu wiring below is still set up.
        viewHolder.setVisible(R.id.more_image_view, false)

        val menuButtons =
                viewHolder.getView<View>(R.id.more_image_view)

        setMenuClicks(menuButtons, item, viewHolder.adapterPosition)

        mediaAttachmentsWidget.setOnImageClicked(onImageClicked)
        mediaAttachmentsWidget.setOnVideoClicked(onVideoClicked)
        mediaAttachmentsWidget.setScreenWidth(imageWidth)
        mediaAttachmentsWidget.setCanDownloadSetting(canDownloadMedia)
        mediaAttachmentsWidget.setOnMediaDownloadClicked { mediaModelView ->
            onDownlodMediaClicked(mediaModelView)
        }

        // Unlike posts and observations, an activity splits its attachments, so media and
        // documents can both be shown at the same time.
        val mediaAttachments = NewsFeedHelper.getMediaFromAttachments(activityModelView.activity.attachments)
        val documentsAttachments = NewsFeedHelper.getDocumentsFromAttachments(activityModelView.activity.attachments)

        mediaAttachmentsWidget.visible(mediaAttachments.isNotEmpty())
        attachmentsRecyclerView.visible(documentsAttachments.isNotEmpty())

        // The documents list is rebuilt on every bind, even when it is empty and its view is
        // hidden.
        val documentsAdapter = DocumentsAdapter(documentsAttachments, onDocumentClicked)
        attachmentsRecyclerView.layoutManager = attachmentsRecyclerView.horizontalLayoutManager()
        attachmentsRecyclerView.adapter = documentsAdapter

        mediaAttachmentsWidget.setItems(mediaAttachments)

        val replyActivityButton = viewHolder.getView<Button>(R.id.view_activity_and_reply_button)
        // The reply button follows the adapter-wide flag, and its tap sends only the activity id.
        replyActivityButton.visible(canReplyOnActivity)

        replyActivityButton.setOnSingleClickListener {
            onReplyActivityClicked(activityModelView.activity.id)
        }
    }

    // Assembles the closing sentence piece by piece: the bold institution name, then either
    // "closed for" with a reason or "closed on/from", then the bold dates. Each piece starts where
    // the previous one ended.
    private fun getClosingDayDescriptionText(item: NewsFeedClosingDayItemModelView): SpannableStringBuilder {
        val closeOnMsg = mContext.getString(R.string.is_closed_on)
        val closeForMsg = mContext.getString(R.string.is_closed_for)
        val closeFromMsg = mContext.getString(R.string.is_closed_from)
        val onMsg = mContext.getString(R.string.on)
        // The "to" and "from" words are lower-cased because they sit mid-sentence.
        val toMsg = mContext.getString(R.string.to).toLowerCase()
        val fromMsg = mContext.getString(R.string.from).toLowerCase()

        val institutionName: String = item.institutionView.name
        val startDate: String = item.closingDayView.startDate
        val endDate: String = item.closingDayView.endDate
        val dayDescription = item.closingDayView.reason
        val descriptionStringBuilder = SpannableStringBuilder("")

        // The returned end offset starts the next piece. With the name "Acme", "Acme " covers 0..5
        // and the next piece starts at 5.
        var end = formatTextSpannable(descriptionStringBuilder, "$institutionName ", 0,
            instituteNameColor, true)

        // A non-empty reason selects the "closed for <reason>" wording; a null or empty reason
        // selects the "closed on" or "closed from" wording.
        if (!dayDescription.isNullOrEmpty()) {
            // The raw date strings are compared before formatting, so one day gives "on <date>"
            // and a range gives "from <start> to <end>".
            if (startDate == endDate) {
                end = formatTextSpannable(descriptionStringBuilder, "$closeForMsg $dayDescription $onMsg ",
                    end, instituteNameColor, false)

                end = formatTextSpannable(descriptionStringBuilder,
                    dateFormatter.formatDisplayDate(startDate), end,
                    instituteNameColor, true)

            } else {
                end = formatTextSpannable(descriptionStringBuilder, "$closeForMsg $dayDescription $fromMsg ",
                    end, instituteNameColor, false)

                end = formatTextSpannable(descriptionStringBuilder,
                    "${dateFormatter.formatDisplayDate(startDate)} ", end,
                    instituteNameColor, true)

                end = formatTextSpannable(descriptionStringBuilder, "$toMsg ", end, instituteNameColor,
                    false)

                end = formatTextSpannable(descriptionStringBuilder, dateFormatter.formatDisplayDate(endDate),
                    end, instituteNameColor, true)
            }

        } else {

            if (startDate == endDate) {
                end = formatTextSpannable(descriptionStringBuilder, "$closeOnMsg ", end,
                    instituteNameColor, false)

                end = formatTextSpannable(descriptionStringBuilder,
                    dateFormatter.formatDisplayDate(startDate), end,
                    instituteNameColor, true)

            } else {
                end = formatTextSpannable(descriptionStringBuilder,
                    "$closeFromMsg ", end, instituteNameColor, false)

                end = formatTextSpannable(descriptionStringBuilder,
                    "${dateFormatter.formatDisplayDate(startDate)} ", end,
                    instituteNameColor, true)

                end = formatTextSpannable(descriptionStringBuilder, "$toMsg ", end, instituteNameColor,
                    false)

                end = formatTextSpannable(descriptionStringBuilder, dateFormatter.formatDisplayDate(endDate),
                    end, instituteNameColor, true)
            }
        }

        // Appends nothing; it only places spans at the current end of the text.
        formatTextSpannable(descriptionStringBuilder, "", end, instituteNameColor, true)

        return descriptionStringBuilder
    }

    // Bolds the leading name in a status body.
    private fun styleStatusBody(postBody: String,
                                childName: String): SpannableStringBuilder {
        val text = postBody
        val spannableText = SpannableStringBuilder(text)
        val boldSpan = StyleSpan(Typeface.BOLD)

        // The test only asks whether the name appears anywhere, while the bold range is always the
        // first name-length characters. Because the text contains the name, it is at least that
        // long, so the span stays in range. For example, "Emma checked in" with "Emma" bolds 0..4.
        if (text.contains(childName, false)) {
            spannableText.setSpan(boldSpan, 0,
                childName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        return spannableText
    }

    // Appends text and gives the new piece the passed colour and a fresh bold or normal style,
    // then returns the builder's new length as the next start offset.
    private fun formatTextSpannable(spannableStringBuilder: SpannableStringBuilder,
                                    text: String, contentIndex: Int,
                                    color: ForegroundColorSpan,
                                    isBold: Boolean): Int {
        val style = if (isBold) StyleSpan(Typeface.BOLD) else StyleSpan(
            Typeface.NORMAL)
        spannableStringBuilder.append(text)
        // A negative start skips the spans and returns -1, so once a call reports -1, every later
        // call chained on its result also adds no spans.
        if (contentIndex >= 0 && spannableStringBuilder.length >= 0) {
            spannableStringBuilder.setSpan(color, contentIndex,
                spannableStringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.setSpan(style, contentIndex,
                spannableStringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            return spannableStringBuilder.length
        }
        return -1
    }

    // Builds the overflow menu when the button is tapped, using the flags as they are then. The
    // position is the one captured at bind time.
    private fun setMenuClicks(menuButtons: View,
                              item: NewsFeedBaseItemModelView, position: Int) {
        // Shows the actions the user may take on this item
        menuButtons.setOnSingleClickListener {
            val isObservation = item is NewsFeedObservationItemModelView
            // The else branch parses as canEditPost || item.isCreator, so authorship grants edit
            // and delete on posts and activities but not on observations, which use only the
            // observation rights.
            val canEdit = if (isObservation) canEditObservationPost else canEditPost || item.isCreator
            val canDelete = if (isObservation) canDeleteObservationPost else canDeletePost || item.isCreator
            val popupMenu = PopupMenu(mContext, menuButtons)
            if (canEdit) {
                popupMenu.menu.add(0, 0, 0, R.string.edit)
            }
            if (canDelete) {
                popupMenu.menu.add(0, 1, 1, R.string.delete)
            }
            // The logs entry is only for posts with logs; it passes the item id to onLogClicked.
            if (item is NewsFeedPostItemModelView && item.newsfeed.hasLogs) {
                popupMenu.menu.add(0, 2, 2, R.string.logs)
            }
            // An observation hidden from parents can be shown to them again by whoever may edit it.
            if (item is NewsFeedObservationItemModelView && canEdit && !isJourneyHiddenFromParent && item.observationView.isHiddentFromParent) {
                // The entry text fills {{observationType}} with the observation string.
                popupMenu.menu.add(0, 3, 3, mContext.getString(R.string.unhide_observation).replace("{{observationType}}", mContext.getString(R.string.observation)))
            }
            // Menu ids 0–3 map to edit, delete, logs and unhide. The cast for id 3 holds because
            // that entry is only added for observations.
            popupMenu.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    0 -> onEditPostClicked(item, position)
                    1 -> onDeletePostClicked(item, position)
                    2 -> onLogClicked(item.id)
                    3 -> onUnhideObservationClicked(item as NewsFeedObservationItemModelView)
                }
                true
            }
            popupMenu.show()
        }
    }

    // Returns the drawable for a resource id; the !! throws if the lookup yields null.
    fun getDrawable(resId: Int): Drawable {
        return ContextCompat.getDrawable(mContext, resId)!!
    }

    // Like the other flag setters, this only stores the value; the overflow menu reads it at tap
    // time and visibility follows on the next bind.
    fun setCanUserEditObservationPost(canEditObservationPost: Boolean) {
        this.canEditObservationPost = canEditObservationPost
    }

    fun setCanDownloadMediaSetting(canDownload: Boolean) {
        this.canDownloadMedia = canDownload
    }

    fun setCanUserDeleteObservationPost(canDeleteObservationPost: Boolean) {
        this.canDeleteObservationPost = canDeleteObservationPost
    }

    // Refreshes every row, so the post holding the comment is rebound along with all the others.
    fun notifyCommentChanged(position: Int,
                             commentPosition: Int) {
        notifyDataSetChanged()
    }

    fun notifyCommentRemoved(position: Int,
                             commentPosition: Int) {
        notifyDataSetChanged()
    }

    // The only flag setter that also refreshes the list, so recipient and seen-by views appear or
    // disappear at once.
    fun isAdminStaff(
        isAdminStaff: Boolean) {
        this.isAdminStaff = isAdminStaff
        notifyDataSetChanged()
    }
}
