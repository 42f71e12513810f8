package eu.soldebex.android.app.common.presentation.widgets

import com.chad.library.adapter.base.loadmore.LoadMoreView
import eu.soldebex.android.app.R

/**
 * The load more row of a list: a spinner while the next page loads, a retry text when it fails
 * and, unless [loadEndViewId] is 0, an end text when nothing more is left.
 */
class LoadingMoreIndicatorView(private val loadEndViewId: Int = R.id.load_more_load_end_view) : LoadMoreView() {

    override fun getLayoutId(): Int = R.layout.quick_view_load_more

    override fun getLoadingViewId(): Int = R.id.load_more_loading_view

    override fun getLoadFailViewId(): Int = R.id.load_more_load_fail_view

    override fun getLoadEndViewId(): Int = loadEndViewId
}
