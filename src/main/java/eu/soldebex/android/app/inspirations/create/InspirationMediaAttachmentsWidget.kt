/*
 * A horizontal list of images with single selection: a tap stores the item as selectedMedia,
 * redraws every row and calls the change listener. While nothing is selected all images are at
 * full opacity; once one is selected, the others are dimmed to half. setItems replaces the images
 * and clears the selection.
 */
package eu.soldebex.android.app.inspirations.create

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadImage
import eu.soldebex.android.app.entities.MediaModelView

/**
 * The images an inspiration's cover can be chosen from; one can be picked at a time.
 */
class InspirationMediaAttachmentsWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    var selectedMedia: MediaModelView? = null
        private set

    private var onMediaSelectionChanged: () -> Unit = {}

    private val mediaAdapter = object : BaseQuickAdapter<MediaModelView, BaseViewHolder>(R.layout.item_inspiration_cover, mutableListOf()) {
        override fun convert(helper: BaseViewHolder, item: MediaModelView) {
            // The thumbnail is preferred; the full URL is used when the thumbnail is empty.
            helper.getView<ImageView>(R.id.cover_image_view).loadImage(item.thumbnailUrl.ifEmpty { item.url })
            helper.itemView.isSelected = item == selectedMedia
            helper.itemView.alpha = if (selectedMedia == null || item == selectedMedia) 1f else 0.5f
        }
    }

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = mediaAdapter
        mediaAdapter.setOnItemClickListener { _, _, position ->
            selectedMedia = mediaAdapter.getItem(position)
            // All rows are redrawn because the previously selected row must lose its highlight
            // too.
            mediaAdapter.notifyDataSetChanged()
            onMediaSelectionChanged()
        }
    }

    fun setItems(items: List<MediaModelView>) {
        // The selection is cleared without calling the change listener.
        selectedMedia = null
        mediaAdapter.setNewData(items.toMutableList())
    }

    fun setOnMediaSelectionChanged(listener: () -> Unit) {
        onMediaSelectionChanged = listener
    }
}
