package eu.soldebex.android.app.classes.details.comments.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment

/**
 * One page of the comments sheet: the selected children or staff, each with the statuses commented on
 * for them; more pages load as the list reaches its end.
 */
abstract class UserStatusCommentsFragment : BaseFragment() {

    protected val adapter = UserStatusCommentAdapter(mutableListOf())

    override fun getLayoutResId(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = verticalLayoutManager() }

    override fun initView(view: View) {
        super.initView(view)
        (view as RecyclerView).adapter = adapter
        adapter.setOnLoadMoreListener({ loadMore() }, view)
    }

    protected abstract fun loadMore()

    protected fun show(items: List<UserStatusCommentModel>, more: Boolean) {
        if (more) adapter.addData(items) else adapter.setNewData(items)
        adapter.loadMoreComplete()
    }

    companion object {
        const val ARG_IDS = "arg_ids"
    }
}
