/*
 * Lists suggestions for the text in the search field and opens what the user picks. Typed text
 * goes to the view model as a search, while a submitted word or a text row opens the results.
 * Room, group and profile rows open their screens through the search flow. The first search runs
 * from the keyword in the arguments; after that the host feeds text through search. Profile opens
 * are passed back to the view model through onProfileOpened.
 */
package eu.soldebex.android.app.search.searchbarList.presentation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.soldebex.domain.search.entities.PeopleModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showConfirmDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.search.navigation.flow.SearchFlow
import eu.soldebex.android.app.search.searchbarList.entities.SearchbarModelView
import org.kodein.di.generic.factory

/**
 * The suggestions under the search field; a submitted word opens its results.
 */
class SearchbarFragment : BaseFragment() {

    companion object {
        private const val ARG_SEARCH_KEYWORD = "arg_search_keyword"
        private const val ARG_IS_CONTACTS_HIDDEN = "arg_is_contacts_hidden"

        fun newInstance(searchKeyword: String, isContactsHidden: Boolean): SearchbarFragment =
            SearchbarFragment().setArgs(ARG_SEARCH_KEYWORD to searchKeyword, ARG_IS_CONTACTS_HIDDEN to isContactsHidden)
    }

    private val viewModelProvider: (Fragment) -> SearchbarViewModel by factory()
    private val flowProvider: (BaseActivity) -> SearchFlow by factory()
    private lateinit var viewModel: SearchbarViewModel
    private lateinit var flow: SearchFlow
    /**
     * Held by the fragment rather than the view, so its rows outlast a recreated view.
     */
    private val suggestionsAdapter = SearchbarAdapter(mutableListOf()) { onItemClicked(it) }

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_searchbar_list

    override fun getNavTag(): String = "search_bar"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // The activity must be a BaseActivity, or this cast throws.
        flow = flowProvider(requireActivity() as BaseActivity)
    }

    override fun initView(view: View) {
        view.findViewById<RecyclerView>(R.id.suggestions_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = suggestionsAdapter
        }
        viewModel.suggestionsLiveData.observe(this) { suggestionsAdapter.setNewData(it) }
        viewModel.navigateToProfileLiveData.observe(this) { flow.openChildProfileWithId(it, 1) }
        viewModel.navigateToPickupChildLiveData.observe(this) { flow.openChildPickup(it) }
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        // Searches only while the view model's keyword is still empty, so a recreated view keeps
        // the current search instead of returning to the argument's keyword.
        if (viewModel.keyword.isEmpty()) viewModel.search(arguments?.getString(ARG_SEARCH_KEYWORD).orEmpty())
    }

    override fun search(searchKeyWord: String, submit: Boolean) {
        super.search(searchKeyWord, submit)
        // submit true opens the results for the word; false only refreshes the suggestions.
        if (submit) viewModel.openResults(searchKeyWord) else viewModel.search(searchKeyWord)
    }

    private fun onItemClicked(item: SearchbarModelView) {
        when (item.type) {
            SearchbarModelView.TYPE.SEARCH_FOR_TEXT -> viewModel.openResults(item.keyword)
            SearchbarModelView.TYPE.NEWSFEED -> viewModel.openResults(item.keyword, inNewsFeed = true)
            SearchbarModelView.TYPE.ROOM -> flow.openClassOverviewFragment(item.id)
            SearchbarModelView.TYPE.GROUP -> flow.openGroupOverviewFragment(item.id)
            SearchbarModelView.TYPE.PROFILE -> openProfile(item)
        }
    }

    /**
     * Branches that open nothing return early. onProfileOpened therefore runs only after a staff
     * or contact profile opens, or after a child tap is passed to the view model.
     */
    private fun openProfile(item: SearchbarModelView) {
        when (item.profileType) {
            PeopleModel.Type.CHILD ->
                if (item.isChildWithdrawn) {
                    showConfirmDialog(getString(R.string.child_withdrawn_from_institute), false, listener = {})
                    return
                } else viewModel.openChildClicked(item.id)
            PeopleModel.Type.CONTACT -> {
                val childId = item.childId
                when {
                    // Read straight from the arguments; a missing flag compares as false.
                    arguments?.getBoolean(ARG_IS_CONTACTS_HIDDEN) == true -> {
                        errorDialog(getString(R.string.contact_sensitive_data_not_authorized_msg))
                        return
                    }
                    // Unlike the people tab, an empty child id is rejected as well as null.
                    !childId.isNullOrEmpty() -> flow.openContactProfile(childId, item.id)
                    else -> return
                }
            }
            else -> flow.openStaffProfile(item.id)
        }
        viewModel.onProfileOpened(item)
    }

    override fun showError(error: String) {
        errorDialog(error)
    }
}
