/*
 * Turns the option picked in an observation's capture pop-up into a call to the adapter's photo or
 * video capture callback.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import android.widget.ListPopupWindow

import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.entities.NewsFeedObservationItemModelView

internal class ObservationCapturePopupListener(
        private val adapter: NewsFeedAdapter,
        private val item: NewsFeedObservationItemModelView,
        private val holder: BaseViewHolder
) : (ListPopupWindow, String?, Int) -> Unit {

    override fun invoke(window: ListPopupWindow, text: String?, index: Int) {
        // Index 0 means photo and index 1 means video, and any other index is ignored. The window
        // and text are not used, and the holder's adapterPosition is read at selection time.
        when (index) {
            0 -> adapter.onCapturePhotoSelected.invoke(item, holder.adapterPosition)
            1 -> adapter.onCaptureVideoSelected.invoke(item, holder.adapterPosition)
        }
    }
}
