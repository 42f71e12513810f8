// Stand-in for TableView by evrencoskun (not served by any registry): only the members this app calls.
package com.evrencoskun.tableview.listener.scroll

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps lists in step: while the user scrolls the list a touch started on, the lists [others] gives
 * scroll by the same amount (sideways, or up and down when [vertical]). Lists scrolled from code
 * don't pass their scroll on.
 */
class HorizontalRecyclerViewListener internal constructor(
    private val vertical: Boolean = false,
    private val others: (RecyclerView) -> List<RecyclerView>
) : RecyclerView.OnScrollListener(), RecyclerView.OnItemTouchListener {

    private var active: RecyclerView? = null
    private var onScroll: ((Int, Int) -> Unit)? = null

    fun setOnScrollListener(listener: (dx: Int, dy: Int) -> Unit) {
        onScroll = listener
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> if (rv !== active) {
                active?.removeOnScrollListener(this)
                active = rv.apply { addOnScrollListener(this@HorizontalRecyclerViewListener) }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (rv.scrollState == RecyclerView.SCROLL_STATE_IDLE) release(rv)
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        others(recyclerView).forEach { if (vertical) it.scrollBy(0, dy) else it.scrollBy(dx, 0) }
        onScroll?.invoke(dx, dy)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) release(recyclerView)
    }

    private fun release(rv: RecyclerView) {
        rv.removeOnScrollListener(this)
        if (rv === active) active = null
    }
}
