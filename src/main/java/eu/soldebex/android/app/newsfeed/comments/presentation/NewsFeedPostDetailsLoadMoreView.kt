/*
 * Supplies the layout and view ids the adapter's load-more footer uses for its loading and failed
 * states.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import com.chad.library.adapter.base.loadmore.LoadMoreView
import eu.soldebex.android.app.R

class NewsFeedPostDetailsLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.empty_gone_layout

    override fun getLoadingViewId(): Int = R.id.loading_layout

    override fun getLoadFailViewId(): Int = R.id.loading_fail_layout

    /**
     * Gives 0 for the load-end state, so no view id is named for it.
     */
    override fun getLoadEndViewId(): Int = 0
}
