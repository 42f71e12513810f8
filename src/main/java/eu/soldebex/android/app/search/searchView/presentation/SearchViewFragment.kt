/*
 * Runs a search screen that shows three lists (recent searches, recently found people and
 * shortcuts), each bound to a list owned by the view model. onCreate gets the view model and
 * navigation flow from injected factories, reads the contacts-hidden flag and registers the live
 * data observers before calling start, while initView later builds the adapters. The observers
 * only refresh adapters and section visibility, so list contents are changed inside the view
 * model. Item clicks go either to the flow or to the view model, and typed keywords are passed to
 * the view model.
 */
package eu.soldebex.android.app.search.searchView.presentation

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showConfirmDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.search.navigation.flow.SearchFlow
import org.kodein.di.generic.factory

class SearchViewFragment : BaseFragment() {

    override fun getLayoutResId(): Int = R.layout.fragment_search_view
    override fun getNavTag(): String = "search_view"
    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * Injected factories that build a new instance from the given owner: this fragment for the
     * view model, and the hosting activity for the flow.
     */
    private val viewModeProvider: (Fragment) -> SearchViewViewModel by factory()
    private val flowProvider: (BaseActivity) -> SearchFlow by factory()

    private lateinit var viewModel: SearchViewViewModel
    private lateinit var flow: SearchFlow
    private lateinit var recentSearchAdapter: RecentSearchAdapter
    private lateinit var profilesSearchAdapter: ProfilesAdapter
    private lateinit var shortcutAdapter: ShortcutAdapter
    private var isContactsHidden: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModeProvider.invoke(this)
        flow = flowProvider.invoke(requireActivity() as BaseActivity)
        // With no arguments, or no stored flag, contacts stay visible (false).
        isContactsHidden = arguments?.getBoolean(ARG_IS_CONTACTS_HIDDEN) ?: false
        initSubscribers()
    }

    private var searchKeyWord: String = ""

    private fun initSubscribers() {
        subscribeLoadingVisible(viewModel)
        observerError(viewModel, this)

        subscribeOnLoadHistoryLiveData()
        subscribeLoadShortcutsLiveData()
        observeToNavigateChildPickup()
        observeToNavigateChildProfile()
        // Called only after every observer is registered, so values that start posts have
        // observers in place.
        viewModel.start()
    }

    /**
     * The observers use adapters that are assigned in initRVs, so they rely on initView having run
     * before a value is delivered.
     */
    private fun subscribeLoadShortcutsLiveData() {
        viewModel.loadShortcutsLiveData.observe(this) {
            shortcutAdapter.notifyDataSetChanged()
        }
    }

    private fun subscribeOnLoadHistoryLiveData() {
        viewModel.loadSearchHistoryLiveData.observe(this) {
            // Each section is hidden when its list is empty. The people section also needs
            // shouldShowPeopleSection, so a non-empty list stays hidden while that flag is false.
            requireView().findViewById<LinearLayout>(R.id.recent_search_layout)
                .visible(viewModel.recentSearchesList.isNotEmpty())
            requireView().findViewById<LinearLayout>(R.id.people_search_layout)
                .visible(viewModel.recentProfilesList.isNotEmpty() && viewModel.shouldShowPeopleSection)
            recentSearchAdapter.notifyDataSetChanged()
            profilesSearchAdapter.notifyDataSetChanged()
        }
    }

    private fun initRVs() {
        // Each adapter holds the view model's own list object, so notifyDataSetChanged shows
        // in-place changes without passing new data.
        recentSearchAdapter = RecentSearchAdapter(viewModel.recentSearchesList) { item ->
            viewModel.onRecentSearchClicked(item)
        }
        requireView().findViewById<RecyclerView>(R.id.recent_search_rv).apply {
            adapter = recentSearchAdapter
            val linearLayoutManager = object : LinearLayoutManager(context) {}
            layoutManager = linearLayoutManager
        }

        profilesSearchAdapter = ProfilesAdapter(viewModel.recentProfilesList) {
            // 0: staff profile, 1: contact profile, 2: child
            when (it.type) {
                0 -> flow.openStaffProfile(it.id.toString())
                // A contact opens with the id of its first child plus its own id. A null or empty
                // children list means nothing happens, and hidden contacts get an error dialog
                // instead.
                1 ->
                    if (isContactsHidden) showValidationMessage()
                    else it.children?.takeIf { list ->
                        list.isNotEmpty()
                    }?.let { childrenIds ->
                        flow.openContactProfile(
                            childrenIds.first().toString(),
                            it.id.toString()
                        )
                    }
                // Only an explicit true counts as withdrawn. Null or false goes to the view model,
                // which answers through one of the navigation live data.
                2 -> if (it.isWithdrawn == true) {
                    showConfirmDialog(
                        getString(R.string.child_withdrawn_from_institute),
                        false,
                        listener = {}
                    )
                } else {
                    viewModel.openChildClicked(it.id.toString())
                }
                else -> {}
            }
        }
        requireView().findViewById<RecyclerView>(R.id.people_search_rv).apply {
            adapter = profilesSearchAdapter
        }

        shortcutAdapter = ShortcutAdapter(viewModel.recentShortcutList) {
            // types 0-5 open a tab of the child profile, the rest open their own screens
            when (it.shortcutType) {
                // The tab index does not follow the type number: type 1 opens tab 5, type 4 opens
                // tab 1 and type 0 opens tab 0.
                0 -> flow.openChildProfileWithId(it.childId, 0)
                1 -> flow.openChildProfileWithId(it.childId, 5)
                2 -> flow.openChildProfileWithId(it.childId, 3)
                3 -> flow.openChildProfileWithId(it.childId, 4)
                4 -> flow.openChildProfileWithId(it.childId, 1)
                5 -> flow.openChildProfileWithId(it.childId, 2)
                6 -> flow.openActivities()
                7 -> flow.openDocumentsFragment()
                8 -> flow.openChildDevelopmentFragment()
                9 -> flow.showBillingTransactions()
                10 -> flow.openSurveysList()
                11 -> flow.openInstitutionListsFragment()
                12 -> flow.openInspirationsFragment()
                13 -> flow.openHolidayFeedBackFragment()
                else -> {
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.shortcut_search_rv).apply {
            adapter = shortcutAdapter
            val linearLayoutManager = object : LinearLayoutManager(context) {}
            layoutManager = linearLayoutManager
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        initRVs()
    }

    /**
     * Keeps the latest keyword and lets the view model decide which search page to open for it.
     */
    override fun search(searchKeyWord: String, submit: Boolean) {
        super.search(searchKeyWord, submit)
        this.searchKeyWord = searchKeyWord
        viewModel.openSearchBarPage(searchKeyWord)
    }

    private fun observeToNavigateChildProfile() {
        viewModel.navigateToProfileLiveData.observe(this) {
            // Children opened through the view model always land on tab 1 of the child profile.
            flow.openChildProfileWithId(it, 1)
        }
    }

    private fun observeToNavigateChildPickup() {
        viewModel.navigateToPickupChildLiveData.observe(this) {
            flow.openChildPickup(it)
        }
    }

    private fun showValidationMessage() {
        errorDialog(getString(R.string.contact_sensitive_data_not_authorized_msg))
    }

    companion object {

        private const val ARG_IS_CONTACTS_HIDDEN = "is_contacts_hidden"

        /**
         * Stores the flag under ARG_IS_CONTACTS_HIDDEN, which onCreate reads back from arguments.
         */
        fun newInstance(
            isContactsHidden: Boolean
        ): SearchViewFragment = SearchViewFragment().apply {
            setArgs(ARG_IS_CONTACTS_HIDDEN to isContactsHidden)
        }
    }
}
