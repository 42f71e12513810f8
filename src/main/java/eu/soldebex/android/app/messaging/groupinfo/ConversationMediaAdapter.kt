/*
 * Binds each media item to a tile and forwards taps and long presses to the callbacks given in the
 * constructor.
 */
package eu.soldebex.android.app.messaging.groupinfo

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.MediaModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadImage
import eu.soldebex.android.app.entities.MediaModelView

/**
 * Thumbnails of a conversation's media; documents show their name instead. A tap reports the
 * item's position.
 */
class ConversationMediaAdapter(
    data: List<MediaModelView>,
    private val onItemClicked: (Int) -> Unit,
    private val onItemLongClick: () -> Unit = {}
) : BaseQuickAdapter<MediaModelView, BaseViewHolder>(R.layout.item_conversation_media, data.toMutableList()) {

    init {
        setOnItemClickListener { _, _, position -> onItemClicked(position) }
        setOnItemLongClickListener { _, _, _ ->
            onItemLongClick()
            // Returning true consumes the long press, so it does not also count as a tap.
            true
        }
    }

    override fun convert(helper: BaseViewHolder, item: MediaModelView) {
        val isDocument = item.fileType == MediaModel.FILE_TYPE_DOCUMENT
        // Documents pass null to loadImage. Other items use thumbnailUrl, or url when the
        // thumbnail is an empty string.
        helper.getView<ImageView>(R.id.media_image_view).loadImage(if (isDocument) null else item.thumbnailUrl.ifEmpty { item.url })
        helper.setText(R.id.media_name_text_view, item.name)
        // The visibility of the name row is driven by isDocument, matching the null image passed
        // for documents above.
        helper.setGone(R.id.media_name_text_view, isDocument)
    }
}
