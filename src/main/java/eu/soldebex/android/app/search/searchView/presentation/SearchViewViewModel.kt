/*
 * Drives the search screen's landing state. Once the logged-in user loads, it fills the shortcut
 * labels and icons and requests search history and shortcuts, each of which refills a public list
 * and then fires a one-shot event for the view. A permission check decides whether the people
 * section shows; it runs after the user loads and on every search-observable update, and it
 * reloads history each time. Taps on a child resolve, for contacts, to the profile or the pickup
 * screen from per-child permissions and institute settings.
 */
package eu.soldebex.android.app.search.searchView.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleLiveEvent
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.children.profile.LoadChildSensitiveDataParams
import com.soldebex.domain.entities.ChildrenSensitiveData
import com.soldebex.domain.entities.User
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.search.entities.ProfileHistoryModel
import com.soldebex.domain.search.entities.SearchHistoryModel
import com.soldebex.domain.search.entities.ShortcutModel
import com.soldebex.domain.search.params.ShortcutParams
import eu.soldebex.android.app.R
import eu.soldebex.android.app.search.base.BaseSearchViewModel
import eu.soldebex.android.app.search.notifier.ISearchObservable
import eu.soldebex.android.app.search.notifier.ISearchPublisher
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class SearchViewViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val searchObservable: ISearchObservable,
    private val loadSearchHistory: BaseSingleUseCase<SearchHistoryModel, Params>,
    private val loadShortcutsUseCase: BaseSingleUseCase<List<ShortcutModel>, ShortcutParams>,
    private val searchPublisher: ISearchPublisher,
    private val loadChildSensitiveData: BaseSingleUseCase<ChildrenSensitiveData, LoadChildSensitiveDataParams>
) : BaseSearchViewModel(
    application,
    sessionManager,
    permissionsManager,
    stringProvider,
    searchObservable,
    searchPublisher,
    loadChildSensitiveData
) {

    /**
     * Assigned only in start's success callback; prepareShortcuts reads it, so shortcut loading
     * must not begin before that assignment.
     */
    private lateinit var loggedInUser: User
    /**
     * True when any one of the three people permissions is granted; the view reads it after the
     * history event fires.
     */
    var shouldShowPeopleSection: Boolean = false
    /**
     * This list and the two below are refilled by clear-then-addAll, so the same list instances
     * persist across reloads.
     */
    val recentSearchesList: MutableList<String> = ArrayList()
    val recentProfilesList: MutableList<ProfileHistoryModel> = ArrayList()
    val recentShortcutList: MutableList<ShortcutModel> = ArrayList()

    /**
     * Posts true once both history lists have been refilled.
     */
    val loadSearchHistoryLiveData = SingleLiveEvent<Boolean>()
    /**
     * Posts true once recentShortcutList has been refilled.
     */
    val loadShortcutsLiveData = SingleLiveEvent<Boolean>()
    /**
     * Carries the child id to open, as does the pickup event below.
     */
    val navigateToProfileLiveData = SingleLiveEvent<String>()
    val navigateToPickupChildLiveData = SingleLiveEvent<String>()

    /**
     * A single instance that preloadShortcuts fills in place before loadShortcuts passes it to the
     * use case.
     */
    private val shortcutParams = ShortcutParams()
    /**
     * Holds the search-update subscription; clearing it at the start of start keeps repeated start
     * calls from stacking listeners.
     */
    private val composite = CompositeDisposable()

    override fun start(args: Map<String, Any>) {

        composite.clear()

        // The user is stored before anything else because prepareShortcuts reads it, and
        // preloadShortcuts runs before loadShortcuts so the params already hold names and icons.
        getLoggedInUser().subscribeBy(onError = { notifyError(getErrorMessage(it), 0) },
            onSuccess = { user ->
                loggedInUser = user
                loadHistory()
                preloadShortcuts()
                loadShortcuts()
                loadPeoplePermissions()
            }
        )

        // Each search update re-checks people permissions, which in turn reloads history.
        composite.add(
            searchObservable.subscribeOnUpdate {
                loadPeoplePermissions()
            }
        )

        // Asks the search UI to give focus to the search field.
        searchPublisher.notifyRequestSearchFocus()
    }

    override fun onCleared() {
        // Drops the update subscription before the base class clears its own state.
        composite.clear()
        super.onCleared()
    }

    private fun loadPeoplePermissions() {
        val permissionIds = listOf(
            "view_child_profile",
            "view_child_contact_profile",
            "view_staff_profile"
        )

        // A missing key counts as denied because only an exact true passes; for example, the map
        // {view_staff_profile=true} alone still sets the flag to true.
        isPermissionsGranted(permissionIds) { permissionMap ->
            shouldShowPeopleSection = permissionMap["view_child_profile"] == true
                    || permissionMap["view_child_contact_profile"] == true
                    || permissionMap["view_staff_profile"] == true

            // History is reloaded after the flag changes so that the next history event lets the
            // view redraw with the new people-section state.
            loadHistory()
        }
    }

    private fun loadShortcuts() {
        setLoadingVisible(true)
        subscribeSingle(
            single = loadShortcutsUseCase.getSingle(shortcutParams),
            onSuccess = {
                setLoadingVisible(false)
                recentShortcutList.clear()
                val recent = it.toMutableList()
                recentShortcutList.addAll(prepareShortcuts(recent).take(7))
                loadShortcutsLiveData.postValue(true)
            },
            onError = {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            }
        )
    }

    // Removes shortcuts of children for whom the contact only has the pickup role
    private fun prepareShortcuts(shortcutList: MutableList<ShortcutModel>): List<ShortcutModel> {
        // Only contacts are filtered; the passed list is changed in place and returned as the same
        // instance.
        if (loggedInUser.isContact) {
            for (child in loggedInUser.children) {
                // Matches are collected first and removed afterwards, because removing from the
                // list while iterating over it would throw ConcurrentModificationException.
                val itemsToRemove = ArrayList<ShortcutModel>()
                for (shortcut in shortcutList) {
                    if (child.id == shortcut.childId) {
                        // The role must equal "Pickup" exactly; a child with a null role keeps its
                        // shortcuts.
                        if (child.childContactRole?.roleCode == "Pickup") {
                            itemsToRemove.add(shortcut)
                        }
                    }
                }

                shortcutList.removeAll(itemsToRemove)
            }
        }

        return shortcutList
    }

    private fun loadHistory() {
        setLoadingVisible(true)

        // Each success replaces both lists, so results from the repeated calls made by the
        // permission path never append duplicates.
        subscribeSingle(
            single = loadSearchHistory.getSingle(),
            onSuccess = {
                setLoadingVisible(false)
                recentSearchesList.clear()
                recentProfilesList.clear()
                recentSearchesList.addAll(it.recentSearches.toMutableList())
                recentProfilesList.addAll(it.profilesHistory.toMutableList())
                loadSearchHistoryLiveData.postValue(true)
            },
            onError = {
                notifyError(getErrorMessage(it), 0)
                setLoadingVisible(false)
            }
        )
    }

    private fun preloadShortcuts() {
        // Maps each page-mode number to its display label, resolved through getString each time
        // this runs.
        val shortcutPageLmodeMap = mapOf(
            13 to getString(R.string.holiday_feedback),
            12 to getString(R.string.inspiration),
            11 to getString(R.string.lists),
            10 to getString(R.string.surveys),
            7 to getString(R.string.documents),
            9 to getString(R.string.billing_transaction),
            6 to getString(R.string.activities),
            2 to getString(R.string.media),
            1 to getString(R.string.portfolio),
            8 to getString(R.string.child_development),
            5 to getString(R.string.contacts),
            4 to getString(R.string.about),
            0 to getString(R.string.activity)
        )

        // Icons keyed by the same page-mode numbers as the labels above.
        val shortcutList = mapOf(
            13 to R.drawable.ic_shortcut_holiday_feedback,
            12 to R.drawable.ic_shortcut_inspiration,
            11 to R.drawable.ic_shortcut_lists,
            10 to R.drawable.ic_shortcut_surveys,
            7 to R.drawable.ic_shortcut_document,
            9 to R.drawable.ic_shortcut_billing,
            6 to R.drawable.ic_shortcut_activity,
            2 to R.drawable.ic_shortcut_media,
            1 to R.drawable.ic_shortcut_child_development,
            8 to R.drawable.ic_shortcut_child_development,
            5 to R.drawable.ic_shortcut_contacts,
            4 to R.drawable.ic_shortcut_about,
            0 to R.drawable.ic_shortcut_activity
        )

        shortcutParams.shortcutNames = shortcutPageLmodeMap
        shortcutParams.shortcutIcons = shortcutList
    }

    fun openSearchBarPage(searchKeyWord: String) {
        searchPublisher.notifyToOpenSearchBarPage(searchKeyWord)
    }

    fun onRecentSearchClicked(searchKeyword: String) {
        searchPublisher.notifyOnRecentSearchClicked(searchKeyword)
    }

    /**
     * Opens a tapped child: contacts pass per-child permission checks first, and other users go
     * straight to the profile.
     */
    fun openChildClicked(id: String) {
        //Check which action is required based on permission.
        val viewChildPermission =
            "view_child_profile"
        val checkInChildPermission =
            "add_edit_pickup_info"

        val permissionIds: MutableList<String> = ArrayList()
        permissionIds.add(viewChildPermission)
        permissionIds.add(checkInChildPermission)

        // Institute settings are fetched before the user so that the pickup decision can use them.
        getCurrentInstitute { instituteSettings ->
            getLoggedInUser().subscribeBy(onError = { notifyError(getErrorMessage(it), 0) }, onSuccess = { user ->
                if (user.isContact) {
                    // No general permissions are checked; only the two child-scoped permissions
                    // for this id are requested, and their results arrive in the second element of
                    // the pair.
                    isPermissionsGranted(emptyList(), permissionIds, listOf(id)) { childPermissionMap ->

                        val canViewChildProfile = childPermissionMap.second[viewChildPermission] ?: false
                        val canCheckInChild = childPermissionMap.second[checkInChildPermission] ?: false

                        // Profile access takes precedence; the pickup screen needs both the
                        // permission and the institute setting, and if neither branch applies, no
                        // event is posted.
                        if (canViewChildProfile) {
                            navigateToProfileLiveData.postValue(id)
                        } else if (canCheckInChild && instituteSettings.canCheckInChild) {
                            navigateToPickupChildLiveData.postValue(id)
                        }
                    }
                } else {
                    // Non-contact users skip the permission lookup entirely.
                    navigateToProfileLiveData.postValue(id)
                }
            })
        }
    }

    /**
     * Builds SearchViewViewModel by passing its constructor dependencies through unchanged.
     */
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val searchObservable: ISearchObservable,
        private val loadSearchHistory: BaseSingleUseCase<SearchHistoryModel, Params>,
        private val loadShortcutsUseCase: BaseSingleUseCase<List<ShortcutModel>, ShortcutParams>,
        private val searchPublisher: ISearchPublisher,
        private val loadChildSensitiveData: BaseSingleUseCase<ChildrenSensitiveData, LoadChildSensitiveDataParams>
    ) : ViewModelProvider.Factory {

        /**
         * Any requested class not assignable from SearchViewViewModel throws; the result is cast
         * to T without a check.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
            modelClass.isAssignableFrom(
                SearchViewViewModel::class.java
            ) -> {
                SearchViewViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    searchObservable,
                    loadSearchHistory,
                    loadShortcutsUseCase,
                    searchPublisher,
                    loadChildSensitiveData
                )
            }
            else -> throw IllegalArgumentException("Unknown view model class")
        } as T
    }
}
