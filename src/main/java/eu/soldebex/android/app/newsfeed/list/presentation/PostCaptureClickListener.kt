/*
 * Opens the capture media choices for a news-feed post when its capture icon is clicked, and hands
 * the chosen option on to PostCapturePopupListener.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.entities.NewsFeedBaseItemModelView

internal class PostCaptureClickListener(
        private val captureImageView: ImageView,
        private val adapter: NewsFeedAdapter,
        private val item: NewsFeedBaseItemModelView,
        private val holder: BaseViewHolder
) : (View) -> Unit {

    override fun invoke(it: View) {
        val stringArray = adapter.context.resources.getStringArray(R.array.capture_media_options)
        // The pop-up is anchored on captureImageView. The holder is passed on rather than its
        // position, so the row position is read only when an option is picked.
        captureImageView.showSelectPopUp(stringArray.toList(), null, false, true, PostCapturePopupListener(adapter, item, holder))
    }
}
