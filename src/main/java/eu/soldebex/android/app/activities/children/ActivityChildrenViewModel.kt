/*
 * Backs a screen that lists the children of an activity, filtered by reply status and loaded page
 * by page. start builds the three-entry status menu from the activity passed in its arguments.
 * loadChildren sends the activity id, the status name derived from selectedStatus and a page
 * number to the use case. It then routes the mapped result to either the first-page or the
 * extra-page LiveData and publishes whether a next page exists. loadMoreChildren advances the
 * shared currentPage counter, so it depends on an earlier loadChildren having set the starting
 * page. The nested Factory hands the constructor dependencies to a ViewModelProvider.
 */
package eu.soldebex.android.app.activities.children

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.activities.LoadActivityChildrenParams
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.MenuItemModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ActivitiesModelView
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ActivityChildrenViewModel(
        application: Application,
        sessionManager: ISessionManager,
        permissionManager: IPermissionsManager,
        stringProvider: IStringProvider,
        private val loadActivityChildren: BaseSingleUseCase<PagedList<ChildModel>, LoadActivityChildrenParams>,
        private val childViewMapper: ModelMapper<ChildModel, ChildModelView>
) : BaseViewModel(application, sessionManager, permissionManager, stringProvider) {

    /**
     * Receives only first-page results, so observers can tell a fresh list apart from an added
     * page.
     */
    val childrenLiveData: MutableLiveData<List<ChildModelView>> = MutableLiveData()
    /**
     * Receives each page after the first, as reported by the response's pagination.
     */
    val moreChildrenLiveData: MutableLiveData<List<ChildModelView>> = MutableLiveData()
    /**
     * Mirrors the hasNext flag of the most recent successful response.
     */
    val canLoadMoreLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val optionsMenuItemsLiveData: MutableLiveData<List<MenuItemModel>> = MutableLiveData()
    /**
     * Its id is sent with every children request.
     */
    var activity: ActivitiesModelView = ActivitiesModelView()
    /**
     * Tracks the last page requested; loadChildren with the default page resets it, so after
     * reloading page 1 the next loadMoreChildren requests page 2.
     */
    private var currentPage: Int = 1
    /**
     * Option ID of the chosen filter: 0 is pending, 1 is done and 2 is did-not-reply, matching the
     * IDs built in loadOptionsMenu.
     */
    var selectedStatus: Int = 0

    companion object {
        const val ARG_CHILD_ACTIVITY = "arg_activity"
    }

    override fun start(args: Map<String, Any>) {
        // The argument is required: a missing entry fails the !! and a value of any other type
        // fails the cast.
        val activity = args[ARG_CHILD_ACTIVITY]!! as ActivitiesModelView
        loadOptionsMenu(activity)
    }

    /**
     * Sets currentPage first, so a failed request still leaves the counter at the page asked for.
     */
    fun loadChildren(page: Int = 1) {
        currentPage = page
        setLoadingVisible(true)
        // The loading indicator is switched off on both success and error, so every request ends
        // with it hidden.
        subscribeSingle(
                single = loadActivityChildren.getSingle(LoadActivityChildrenParams(activityID = activity.id, status = selectedStatusName(), page = page)),
                onSuccess = {
                    setLoadingVisible(false)
                    val mappedChildren = it.data.mapFromWith(childViewMapper)
                    if (it.paginationMeta.pagination.isFirstPage) {
                        // The first or later branch follows the server's isFirstPage flag, not the
                        // requested page number.
                        onLoadChildrenSuccess(mappedChildren)
                    } else {
                        onLoadMoreChildrenSuccess(mappedChildren)
                    }
                    canLoadMore(it.paginationMeta.pagination.hasNext)
                },
                onError = {
                    setLoadingVisible(false)
                    notifyErrorObserver(it.getErrorMessage(), 0)
                }
        )
    }

    fun loadMoreChildren() {
        // Pre-increment: with currentPage at 1 this requests page 2, and loadChildren then stores
        // 2 again.
        loadChildren(++currentPage)
    }

    private fun onLoadChildrenSuccess(children: List<ChildModelView>) {
        childrenLiveData.postValue(children)
    }

    private fun onLoadMoreChildrenSuccess(children: List<ChildModelView>) {
        moreChildrenLiveData.postValue(children)
    }

    private fun canLoadMore(canLoadMore: Boolean) {
        canLoadMoreLiveData.postValue(canLoadMore)
    }

    /**
     * Each label is the localized status text followed by its count in parentheses, for example
     * "(3)" when pendingRepliesCount is 3. Each option is marked selected by comparing its ID with
     * selectedStatus, so calling this again after changing selectedStatus moves the highlight.
     */
    fun loadOptionsMenu(activitiesModelView: ActivitiesModelView) {
        val options = mutableListOf<MenuItemModel>()

        val pendingOption = MenuItemModel.Builder()
                .optionName("${stringProvider.getString(R.string.pending)} (${activitiesModelView.repliesStats.pendingRepliesCount})")
                .optionID(0)
                .isSelected(selectedStatus == 0)
                .build()

        val doneOption = MenuItemModel.Builder()
                .optionName("${stringProvider.getString(R.string.done)} (${activitiesModelView.repliesStats.doneRepliesCount})")
                .optionID(1)
                .isSelected(selectedStatus == 1)
                .build()

        val didNotReplyOption = MenuItemModel.Builder()
                .optionName("${stringProvider.getString(R.string.did_not_reply)} (${activitiesModelView.repliesStats.notRepliedCount})")
                .optionID(2)
                .isSelected(selectedStatus == 2)
                .build()

        // The order pending, done, did-not-reply matches option IDs 0, 1 and 2.
        options.add(pendingOption)
        options.add(doneOption)
        options.add(didNotReplyOption)

        // postValue can be called from any thread, and if it is called several times before
        // dispatch, only the last list reaches observers.
        optionsMenuItemsLiveData.postValue(options)
    }

    // Maps the selected menu option ID to the status value sent with the request
    private fun selectedStatusName() = when (selectedStatus) {
        0 -> "pending"
        1 -> "done"
        else -> "not_replied"
    }

    /**
     * The cast in create is unchecked, but it only runs after the isAssignableFrom check.
     */
    @Suppress("UNCHECKED_CAST")
    class Factory(
            private val application: Application,
            private val sessionManager: ISessionManager,
            private val permissionManager: IPermissionsManager,
            private val stringProvider: IStringProvider,
            private val loadActivityChildren: BaseSingleUseCase<PagedList<ChildModel>, LoadActivityChildrenParams>,
            private val childViewMapper: ModelMapper<ChildModel, ChildModelView>
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ActivityChildrenViewModel::class.java)) {
                return ActivityChildrenViewModel(application, sessionManager, permissionManager, stringProvider, loadActivityChildren, childViewMapper) as T
            }

            // Reached for any requested class that ActivityChildrenViewModel cannot be assigned
            // to.
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
