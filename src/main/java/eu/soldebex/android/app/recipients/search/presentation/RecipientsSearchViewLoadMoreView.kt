package eu.soldebex.android.app.recipients.search.presentation

import com.chad.library.adapter.base.loadmore.LoadMoreView
import eu.soldebex.android.app.R

/**
 * Load-more footer of the recipients popup; nothing is shown once the last page is reached.
 */
class RecipientsSearchViewLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.quick_view_load_more

    override fun getLoadingViewId(): Int = R.id.load_more_loading_view

    override fun getLoadFailViewId(): Int = R.id.load_more_load_fail_view

    override fun getLoadEndViewId(): Int = 0
}
