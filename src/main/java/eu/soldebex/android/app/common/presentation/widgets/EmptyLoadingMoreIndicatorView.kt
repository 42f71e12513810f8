package eu.soldebex.android.app.common.presentation.widgets

import com.chad.library.adapter.base.loadmore.LoadMoreView
import eu.soldebex.android.app.R

/**
 * A load more row that shows nothing in any state; the list just grows when the next page comes.
 */
class EmptyLoadingMoreIndicatorView : LoadMoreView() {

    override fun getLayoutId(): Int = R.layout.view_empty_loading_more_indicator

    override fun getLoadingViewId(): Int = R.id.load_more_loading_view

    override fun getLoadFailViewId(): Int = R.id.load_more_load_fail_view

    override fun getLoadEndViewId(): Int = 0
}
