/*
 * Shows search results as swipeable tabs, built from a tab list that a view model emits. onCreate
 * reads the keyword, target page and contacts flag from the arguments and hands the target page to
 * the view model. initView then registers the observers and calls start. Each tab list emission
 * rebuilds the pager, each selected-tab emission moves it, and page changes are reported back
 * through selectTab. Filter clicks are passed on to the fragment of the current page.
 */
package eu.soldebex.android.app.search.result.presentation

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.soldebex.domain.entities.SearchResultTab

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.adapters.ViewPagerAdapter
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.search.navigation.flow.SearchFlow
import eu.soldebex.android.app.search.result.all.SearchResultAllFragment
import eu.soldebex.android.app.search.result.newsfeed.SearchResultNewsfeedFragment
import eu.soldebex.android.app.search.result.people.SearchResultPeopleFragment

import org.kodein.di.generic.factory

class SearchResultFragment :  BaseFragment() {

    companion object {

        private const val ARG_SEARCH_KEYWORD = "arg_search_keyword"
        private const val ARG_TARGET_PAGE = "arg_target_page"
        private const val ARG_IS_CONTACTS_HIDDEN = "arg_is_contacts_hidden"

        /**
         * These ids serve as tab ids and also as pager positions, because setupViewPager and
         * openTab pass a tab id to setCurrentItem. They line up only when the emitted list holds
         * the tabs in order 0, 1, 2 with none missing.
         */
        const val ALL_PAGE = 0
        const val PEOPLE_PAGE = 1
        const val NEWSFEED_PAGE = 2

        /**
         * The keyword defaults to empty and the page to ALL_PAGE, but isContactsHidden has no
         * default, so every caller must pass it.
         */
        fun newInstance(searchKeyword: String = "", targetPage: Int = ALL_PAGE, isContactsHidden: Boolean) = SearchResultFragment().apply {
            setArgs(
                    ARG_SEARCH_KEYWORD to searchKeyword,
                    ARG_TARGET_PAGE to targetPage,
                    ARG_IS_CONTACTS_HIDDEN to isContactsHidden
            )
        }
    }

    private lateinit var viewModel: SearchResultViewModel
    private lateinit var flow: SearchFlow
    private lateinit var viewPagerAdapter: ViewPagerAdapter
    private var searchKeyword: String = ""
    private var isContactsHidden =  false

    /**
     * Both factories need an owner, so the instances are only created in onCreate; viewModel and
     * flow must not be read before that.
     */
    private val viewModeProvider by factory<Fragment, SearchResultViewModel>()
    private val flowProvider by factory<BaseActivity, SearchFlow>()
    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId() = R.layout.fragment_search_result

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModeProvider(this)
        flow = flowProvider(requireActivity() as BaseActivity)
        // If the arguments are missing, the keyword falls back to empty and contacts count as not
        // hidden.
        searchKeyword = arguments?.getString(ARG_SEARCH_KEYWORD) ?: ""
        isContactsHidden = arguments?.getBoolean(ARG_IS_CONTACTS_HIDDEN) ?: false

        // This is null only when arguments is null; if the key is absent, Bundle.getInt returns 0,
        // which is ALL_PAGE.
        val targetPage = arguments?.getInt(ARG_TARGET_PAGE)
        viewModel.setSelectedTab(targetPage)

        // Gives the lateinit adapter a value before the first tab list arrives, so
        // onSearchFilterClick can read its count; setupViewPager replaces it.
        viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
    }


    override fun initView(view: View) {
        super.initView(view)
        initSubscribers()
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // The view must exist here, because view!! throws once it is destroyed.
        view!!.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    private fun initSubscribers() {
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        // Tab observers use viewLifecycleOwner because they touch views, while the loading, error
        // and filter observers are tied to the fragment itself.
        observeSearchResultTabs(viewModel, viewLifecycleOwner)
        observeFilterClick()
        // start runs after every observer is registered, so the first emissions are already
        // observed.
        viewModel.start()
    }

    private fun observeSearchResultTabs(viewModel: SearchResultViewModel, owner: LifecycleOwner) {
        viewModel.searchResultTabsLiveData.observe(owner) {
            setupViewPager(it)
        }

        viewModel.searchResultTabSelectedLiveData.observe(owner) {
            openTab(it)
        }
    }

    private fun observeFilterClick() {
        viewModel.navigateToFilterLiveData.observe(this) {
            onSearchFilterClick()
        }
    }

    override fun onSearchFilterClick() {
        super.onSearchFilterClick()
        // getItem is only called when the current index is inside the adapter, for example index 2
        // with a count of 3; the click is passed on only if the page is a BaseFragment.
        if (viewPagerAdapter.count > view!!.findViewById<ViewPager>(R.id.view_pager).currentItem) {
            val fragment = viewPagerAdapter.getItem(view!!.findViewById<ViewPager>(R.id.view_pager).currentItem)
            if (fragment is BaseFragment) {
                fragment.onSearchFilterClick()
            }
        }

    }

    private fun onTabSelected(tabId: Int) {
        viewModel.selectTab(tabId)
    }

    /**
     * Builds a fresh adapter for each emission of the tab list, so the tabs replace any earlier
     * ones instead of being appended.
     */
    private fun setupViewPager(searchResultTabs: List<SearchResultTab>) {
        viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        searchResultTabs.forEach {
            viewPagerAdapter.add(getTabFragment(it), getTabTitle(it))
        }
        view!!.findViewById<ViewPager>(R.id.view_pager).adapter = viewPagerAdapter
        view!!.findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(view!!.findViewById<ViewPager>(R.id.view_pager))

        val onPageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            // A swipe reports the position of the left-most visible page on every scroll step, so
            // selectTab can be called many times during one drag.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                onTabSelected(position)
            }

            override fun onPageSelected(position: Int) {
                onTabSelected(position)
            }
        }
        view!!.findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(onPageChangeListener)
        // The first tab flagged as selected wins, and its id is used as the pager index; if no tab
        // is flagged, the pager keeps its position.
        val selectedTab = searchResultTabs.firstOrNull { it.isSelected }
        if (selectedTab != null) {
            view!!.findViewById<ViewPager>(R.id.view_pager).setCurrentItem(selectedTab.id, true)
        }
    }

    private fun getTabFragment(tab: SearchResultTab): BaseFragment {
        // Any id other than the three page constants throws, so the view model may emit only ids 0
        // to 2.
        return when (tab.id) {
            ALL_PAGE -> SearchResultAllFragment.newInstance(searchKeyword, isContactsHidden)
            PEOPLE_PAGE -> SearchResultPeopleFragment.newInstance(searchKeyword, isContactsHidden)
            // The newsfeed page is built from the keyword only and does not get the contacts flag.
            NEWSFEED_PAGE -> SearchResultNewsfeedFragment.newInstance(searchKeyword)
            else -> throw IllegalStateException("Invalid Tab Fragment")
        }
    }

    private fun getTabTitle(tab: SearchResultTab): String {
        return when (tab.id) {
            ALL_PAGE -> getString(R.string.all)
            PEOPLE_PAGE -> getString(R.string.people)
            NEWSFEED_PAGE -> getString(R.string.newsfeed)
            else -> throw IllegalStateException("Invalid Tab Title")
        }
    }

    private fun openTab(tabId: Int) {
        // No smooth flag is passed here, unlike the animated jump in setupViewPager.
        view!!.findViewById<ViewPager>(R.id.view_pager).setCurrentItem(tabId)
    }
}
