/*
 * Drives paging and menu collapse from scroll events on the news feed list. On each scroll it
 * compares the visible window with the total item count and asks the view model for more items
 * once the end of the list is on screen, but only while no load is running and the fragment says
 * more can be loaded. Scrolling down also collapses the options menu if it is open.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.widgets.ExpandableMenuView
import eu.soldebex.core.domain.lang.isNotNull

internal class ListScrollListener(
    private val listView: RecyclerView,
    private val fragment: NewsFeedFragment
) : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val visibleItemCount = (listView.layoutManager?.childCount) ?: 0
        val totalItemCount = (listView.layoutManager?.itemCount) ?: 0
        val pastVisiblesItems = (listView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

        if (!fragment.isLoading && fragment.canLoadMore) {
            // E.g. first visible 15, 5 visible, 20 total gives 20 >= 20 and triggers a load;
            // findFirstVisibleItemPosition returns -1 when nothing is shown, which the second test
            // excludes.
            if (visibleItemCount + pastVisiblesItems >= totalItemCount && pastVisiblesItems >= 0) {
                fragment.viewModel.loadMoreNewsFeed()
            }
        }

        // dy > 0 means scrolling toward later items; the menu view is looked up on each scroll and
        // may be absent, hence the null check before isExpanded.
        if (dy > 0 && isNotNull(fragment.view!!.findViewById<ExpandableMenuView>(R.id.options_menu_view)) && fragment.view!!.findViewById<ExpandableMenuView>(R.id.options_menu_view).isExpanded()) {

            fragment.view!!.findViewById<ExpandableMenuView>(R.id.options_menu_view).collapse()
        }
    }
}
