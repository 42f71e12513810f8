/*
 * Backs a screen for managing one group's members, with three tabs: the current member list and
 * paged, searchable lists of children and staff that can be picked and added. Each tab handler
 * starts either a member load or a search, and results reach the view only through the LiveData
 * fields. Searches and member loads share one CompositeDisposable, and each clears it first, so
 * starting any of them cancels whichever one is still running. Picked children and staff are kept
 * in two sets that survive paging and tab switches. These sets decide whether adding is enabled
 * and are emptied only after a successful add.
 */
package eu.soldebex.android.app.group.manage.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.search.SearchChildrenParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.GroupMembers
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.InstituteStaff
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.PaginationMeta
import com.soldebex.domain.groups.AddGroupMembersParams
import com.soldebex.domain.groups.LoadGroupMembersParams
import com.soldebex.domain.groups.RemoveGroupMembersParams
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.staff.SearchStaffParams

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.group.manage.presentation.models.ChildGroupMemberItem
import eu.soldebex.android.app.group.manage.presentation.models.GroupMembersHeader
import eu.soldebex.android.app.group.manage.presentation.models.StaffGroupMemberItem
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable

/**
 * Every request goes through subscribeSingle from the base class, which receives the Single from
 * the matching use case's getSingle(params).
 */
class ManageGroupMembersViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val searchChildren: SingleUseCase<PagedList<InstituteChild>,
            SearchChildrenParams>,
    private val searchStaff: SingleUseCase<PagedList<InstituteStaff>,
            SearchStaffParams>,
    private val addGroupMembers: SingleUseCase<String,
            AddGroupMembersParams>,
    private val loadGroupMembers: SingleUseCase<GroupMembers,
            LoadGroupMembersParams>,
    private val removeGroupmembers: SingleUseCase<BaseResult,
            RemoveGroupMembersParams>
) : BaseViewModel(
    application,
    sessionManager,
    permissionsManager,
    stringProvider
) {
    /**
     * This is a flat list for the members tab: a children header, one item per child, a staff
     * header, then one item per staff member.
     */
    val groupMembersLiveData: MutableLiveData<List<MultiItemEntity>> = MutableLiveData()
    val groupMembersCountLiveData: MutableLiveData<Int> = MutableLiveData()
    /**
     * childrenLiveData receives a fresh first page that replaces the list, while
     * moreChildrenLiveData receives later pages for appending.
     */
    val childrenLiveData: MutableLiveData<List<InstituteChild>> = MutableLiveData()
    val moreChildrenLiveData: MutableLiveData<List<InstituteChild>> = MutableLiveData()
    val moreChildrenAvailableLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * The toggled child is posted here so the view can redraw just that row.
     */
    val childChangedLiveData: MutableLiveData<InstituteChild> = MutableLiveData()
    /**
     * This set is kept across searches and pages. New search results are marked selected by
     * checking membership here, so that marking depends on InstituteChild's equality.
     */
    val selectedChildren: MutableSet<InstituteChild> = mutableSetOf()
    val staffLiveData: MutableLiveData<List<InstituteStaff>> = MutableLiveData()
    val moreStaffLiveData: MutableLiveData<List<InstituteStaff>> = MutableLiveData()
    val moreStaffAvailableLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val selectedStaff: MutableSet<InstituteStaff> = mutableSetOf()
    val staffChangedLiveData: MutableLiveData<InstituteStaff> = MutableLiveData()
    val addMembersSuccessLiveData: MutableLiveData<String> = MutableLiveData()
    val addEnabledLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val addVisibleLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val removeGroupMemberSuccessLiveData: MutableLiveData<String> = MutableLiveData()
    /**
     * Only loadGroupMembers sets this. Every later search, add and remove reuses it, so a member
     * load must run first.
     */
    private var groupId: String = ""
    private var lastChildrenQuery: String = ""
    /**
     * This is the page to request next. It is reset to 1 on a new query, a tab switch or a
     * successful add, and searchMoreChildren is the only thing that moves it forward.
     */
    private var childrenCurrentPage: Int = 1
    private var childrenPaginationMeta: PaginationMeta? = null
    private var canLoadMoreChildren: Boolean = false
    private var lastStaffQuery: String = ""
    /**
     * Unlike the children counter, searchStaff overwrites this value with the page the server
     * reports, and searchMoreStaff then just increments it.
     */
    private var staffCurrentPage: Int = 1
    private var staffPaginationMeta: PaginationMeta? = null
    private var canLoadMoreStaff: Boolean = false
    /**
     * This starts at MEMBERS_TAB, so the first membersTabSelected call does not reload. The first
     * selection of either search tab always runs a search.
     */
    private var lastSelectedTab: Int = 2
    private val compositeDisposable = CompositeDisposable()

    override fun start(args: Map<String, Any>) {
        // Do nothing
    }

    fun loadGroupMembers(
        groupId: String,
        query: String = ""
    ) {
        // Cancels any running search or member load so that a late result cannot overwrite this
        // one. Add, remove and count requests are not in this container, so they keep running.
        compositeDisposable.clear()
        setLoadingVisible(true)
        this.groupId = groupId
        // Adding is disabled while members are loading. It is turned back on through a selection
        // change, after an add request, or when a search tab is selected.
        addEnabledLiveData.postValue(false)

        val params = LoadGroupMembersParams.Builder()
            .groupId(groupId)
            .query(query)
            .build()
        // For example, with 2 children and 1 staff member the posted list has 5 entries: header,
        // child, child, header, staff. The header counts come from childrenCount and staffCount,
        // not from the list sizes.
        compositeDisposable.add(
            subscribeSingle(
                single = loadGroupMembers.getSingle(params),
                onSuccess = { groupMembers ->
                    val data: MutableList<MultiItemEntity> = mutableListOf(
                        GroupMembersHeader(
                            title = getString(R.string.children),
                            count = groupMembers.childrenCount
                        )
                    )
                    data.addAll(groupMembers.children.map {
                        ChildGroupMemberItem(child = it)
                    })
                    data.add(
                        GroupMembersHeader(
                            title = getString(R.string.staff),
                            count = groupMembers.staffCount
                        )
                    )
                    data.addAll(groupMembers.staff.map {
                        StaffGroupMemberItem(staff = it)
                    })
                    groupMembersLiveData.postValue(data.toList())
                    groupMembersCountLiveData.postValue(groupMembers.membersCount)
                    setLoadingVisible(false)
                },
                onError = { error ->
                    notifyErrorObserver(getErrorMessage(error), 0)
                    setLoadingVisible(false)
                }
            )
        )
    }

    /**
     * Used after an add to refresh only the total count, leaving the member list unchanged. Its
     * request is not added to compositeDisposable, so a later clear() does not cancel it.
     */
    private fun loadGroupMembersCount(groupId: String) {
        val params = LoadGroupMembersParams.Builder()
            .groupId(groupId)
            .query("")
            .build()
        subscribeSingle(
            single = loadGroupMembers.getSingle(params),
            onSuccess = { groupMembers ->
                groupMembersCountLiveData.postValue(groupMembers.membersCount)
            },
            onError = { error ->
                notifyErrorObserver(getErrorMessage(error), 0)
            }
        )
    }

    /**
     * Switching to this tab resets to page 1 and runs an empty-query search, which also sets
     * lastChildrenQuery to empty. Selecting the tab again while it is already open only refreshes
     * the add button.
     */
    fun childrenTabSelected() {
        if (lastSelectedTab != CHILDREN_TAB) {
            lastSelectedTab = CHILDREN_TAB
            childrenCurrentPage = 1
            searchChildren("")
        }
        setAddVisible(true)
        checkAddEnabled()
    }

    /**
     * Works the same way as childrenTabSelected, but for the staff search and its own page
     * counter.
     */
    fun staffTabSelected() {
        if (lastSelectedTab != STAFF_TAB) {
            lastSelectedTab = STAFF_TAB
            staffCurrentPage = 1
            searchStaff("")
        }
        setAddVisible(true)
        checkAddEnabled()
    }

    /**
     * Hides the add button. Adding is set to disabled only when the tab actually changes, because
     * that is when loadGroupMembers runs.
     */
    fun membersTabSelected() {
        if (lastSelectedTab != MEMBERS_TAB) {
            lastSelectedTab = MEMBERS_TAB
            loadGroupMembers(groupId = groupId)
        }
        setAddVisible(false)
    }

    fun searchChildren(query: String) {
        compositeDisposable.clear()
        setLoadingVisible(true)

        // A changed query restarts at page 1. The same query keeps the page already set by
        // searchMoreChildren, which is how paging reuses this method.
        if (lastChildrenQuery != query) {
            childrenCurrentPage = 1
        }
        lastChildrenQuery = query

        // The group id is passed as the excluded group, and only the registration status "current"
        // is requested.
        val params = SearchChildrenParams.Builder()
            .query(query)
            .page(childrenCurrentPage)
            .excludedGroupId(groupId)
            .registrationStatus("current")
            .build()
        compositeDisposable.add(
            subscribeSingle(
                single = searchChildren.getSingle(params),
                onSuccess = { pagedData ->
                    childrenPaginationMeta = pagedData.paginationMeta.pagination
                    pagedData.data.forEach { child ->
                        child.isSelected = selectedChildren.contains(child)
                    }
                    val currentPage = childrenPaginationMeta?.currentPage ?: 1
                    if (currentPage == 1) {
                        childrenLiveData.postValue(pagedData.data)
                    } else {
                        moreChildrenLiveData.postValue(pagedData.data)
                    }
                    childrenPaginationMeta?.let {
                        // For example, total 3 and current page 2 gives true, so one more page may
                        // be requested. Without meta the previous flag is kept.
                        canLoadMoreChildren = it.total > currentPage
                        moreChildrenAvailableLiveData.postValue(
                            canLoadMoreChildren
                        )
                    }
                    setLoadingVisible(false)
                },
                onError = {
                    notifyErrorObserver(getErrorMessage(it), 0)
                    setLoadingVisible(false)
                }
            )
        )
    }

    fun searchMoreChildren() {
        if (canLoadMoreChildren) {
            // The next page is derived from the last reported page, so reported page 2 requests
            // page 3. Without meta it requests page 2.
            childrenCurrentPage = (childrenPaginationMeta?.currentPage ?: 1) + 1
            searchChildren(lastChildrenQuery)
        }
    }

    fun searchStaff(query: String) {
        compositeDisposable.clear()
        setLoadingVisible(true)
        if (lastStaffQuery != query) {
            staffCurrentPage = 1
        }
        lastStaffQuery = query
        val params = SearchStaffParams.Builder()
            .query(query)
            .page(staffCurrentPage)
            .excludedGroupId(groupId)
            .registrationStatus("current")
            .build()
        compositeDisposable.add(
            subscribeSingle(
                single = searchStaff.getSingle(params),
                onSuccess = { staffData ->
                    staffPaginationMeta = staffData.paginationMeta.pagination
                    staffData.data.forEach { staff ->
                        staff.isSelected = selectedStaff.contains(staff)
                    }
                    staffCurrentPage = staffPaginationMeta?.currentPage ?: 1
                    if (staffCurrentPage == 1) {
                        staffLiveData.postValue(staffData.data)
                    } else {
                        moreStaffLiveData.postValue(staffData.data)
                    }
                    staffPaginationMeta?.let {
                        canLoadMoreStaff = it.total > staffCurrentPage
                        moreStaffAvailableLiveData.postValue(
                            canLoadMoreStaff
                        )
                    }
                    setLoadingVisible(false)
                },
                onError = {
                    notifyErrorObserver(getErrorMessage(it), 0)
                    setLoadingVisible(false)
                }
            )
        )
    }

    fun searchMoreStaff() {
        if (canLoadMoreStaff) {
            // Relies on searchStaff having stored the reported page, so page 2 becomes 3. The flag
            // check keeps this from running before any page has arrived.
            staffCurrentPage++
            searchStaff(lastStaffQuery)
        }
    }

    fun onChildSelected(child: InstituteChild) {
        // Toggles the flag on the object the list shows, then mirrors it into the set, so the
        // flags and the set stay in step.
        child.isSelected = !child.isSelected
        if (child.isSelected) {
            selectedChildren.add(child)
        } else {
            selectedChildren.remove(child)
        }
        childChangedLiveData.postValue(child)
        checkAddEnabled()
    }

    fun onStaffSelected(staff: InstituteStaff) {
        staff.isSelected = !staff.isSelected
        if (staff.isSelected) {
            selectedStaff.add(staff)
        } else {
            selectedStaff.remove(staff)
        }
        staffChangedLiveData.postValue(staff)
        checkAddEnabled()
    }

    /**
     * The add button stays disabled until the request ends. checkAddEnabled in either callback
     * then turns it back on according to the remaining selection.
     */
    fun addMembers() {
        addEnabledLiveData.postValue(false)
        setLoadingVisible(true)
        // Both lists are sent together, so children and staff picked on different tabs go out in
        // one request.
        val childIds = selectedChildren.map { it.id }
        val staffIds = selectedStaff.map { it.id }
        val params = AddGroupMembersParams.Builder()
            .childrenIds(childIds)
            .staffIds(staffIds)
            .groupId(groupId)
            .build()
        // On success both selections are emptied, the open search tab reloads page 1 with an empty
        // query, and only the member count is refreshed. On error the selection is kept, so adding
        // is enabled again.
        subscribeSingle(
            single = addGroupMembers.getSingle(params),
            onSuccess = { message ->
                selectedChildren.clear()
                selectedStaff.clear()
                addMembersSuccessLiveData.postValue(message)
                when (lastSelectedTab) {
                    CHILDREN_TAB -> {
                        childrenCurrentPage = 1
                        searchChildren("")
                    }
                    STAFF_TAB -> {
                        staffCurrentPage = 1
                        searchStaff("")
                    }
                }
                loadGroupMembersCount(groupId)
                setLoadingVisible(false)
                checkAddEnabled()
            },
            onError = {
                notifyErrorObserver(getErrorMessage(it), 0)
                setLoadingVisible(false)
                checkAddEnabled()
            }
        )
    }

    /**
     * Removes a single child. The groupId field is passed on explicitly, and the empty staff list
     * comes from the default.
     */
    fun removeChild(child: InstituteChild) {
        removeMembers(
            groupId = groupId,
            children = listOf(child)
        )
    }

    fun removeStaff(staff: InstituteStaff) {
        removeMembers(
            groupId = groupId,
            staff = listOf(staff)
        )
    }

    /**
     * The request is not added to compositeDisposable, so switching tabs or starting a search does
     * not cancel it.
     */
    private fun removeMembers(
        groupId: String,
        children: List<InstituteChild> = listOf(),
        staff: List<InstituteStaff> = listOf()
    ) {
        setLoadingVisible(true)
        val params = RemoveGroupMembersParams.Builder()
            .groupId(groupId)
            .childrenIds(children.map { it.id })
            .staffIds(staff.map { it.id })
            .build()

        // On success the member list reloads. That reload clears compositeDisposable, which
        // cancels any search still running.
        subscribeSingle(
            single = removeGroupmembers.getSingle(params),
            onSuccess = { result ->
                removeGroupMemberSuccessLiveData.postValue(result.message)
                setLoadingVisible(false)
                loadGroupMembers(groupId = groupId)
            },
            onError = {
                notifyErrorObserver(getErrorMessage(it), 0)
                setLoadingVisible(false)
            }
        )
    }

    /**
     * Adding is enabled when at least one child or staff member is picked, on any tab.
     */
    private fun checkAddEnabled() {
        addEnabledLiveData.postValue(selectedChildren.isNotEmpty() || selectedStaff.isNotEmpty())
    }

    /**
     * Shown on both search tabs and hidden on the members tab.
     */
    private fun setAddVisible(visible: Boolean) {
        addVisibleLiveData.postValue(visible)
    }

    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val searchChildren: SingleUseCase<PagedList<InstituteChild>,
                SearchChildrenParams>,
        private val searchStaff: SingleUseCase<PagedList<InstituteStaff>,
                SearchStaffParams>,
        private val addGroupMembers: SingleUseCase<String,
                AddGroupMembersParams>,
        private val loadGroupMembers: SingleUseCase<GroupMembers,
                LoadGroupMembersParams>,
        private val removeGroupmembers: SingleUseCase<BaseResult,
                RemoveGroupMembersParams>
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Builds this view model from the injected dependencies and throws for any class that
            // this one cannot be assigned to.
            if (modelClass.isAssignableFrom(ManageGroupMembersViewModel::class.java)) {
                return ManageGroupMembersViewModel(
                    application = application,
                    sessionManager = sessionManager,
                    permissionsManager = permissionsManager,
                    stringProvider = stringProvider,
                    searchChildren = searchChildren,
                    searchStaff = searchStaff,
                    addGroupMembers = addGroupMembers,
                    loadGroupMembers = loadGroupMembers,
                    removeGroupmembers = removeGroupmembers
                ) as T
            }
            throw IllegalArgumentException("Unknown view model class")
        }
    }

    companion object {
        /**
         * These are the tab indices compared with lastSelectedTab.
         */
        const val CHILDREN_TAB: Int = 0
        const val STAFF_TAB: Int = 1
        const val MEMBERS_TAB: Int = 2
    }
}
