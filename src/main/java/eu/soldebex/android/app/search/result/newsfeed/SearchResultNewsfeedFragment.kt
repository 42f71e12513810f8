/*
 * Runs a keyword search over the news feed and shows the results as an endlessly paged list. From
 * here the user can open posts, edit the keyword, apply filters, and see a status banner when a
 * pending post is resolved. onCreate gets the view model and flow from Kodein factories and hands
 * the keyword to the view model. initView then builds the adapter, wires the RecyclerView with an
 * endless scroll listener, and calls initSubscribers, which attaches every LiveData observer
 * before viewModel.start(). Applying a filter resets the adapter, the scroll listener and the view
 * model before reloading, so filtered results never mix with earlier pages.
 */
package eu.soldebex.android.app.search.result.newsfeed

import android.animation.Animator
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.EndlessRecyclerViewScrollListener
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.search.filter.FilterModel
import eu.soldebex.android.app.search.filter.SearchFilterFragment
import eu.soldebex.android.app.search.navigation.flow.SearchFlow
import eu.soldebex.core.domain.lang.toWithoutSpaceCommaSeparated
import org.jetbrains.anko.dimen
import org.kodein.di.generic.factory

@Suppress("MagicNumber")
class SearchResultNewsfeedFragment : BaseFragment() {

    /**
     * Each factory builds its object from the owner it is given: the view model from this
     * fragment, the flow from the hosting BaseActivity.
     */
    private val resultNewsFeedViewModelProvider by factory<BaseFragment, SearchResultNewsFeedViewModel>()
    private val flowProvider by factory<BaseActivity, SearchFlow>()

    /**
     * Assigned in onCreate; any use before then throws UninitializedPropertyAccessException.
     */
    private lateinit var flow: SearchFlow

    private lateinit var viewModel: SearchResultNewsFeedViewModel

    /**
     * Stays null until initScrollListener runs in initView, which is why reset uses a safe call on
     * it.
     */
    private var scrollListener: EndlessRecyclerViewScrollListener? = null

    /**
     * Reads the lateinit viewModel, so the base class must not call this before onCreate has run.
     */
    override fun getBaseViewModel(): BaseViewModel = viewModel

    private lateinit var newsFeedAdapter: NewsFeedSearchResultsAdapter

    companion object {
        const val FRAGMENT_TAG = "NewsFeedSearchFragment"
        const val ARG_SEARCH_KEYWORD = "arg_search_keyword"
        /**
         * The keyword goes into the fragment arguments under ARG_SEARCH_KEYWORD, and onCreate
         * reads it back from there under the same key.
         */
        fun newInstance(searchKeyword: String): SearchResultNewsfeedFragment {
            return SearchResultNewsfeedFragment().apply {
                setArgs(ARG_SEARCH_KEYWORD to searchKeyword)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = resultNewsFeedViewModelProvider(this)
        flow = flowProvider(requireActivity() as BaseActivity)
        // A missing argument or key yields an empty keyword rather than null.
        val searchKeyword = arguments?.getString(ARG_SEARCH_KEYWORD) ?: ""
        viewModel.searchKeyword = searchKeyword
    }

    override fun initView(view: View) {
        super.initView(view)
        requireContext().let { context ->
            requireActivity().also { activity ->
                val screenWidth = getScreenWidth(activity.dimen(R.dimen.news_feed_margin) * 2)
                // The two click callbacks differ only in the integer passed to openPostDetails (1
                // here, 6 for comments); both forward canAddObservation.
                val openPostDetail: (String) -> Unit = { postId ->
                    flow.openPostDetails(postId, 1, viewModel.canAddObservation)
                }
                val openComments: (String) -> Unit = { postId ->
                    flow.openPostDetails(postId, 6, viewModel.canAddObservation)
                }

                newsFeedAdapter = NewsFeedSearchResultsAdapter(
                        context,
                        onPostDetailsClicked = openPostDetail,
                        onObservationDetailsClicked = openComments,
                        imageWidth = screenWidth)
                with(requireView()) {
                    findViewById<RecyclerView>(R.id.news_feed_recycler).apply {
                        this.layoutManager = verticalLayoutManager()
                        adapter = newsFeedAdapter
                        // The cast depends on verticalLayoutManager returning a
                        // LinearLayoutManager; any other type throws ClassCastException here.
                        val linearLayoutManager = this.layoutManager as LinearLayoutManager
                        initScrollListener(this, linearLayoutManager)
                    }

                    findViewById<MaterialButton>(R.id.btn_edit_search).setOnClickListener {
                        viewModel.editSearchKeyword()
                    }
                }

                // Runs only after newsFeedAdapter is assigned, because every observer writes into
                // the adapter.
                initSubscribers()
            }
        }
    }

    private fun initSubscribers() {
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        observeOnLoadNewsFeed()
        observeOnValidations()
        observeOnPostPermission()
        observePendingPostLiveData()
        // Started only after all observers are attached, so the first results, errors and flags
        // all have a subscriber.
        viewModel.start()
    }

    override fun showError(error: String) {
        errorDialog(error) { }
    }

    private fun observeOnLoadNewsFeed() {
        // A fresh result set replaces the adapter contents, while the "more" stream below appends
        // the next page.
        viewModel.searchResultNewsFeedLiveData.observe(viewLifecycleOwner, Observer {
            newsFeedAdapter.setNewData(it)
        })

        viewModel.moreSearchResultNewsFeedLiveData.observe(viewLifecycleOwner, Observer {
            newsFeedAdapter.addData(it)
        })

        // Switches between the list and the empty-state layout, so exactly one of them is visible
        // for each emitted value.
        viewModel.searchResultNewsFeedEmptyLiveData.observe(this, Observer { isEmpty ->
            with(requireView()) {
                findViewById<RecyclerView>(R.id.news_feed_recycler).run {
                    visible(!isEmpty)
                }

                findViewById<View>(R.id.layout_search_result_empty).run {
                    visible(isEmpty)
                }
            }
        })
    }

    private fun observeOnValidations() {
        // The emitted value is ignored; on each notification the current permission and user flags
        // are copied from the view model into the adapter.
        viewModel.notifyValidationsLiveData.observe(this, Observer {
            newsFeedAdapter.apply {
                showAgeBand = viewModel.showAgeBandEnabled
                isJourneyHiddenFromParent = viewModel.journeyHiddenFromParentEnabled
                isContactUser = viewModel.isContact
                currentUserID = viewModel.currentUserID
                isHdlh = viewModel.isHdlh
                isAdminStaff(viewModel.canViewSeenBy)
            }
        })
    }

    /**
     * Besides the base handling, drives the LoadingIndicatorView inside this fragment's own
     * layout.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)

        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).run {
            setLoading(visible)
        }
    }

    override fun onSearchFilterClick() {
        super.onSearchFilterClick()
        // The filter screen receives the view model's current filter list and calls
        // onFilterApplied with the user's choice.
        flow.openFilter(viewModel.filterList, onFilterApplied)
    }

    /**
     * reset runs first, clearing the adapter, the scroll listener state and the view model. The
     * chosen filter values are then joined by toWithoutSpaceCommaSeparated, stored in
     * selectedFilters and used for a fresh load.
     */
    private val onFilterApplied: (List<FilterModel>) -> Unit = { filters ->
        reset()
        viewModel.selectedFilters = filters.map { it.value }.toWithoutSpaceCommaSeparated()
        viewModel.loadNewsFeed(viewModel.selectedFilters)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the filter indicator on each resume from the view model's isFiltered flag.
        viewModel.notifyOnShowFilterIndicator(viewModel.isFiltered)
        // Only the tab on screen resumes; a filter sheet the system restored over it has lost its
        // callback and gets this tab's again.
        (requireActivity().supportFragmentManager.findFragmentByTag("search_filter") as? SearchFilterFragment)?.onResult = onFilterApplied
    }

    private fun initScrollListener(recyclerView: RecyclerView, layoutManager: LinearLayoutManager) {
        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            // The page and count arguments are ignored; the view model decides which page to fetch
            // next.
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                this@SearchResultNewsfeedFragment.onLoadMore()
            }
        }

        // The !! cannot fail here because scrollListener was assigned just above.
        recyclerView.addOnScrollListener(scrollListener!!)
    }

    private fun onLoadMore() {
        viewModel.loadMoreNewsFeed()
    }

    /**
     * Clears the shown items and the scroll paging state before the view model's reset, so the
     * next load starts from an empty list.
     */
    private fun reset() {
        newsFeedAdapter.replaceData(emptyList())
        scrollListener?.resetState()
        viewModel.reset()
    }

    private fun observeOnPostPermission() {
        // Tells the adapter whether posts may go out without approval.
        viewModel.onPostWithoutApproveLiveData.observe(this, Observer { isAllow ->
            newsFeedAdapter.canPostWithoutApproval(isAllow)
        })
    }
    private fun observePendingPostLiveData() {
        // The payload is read as a triple of post id, a flag and a description. An id that is not
        // in the adapter data is ignored entirely.
        viewModel.onPendingPostActionLiveData.observe(this, Observer {
            val item = newsFeedAdapter.data.find { item -> item.id == it.first }
            with(requireView()) {
                if (item != null) {
                    // A false flag removes the post from the list and restyles the banner as
                    // rejected. A true flag leaves the banner styling as it was and only updates
                    // the description.
                    if (!it.second) {
                        // indexOf cannot return -1 here because item was just found in the same
                        // list.
                        newsFeedAdapter.data.indexOf(item).also { pos ->
                            newsFeedAdapter.data.removeAt(pos)
                            newsFeedAdapter.notifyItemRemoved(pos)
                        }
                        // Skipped when the fragment is no longer attached to a context, leaving
                        // the banner's previous colours in place.
                        this@SearchResultNewsfeedFragment.context?.also { context ->
                            findViewById<RelativeLayout>(R.id.pending_status_view).apply {
                                setBackgroundColor(ContextCompat.getColor(context, R.color.brick_13))
                            }
                            findViewById<ImageView>(R.id.status_image_view).apply {
                                setImageDrawable(
                                    ContextCompat.getDrawable(
                                        context,
                                        R.drawable.ic_news_feed_rejected_18dp
                                    )
                                )
                            }
                            findViewById<TextView>(R.id.status_text_view).apply {
                                setTextColor(ContextCompat.getColor(context, R.color.brick))
                                text = getString(R.string.rejected)
                            }
                        }
                    }
                    // it.third is the banner text, set in both the rejected and the non-rejected
                    // case before the banner animates.
                    findViewById<TextView>(R.id.status_description_text_view).text = it.third
                    animatePostStatusChangeView()
                }
            }
        })
    }

    /**
     * Shows the status banner, then hides it, using two chained 2500 ms animations. The first
     * becomes visible at start and slides to translationY 0 at full opacity. When it ends, the
     * second slides down by the banner's own height while fading to 0, then sets GONE, for about 5
     * seconds in all.
     */
    private fun animatePostStatusChangeView() {
        requireView().findViewById<RelativeLayout>(R.id.pending_status_view).animate()
            .translationY(0f)
            .alpha(1.0f)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    requireView().findViewById<RelativeLayout>(R.id.pending_status_view)
                        .animate()
                        .translationY(requireView().findViewById<RelativeLayout>(R.id.pending_status_view).height.toFloat())
                        .alpha(0f)
                        // Replaces this listener so the hide animation does not restart the sequence
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationEnd(animation: Animator) {
                                requireView().findViewById<RelativeLayout>(R.id.pending_status_view)
                                    .visibility = View.GONE
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }

                            override fun onAnimationRepeat(animation: Animator) {
                            }

                            override fun onAnimationStart(animation: Animator) {
                            }
                        })
                        .setDuration(2500)
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator) {
                    // The banner may be GONE from an earlier run, so it is made visible before it
                    // slides in.
                    requireView().findViewById<RelativeLayout>(R.id.pending_status_view)
                        .visibility = View.VISIBLE
                }
            }).duration = 2500
    }

    override fun getLayoutResId(): Int = R.layout.fragment_search_result_news_feed

    override fun getNavTag(): String = "news_feed"
}
