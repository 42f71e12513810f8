/*
 * Rebuilds its row of previews on every setItems call, using the width settings current at that
 * moment. setScreenWidth and setMarginToSubtract therefore only take effect when called before
 * setItems. canDownload and the listeners are read when a cell is tapped or long-pressed, so they
 * can be set at any time. Each cell is a FrameLayout holding the image and, on the fourth cell, a
 * dark overlay with the hidden count.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.soldebex.domain.entities.MediaModel
import eu.soldebex.android.app.common.presentation.extensions.loadImage
import eu.soldebex.android.app.entities.MediaModelView

/**
 * Shows the images and videos of a post in one row of square previews sized from the screen width
 * (setScreenWidth, less setMarginToSubtract). At most MAX_SHOWN are drawn; the last one then
 * carries the count of the rest ("+2"). A tap opens the whole list at that position; a long press
 * offers the media options where downloading is allowed.
 */
class MediaAttachmentsWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val MAX_SHOWN = 4
    }

    /**
     * Holds the full list, not only the shown part, so a tap hands every item to the listener.
     */
    private var items: List<MediaModelView> = emptyList()
    /**
     * 0 means not set; setItems then uses the display width.
     */
    private var screenWidth = 0
    private var marginToSubtract = 0
    private var canDownload = false
    private var onImageClicked: (MutableList<MediaModelView>, Int) -> Unit = { _, _ -> }
    private var onVideoClicked: (MutableList<MediaModelView>, Int) -> Unit = { _, _ -> }
    private var onMediaDownloadClicked: (MediaModelView) -> Unit = {}

    init {
        orientation = HORIZONTAL
    }

    fun setItems(list: List<MediaModelView>) {
        items = list
        removeAllViews()
        val shown = list.take(MAX_SHOWN)
        // An empty list leaves the row empty after removeAllViews, and returning here also avoids
        // dividing by zero below.
        if (shown.isEmpty()) return
        // Integer division. For example, screen width 1080, margin 40 and 3 items give (1080 - 40)
        // / 3 = 346 pixels per square cell.
        val width = ((if (screenWidth > 0) screenWidth else resources.displayMetrics.widthPixels) - marginToSubtract) / shown.size
        // The hidden count is list.size minus the shown count. For example, 6 items show 4, and
        // the last cell carries "+2".
        shown.forEachIndexed { index, item -> addView(createCell(item, index, list.size - shown.size), LayoutParams(width, width)) }
    }

    fun setScreenWidth(width: Int) {
        screenWidth = width
    }

    fun setMarginToSubtract(margin: Int) {
        marginToSubtract = margin
    }

    fun setCanDownloadSetting(canDownload: Boolean) {
        this.canDownload = canDownload
    }

    fun setOnImageClicked(listener: (MutableList<MediaModelView>, Int) -> Unit) {
        onImageClicked = listener
    }

    fun setOnVideoClicked(listener: (MutableList<MediaModelView>, Int) -> Unit) {
        onVideoClicked = listener
    }

    fun setOnMediaDownloadClicked(listener: (MediaModelView) -> Unit) {
        onMediaDownloadClicked = listener
    }

    private fun createCell(item: MediaModelView, index: Int, hiddenCount: Int) = FrameLayout(context).apply {
        val isVideo = item.fileType == MediaModel.FILE_TYPE_VIDEO
        // A video shows its thumbnail; an image shows its own url.
        addView(ImageView(context).apply { loadImage(if (isVideo) item.thumbnailUrl else item.url) },
            FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        // Only the fourth cell can carry the overlay, and only when more than MAX_SHOWN items
        // exist.
        if (index == MAX_SHOWN - 1 && hiddenCount > 0) {
            addView(TextView(context).apply {
                text = "+$hiddenCount"
                gravity = Gravity.CENTER
                textSize = 22f
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.argb(120, 0, 0, 0))
            }, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }
        // index is the cell position, which is also the item's index in the full list because the
        // shown items are its first ones. The listener receives a copy of that list.
        setOnClickListener { (if (isVideo) onVideoClicked else onImageClicked)(items.toMutableList(), index) }
        setOnLongClickListener {
            // Returns canDownload, so the long press is consumed only when downloading is allowed;
            // otherwise it is left to other handlers.
            if (canDownload) onMediaDownloadClicked(item)
            canDownload
        }
    }
}
