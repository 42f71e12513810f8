/*
 * Binds news-feed search results of two kinds, posts (type 1) and observations (type 6), into one
 * RecyclerView list, with type 0 rows inflating an empty layout and getting no binding. Each bound
 * row builds a nested expandable list of observation categories, a styled title, HTML body,
 * like/comment/seen counts and either a media grid or a horizontal document list. Item taps and
 * attachment or document taps route the item id to onPostDetailsClicked or
 * onObservationDetailsClicked. Display flags are read at bind time. The category loops add
 * sub-items to the model objects themselves, so binding the same item again must not duplicate
 * them.
 */
package eu.soldebex.android.app.search.result.newsfeed

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.childjourney.model.ObservationCategoryModelView
import eu.soldebex.android.app.children.development.childjourney.model.ObservationSubCategoryModelView
import eu.soldebex.android.app.children.development.childjourney.presentation.ObservationViewExpandableAdapter
import eu.soldebex.android.app.common.presentation.extensions.color
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.loadHtml
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.view.PreviewViewItem
import eu.soldebex.android.app.entities.NewsFeedBaseItemModelView
import eu.soldebex.android.app.entities.NewsFeedObservationItemModelView
import eu.soldebex.android.app.entities.NewsFeedPostItemModelView
import eu.soldebex.android.app.newsfeed.list.presentation.DocumentsAdapter
import eu.soldebex.android.app.newsfeed.list.presentation.InspirationsWidget
import eu.soldebex.android.app.newsfeed.list.presentation.MediaAttachmentsWidget
import eu.soldebex.android.app.newsfeed.list.presentation.NewsFeedHelper
import eu.soldebex.core.domain.lang.isNotNull
import eu.soldebex.core.domain.lang.toCommaSeparated
import org.jetbrains.anko.append

/**
 * The var flags can be reassigned directly, but only isAdminStaff() and canPostWithoutApproval()
 * call notifyDataSetChanged, so other changes show only when rows are bound again.
 */
class NewsFeedSearchResultsAdapter(
    val context: Context,
    val items: MutableList<NewsFeedBaseItemModelView> = mutableListOf(),
    var imageWidth: Int = 0,
    var isHdlh: Boolean = false,
    var showAgeBand: Boolean = true,
    var isJourneyHiddenFromParent: Boolean = false,
    var isContactUser: Boolean = false,
    var onPostDetailsClicked: (id: String) -> Unit,
    var onObservationDetailsClicked: (id: String) -> Unit,
    var canPostWithoutApproval: Boolean = false,
    var currentUserID: String = ""
) :
    BaseMultiItemQuickAdapter<NewsFeedBaseItemModelView, BaseViewHolder>(items) {
    /**
     * Changed only through isAdminStaff(); in post rows it decides whether the hiddenFromParent
     * view, which holds the recipient summary, is shown.
     */
    private var isAdminStaff: Boolean = false

    init {
        // item types: 0 = empty, 1 = post, 6 = observation
        addItemType(0, R.layout.empty_layout)
        addItemType(1, R.layout.layout_search_result_newsfeed_item)
        addItemType(
            6,
            R.layout.layout_search_result_newsfeed_observation_item
        )
        // getItem returns null for a position outside the list, so item?.type is null and no
        // branch runs.
        setOnItemClickListener { adapter, view, position ->
            val item = this.getItem(position)

            when (item?.type) {
                1 -> {
                    // The cast assumes every type 1 row holds a NewsFeedPostItemModelView; any
                    // other class throws ClassCastException here. Rejected posts are not opened,
                    // which matches the hidden More details link.
                    if ((item as NewsFeedPostItemModelView).postStatus.code != "rejected") {
                        onPostDetailsClicked.invoke(item.id)
                    }
                }
                // Observation rows always open, whatever their status.
                6 -> onObservationDetailsClicked.invoke(item.id)
                0 -> {
                    //NOP
                }
            }
        }
    }

    /**
     * Called by the base adapter for each bound row; the type chooses the binder, and type 0 rows
     * only show the inflated empty layout.
     */
    override fun convert(viewHolder: BaseViewHolder, item: NewsFeedBaseItemModelView) {
        when (item.type) {
            1 -> convertPost(viewHolder, item)
            6 -> convertObservation(viewHolder, item)
        }
    }

    /**
     * Fills an observation row: nested categories, creator title and avatar, HTML body and next
     * steps, two-year assessment banner, parent/group label, counts and attachments.
     */
    private fun convertObservation(viewHolder: BaseViewHolder, item: NewsFeedBaseItemModelView) {

        val item = item as NewsFeedObservationItemModelView
        val observationRecyclerView: RecyclerView = viewHolder.getView(R.id.observation_rv)
        val observationItems: MutableList<ObservationCategoryModelView> = mutableListOf()
        // With isHdlh set and a category that has no subcategories and no sub-item yet, a single
        // coel_observation sub-item carrying the category note is added so the expandable row has
        // content. Otherwise each subcategory becomes a sub-item unless already present. Because
        // the category objects keep these sub-items, the hasSubItem and contains checks stop
        // repeated binds from appending again: a category with 2 subcategories bound three times
        // still holds 2 sub-items.
        item.observationView.observationList.forEach { category ->
            if (isHdlh && category.observationSubCategories.isEmpty() && !category.hasSubItem()) {
                category.addSubItem(
                    ObservationSubCategoryModelView(
                        observationType = "coel_observation",
                        note = category.note
                    )
                )
            } else {
                category.observationSubCategories.forEach { observation ->
                    if (!category.contains(observation)) {
                        category.addSubItem(observation)
                    }
                }
            }
            observationItems.add(category)
        }

        // A new nested adapter is built on every bind from a copy of the list; the three callback
        // lambdas do nothing, so actions inside the nested list have no effect here.
        val observationRvAdapter: ObservationViewExpandableAdapter =
            ObservationViewExpandableAdapter(
                context,
                observationItems.toList(),
                false,
                { _: String, _: String ->

                },
                { _: String, _: String, _: String ->

                },
                { _: String, _: String, _: String ->

                }, showAgeBand, isHdlh
            )
        observationRecyclerView.layoutManager = observationRecyclerView.verticalLayoutManager()
        observationRecyclerView.adapter = observationRvAdapter
        val documentsRecyclerView: RecyclerView = viewHolder.getView(R.id.documents_recycler)
        val attachmentsWidget =
            viewHolder.getView<MediaAttachmentsWidget>(R.id.attachments_widget)
        val postAuthorPicView: ImageView = viewHolder.getView(R.id.author_avatar_image_view)
        val postPostedOnTextView: TextView =
            viewHolder.getView(R.id.posted_on)
        val postAuthorNameView: TextView =
            viewHolder.getView(R.id.post_author_name)
        val postHdlhNextStepsTextView: WebView =
            viewHolder.getView(R.id.next_steps_body)
        val postNextStepsLabelHeaderView: RelativeLayout =
            viewHolder.getView(R.id.layout_newsfeed_next_steps_header)
        val postBodyTextView: WebView =
            viewHolder.getView(R.id.tv_post_body)
        // These locals do not match their view ids: postBodyTextTextView is the two-year progress
        // name view and postHiddenFromParent is the observation_type label.
        val twoYearIconView = viewHolder.getView<ImageView>(R.id.two_year_icon)
        val twoYearTextView = viewHolder.getView<TextView>(R.id.two_year_progress_text_view)
        val postBodyTextTextView = viewHolder.getView<TextView>(R.id.two_year_progress_of_name)
        val postHiddenFromParent = viewHolder.getView<TextView>(R.id.observation_type)

        // The link preview appears only when the observation has no media at all and a preview
        // exists; with any media item it stays hidden.
        val showPreview =
            item.observationView.mediaList.isEmpty() && item.linkPreview != null
        val linkPreviewItem = viewHolder.getView<PreviewViewItem>(R.id.previewItem).apply {
            visible(showPreview)
            if (showPreview) {
                item.linkPreview?.let { data -> renderData(data) }
            }
        }

        // The seen-by count is shown only to users who are not contact users.
        viewHolder.setGone(R.id.tv_seen_count, !isContactUser)

        // The hidden-from-parent badge needs all three: the viewer is not a contact user, the
        // journey is not hidden from the parent overall, and this observation is flagged hidden.
        viewHolder.setVisible(
            R.id.hiddenFromParentAsStaff,
            isContactUser.not() && isJourneyHiddenFromParent.not() && item.observationView.isHiddentFromParent
        )

        // The same joined children string goes into the title template and is then searched for by
        // styleTitle to place the dark span.
        val childrenNames = item.observationView.childrenList.map { it.fullName }.toCommaSeparated()
        postAuthorNameView.text = styleTitle(
            item.observationView.observationCreator.name,
            childrenNames,
            getPostTitle(
                item.observationView.type,
                item.observationView.observationCreator.name,
                childrenNames
            )
        )
        postPostedOnTextView.text = item.observationView.dateTimeText
        // The body WebView is hidden when the body is empty, though the empty HTML is still
        // loaded.
        postBodyTextView.visible(item.observationView.body.isNotEmpty())
        postBodyTextView.loadHtml(item.observationView.body)
        postHdlhNextStepsTextView.loadHtml(item.observationView.nextSteps)
        postHdlhNextStepsTextView.visible(item.observationView.nextSteps.isNotEmpty())
        postNextStepsLabelHeaderView.visible(item.observationView.nextSteps.isNotEmpty())

        // The image comes from the observation creator, while both fallbacks are chosen by
        // item.author.type.
        postAuthorPicView.loadCircleCroppedImage(
            item.observationView.observationCreator.avatar,
            NewsFeedHelper.getDefaultImage(
                item.author.type
            ),
            NewsFeedHelper.getDefaultImage(
                item.author.type
            ),
            "150x150"
        )
        // Only two-years-assessment observations show the progress banner; first() throws
        // NoSuchElementException if such an observation has no children.
        if (item.observationView.type == "two-years-assessment") {
            val text: String =
                context.getString(R.string.two_year_progress_of_child_name)
            postBodyTextTextView.setText(
                text.replacePlaceHolderWithText(
                    "{{childName}}",
                    item.observationView.childrenList.first().fullName
                )
            )
            postBodyTextTextView.visible(true)
            twoYearTextView.visible(true)
            twoYearIconView.visible(true)
        } else {
            postBodyTextTextView.visible(false)
            twoYearTextView.visible(false)
            twoYearIconView.visible(false)
        }

        // In observation rows the hiddenFromParent view is always hidden. The type label reads
        // parent observation when the creator type is contact, group observation when more than
        // one child is tagged, and is hidden otherwise; the creator check wins, so a contact's
        // group observation shows the parent label.
        val hiddenFromParentTextView = viewHolder.getView<TextView>(R.id.hiddenFromParent)
        hiddenFromParentTextView.visible(false)
        if (item.observationView.observationCreator.type == "contact") {
            postHiddenFromParent.setText(mContext.getString(R.string.parent_observation))
            postHiddenFromParent.visible(true)
        } else if (item.observationView.childrenList.size > 1) {
            postHiddenFromParent.setText(mContext.getString(R.string.group_observation))
            postHiddenFromParent.visible(true)
        } else {
            postHiddenFromParent.visible(false)
        }

        // With 3 likes and 2 comments this reads "3 <likes> . 2 <comments>" using the localized
        // strings.
        viewHolder.getView<TextView>(R.id.tv_likes_comments_count).text =
            "${item.totalLikes} ${
                context.getString(
                    R.string.likes
                )
            } . ${item.totalComments} ${context.getString(R.string.comments)}"
        viewHolder.getView<TextView>(R.id.tv_seen_count).text =
            "${context.getString(R.string.seen_by)} ${item.seenByCount} "
        // Any image or video tap opens the observation details; the two ignored lambda arguments
        // are not used.
        attachmentsWidget.setScreenWidth(imageWidth)
        attachmentsWidget.setOnImageClicked { _, _ ->
            onObservationDetailsClicked.invoke(item.id)
        }
        attachmentsWidget.setOnVideoClicked { _, _ ->
            onObservationDetailsClicked.invoke(item.id)
        }
        // Media takes precedence: if the list contains media the grid is shown and documents are
        // hidden even when documents exist too; documents alone get the horizontal list; with
        // neither, both are hidden.
        if (NewsFeedHelper.attachmentsContainsMedia(
                item.observationView
                    .mediaList
            )
        ) {
            attachmentsWidget.setItems(item.observationView.mediaList)
            attachmentsWidget.visible(true)
            documentsRecyclerView.visible(false)
        } else if (NewsFeedHelper.attachmentsContainsDocuments(
                item
                    .observationView.mediaList
            )
        ) {
            // A new DocumentsAdapter and layout manager are set on every bind; tapping any
            // document opens the observation details.
            val documentsAdapter: DocumentsAdapter =
                DocumentsAdapter(
                    item.observationView
                        .mediaList,
                    { onObservationDetailsClicked.invoke(item.id) }
                )
            documentsRecyclerView.layoutManager = documentsRecyclerView.horizontalLayoutManager()
            documentsRecyclerView.adapter = documentsAdapter
            attachmentsWidget.visible(false)
            documentsRecyclerView.visible(true)
        } else {
            attachmentsWidget.visible(false)
            documentsRecyclerView.visible(false)
        }
    }

    /**
     * Colours a title that begins with the author name: bold dark from 0 to the author length,
     * grey from there to where the children names start, dark from the children names to the end.
     * For author "Ann", children "Ben, Cy" and title "Ann observed Ben, Cy", bold covers 0..3,
     * grey 3..13 and dark 13..20. When the children string is not found, only the author span is
     * set.
     */
    private fun styleTitle(
        authorName: String,
        childName: String,
        title: String
    ): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(title)

        val lightGreyColor = context.color(R.color.primaryTextColor)
        val lightGreySpan = ForegroundColorSpan(lightGreyColor)
        val textDarkSpan = ForegroundColorSpan(context.color(R.color.primaryTextColorDark))
        val boldSpan = ForegroundColorSpan(context.color(R.color.primaryTextColorDark))
        val styleSpan = StyleSpan(Typeface.BOLD)
        val lengthFirst = authorName.length
        // indexOf takes the first match; if the children string occurs more than once, split gives
        // more than two parts and the search restarts at index 1, skipping a match at the very
        // start. For author "Ann", children "Ann" and title "Ann observed Ann", the split gives
        // three parts, so lengthLast becomes 13 instead of 0.
        var lengthLast = title.indexOf(childName)
        val strings = title.split(childName)
        if (strings.size > 2) {
            lengthLast = title.indexOf(childName, 1)
        }
        val length = title.length

        // Two spans are needed here because ForegroundColorSpan sets only the colour and StyleSpan
        // sets the bold weight.
        spannableStringBuilder.setSpan(
            boldSpan,
            0,
            lengthFirst,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(
            styleSpan,
            0,
            lengthFirst,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // The grey span is skipped when the children names start at or before the end of the
        // author name, as its range would be empty or reversed.
        if (lengthLast > lengthFirst) {
            spannableStringBuilder.setSpan(
                lightGreySpan,
                lengthFirst,
                lengthLast,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        // lengthLast is -1 when the children string is missing, so this check keeps setSpan from
        // getting a negative start.
        if (lengthLast >= 0 && length > lengthLast) {
            spannableStringBuilder.setSpan(
                textDarkSpan,
                lengthLast,
                length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return spannableStringBuilder
    }

    /**
     * Picks the header template by observation type and fills the author and children
     * placeholders; any other type gives an empty string, so the title is empty.
     */
    private fun getPostTitle(
        observationType: String,
        authorName: String,
        childName: String
    ): String {
        return when (observationType) {
            "observation" -> context.getString(R.string.observation_header)
            "assessment" -> context.getString(R.string.assessment_header)
            "two-years-assessment" ->
                context.getString(R.string.two_years_check_header)

            else -> ""
        }.replacePlaceHolderWithText(
            listOf("{{author}}", "{{children}}"),
            listOf(authorName, childName)
        )
    }

    /**
     * Fills a post row: nested categories, avatar, date, HTML body, counts, inspirations, live
     * meeting link, recipient summary, attachments, then the status-dependent title, badge and
     * count visibility. The status block runs last, so its visibility settings override the
     * earlier ones for the counts.
     */
    fun convertPost(viewHolder: BaseViewHolder, item: NewsFeedBaseItemModelView) {
        val item = item as NewsFeedPostItemModelView
        val observationRecyclerView: RecyclerView = viewHolder.getView(R.id.observation_rv)
        val observationItems: MutableList<ObservationCategoryModelView> = mutableListOf()
        // Same category handling as in observation rows, working on the post's curriculum view;
        // the checks keep repeated binds from adding duplicate sub-items.
        item.newsfeed.curriculumView.observationList.forEach { category ->
            if (isHdlh && category.observationSubCategories.isEmpty() && !category.hasSubItem()) {
                category.addSubItem(
                    ObservationSubCategoryModelView(
                        observationType = "coel_observation",
                        note = category.note
                    )
                )
            } else {
                category.observationSubCategories.forEach { observation ->
                    if (!category.contains(observation)) {
                        category.addSubItem(observation)
                    }
                }
            }
            observationItems.add(category)
        }
        val observationRvAdapter: ObservationViewExpandableAdapter =
            ObservationViewExpandableAdapter(
                context,
                observationItems.toList(),
                false,
                { _: String, _: String ->

                },
                { _: String, _: String, _: String ->

                },
                { _: String, _: String, _: String ->

                }, showAgeBand, isHdlh
            )
        observationRecyclerView.layoutManager = observationRecyclerView.verticalLayoutManager()
        observationRecyclerView.adapter = observationRvAdapter
        // True only when the current user id equals the post's user id; it is used with
        // canPostWithoutApproval to decide who sees status badges and approval details.
        val canLikePost: Boolean = (currentUserID == item.user.id)
        val postAuthorNameView: TextView =
            viewHolder.getView(R.id.post_author_name)
        val postPostedOnTextView: TextView =
            viewHolder.getView(R.id.posted_on)
        val postAuthorPicView: ImageView = viewHolder.getView(R.id.author_avatar_image_view)
        // Unlike observation rows, the avatar and both fallbacks here come from the post author.
        postAuthorPicView.loadCircleCroppedImage(
            item.author.photo,
            NewsFeedHelper.getDefaultImage(
                item.author.type
            ),
            NewsFeedHelper.getDefaultImage(
                item.author.type
            ),
            "150x150"
        )

        postPostedOnTextView.text = item.newsfeed.dateTimeText
        val postStatusNameTextView: TextView =
            viewHolder.getView(R.id.tv_post_status)
        val postStatusNameRelativeLayout: RelativeLayout =
            viewHolder.getView(R.id.rl_post_status_container)
        val rejectedPostStatusIconImageView: ImageView = viewHolder.getView(R.id.iv_post_status)
        val rejectedPostIconImageView: ImageView = viewHolder.getView(R.id.iv_rejected_post)
        val postBodyTextView: WebView =
            viewHolder.getView(R.id.body_text_view)

        // The post body is loaded even when empty; this view's visibility is not changed here.
        postBodyTextView.loadHtml(item.newsfeed.body)
        val postLikesCommentsCountTextView: TextView =
            viewHolder.getView(R.id.tv_likes_comments_count)
        val postSeenCountTextView: TextView = viewHolder.getView(R.id.tv_seen_count)
        postLikesCommentsCountTextView.text =
            "${item.newsfeed.totalLikes} ${
                context.getString(
                    R.string.likes
                )
            } . ${item.newsfeed.totalComments} ${context.getString(R.string.comments)}"

        // This visibility is replaced by the status block below for published, rejected and
        // pending posts, so it lasts only for other status codes.
        postSeenCountTextView.visible(!isContactUser)
        postSeenCountTextView.text =
            "${context.getString(R.string.seen_by)} ${item.newsfeed.seenByCount} "

        val postJoinLiveMeetingTextView: TextView =
            viewHolder.getView(R.id.tv_join_live_meeting_link)
        val documentsRecyclerView: RecyclerView = viewHolder.getView(R.id.documents_recycler)
        val attachmentsWidget =
            viewHolder.getView<MediaAttachmentsWidget>(R.id.attachments_widget)
        val inspirationsWidget =
            viewHolder.getView<InspirationsWidget>(R.id.inspirations_widget)
        // The inspirations widget is filled every time and shown only when the list is non-empty.
        inspirationsWidget.setItems(item.newsfeed.inspirationList)
        inspirationsWidget.visible(item.newsfeed.inspirationList.isNotEmpty())
        // The live meeting link shows whenever zoomMeeting is non-null, regardless of status.
        postJoinLiveMeetingTextView.visible(item.newsfeed.zoomMeeting.isNotNull())
        attachmentsWidget.setScreenWidth(imageWidth)

        // Both locals point to the same hiddenFromParent view: it is shown only for admin staff
        // and its text is the recipient summary built below.
        val verifyPostIconImageView: TextView =
            viewHolder.getView(R.id.hiddenFromParent)
        verifyPostIconImageView.visible(isAdminStaff)
        val verifyPostIconRelativeLayout: TextView =
            viewHolder.getView(R.id.hiddenFromParent)

        // shows the first two recipients, then "+N" for the rest
        val text = SpannableStringBuilder()
        text.append(item.newsfeed.recipients.take(2).toCommaSeparated())
        if (item.newsfeed.recipients.count() > 2) {
            // With 5 recipients the text is the first two joined by commas followed by " +3" in
            // blue; with 2 or fewer no suffix is added.
            val textPostfix: String = " +${item.newsfeed.recipients.count() - 2}"
            val color = ContextCompat.getColor(mContext, R.color.blueRegular)
            val colorSpan = ForegroundColorSpan(color)
            text.append(textPostfix, colorSpan)
        }
        verifyPostIconRelativeLayout.text = text

        // Any image, video or document tap opens the post details, rejected posts included.
        attachmentsWidget.setOnImageClicked { _, _ ->
            onPostDetailsClicked.invoke(item.id)
        }

        attachmentsWidget.setOnVideoClicked { _, _ ->
            onPostDetailsClicked.invoke(item.id)
        }
        // Same media-over-documents precedence as in observation rows.
        if (NewsFeedHelper.attachmentsContainsMedia(
                item.newsfeed
                    .media
            )
        ) {
            attachmentsWidget.setItems(item.newsfeed.media)
            attachmentsWidget.visible(true)
            documentsRecyclerView.visible(false)
        } else if (NewsFeedHelper.attachmentsContainsDocuments(
                item
                    .newsfeed.media
            )
        ) {
            val documentsAdapter: DocumentsAdapter =
                DocumentsAdapter(
                    item.newsfeed
                        .media,
                    { onPostDetailsClicked.invoke(item.id) }
                )
            documentsRecyclerView.layoutManager = documentsRecyclerView.horizontalLayoutManager()
            documentsRecyclerView.adapter = documentsAdapter
            attachmentsWidget.visible(false)
            documentsRecyclerView.visible(true)
        } else {
            attachmentsWidget.visible(false)
            documentsRecyclerView.visible(false)
        }

        // The approval text is used only for published posts with a non-empty approver name, seen
        // by a user who can post without approval or owns the post. Every other case shows the
        // author name, rejected posts included.
        if (
            (item.postStatus.code == "published" || item.postStatus.code == "rejected")
            && (canPostWithoutApproval || canLikePost)
        ) {
            postAuthorNameView.text =
                when (item.postStatus.code) {
                    "pending" -> {
                        item.author.name
                    }
                    "published" -> {
                        // A published post whose approver name is empty falls back to the author
                        // name.
                        val postApprovedByFullName = item.postStatus.approvedBy.full_name
                        when {
                            //if status is published and approved_by has value
                            postApprovedByFullName.isNotEmpty() -> {
                                getApprovedPostStatusText(item)
                            }
                            //if there is no approved_by value
                            postApprovedByFullName.isEmpty() -> {
                                item.author.name
                            }
                            else -> {
                                item.author.name
                            }
                        }
                    }
                    else -> {
                        item.author.name
                    }
                }
        } else {
            postAuthorNameView.text = item.author.name
        }

        // More details is shown only for posts that are not rejected. This matches the item click
        // listener, which does not open rejected posts.
        viewHolder.setGone(
            R.id.tv_more_details,
            item.postStatus.code != "rejected"
        )
        // Codes other than these three leave the badge, counts and icons untouched, so a reused
        // row keeps whatever an earlier bind set.
        when (item.postStatus.code) {
            "published" -> {
                // True when the approver name is non-empty and the user can post without approval
                // or owns the post; only then is the green Approved badge shown, otherwise the
                // badge is removed.
                val isPostPublishedAndDoesNotHaveApprovedBy =
                    item.postStatus.approvedBy.full_name.isNotEmpty() && (
                            canPostWithoutApproval || canLikePost)
                when {
                    isPostPublishedAndDoesNotHaveApprovedBy -> {
                        postStatusNameTextView.text = context.getString(R.string.approved)
                        postStatusNameTextView.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.jade_green
                            )
                        )
                        rejectedPostStatusIconImageView.setImageDrawable(
                            ContextCompat.getDrawable(
                                mContext,
                                R.drawable
                                    .ic_news_feed_approved_18dp
                            )
                        )
                        postStatusNameRelativeLayout.setBackgroundColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.jade_green_13
                            )
                        )
                        postStatusNameRelativeLayout.visibility = View.VISIBLE
                    }
                    !isPostPublishedAndDoesNotHaveApprovedBy -> {
                        postStatusNameRelativeLayout.visibility = View.GONE
                    }
                }
                postLikesCommentsCountTextView.visibility = View.VISIBLE
                postSeenCountTextView.visibility = View.VISIBLE
            }
            "rejected" -> {
                // Rejected posts get the red badge, shown only to users who can post without
                // approval or own the post; likes, comments and seen counts are hidden.
                postStatusNameTextView.text = context.getString(R.string.rejected)
                postStatusNameTextView.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.brick
                    )
                )
                rejectedPostStatusIconImageView.setImageDrawable(
                    ContextCompat.getDrawable(mContext, R.drawable.ic_news_feed_rejected_18dp)
                )
                postStatusNameRelativeLayout.setBackgroundColor(
                    ContextCompat.getColor(mContext, R.color.brick_13)
                )
                // Only this branch changes the rejected-post icon; the other branches leave its
                // visibility as it was.
                rejectedPostIconImageView.visible(false)
                postStatusNameRelativeLayout.visible(
                    canPostWithoutApproval
                            || canLikePost
                )
                postLikesCommentsCountTextView.visibility = View.GONE
                postSeenCountTextView.visibility = View.GONE
            }
            "pending" -> {
                // Pending posts get the yellow badge under the same visibility rule as rejected
                // ones, and their counts are hidden as well.
                postStatusNameTextView.text = context.getString(R.string.pending)
                postStatusNameTextView.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.butter_cup
                    )
                )
                rejectedPostStatusIconImageView.setImageDrawable(
                    ContextCompat.getDrawable(mContext, R.drawable.ic_news_feed_pending_18dp)
                )
                postStatusNameRelativeLayout.setBackgroundColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.post_item_pending_status
                    )
                )
                postStatusNameRelativeLayout.visible(
                    canPostWithoutApproval ||
                            canLikePost
                )
                postLikesCommentsCountTextView.visibility = View.GONE
                postSeenCountTextView.visibility = View.GONE
            }
        }
    }

    /**
     * The !! turns a null drawable from ContextCompat into a NullPointerException.
     */
    fun getDrawable(resId: Int): Drawable {
        return ContextCompat.getDrawable(mContext, resId)!!
    }

    /**
     * Rebinds every row so the recipient summary appears or disappears at once.
     */
    fun isAdminStaff(isAdminStaff: Boolean) {
        this.isAdminStaff = isAdminStaff
        notifyDataSetChanged()
    }

    /**
     * Rebinds every row because the title, badge visibility and approved state all read this flag.
     */
    fun canPostWithoutApproval(canPostWithoutApproval: Boolean) {
        this.canPostWithoutApproval = canPostWithoutApproval
        notifyDataSetChanged()
    }

    /**
     * Builds "Author, " plus the filled post_approved_by text, then colours parts: dark over the
     * author name, grey from the name's end to the date, dark over the date, grey between date and
     * time, dark over the time. The date and time positions come from indexOf over the whole
     * string, so each takes its first match, even one inside the author or approver name.
     */
    private fun getApprovedPostStatusText(newsFeedItemView: NewsFeedPostItemModelView): SpannableStringBuilder {
        val approvedByNameAndLabel =
            newsFeedItemView.author.name + ", " + context.getString(R.string.post_approved_by)
                .replacePlaceHolderWithText(
                    listOf(
                        "{{postApprovedBy}}",
                        "{{postDate}}",
                        "{{postTime}}"
                    ), listOf(
                        newsFeedItemView.postStatus.approvedBy.full_name,
                        newsFeedItemView.postStatus.approvedBy.date,
                        newsFeedItemView.postStatus.approvedBy.time
                    )
                )

        val spannableStringBuilder = SpannableStringBuilder(approvedByNameAndLabel)

        val textDarkSpan = ForegroundColorSpan(context.color(R.color.primaryTextColorDark))
        val approveByDateSpan = ForegroundColorSpan(context.color(R.color.primaryTextColorDark))
        val approveByTimeSpan = ForegroundColorSpan(context.color(R.color.primaryTextColorDark))
        // The offsets assume the string starts with the author name followed by ", ", as built
        // above.
        val authorNameLength = newsFeedItemView.author.name.length
        val labelColorSpan = ForegroundColorSpan(context.color(R.color.oslo_grey))

        val labelColorSpanTwo = ForegroundColorSpan(context.color(R.color.oslo_grey))

        val postDateStart =
            approvedByNameAndLabel.indexOf(newsFeedItemView.postStatus.approvedBy.date)
        val postDateLength = newsFeedItemView.postStatus.approvedBy.date.length

        val postTimeStart =
            approvedByNameAndLabel.indexOf(newsFeedItemView.postStatus.approvedBy.time)
        val postTimeLength = newsFeedItemView.postStatus.approvedBy.time.length

        // The dark span ends one character short of the name: for author "Ann" it covers 0..2.
        spannableStringBuilder.setSpan(
            textDarkSpan,
            0,
            authorNameLength - 1,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // The grey label span starts right after the name, so it covers the comma and label text
        // up to the date.
        spannableStringBuilder.setSpan(
            labelColorSpanTwo,
            authorNameLength,
            postDateStart,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        spannableStringBuilder.setSpan(
            approveByDateSpan,
            postDateStart,
            postDateStart + postDateLength,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // The grey span between date and time starts one past the date's end and stops one before
        // the time, leaving one character on each side uncoloured by it.
        spannableStringBuilder.setSpan(
            labelColorSpan,
            postDateStart + postDateLength + 1,
            postTimeStart - 1,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // The time span ends one character short of the time's full length.
        spannableStringBuilder.setSpan(
            approveByTimeSpan,
            postTimeStart,
            postTimeStart + postTimeLength - 1,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannableStringBuilder
    }
}
