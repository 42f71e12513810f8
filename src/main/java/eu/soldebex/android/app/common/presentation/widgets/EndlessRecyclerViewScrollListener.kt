/*
 * On each scroll, compares the item count with the one seen last. A drop means the list restarted,
 * a rise ends a pending load, and nearing the end starts the next page.
 */
package eu.soldebex.android.app.common.presentation.widgets

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls [onLoadMore] with the next page number once the list is scrolled to within
 * [visibleThreshold] items of its end. Call [resetState] when the list starts over.
 */
abstract class EndlessRecyclerViewScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val visibleThreshold: Int = 5
) : RecyclerView.OnScrollListener() {

    private var currentPage = 0
    private var previousTotalItemCount = 0
    /**
     * Starts true, so nothing is requested until the first items arrive.
     */
    private var loading = true

    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        // A shrinking count means the data was replaced, so pages restart; an empty list waits for
        // items before loading again.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0
            previousTotalItemCount = totalItemCount
            loading = totalItemCount == 0
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        // Example: with 20 items and threshold 5, position 15 gives 20, which is not more than 20;
        // position 16 asks for page 1. loading then stays true until the count passes 20 or
        // resetState runs.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++
            onLoadMore(currentPage, totalItemCount, recyclerView)
            loading = true
        }
    }

    fun resetState() {
        currentPage = 0
        previousTotalItemCount = 0
        loading = true
    }
}
