/*
 * Binds each child journey entry to one list row. Each bind builds a fresh expandable adapter for
 * the observation categories, fills the title, date, HTML body and next steps, and sets the
 * two-year-assessment and parent/group labels. It then routes attachments either to the media
 * widget or to a horizontal documents list. Permission and feature flags are read when a row is
 * bound or when its overflow menu opens, so the setters at the end do not refresh rows already on
 * screen. Titles are built by getPostTitle and then coloured by styleTitle, which expects the
 * author name at the start of the title and the child names at the end.
 */
package eu.soldebex.android.app.children.development.childjourney.presentation

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.MediaModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.childjourney.model.ChildJourneyModelView
import eu.soldebex.android.app.children.development.childjourney.model.ObservationSubCategoryModelView
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopup
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.extensions.color
import eu.soldebex.android.app.common.presentation.extensions.loadHtml
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.newsfeed.list.presentation.DocumentsAdapter
import eu.soldebex.android.app.newsfeed.list.presentation.MediaAttachmentsWidget
import eu.soldebex.core.domain.lang.toCommaSeparated

/**
 * Row adapter backed by layout_child_journey_item. The click and delete callbacks are only invoked
 * from the overflow menu and the attachment widgets. The flags decide which menu entries and
 * labels appear.
 */
class ChildJourneyAdapter(
    private val context: Context,
    private var onImageClicked: (mediaList: List<MediaModelView>, position: Int) -> Unit,
    private var onVideoClicked: (mediaList: List<MediaModelView>, position: Int) -> Unit,
    private var onDocumentClicked: (mediaModel: MediaModelView) -> Unit,
    private var onDeleteClicked: (observationId: String) -> Unit,
    private var onEditClicked: (item: ChildJourneyModelView, position: Int) -> Unit,
    private var canEditObservation: Boolean,
    private var canDeleteObservation: Boolean,
    childJourneyList: MutableList<ChildJourneyModelView>,
    private var imageSize: Int,
    var canDownloadMedia: Boolean = false,
    private var onMediaDownloadMedia: (mediaModelView: MediaModelView) -> Unit,
    private var imageWidth: Int = 0,
    private var assessmentsEnabled: Boolean = false,
    private var twoYearsEnabled: Boolean = false,
    private var showAgeBandEnabled: Boolean = true,
    var isContactUser: Boolean = false,
    var isJourneyHiddenFromParent: Boolean = false,
    var isHdlh: Boolean = false,
    var onUnhideOptionClicked: (item: ChildJourneyModelView) -> Unit
) : BaseQuickAdapter<ChildJourneyModelView, BaseViewHolder>(
    R.layout.layout_child_journey_item, childJourneyList
) {
    /**
     * Runs for every row bind, including recycled rows. Every view's text, visibility and adapter
     * is set again here so nothing from the previous item stays behind.
     */
    override fun convert(
        helper: BaseViewHolder,
        item: ChildJourneyModelView
    ) {

        // Observation Category Recycler
        val observationCategoryRecycler = helper.getView(R.id.observation_category_recycler) as RecyclerView
        // A new nested adapter is created on each bind, so expansion state inside the category
        // list is not kept across rebinds.
        val observationCategoryAdapter = ObservationViewExpandableAdapter(
            context,
            item.observationList.map { observationCategory ->
                observationCategory.subItems = null
                // subItems was cleared just above, so binding the same item again rebuilds its
                // children instead of appending duplicates. This map changes the item's own
                // category objects in place.
                if(observationCategory.observationSubCategories.isNotEmpty())
                {
                    // Each real subcategory gets its category's id as parentId before being
                    // attached as a child.
                    observationCategory.observationSubCategories.forEach {
                        it.parentId = observationCategory.id
                        observationCategory.addSubItem(it)
                    }
                }else{
                    // A category with no subcategories still gets one synthetic child carrying the
                    // category's note, so expanding it shows the note.
                    observationCategory.addSubItem(
                        ObservationSubCategoryModelView.Builder().note(observationCategory.note).build()
                    )
                }
                observationCategory
            },
            false,
            { _, _ -> },
            { _, _, _ -> },
            { _, _, _ -> },
            showAgeBandEnabled,
            isHdlh
        )
        // The layout manager is replaced together with the adapter on every bind.
        observationCategoryRecycler.layoutManager = observationCategoryRecycler.verticalLayoutManager()
        observationCategoryRecycler.adapter = observationCategoryAdapter

        val childProfileImage = helper.getView(R.id.author_avatar) as ImageView
        val postDate = helper.getView(R.id.post_date) as TextView
        val postTitle = helper.getView(R.id.post_title) as TextView
        val nextSteps = helper.getView(R.id.next_steps) as WebView
        val postBody = helper.getView(R.id.post_body) as WebView
        val nextStepsHeaderContainer = helper.getView(R.id.next_steps_header_container) as RelativeLayout
        val twoYearsImage = helper.getView(R.id.two_year_image) as ImageView
        val twoYearsText = helper.getView(R.id.two_year_text) as TextView
        val twoYearsSubtext = helper.getView(R.id.two_year_subtext) as TextView
        val mediaWidget = helper.getView(R.id.media_widget) as MediaAttachmentsWidget
        val documentListWidgetRecyclerView =
            helper.getView(R.id.documents_recycler) as RecyclerView
        val emojiHeader = helper.getView(R.id.emoji_header) as TextView
        val moreIcon = helper.getView(R.id.more) as ImageView
        val hiddenFromParentText = helper.getView(R.id.hidden_from_parent_text) as TextView


        mediaWidget.setScreenWidth(imageWidth)
        mediaWidget.setCanDownloadSetting(canDownloadMedia)
        mediaWidget.setOnMediaDownloadClicked {
            onMediaDownloadMedia.invoke(it)
        }
        // The widget is told to leave out four default content margins from its usable width.
        mediaWidget.setMarginToSubtract(mContext.resources.getDimensionPixelSize(R.dimen.default_content_margin_padding) * 4)


        // display more options icon if user can edit/unhide the observation or delete it.
        moreIcon.visible(
            canEditObservation || canDeleteObservation
        )

        // Menu item visibility is decided each time the popup opens, so it uses the permission
        // values current at click time, not at bind time.
        moreIcon.setOnClickListener {
            moreIcon.showMenuPopup(
                R.menu.list_menu,
                {
                    it.menu.findItem(R.id.action_delete).isVisible = canDeleteObservation
                    // Edit needs the edit permission and also the feature flag for the entry type.
                    // For example, an "assessment" entry with assessmentsEnabled false hides Edit
                    // even for a user who may edit. Types other than the two assessment kinds only
                    // need the permission.
                    it.menu.findItem(R.id.action_edit).isVisible =
                        canEditObservation && when (item.type) {
                            "assessment" -> assessmentsEnabled
                            "two-years-assessment" -> twoYearsEnabled
                            else -> true
                        }
                    // Unhide appears only when the user may edit, the whole journey is not hidden
                    // from the parent, and this entry is individually hidden.
                    it.menu.findItem(R.id.action_unhide).isVisible = (canEditObservation && !isJourneyHiddenFromParent) && item.isHiddentFromParent
                },
                {
                    when (it.itemId) {
                        R.id.action_delete -> {
                            onDeleteClicked(item.id)
                            return@showMenuPopup
                        }
                        R.id.action_edit -> {
                            // adapterPosition is read when the menu item is chosen, so it reflects
                            // the row's current position rather than its position at bind time.
                            onEditClicked(item, helper.adapterPosition)
                            return@showMenuPopup
                        }
                        R.id.action_unhide -> {
                            // For contact users, choosing unhide does not invoke the callback.
                            if(!isContactUser) {
                                onUnhideOptionClicked(item)
                            }
                            return@showMenuPopup
                        }

                        else -> {
                            return@showMenuPopup
                        }
                    }
                }
            )
        }
        // The same comma-separated child name string is passed both to build the title and to
        // locate the highlighted tail. The two must match for the spans to land on the names.
        postTitle.text = styleTitle(
            item.observationCreator.name,
            childNames = item.childrenList.map { it.fullName }.toCommaSeparated(),
            title = getPostTitle(
                item.type,
                item.observationCreator.name,
                childNames = item.childrenList.map { it.fullName }.toCommaSeparated()
            )
        )

        postDate.text = item.date

        // Body
        postBody.loadHtml(item.body)
        // An empty body hides the WebView, but loadHtml is still called, so a recycled row does
        // not keep the old content loaded.
        postBody.visible(item.body.isNotEmpty())

        // Next Steps
        nextSteps.loadHtml(item.nextSteps)
        nextSteps.visible(item.nextSteps.isNotEmpty())

        // toggle the visibility of the "Next Steps" header based on whether
        // there is any next step details
        nextStepsHeaderContainer.visible(item.nextSteps.isNotEmpty())

        // Author Avatar
        childProfileImage.loadCircleCroppedImage(item.observationCreator.avatar)

        // The first child's name fills the two-year placeholder. A journey entry with no children
        // produces an empty name.
        val placeHolderChildName = item.childrenList.firstOrNull()?.fullName ?: ""

        // Set the text of the two-years assessment
        if (item.type == "two-years-assessment") {
            // The string resource carries a {{childName}} placeholder that is replaced with the
            // first child's name.
            val twoYearsCheckText = context.getString(R.string.two_year_progress_of_child_name)
            twoYearsText.text = twoYearsCheckText.replacePlaceHolderWithText(
                "{{childName}}",
                placeHolderChildName
            )
            twoYearsText.visible(true)
            twoYearsSubtext.visible(true)
            twoYearsImage.visible(true)
        } else {
            twoYearsText.visible(false)
            twoYearsSubtext.visible(false)
            twoYearsImage.visible(false)
        }

        // if the observation creator is of a type contact, label it as a parent observation
        if (item.observationCreator.type == "contact") {
            // The contact check comes first, so a contact-authored entry for several children is
            // labelled as a parent observation, not as a group observation.
            emojiHeader.text = mContext.getString(R.string.parent_observation)
            emojiHeader.visible(true)
        } else
        // if observation is for a group, show a label which indicates it is a group observation
            if (item.childrenList.size > 1) {
                emojiHeader.text = mContext.getString(R.string.group_observation)
                emojiHeader.visible(true)
            } else {
                // hide emoji header when observation is a normal observation
                emojiHeader.visible(false)
            }



        // display attachments and handle them appropriately
        mediaWidget.setScreenWidth(imageSize)
        mediaWidget.setOnImageClicked(onImageClicked)
        mediaWidget.setOnVideoClicked(onVideoClicked)

        // Only the first attachment's file type decides the display path. A list whose first item
        // is an image sends every item, including any documents, to the media widget.
        if (item.mediaList.isNotEmpty()) {
            if (item.mediaList.first().fileType == MediaModel.FILE_TYPE_IMAGE ||
                item.mediaList.first().fileType == MediaModel.FILE_TYPE_VIDEO
            ) {
                mediaWidget.setItems(item.mediaList)
                documentListWidgetRecyclerView.visible(false)
                mediaWidget.visible(true)
            } else {
                if (item.mediaList.first().fileType == MediaModel.FILE_TYPE_DOCUMENT) {
                    // Rows are recycled, so the widget is emptied to drop media left over from the
                    // previous item.
                    mediaWidget.setItems(listOf()) // empty the widget if its a document.
                    mediaWidget.visible(false)
                    documentListWidgetRecyclerView.visible(true)
                    documentListWidgetRecyclerView.layoutManager =
                        documentListWidgetRecyclerView.horizontalLayoutManager()
                    // The document list gets a new adapter on each bind. Only onDocumentClicked is
                    // wired; the other callbacks passed here do nothing.
                    documentListWidgetRecyclerView.adapter = DocumentsAdapter(
                        item.mediaList,
                        onDocumentClicked,
                        { },
                        false,
                        { }
                    )
                }
            }
        } else {
            mediaWidget.visible(false)
            documentListWidgetRecyclerView.visible(false)
            mediaWidget.setItems(listOf()) // empty the widget when there are no attachments.
        }

        // The hidden label is never shown to contact users, and it is not shown when the whole
        // journey is already hidden from the parent.
        hiddenFromParentText.visible(!isContactUser && item.isHiddentFromParent && !isJourneyHiddenFromParent)
    }

    /**
     * Styles the post title: the author name is bold and highlighted,
     * the child names at the end are highlighted and the text
     * in between uses the default text color.
     */
    private fun styleTitle(authorName: String, childNames: String, title: String): SpannableStringBuilder {
        // The span offsets assume the title begins with authorName and ends with childNames. For
        // example, with an author of length 3, a title of length 30 and child names of length 8,
        // the author is bold and blue over 0–3, 3–22 uses the default colour, and 22–30 is blue.
        val ssb = SpannableStringBuilder(title)
        val defaultColor = ForegroundColorSpan(context.color(R.color.primaryTextColor))
        val authorColor = ForegroundColorSpan(context.color(R.color.blueRegular))
        val childNamesColor = ForegroundColorSpan(context.color(R.color.blueRegular))
        val authorNameBoldSpan = StyleSpan(Typeface.BOLD)
        // Unknown entry types produce an empty title, which returns here without spans. Setting
        // spans on an empty builder with a non-zero author length would be out of range.
        if (title.isEmpty()) return ssb
        ssb.setSpan(authorColor, 0, authorName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.setSpan(authorNameBoldSpan, 0, authorName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.setSpan(
            defaultColor,
            authorName.length,
            title.length - childNames.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(
            childNamesColor,
            title.length - childNames.length,
            title.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return ssb
    }

    private fun getPostTitle(
        observationType: String,
        authorName: String,
        childNames: String
    ): String {
        // Only the three known type strings have a header template. Any other type gives an empty
        // title, which styleTitle then leaves unstyled.
        val title = when (observationType) {
            "assessment" -> context.getString(R.string.assessment_header)
            "two-years-assessment" -> context.getString(R.string.two_years_check_header)
            "observation" -> context.getString(R.string.observation_header)
            else -> ""
        }
        // Placeholders and texts are paired by position: {{author}} is replaced with authorName,
        // and {{children}} with childNames.
        return title.replacePlaceHolderWithText(
            placeHolder = listOf("{{author}}", "{{children}}"),
            text = listOf(authorName, childNames)
        )
    }

    /**
     * Changes take effect on the next bind or the next menu opening. Rows already shown keep their
     * more-icon visibility until rebound.
     */
    fun setCanUserEditObservationPost(canEditObservationPost: Boolean)
    {
        this.canEditObservation = canEditObservationPost
    }


    /**
     * Read by the more-icon visibility at bind time and by the delete entry when the menu opens.
     */
    fun setCanUserDeleteObservationPost(canDeleteObservationPost: Boolean)
    {
        this.canDeleteObservation = canDeleteObservationPost
    }

    /**
     * Together with the edit permission, decides whether Edit is offered for "assessment" entries.
     */
    fun setAssessmentsEnabled(assessmentsEnabled: Boolean) {
        this.assessmentsEnabled = assessmentsEnabled
    }

    /**
     * Together with the edit permission, decides whether Edit is offered for
     * "two-years-assessment" entries.
     */
    fun setTwoYearsEnabled(twoYearsEnabled: Boolean) {
        this.twoYearsEnabled = twoYearsEnabled
    }

    /**
     * Passed to each nested category adapter built in convert, so only rows bound after this call
     * use the new value.
     */
    fun setAgeBandEnabled(ageBandEnabled: Boolean) {
        this.showAgeBandEnabled = ageBandEnabled
    }
}
