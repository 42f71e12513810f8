/*
 * Renders a compact preview of a draft's attachments and inspirations inside one inflated layout,
 * choosing one of four arrangements by which of the two lists is empty. The init block inflates
 * the layout once and caches its child views; setData then toggles visibility and fills images,
 * names and counts for the chosen arrangement. setData reads isTablet to decide how many items to
 * show and where, so the host must set isTablet before calling setData. When only attachments
 * exist they go into a horizontal RecyclerView through a drafts adapter; when both lists have
 * items, fixed slots show one or two attachments plus a count beside the inspiration covers.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.soldebex.domain.entities.MediaModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.inVisible
import eu.soldebex.android.app.common.presentation.extensions.loadImage
import eu.soldebex.android.app.common.presentation.extensions.loadRectangleRoundedImage
import eu.soldebex.android.app.common.presentation.extensions.loadRightSideRectangleRoundedImage
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.utils.DocumentsUtils
import eu.soldebex.android.app.entities.InspirationModelView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.core.domain.log.logDebug

class InspirationMediaWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var flexBoxLayout: FlexboxLayout
    private lateinit var inspirationsAdapter: DraftsInspirationsAdapter
    /**
     * Read by setData for the adapter item cap and for slot placement, so changing it only takes
     * effect on the next setData call.
     */
    var isTablet = false
    /**
     * Replaced by a new adapter on each attachments-only call that takes the media path.
     */
    private var mediaAdapter: DraftsMediaAdapter? = null
    private var attachments: List<MediaModelView> = emptyList()
    /**
     * Receives the list and the tapped position; the default is a no-op, so invoking it before the
     * host assigns one does nothing.
     */
    var onImageClicked: ((List<MediaModelView>, Int) -> Unit) = { _, _ -> }
    var onVideoClicked: ((List<MediaModelView>, Int) -> Unit) = { _, _ -> }
    var onMediaDownloadClicked: ((MediaModelView) -> Unit) = { }
    private lateinit var view: View
    private var mediaRecyclerView: RecyclerView? = null
    private var documentsRecyclerView: RecyclerView? = null
    private var firstInspirationImageView: ImageView
    private var secondInspirationImageView: ImageView
    private var firstCountTextView: TextView
    private var secondCountTextView: TextView
    private var firstCountLayout: RelativeLayout
    private var secondCountLayout: RelativeLayout
    private var inspirationTitleTextView: TextView
    private var inspirationCoverImageView: ImageView
    private var inspirationNameTextView: TextView
    private var inspirationCoverImage: ImageView
    private var inspirationSecondImageView: ImageView
    private var mediaImageView: ImageView
    private var mediaCountTextView: TextView
    private var inspirationsLayout: View
    private var inspirationsMediaLayout: View
    private var mediaOverlay: View
    private var inspirationsFirstOverlay: View
    private var inspirationsSecondOverlay: View
    private var mediaLayout: View
    /**
     * Bound only in the tablet media branch of setData, right before it is used; reading it
     * anywhere else before that would throw.
     */
    private lateinit var firstMediaImageView: ImageView


    companion object {
        /**
         * Caps how many attachments the drafts adapters receive: 3 on phones, 7 on tablets.
         */
        private const val MOBILE_ITEMS_COUNT = 3
        private const val TABLET_ITEMS_COUNT = 7
    }

    init {
        // Inflated without a parent and then added below, so the layout's root becomes the single
        // child of this FrameLayout.
        view = FrameLayout.inflate(context, R.layout.layout_inspiration_media_widget, null)
        mediaRecyclerView = view.findViewById(R.id.mediaRecyclerView)
        documentsRecyclerView = view.findViewById(R.id.documentsRecyclerView)
        firstInspirationImageView = view.findViewById(R.id.first_inspiration_image_view)
        secondInspirationImageView = view.findViewById(R.id.inspiration_image_view)
        firstCountTextView = view.findViewById(R.id.first_inspiration_count_text_view)
        secondCountTextView = view.findViewById(R.id.second_inspiration_count_text_view)
        firstCountLayout = view.findViewById(R.id.first_count_layout)
        secondCountLayout = view.findViewById(R.id.second_count_layout)
        inspirationTitleTextView = view.findViewById(R.id.inspiration_title_text_view)
        inspirationCoverImageView = view.findViewById(R.id.inspiration_cover_image)
        inspirationNameTextView = view.findViewById(R.id.inspiration_name_text_view)
        inspirationCoverImage = view.findViewById(R.id.inspiration_cover_image_view)
        inspirationSecondImageView = view.findViewById(R.id.inspiration_second_image_view)
        mediaImageView = view.findViewById(R.id.media_image_view)
        mediaCountTextView = view.findViewById(R.id.media_count_text_view)
        inspirationsLayout = view.findViewById(R.id.inspiration_only_layout)
        inspirationsMediaLayout = view.findViewById(R.id.inspiration_media_layout)
        mediaOverlay = view.findViewById(R.id.media_overlay_image_view)
        inspirationsFirstOverlay = view.findViewById(R.id.first_inspiration_overlay_image_view)
        inspirationsSecondOverlay = view.findViewById(R.id.inspiration_overlay_image_view)
        mediaLayout = view.findViewById(R.id.media_layout)
        addView(view)
    }


    /**
     * Copies both lists, then runs four checks on emptiness, of which exactly one matches per
     * call. Each branch sets visibility only for the views it touches, so views changed by an
     * earlier call keep their state unless the new branch sets them again.
     */
    fun setData(media: List<MediaModelView>, inspirations: List<InspirationModelView>) {
        // Every branch below reads this local copy, not the attachments property.
        val attachments = ArrayList<MediaModelView>()
        attachments.addAll(media)

        val inspirationItems = ArrayList<InspirationModelView>()
        inspirationItems.addAll(inspirations)

        // For example, a tablet with 10 attachments hands the adapter 7 items with originalCount
        // 10.
        val itemCount = if (isTablet) TABLET_ITEMS_COUNT else MOBILE_ITEMS_COUNT

        if (attachments.isEmpty() && inspirationItems.isNotEmpty()) {
            // The counter container shows only with three or more inspirations; with exactly two,
            // both covers show without a counter.
            secondCountLayout.visible(inspirationItems.size > 2)

            val inspiration = inspirationItems.first()
            logDebug(inspiration.name + "  " + inspiration.coverImage.url)

            inspirationNameTextView.text = inspiration.name
            inspirationCoverImage.loadRightSideRectangleRoundedImage(inspiration.coverImage.url, 3f)

            if (inspirationItems.size >= 2) {
                logDebug(inspiration.name + "  " + inspirationItems[1].coverImage.url)

                inspirationSecondImageView.loadRectangleRoundedImage(
                        inspirationItems[1].coverImage.url, radius = 3)
                if (inspirationItems.size > 2) {
                    // Five inspirations give "+3": two covers are shown and the remaining three
                    // are counted.
                    secondCountTextView.text = "+${inspirationItems.size - 2}"
                    secondCountTextView.visible(true)
                    inspirationsSecondOverlay.visible(true)
                }
            }

            inspirationsLayout.visible(true)
            mediaRecyclerView?.visible(false)
            documentsRecyclerView?.visible(false)
            inspirationsMediaLayout.visible(false)
        }

        if (attachments.isNotEmpty() && inspirationItems.isEmpty()) {
            when {
                // Media is tested first, so a list that matches both helpers takes the media path.
                NewsFeedHelper.attachmentsContainsMedia(attachments) -> {
                    // Five attachments on a phone become 3 adapter items with max 3 and
                    // originalCount 5.
                    mediaAdapter = DraftsMediaAdapter(
                        items = attachments.take(itemCount),
                        max = itemCount, originalCount = attachments.size
                    )

                    mediaRecyclerView?.apply {
                        adapter = mediaAdapter
                        layoutManager = horizontalLayoutManager()
                        isNestedScrollingEnabled = false
                    }

                    mediaRecyclerView?.visible(true)
                    documentsRecyclerView?.visible(false)
                }
                NewsFeedHelper.attachmentsContainsDocuments(attachments) -> {
                    val docAdapter = DraftsDocumentsAdapter(
                        items = attachments.take(itemCount),
                        max = itemCount, originalCount = attachments.size)
                    documentsRecyclerView?.apply {
                        layoutManager = horizontalLayoutManager()
                        adapter = docAdapter
                        isNestedScrollingEnabled = false
                    }

                    mediaRecyclerView?.visible(false)
                    documentsRecyclerView?.visible(true)

                }
                else -> {
                    // Attachments matching neither helper leave both lists hidden, and the
                    // inspiration layouts are hidden just after, so nothing is shown.
                    documentsRecyclerView?.visible(false)
                    mediaRecyclerView?.visible(false)
                }
            }

            inspirationsLayout.visible(false)
            inspirationsMediaLayout.visible(false)
        }
        if (attachments.isNotEmpty() && inspirationItems.isNotEmpty()) {
            inspirationsMediaLayout.visible(true)
            inspirationsLayout.visible(false)
            mediaRecyclerView?.visible(false)
            documentsRecyclerView?.visible(false)

            when {
                NewsFeedHelper.attachmentsContainsMedia(attachments) -> {
                    // startPos is the 1-based position of the attachment shown in mediaImageView.
                    // A tablet shows attachment 0 in an extra slot and attachment 1 here, while a
                    // phone shows attachment 0 here.
                    val startPos =  if (this.isTablet) {
                        firstMediaImageView = view.findViewById(R.id.first_media_image_view)
                        firstMediaImageView.loadRectangleRoundedImage(
                            imageUrl = attachments[0].url, imageSize = "75x75", radius = 3
                        )
                        // On a tablet with a single attachment there is no second item for
                        // mediaLayout, so size < 2 is passed to inVisible.
                        mediaLayout.inVisible(attachments.size < 2)
                        2
                    } else {
                        mediaLayout.visible(true)
                        1
                    }

                    // Guards the index: on a tablet with one attachment startPos is 2, and
                    // attachments[1] does not exist.
                    if (attachments.size >= startPos) {
                        logDebug(attachments[startPos - 1].url)
                        mediaImageView.loadRectangleRoundedImage(
                            imageUrl = attachments[startPos - 1].url,
                            imageSize = "75x75", radius = 3
                        )
                    }

                    // The overlay and count appear only when attachments remain beyond the shown
                    // slots. A tablet with 5 attachments shows "+3". A phone with 5 shows "5", the
                    // total rather than the remainder. A phone with 1 shows neither.
                    mediaOverlay.visible(attachments.size > startPos)
                    mediaCountTextView.visible(attachments.size > startPos)
                    mediaCountTextView.text = when {
                        this.isTablet -> "+${attachments.size - startPos}"
                        else -> attachments.size.toString()
                    }

                    // The second document slot lives in the same combined layout, so it is hidden
                    // whenever media fills the slots.
                    val secondDocContainer = view.findViewById<View>(R.id.second_doc_container)

                    secondDocContainer.visible(false)
                }
                NewsFeedHelper.attachmentsContainsDocuments(attachments) -> {
                    mediaLayout.visible(false)
                    // Same meaning as in the media branch: 1 on phones and 2 on tablets, where
                    // attachment 0 also fills the first document slot.
                    var startPos = 1;

                    if (this.isTablet) {
                        val name: TextView = view.findViewById(R.id.first_document_name)
                        val icon: ImageView = view.findViewById(R.id.first_document_icon)

                        // getDocIcon turns the MIME type into a drawable resource id for
                        // setImageResource.
                        icon.setImageResource(DocumentsUtils.getDocIcon(attachments[0].mimeType))
                        name.text = attachments[0].name
                        startPos = 2

                        val secondDocContainer = view.findViewById<View>(R.id.second_doc_container)
                        // On a tablet with a single document, size < 2 is passed to inVisible for
                        // the second slot, since attachment 0 already sits in the first slot.
                        secondDocContainer.inVisible(attachments.size < 2)

                    } else {
                        val secondDocContainer = view.findViewById<View>(R.id.second_doc_container)
                        secondDocContainer.visible(true)
                    }

                    val name: TextView = view.findViewById(R.id.second_document_name)
                    val icon: ImageView = view.findViewById(R.id.second_document_icon)

                    // The second document slot is filled only when index startPos - 1 exists.
                    // It reads index startPos - 1, which on a phone is attachment 0.
                    if (attachments.size >= startPos) {
                        icon.setImageResource(DocumentsUtils.getDocIcon(attachments[startPos - 1].mimeType))
                        name.text = attachments[startPos - 1].name
                    }

                    val overlay = view.findViewById<ImageView>(R.id.doc_overlay_image_view)
                    // Uses the same rule as the media branch. A tablet with 4 documents shows
                    // "+2", and a phone with 4 shows "4".
                    overlay.visible(attachments.size > startPos)

                    val countText = view.findViewById<TextView>(R.id.doc_count_text_view)
                    countText.visible(attachments.size > startPos)

                    countText.text = when {
                        this.isTablet -> "+${attachments.size - startPos}"
                        else -> attachments.size.toString()
                    }
                }
            }

            val inspirationsCount = inspirationItems.size

            // With a single inspiration, count < 2 is passed to inVisible for the second cover's
            // container, and the cover loading below is skipped.
            firstCountLayout.inVisible(inspirationsCount < 2)

            // first() cannot throw here because the enclosing check requires a non-empty
            // inspiration list.
            val inspiration = inspirationItems.first()
            inspirationTitleTextView.text = inspiration.name
            inspirationCoverImageView.loadRightSideRectangleRoundedImage(
                inspiration.coverImage.url, 3f
            )

            if (inspirationsCount >= 2) {

                // The second inspiration's cover goes in the side slot; the first inspiration
                // already fills the main cover.
                firstInspirationImageView.loadRectangleRoundedImage(
                    inspirationItems[1].coverImage.url, radius = 3
                )
                if (inspirationsCount > 2) {
                    firstCountTextView.text = "+${inspirationsCount - 2}"
                }
                // Set on every call with two or more inspirations, so a counter left from an
                // earlier, larger list is hidden when the count drops to exactly two.
                firstCountTextView.visible(inspirationsCount > 2)
                inspirationsFirstOverlay.visible(inspirationsCount > 2)
            }
        }
        // Hides all four containers so that an empty draft shows nothing from an earlier call.
        if (attachments.isEmpty() && inspirationItems.isEmpty()) {
            inspirationsMediaLayout.visible(false)
            inspirationsLayout.visible(false)
            mediaRecyclerView?.visible(false)
            documentsRecyclerView?.visible(false)
        }
    }

    /**
     * Loads the url for images and the thumbnailUrl for videos, both at imageSize; any other
     * fileType leaves imageView unchanged.
     */
    private fun loadMedia(item: MediaModelView, imageView: ImageView, imageSize: String) {
        when ( item.fileType) {
            MediaModel.FILE_TYPE_IMAGE -> imageView.loadImage(
                imageUrl = item.url, size = imageSize)
            MediaModel.FILE_TYPE_VIDEO -> imageView.loadImage(
                imageUrl = item.thumbnailUrl, size = imageSize)
        }
    }

    /**
     * Routes a tap to onImageClicked or onVideoClicked by the tapped item's fileType, passing the
     * whole list and the position; any other type is ignored.
     */
    private fun onItemClicked(item: MediaModelView, items: List<MediaModelView>, position: Int) {
        when (item.fileType) {
            MediaModel.FILE_TYPE_IMAGE -> onImageClicked.invoke(items, position)
            MediaModel.FILE_TYPE_VIDEO -> onVideoClicked.invoke(items, position)
        }
    }
}
