/*
 * Bottom sheet that shows the users a post was seen by, loaded page by page through
 * NewsFeedPostSeenByViewModel. newInstance stores the post id and type in the fragment arguments.
 * onCreate builds the view model, connects its error, loading, list and can-load-more streams to
 * the sheet and usersAdapter, and then starts it with those arguments. onViewCreated attaches the
 * adapter to the list and routes its load-more callback to viewModel.loadMore; each answer either
 * reopens load-more or ends it.
 */
package eu.soldebex.android.app.newsfeed.seenby.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseBottomSheetDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.newsfeed.likes.presentation.NewsFeedUsersAdapter
import org.kodein.di.generic.factory

/**
 * Bottom sheet listing who has seen a post (type 1) or an observation (type 6); further pages load as
 * the list is scrolled to its end.
 */
class NewsFeedPostSeenBySheetDialogFragment : BaseBottomSheetDialogFragment() {

    companion object {
        /**
         * These keys belong to this fragment's own bundle; onCreate copies their values under the
         * view model's keys.
         */
        private const val ARG_POST_ID = "post_id"
        private const val ARG_TYPE = "type"

        fun newInstance(postId: String, type: Int): NewsFeedPostSeenBySheetDialogFragment =
            NewsFeedPostSeenBySheetDialogFragment().setArgs(ARG_POST_ID to postId, ARG_TYPE to type)
    }

    /**
     * Kodein factory that takes the fragment; it is called once, in onCreate.
     */
    private val viewModelProvider by factory<Fragment, NewsFeedPostSeenByViewModel>()

    private lateinit var viewModel: NewsFeedPostSeenByViewModel

    /**
     * Created together with the fragment, so the observers set up in onCreate can fill it before
     * the list view exists.
     */
    private val usersAdapter = NewsFeedUsersAdapter()

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        observerError(viewModel, this)
        observeLoadingVisible(viewModel, this)
        // Receives the view model's whole accumulated list each time, not only the newly loaded
        // page.
        viewModel.seenByLiveData.observe(this) { usersAdapter.setNewData(it) }
        // true ends the current load-more round so that scrolling can ask for the next page; false
        // tells the adapter there is nothing more to load.
        viewModel.canLoadMoreLiveData.observe(this) { canLoadMore ->
            if (canLoadMore) usersAdapter.loadMoreComplete() else usersAdapter.loadMoreEnd(true)
        }
        // requireArguments throws when the fragment has no arguments. A missing post id becomes an
        // empty string, and a missing type is read from the bundle as 0.
        viewModel.start(mapOf(
            NewsFeedPostSeenByViewModel.ARG_POST_ID to requireArguments().getString(ARG_POST_ID).orEmpty(),
            NewsFeedPostSeenByViewModel.ARG_TYPE to requireArguments().getInt(ARG_TYPE)
        ))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.bottom_sheet_dialog_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.title_text_view).setText(R.string.newsfeed_seen_by_title)
        view.findViewById<View>(R.id.close_image_view).setOnClickListener { dismiss() }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = verticalLayoutManager()
        recyclerView.adapter = usersAdapter
        // Registered after the adapter is attached to the list; reaching the end of the list calls
        // loadMore for the page after the last one loaded.
        usersAdapter.setOnLoadMoreListener({ viewModel.loadMore() }, recyclerView)
    }
}
