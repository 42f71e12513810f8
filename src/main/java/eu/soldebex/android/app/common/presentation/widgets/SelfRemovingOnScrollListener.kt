package eu.soldebex.android.app.common.presentation.widgets

import androidx.recyclerview.widget.RecyclerView

/**
 * A scroll listener that removes itself from the list once the scroll comes to rest, so it only
 * follows one scroll gesture.
 */
open class SelfRemovingOnScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.removeOnScrollListener(this)
        }
    }
}
