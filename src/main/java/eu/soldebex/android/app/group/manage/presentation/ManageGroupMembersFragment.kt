/*
 * Drives a screen for changing one group's members, with three tabs over a single list: the first
 * two search children and staff to add, and the third shows the current members. onCreate reads
 * the group id, gets the view model and navigation flow from dependency injection, subscribes to
 * the view model's LiveData and starts loading the members. onViewCreated wires the tabs, search
 * box, list callbacks and add button, which pass user actions on to the view model. Each list
 * result swaps the shared RecyclerView to the matching adapter and fills it, so the list shows
 * whichever kind of result arrived last. Paging in the two search tabs runs through the adapters'
 * load-more hooks, and the view model signals both appended pages and the end of results.
 */
package eu.soldebex.android.app.group.manage.presentation

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding2.widget.textChanges
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.InstituteStaff
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.onTabSelected
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.group.manage.flow.ManageGroupMembersFlow
import eu.soldebex.core.domain.log.logDebug
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.kodein.di.generic.factory
import java.util.concurrent.TimeUnit

/**
 * Expects a group id argument, normally set by newInstance; if it is missing, groupId stays empty
 * and that empty id is passed to every member load.
 */
class ManageGroupMembersFragment : BaseFragment() {

    private lateinit var viewModel: ManageGroupMembersViewModel

    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * Kodein factories: the view model is built for this fragment, and the flow for the hosting
     * activity, which may be null if the host is not a BaseActivity.
     */
    private val viewModelProvider: (Fragment) -> ManageGroupMembersViewModel by factory()
    private val flowProvider: (BaseActivity?) -> ManageGroupMembersFlow by factory()

    override fun getNavTag(): String = "manage_group"

    private lateinit var flow: ManageGroupMembersFlow

    private lateinit var manageGroupHeader: ManageGroupHeaderActionProvider

    /**
     * Nullable because it only exists once onViewCreated has inflated the custom Members tab;
     * count updates before then are silently skipped by the safe calls.
     */
    private var membersCountBadgeTextView: TextView? = null
    private var groupId = ""
    /**
     * Held so onDestroyView can end the search subscription created in onViewCreated.
     */
    private var searchDisposable: Disposable? = null

    /**
     * The adapters belong to the fragment rather than the view, so their data and callbacks
     * survive a view rebuild and are attached to the RecyclerView again when new data arrives.
     */
    private val childrenSearchAdapter = ChildrenSearchAdapter(arrayListOf())
    private val staffSearchAdapter = StaffSearchAdapter(arrayListOf())
    private val groupMembersAdapter = GroupMembersAdapter(arrayListOf())

    override fun getLayoutResId(): Int = R.layout.fragment_manage_group_members

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // The literal must match ARG_GROUP_ID used by newInstance.
        groupId = arguments?.getString("group_id") ?: ""

        viewModel = viewModelProvider(this)
        flow = flowProvider(activity as? BaseActivity)

        // Observers use the fragment as lifecycle owner, and the first load fetches the unfiltered
        // member list for the Members tab the screen opens on.
        viewModel.apply {
            observeLoadingVisible(this, this@ManageGroupMembersFragment)
            observerError(this, this@ManageGroupMembersFragment)

            observeMembers(this, this@ManageGroupMembersFragment)
            observeChildren(this, this@ManageGroupMembersFragment)
            observeStaff(this, this@ManageGroupMembersFragment)
            observeAddMembers(this, this@ManageGroupMembersFragment)
            observeRemoveMembers(this, this@ManageGroupMembersFragment)

            loadGroupMembers(groupId)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first leaves only this screen's header in the toolbar, whatever items the
        // activity or other fragments added.
        menu.clear()
        inflater.inflate(R.menu.manage_group, menu)
        // The cast throws if the menu item's action provider is not a
        // ManageGroupHeaderActionProvider; manageGroupHeader is only set from here on.
        manageGroupHeader = MenuItemCompat.getActionProvider(
            menu.findItem(R.id.manage_group_header)
        ) as ManageGroupHeaderActionProvider
        manageGroupHeader.apply {
            setOnCloseClicked {
                flow.goBack()
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TabLayout>(R.id.manage_group_tab_layout).apply {
            // Tab positions map to view model modes: 0 searches children, 1 searches staff, and
            // MEMBERS_TAB_INDEX (2) shows current members; any other position is ignored.
            onTabSelected({
                when (it.position) {
                    0 -> viewModel.childrenTabSelected()
                    1 -> viewModel.staffTabSelected()
                    MEMBERS_TAB_INDEX -> viewModel.membersTabSelected()
                }
            })
        }

        // add Members tab
        val membersTab = layoutInflater.inflate(R.layout.layout_manage_group_members_tab, null, false)
        // Inflated with no parent, so it is only shown once set as the tab's custom view below.
        membersTab?.findViewById<TextView>(R.id.tab_title_text_view)?.text = getString(R.string.members)
        membersCountBadgeTextView = membersTab?.findViewById<TextView>(R.id.tab_badge_text_view)

        // The badge text view stays reachable through membersCountBadgeTextView after the inflated
        // view is handed to the tab.
        requireView().findViewById<TabLayout>(R.id.manage_group_tab_layout)
            .getTabAt(MEMBERS_TAB_INDEX)?.customView = membersTab

        // selects the last (Members) tab
        requireView().findViewById<TabLayout>(R.id.manage_group_tab_layout)
            .apply {
                // Selecting tabCount - 1 lands on Members only while the layout has exactly three
                // tabs, so that MEMBERS_TAB_INDEX is the last one.
                getTabAt(tabCount - 1)?.select()
            }

        // One RecyclerView serves all three tabs; the show* methods swap its adapter.
        requireView().findViewById<RecyclerView>(R.id.users_recycler_view).apply {
            layoutManager = verticalLayoutManager()
        }

        // Remove callbacks go straight to the view model; the updated list and a snackbar come
        // back through the members and remove-success LiveData.
        groupMembersAdapter.apply {
            setOnRemoveChildClick {
                viewModel.removeChild(it)
            }
            setOnRemoveStaffClick {
                viewModel.removeStaff(it)
            }
        }

        requireView().findViewById<TextInputEditText>(R.id.search_edit_text).apply {
            // skipInitialValue stops a search from firing for the text already present when the
            // view binds. delay shifts every change by 350 ms rather than dropping intermediate
            // ones, so each keystroke still reaches onSearchTextChanged, on the main thread.
            searchDisposable = textChanges().skipInitialValue()
                .delay(350, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    onSearchTextChanged(it)
                }
        }

        // Both search adapters use the same load-more footer layout, with separate child views for
        // loading, failure and end of data.
        childrenSearchAdapter.setLoadMoreView(object : LoadMoreView() {
            override fun getLayoutId(): Int = R.layout.quick_view_load_more
            override fun getLoadingViewId(): Int = R.id.load_more_loading_view
            override fun getLoadFailViewId(): Int = R.id.load_more_load_fail_view
            override fun getLoadEndViewId(): Int = R.id.load_more_load_end_view
        })
        staffSearchAdapter.setLoadMoreView(object : LoadMoreView() {
            override fun getLayoutId(): Int = R.layout.quick_view_load_more
            override fun getLoadingViewId(): Int = R.id.load_more_loading_view
            override fun getLoadFailViewId(): Int = R.id.load_more_load_fail_view
            override fun getLoadEndViewId(): Int = R.id.load_more_load_end_view
        })

        // Selecting a child or staff entry lets the view model update its selection; the redrawn
        // row comes back through childChangedLiveData or staffChangedLiveData.
        childrenSearchAdapter.setOnChildSelected {
            viewModel.onChildSelected(it)
        }

        staffSearchAdapter.setOnStaffSelected {
            viewModel.onStaffSelected(it)
        }

        // Both load-more listeners are bound to the same RecyclerView, and only the adapter
        // currently attached to it receives scroll-to-end events.
        childrenSearchAdapter.setOnLoadMoreListener(
            {
                logDebug("Load more children")
                viewModel.searchMoreChildren()
            },
            requireView().findViewById(R.id.users_recycler_view)
        )

        staffSearchAdapter.setOnLoadMoreListener(
            {
                logDebug("Load more staff")
                viewModel.searchMoreStaff()
            },
            requireView().findViewById(R.id.users_recycler_view)
        )

        // Adds whatever children or staff the view model holds as selected; the button's enabled
        // and visible state comes from addEnabledLiveData and addVisibleLiveData.
        requireView().findViewById<MaterialButton>(R.id.add_button).setOnClickListener {
            viewModel.addMembers()
        }
    }

    override fun onDestroyView() {
        // A search still waiting out its delay is dropped with the view, so it never reads a view
        // that is gone.
        searchDisposable?.dispose()
        super.onDestroyView()
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
            .setLoading(visible)
    }

    /**
     * Reads the selected tab when the delayed text arrives, not when it was typed. For example,
     * typing "ab" on Children and switching to Staff within 350 ms sends "ab" to searchStaff. On
     * Members, the text filters the member reload for this group.
     */
    fun onSearchTextChanged(text: CharSequence) {
        val tabIndex = requireView().findViewById<TabLayout>(R.id.manage_group_tab_layout).selectedTabPosition
        when (tabIndex) {
            0 -> viewModel.searchChildren(text.toString())
            1 -> viewModel.searchStaff(text.toString())
            MEMBERS_TAB_INDEX -> viewModel.loadGroupMembers(groupId, text.toString())
        }
    }

    private fun observeMembers(viewModel: ManageGroupMembersViewModel, owner: LifecycleOwner) {
        viewModel.groupMembersLiveData.observe(owner) {
            showGroupMembers(it)
        }
        viewModel.groupMembersCountLiveData.observe(owner) {
            showGroupMembersCount(it)
        }
    }

    private fun observeChildren(viewModel: ManageGroupMembersViewModel, owner: LifecycleOwner) {
        viewModel.childrenLiveData.observe(owner) {
            showChildren(it)
        }

        viewModel.moreChildrenLiveData.observe(owner) {
            showMoreChildren(it)
        }

        // Only a false value changes the adapter; see setLoadMoreChildrenEnabled.
        viewModel.moreChildrenAvailableLiveData.observe(owner) { show ->
            setLoadMoreChildrenEnabled(show)
        }

        viewModel.childChangedLiveData.observe(owner) {
            onChildChanged(it)
        }
    }

    private fun observeStaff(viewModel: ManageGroupMembersViewModel, owner: LifecycleOwner) {
        viewModel.staffLiveData.observe(owner) {
            showStaff(it)
        }

        viewModel.moreStaffLiveData.observe(owner) {
            showMoreStaff(it)
        }

        viewModel.moreStaffAvailableLiveData.observe(owner) {
            setLoadMoreStaffEnabled(it)
        }

        viewModel.staffChangedLiveData.observe(owner) {
            onStaffChanged(it)
        }
    }

    private fun observeAddMembers(viewModel: ManageGroupMembersViewModel, owner: LifecycleOwner) {
        viewModel.addEnabledLiveData.observe(owner) {
            requireView().findViewById<MaterialButton>(R.id.add_button).apply {
                isEnabled = it
            }
        }

        viewModel.addVisibleLiveData.observe(owner) {
            requireView().findViewById<MaterialButton>(R.id.add_button).apply {
                visible(it)
            }
        }

        viewModel.addMembersSuccessLiveData.observe(owner) {
            showSnackbar(it)
        }
    }

    private fun observeRemoveMembers(
        viewModel: ManageGroupMembersViewModel,
        owner: LifecycleOwner
    ) {
        viewModel.removeGroupMemberSuccessLiveData.observe(owner) {
            showSnackbar(it)
        }
    }

    /**
     * Reattaching the adapter on every update makes the members list replace whatever search list
     * was showing.
     */
    private fun showGroupMembers(members: List<MultiItemEntity>) {
        requireView().findViewById<RecyclerView>(R.id.users_recycler_view).adapter =
            groupMembersAdapter
        groupMembersAdapter.setNewData(members)
    }

    private fun showGroupMembersCount(count: Int) {
        // A count of 5 shows as "(5)", and the badge is made visible on the first count received.
        membersCountBadgeTextView?.text = "($count)"
        membersCountBadgeTextView?.visible()
    }

    private fun showChildren(children: List<InstituteChild>) {
        logDebug("showChildren $children")
        requireView().findViewById<RecyclerView>(R.id.users_recycler_view).adapter =
            childrenSearchAdapter
        childrenSearchAdapter.setNewData(children)
    }

    /**
     * Appends one page to the existing rows; loadMoreComplete resets the footer so that reaching
     * the end again can request the next page.
     */
    private fun showMoreChildren(children: List<InstituteChild>) {
        logDebug("showMoreChildren $children")
        childrenSearchAdapter.addData(children)
        childrenSearchAdapter.loadMoreComplete()
    }

    /**
     * false marks the end of results, so the footer shows its end view and stops asking for pages;
     * true leaves the adapter's load-more state as it is.
     */
    private fun setLoadMoreChildrenEnabled(enabled: Boolean) {
        if (!enabled) {
            childrenSearchAdapter.loadMoreEnd()
        }
    }

    /**
     * Finds the row by equality against the adapter's current data, so the changed child must
     * equal the instance that is shown.
     */
    private fun onChildChanged(child: InstituteChild) {
        childrenSearchAdapter.notifyItemChanged(childrenSearchAdapter.getData().indexOf(child))
    }

    private fun showStaff(staffList: List<InstituteStaff>) {
        requireView().findViewById<RecyclerView>(R.id.users_recycler_view).adapter =
            staffSearchAdapter
        staffSearchAdapter.setNewData(staffList)
    }

    private fun showMoreStaff(staffList: List<InstituteStaff>) {
        staffSearchAdapter.addData(staffList)
        staffSearchAdapter.loadMoreComplete()
    }

    private fun setLoadMoreStaffEnabled(enabled: Boolean) {
        if (!enabled) {
            staffSearchAdapter.loadMoreEnd()
        }
    }

    /**
     * Same lookup as onChildChanged, applied to the staff list.
     */
    private fun onStaffChanged(staff: InstituteStaff) {
        staffSearchAdapter.notifyItemChanged(staffSearchAdapter.getData().indexOf(staff))
    }

    companion object {
        private const val ARG_GROUP_ID = "group_id"

        /**
         * Used both to route tab events and to place the custom Members tab, which the code also
         * selects as the last tab.
         */
        private const val MEMBERS_TAB_INDEX = 2

        /**
         * The group id travels as a fragment argument, so it is read again in onCreate after the
         * fragment is recreated.
         */
        fun newInstance(groupId: String) = ManageGroupMembersFragment().apply {
            setArgs(ARG_GROUP_ID to groupId)
        }
    }
}
