/*
 * Tells the adapter's load-more footer which layout and view ids to use: loading and failure views
 * sit in one layout, and the end state gets id 0.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import com.chad.library.adapter.base.loadmore.LoadMoreView
import eu.soldebex.android.app.R

internal class PostDetailsLoadMoreView : LoadMoreView() {
    override fun getLayoutId() = R.layout.empty_gone_layout

    override fun getLoadingViewId() = R.id.loading_layout

    override fun getLoadFailViewId() = R.id.loading_fail_layout

    override fun getLoadEndViewId() = 0
}
