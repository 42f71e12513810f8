/*
 * Runs a search screen made of a toolbar search header, which is an action provider taken from the
 * options menu, and a child container whose pages are swapped by a SearchFlow. User input goes
 * from the header callbacks into the view model. The view model then emits navigation, focus,
 * filter and text events, which this fragment observes and passes on to the flow or back to the
 * header. The view model and flow must exist before any observer is attached, and
 * viewModel.start() is called only after every observer is registered. Back and up presses pop the
 * child back stack and are always reported as handled.
 */
package eu.soldebex.android.app.search.base

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.search.navigation.flow.SearchFlow
import eu.soldebex.android.app.search.navigation.presentation.SearchViewActionProvider
import eu.soldebex.android.app.search.result.presentation.SearchResultFragment
import eu.soldebex.android.app.search.searchView.presentation.SearchViewFragment
import eu.soldebex.android.app.search.searchbarList.presentation.SearchbarFragment
import org.kodein.di.generic.factory

open class BaseSearchFragment : BaseFragment() {
    private val viewModeProvider: (Fragment) -> BaseSearchViewModel by factory()

    private val flowProvider: (BaseActivity) -> SearchFlow by factory()

    private lateinit var viewModel: BaseSearchViewModel
    private lateinit var flow: SearchFlow
    private var header: SearchViewActionProvider? = null

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be assigned before initSubscribers, because every observer reads this lateinit
        // property.
        viewModel = viewModeProvider(this)
        // The host activity must be a BaseActivity, otherwise this cast throws.
        flow = flowProvider(requireActivity() as BaseActivity)
        initSubscribers()
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first stops items from the host or from an earlier inflation from staying next
        // to the search header.
        menu.clear()
        inflater.inflate(R.menu.search_header_menu, menu)
        // Each menu creation replaces the header, and all the callbacks below are bound to the new
        // instance.
        header =
            MenuItemCompat.getActionProvider(menu.findItem(R.id.close_search)) as SearchViewActionProvider
        header?.onBackPressed = {
            (activity as BaseActivity).navigationManager?.navigateBackStack(activity as BaseActivity)
        }
        header?.onTextChanged = { text, submit ->
            viewModel.onTextChanged(text, submit)
        }
        // Runs once the search view exists; a non-empty stored keyword is written back, so the
        // query survives the menu being recreated.
        header?.onSearchViewInflated = {
            header?.subscribeOnTextChanges()
            observeOnShowFilter()
            observeOnShowFilterIndicator()
            if (viewModel.keyword.isNotEmpty()) header?.setCurrentSearchText(viewModel.keyword)
        }
        // Gaining focus while results are shown goes back one page; losing focus does nothing.
        header?.onFocusChanged = {
            if (it == true) {
                checkToNavigateBack()
            }
        }
        header?.onClearText = {
            onClearText()
        }
        header?.onFilterClicked = {
            viewModel.notifyOnFilterClicked()
        }
        return super.onCreateOptionsMenu(menu, inflater)
    }

    private fun initSubscribers() {
        observeToOpenSearchBar()
        observeToOpenSearchResults()
        observeOnRecentSearchClicked()
        observeOnShowFilter()
        observeOnShowFilterIndicator()
        observeToNavigateBack()
        observeOnTextChanged()
        observeToRequestFocus()
        observeToOpenSearchPage()
        // Called last, so the events it triggers reach observers that are already registered.
        viewModel.start()
    }

    private fun observeToOpenSearchPage() {
        viewModel.openSearchPageLiveData.observe(this@BaseSearchFragment) {
            flow.openSearchPage(childFragmentManager, R.id.fragment_container, it)
        }
    }

    /**
     * Passes the query on to the shown child only if it is a BaseFragment; an empty container gets
     * nothing.
     */
    override fun search(searchKeyWord: String, submit: Boolean) {
        super.search(searchKeyWord, submit)
        val fragment = currentFragment
        if (fragment is BaseFragment) {
            fragment.search(searchKeyWord, submit)
        }
    }

    private fun observeToOpenSearchBar() {
        viewModel.navigateToSearchBarLiveData.observe(this@BaseSearchFragment) {
            flow.openSearchBarList(
                it,
                childFragmentManager,
                R.id.fragment_container,
                viewModel.isContactHidden
            )
        }
    }

    private fun observeToOpenSearchResults() {
        viewModel.navigateToSearchResultLiveData.observe(
            this@BaseSearchFragment
        ) { (first, second) ->
            flow.openSearchResult(
                first,
                childFragmentManager,
                R.id.fragment_container,
                second,
                viewModel.isContactHidden
            )
            // Focus is dropped after results open; otherwise the next focus gain through
            // onFocusChanged would leave the results at once.
            header?.clearFocus()
        }
    }

    private fun observeOnRecentSearchClicked() {
        viewModel.onRecentSearchClickedLiveData.observe(this@BaseSearchFragment) {
            header?.setCurrentSearchText(it)
        }
    }

    private fun observeOnShowFilter() {
        viewModel.onShowFilterLiveData.observe(this) {
            header?.shouldShowFilter(it)
        }
    }

    private fun observeOnShowFilterIndicator() {
        viewModel.onShowFilterIndicatorLiveData.observe(this) {
            header?.shouldShowFilterIndicator(it)
        }
    }

    private fun observeToNavigateBack() {
        viewModel.navigateBackLiveData.observe(
            this@BaseSearchFragment
        ) {
            flow.navigateBack(childFragmentManager)
        }
    }

    private fun observeToRequestFocus() {
        viewModel.requestFocusLiveData.observe(
            this@BaseSearchFragment
        ) {
            header?.focus()
        }
    }

    private fun observeOnTextChanged() {
        viewModel.onTextChangedLiveData.observe(this@BaseSearchFragment) {
            // The pair holds the text and the submit flag, and search passes them on to the
            // current child page.
            search(it.first, it.second)
        }
    }

    /**
     * Returns true so the host treats the back press as handled by child navigation.
     */
    override fun onBackButtonPressed(): Boolean {
        flow.navigateBack(childFragmentManager)
        return true
    }

    override fun onUpClick(): Boolean {
        // On the search view page, focus is cleared before popping the stack.
        if (currentFragment is SearchViewFragment) {
            header?.clearFocus()
        }
        flow.navigateBack(childFragmentManager)
        return true
    }

    private fun checkToNavigateBack() {
        if (currentFragment is SearchResultFragment) flow.navigateBack(childFragmentManager)
    }

    private fun onClearText() {
        // Clearing text only pops the stack on the searchbar list page and empties the header
        // text; on other pages it is ignored.
        if (currentFragment is SearchbarFragment) {
            flow.navigateBack(childFragmentManager)
            header?.setCurrentSearchText("")
        }
    }

    // Child fragment currently shown in the search container
    private val currentFragment: Fragment?
        get() = childFragmentManager.findFragmentById(R.id.fragment_container)

    /**
     * Stops focus and text change callbacks from the header once this fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The no-op handler is installed before clearFocus, so any focus callback caused by
        // clearing does nothing.
        header?.onFocusChanged = {}
        header?.clearFocus()
        header?.unSubscribeOnTextChanges()
    }

    override fun getLayoutResId() = R.layout.fragment_search_base

    /**
     * Tag that identifies this container to the navigation code.
     */
    override fun getNavTag(): String = "search_container"

    companion object {
        fun newInstance(): BaseSearchFragment = BaseSearchFragment()
    }
}
