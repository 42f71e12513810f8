/*
 * Shows the people tab of the search results. It builds three filter choices from PeopleModel type
 * codes, loads people for the keyword in its arguments, and opens a child, contact or staff screen
 * on tap through the search flow. The filter sheet answers through onFilterApplied, which reloads
 * with the chosen codes joined into one string. onResume keeps the header indicator in line with
 * the view model and rebinds that callback to a sheet the system restored. Navigation decided by
 * the view model arrives as live data and is passed on to the flow.
 */
package eu.soldebex.android.app.search.result.people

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
import eu.soldebex.android.app.common.presentation.extensions.verticalDivider
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.search.filter.FilterModel
import eu.soldebex.android.app.search.filter.SearchFilterFragment
import eu.soldebex.android.app.search.navigation.flow.SearchFlow
import eu.soldebex.core.domain.lang.toWithoutSpaceCommaSeparated
import org.kodein.di.generic.factory

/**
 * Every person found for the search word; the filter narrows them to children, staff or contacts.
 */
class SearchResultPeopleFragment : BaseFragment() {

    companion object {
        private const val ARG_SEARCH_KEYWORD = "arg_search_keyword"
        private const val ARG_IS_CONTACTS_HIDDEN = "arg_is_contacts_hidden"

        fun newInstance(searchKeyword: String, isContactsHidden: Boolean): SearchResultPeopleFragment =
            SearchResultPeopleFragment().setArgs(ARG_SEARCH_KEYWORD to searchKeyword, ARG_IS_CONTACTS_HIDDEN to isContactsHidden)
    }

    private val viewModelProvider: (Fragment) -> SearchResultPeopleViewModel by factory()
    private val flowProvider: (BaseActivity) -> SearchFlow by factory()
    private lateinit var viewModel: SearchResultPeopleViewModel
    private lateinit var flow: SearchFlow
    private lateinit var peopleAdapter: PeopleAdapter
    /**
     * Built in onCreate because the labels need string resources; each value is a PeopleModel type
     * code.
     */
    private lateinit var filters: List<FilterModel>

    /**
     * Read from the arguments on every access; a missing keyword becomes empty.
     */
    private val searchKeyword get() = arguments?.getString(ARG_SEARCH_KEYWORD).orEmpty()
    private val isContactsHidden get() = arguments?.getBoolean(ARG_IS_CONTACTS_HIDDEN) ?: false

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_search_result_people

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // The activity must be a BaseActivity, or this cast throws.
        flow = flowProvider(requireActivity() as BaseActivity)
        filters = listOf(
            FilterModel(getString(R.string.children), PeopleModel.Type.CHILD.type),
            FilterModel(getString(R.string.staff), PeopleModel.Type.STAFF.type),
            FilterModel(getString(R.string.contacts), PeopleModel.Type.CONTACT.type)
        )
    }

    override fun initView(view: View) {
        // Starts empty; rows come from searchResultPeopleLiveData.
        peopleAdapter = PeopleAdapter(mutableListOf()) { onPeopleItemClick(it) }
        view.findViewById<RecyclerView>(R.id.rv_people).apply {
            layoutManager = verticalLayoutManager()
            addItemDecoration(verticalDivider(R.dimen.default_divider_margin))
            adapter = peopleAdapter
        }
        view.findViewById<View>(R.id.btn_edit_search).setOnClickListener { viewModel.editSearchKeyword() }

        viewModel.searchResultPeopleLiveData.observe(this) { peopleAdapter.replaceData(it) }
        // An empty result swaps the list for the empty layout.
        viewModel.searchResultPeopleEmptyLiveData.observe(this) {
            view.findViewById<View>(R.id.rv_people).visible(!it)
            view.findViewById<View>(R.id.layout_search_result_empty).visible(it)
        }
        // Opens the child profile at tab 1, the same as SearchbarFragment.
        viewModel.navigateToProfileLiveData.observe(this) { flow.openChildProfileWithId(it, 1) }
        viewModel.navigateToPickupChildLiveData.observe(this) { flow.openChildPickup(it) }
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        // Loads with the keyword alone; filtered loads come only from onFilterApplied.
        viewModel.loadPeople(searchKeyword)
    }

    override fun onResume() {
        super.onResume()
        // Resent on each resume, so the shared header indicator shows this tab's filter state
        // rather than the state left by another screen.
        viewModel.notifyOnShowFilterIndicator(viewModel.isFiltered)
        // Only the tab on screen resumes; a filter sheet the system restored over it has lost its
        // callback and gets this tab's again.
        (requireActivity().supportFragmentManager.findFragmentByTag("search_filter") as? SearchFilterFragment)?.onResult = onFilterApplied
    }

    override fun onSearchFilterClick() {
        super.onSearchFilterClick()
        // The same filters list is passed each time, and the sheet stores a copy of it in its
        // arguments.
        flow.openFilter(filters, onFilterApplied)
    }

    /**
     * Kept as a property, so onResume and onSearchFilterClick hand the same lambda to the sheet.
     * The selected values are joined with toWithoutSpaceCommaSeparated. Clearing and then applying
     * reloads with the join of an empty list.
     */
    private val onFilterApplied: (List<FilterModel>) -> Unit = { selected ->
        viewModel.loadPeople(searchKeyword, selected.map { it.value }.toWithoutSpaceCommaSeparated())
    }

    private fun onPeopleItemClick(item: PeopleModel) {
        // A withdrawn child only shows a notice; otherwise the view model picks profile or pickup.
        // Any type other than child or contact opens the staff profile.
        when (item.type) {
            PeopleModel.Type.CHILD ->
                if (item.isWithdrawn == true) showConfirmDialog(getString(R.string.child_withdrawn_from_institute), false, listener = {})
                else viewModel.openChildClicked(item.id)
            PeopleModel.Type.CONTACT -> {
                // A contact opens in the context of the first child listed for it; without a
                // child, nothing opens.
                val childId = item.childrenClasses?.firstOrNull()?.childId
                when {
                    // Hidden contacts show the error before the child is even checked.
                    isContactsHidden -> errorDialog(getString(R.string.contact_sensitive_data_not_authorized_msg))
                    childId != null -> flow.openContactProfile(childId, item.id)
                }
            }
            else -> flow.openStaffProfile(item.id)
        }
    }

    override fun showError(error: String) {
        errorDialog(error)
    }
}
