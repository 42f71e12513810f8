/*
 * Builds the bottom navigation menu for the logged-in user at the currently selected institution
 * and publishes it through menuItemsObservable. loadMenuItems fetches the user, reads the billing
 * setting, then resolves permissions, choosing a contact path or a staff path. The resulting
 * PermissionsCheckResult decides which items are added and which one starts selected. Contacts get
 * a children item whose target, title and tag depend on how many of their children belong to the
 * current institution. That institution is cached by getCurrentInstitute and refreshed each time a
 * new one is selected.
 */
package eu.soldebex.android.app.main.presentation

import android.app.Application
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.accountsettings.IUserStateObservable
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleLiveEvent
import com.soldebex.domain.entities.ChildInstitutionsModel
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.User
import com.soldebex.domain.main.IInstitutionSelectedObservable
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.BottomMenuItem
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.disposables.CompositeDisposable

class BottomNavigationViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val instituteSelectedObservable: IInstitutionSelectedObservable,
    private val userStateObservable: IUserStateObservable
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Read by the children filters in getContactChildrenMenuItem, getChildrenNavTag and
     * loadPermissions, so getCurrentInstitute's callback must have assigned it before those
     * filters run, or the lateinit read throws.
     */
    private lateinit var currentInstitutionModel: ChildInstitutionsModel
    private var currentInstitution: InstitutionModel? = null
    /**
     * Receives a fresh list each time loadMenuItems finishes resolving settings and permissions.
     */
    val menuItemsObservable: SingleLiveEvent<List<BottomMenuItem>> = SingleLiveEvent()
    /**
     * Holds the most recently built menu; it is replaced as a whole, never edited in place.
     */
    private var items: List<BottomMenuItem> = emptyList()
    /**
     * Owns the institution and user-state subscriptions, which start replaces and onCleared
     * releases.
     */
    private val disposables = CompositeDisposable()
    /**
     * Permissions that count toward the tools tab; loadPermissions appends them to its request
     * list and canViewTools checks them again in the returned map.
     */
    private val viewToolsPermissions = listOf(
        "view_documents",
        "manage_child_development_tools",
        "list_holidays",
        "view_child_activities_list",
        "view_my_inspirations",
        "view_other_inspirations",
        "view_surveys_list",
        "manage_institute_tools"
    )

    override fun start(args: Map<String, Any>) {
        // Clearing first means a repeated start call drops the old subscriptions instead of
        // stacking a second set.
        disposables.clear()
        // Each newly selected institution re-reads the cached institute and then rebuilds the
        // menu, so items follow the institution switch.
        disposables.add(instituteSelectedObservable.getObservable().subscribe {
            getCurrentInstitute()
            loadMenuItems()
        })
        disposables.add(userStateObservable.subscribeRefreshState { })
        // Only the institute is loaded here; the menu itself is built when loadMenuItems is called
        // or an institution is selected.
        getCurrentInstitute()
    }

    /**
     * Disposing the subscriptions before the ViewModel goes away keeps their callbacks from
     * running against a dead instance.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    private fun getCurrentInstitute() {
        getCurrentInstitute { institution ->
            currentInstitution = institution
            // A null institution still produces a model, built from an empty id, so the lateinit
            // property is always assigned once the callback runs.
            currentInstitutionModel =
                ChildInstitutionsModel(
                    institution?.id.orEmpty()
                )
        }
    }

    /**
     * Runs three steps in order: user, then settings, then permissions, and each step feeds its
     * callback into the next; skipInitialNavigation only affects which item is preselected.
     */
    fun loadMenuItems(skipInitialNavigation: Boolean = false) {
        subscribeSingle(
            getLoggedInUser(),
            { user ->
                loadSettings { settingsEnabledResult ->
                    loadPermissions(user) { permissionsCheckResult ->
                        items = when {
                            // The contact check comes first, so a contact is given the contact
                            // menu even when canViewAdminDashBoard is true.
                            user.isContact ->
                                loadContactMenuItems(user, permissionsCheckResult, skipInitialNavigation)
                            // In this branch canViewAdminDashBoard is true, so loadAdminMenuItems
                            // never preselects the news feed and preselects the overview unless
                            // skipInitialNavigation is set.
                            permissionsCheckResult.canViewAdminDashBoard ->
                                loadAdminMenuItems(permissionsCheckResult, settingsEnabledResult, skipInitialNavigation)
                            else ->
                                loadStaffMenuItems(permissionsCheckResult, settingsEnabledResult, skipInitialNavigation)
                        }
                        // The list is stored before it is published, so items and the observable
                        // value match.
                        menuItemsObservable.value = items
                    }
                }
            },
            // a failed user lookup leaves the menu unchanged
            { }
        )
    }

    /**
     * Items are added in a fixed order: news feed, calendar, overview, tools, options, each only
     * when its flag is set.
     */
    @VisibleForTesting
    internal fun loadAdminMenuItems(
        permissionsCheckResult: PermissionsCheckResult,
        settingsEnabledResult: SettingsEnabledResult,
        skipInitialNavigation: Boolean
    ): List<BottomMenuItem> {
        val items = mutableListOf<BottomMenuItem>()

        if (permissionsCheckResult.canViewNewsFeed) {
            // The news feed starts selected only when there is no dashboard to select instead.
            items.add(getNewsFeedMenuItem(!permissionsCheckResult.canViewAdminDashBoard))
        }
        if (permissionsCheckResult.canViewCalendar) {
            items.add(getCalendarMenuItem())
        }
        if (permissionsCheckResult.canViewAdminDashBoard) {
            // The dashboard is the default landing tab unless the caller asks to skip initial
            // navigation.
            items.add(getOverviewMenuItem(!skipInitialNavigation))
        }
        if (permissionsCheckResult.canViewTools) {
            items.add(getToolsMenuItem())
        }
        // Options needs both the plan or invoice permission and the billing app setting; either
        // one missing drops the item.
        if (permissionsCheckResult.canManageInstituteOptions &&
            settingsEnabledResult.isBillingEnabled
        ) {
            items.add(getOptionMenuItem())
        }
        return items
    }

    /**
     * Same order and conditions as the admin list; called when the user is neither a contact nor
     * allowed the admin dashboard, so the overview item is never added here.
     */
    @VisibleForTesting
    internal fun loadStaffMenuItems(
        permissionsCheckResult: PermissionsCheckResult,
        settingsEnabledResult: SettingsEnabledResult,
        skipInitialNavigation: Boolean
    ): List<BottomMenuItem> {
        val items = mutableListOf<BottomMenuItem>()

        if (permissionsCheckResult.canViewNewsFeed) {
            items.add(getNewsFeedMenuItem(!permissionsCheckResult.canViewAdminDashBoard))
        }
        if (permissionsCheckResult.canViewCalendar) {
            items.add(getCalendarMenuItem())
        }
        if (permissionsCheckResult.canViewAdminDashBoard) {
            items.add(getOverviewMenuItem(!skipInitialNavigation))
        }
        if (permissionsCheckResult.canViewTools) {
            items.add(getToolsMenuItem())
        }
        if (permissionsCheckResult.canManageInstituteOptions &&
            settingsEnabledResult.isBillingEnabled
        ) {
            items.add(getOptionMenuItem())
        }
        return items
    }

    /**
     * Always ends with the children item, so a contact's menu has at least one entry even when
     * both flags are false.
     */
    @VisibleForTesting
    internal fun loadContactMenuItems(
        user: User,
        permissionsCheckResult: PermissionsCheckResult,
        skipInitialNavigation: Boolean
    ): List<BottomMenuItem> {
        val menuItems = mutableListOf<BottomMenuItem>()
        if (permissionsCheckResult.canViewNewsFeed) {
            // The news feed is preselected unless the caller skips initial navigation.
            menuItems.add(getNewsFeedMenuItem(!skipInitialNavigation))
        }
        if (permissionsCheckResult.canViewCalendar) {
            // The calendar takes the selection only when there is no news feed item; for example,
            // canViewNewsFeed false and canViewCalendar true gives a selected calendar even if
            // skipInitialNavigation is true.
            menuItems.add(getCalendarMenuItem(!permissionsCheckResult.canViewNewsFeed))
        }

        // The children item is never preselected, because isSelected keeps its default of false.
        menuItems.add(getContactChildrenMenuItem(
            user,
            hasOnlyPickup = permissionsCheckResult.hasOnlyPickup,
            canViewChildProfile = permissionsCheckResult.canViewChildProfile
        ))
        return menuItems
    }

    /**
     * Each tab helper pairs a fixed navigation id, a localized title and an icon, and delegates to
     * buildMenuItem with no tag.
     */
    private fun getNewsFeedMenuItem(isSelected: Boolean = false): BottomMenuItem {
        return buildMenuItem(
            R.id.news_feed,
            getString(R.string.newsfeed),
            R.drawable.ic_nav_newsfeed,
            isSelected
        )
    }

    private fun getCalendarMenuItem(isSelected: Boolean = false): BottomMenuItem {
        return buildMenuItem(
            R.id.calendar,
            getString(R.string.calendar),
            R.drawable.ic_nav_calendar,
            isSelected
        )
    }

    private fun getOverviewMenuItem(isSelected: Boolean = false): BottomMenuItem {
        return buildMenuItem(
            R.id.institute_overview,
            getString(R.string.dashboard),
            R.drawable.ic_nav_dashboard,
            isSelected
        )
    }

    private fun getToolsMenuItem(isSelected: Boolean = false): BottomMenuItem {
        return buildMenuItem(
            R.id.tools,
            getString(R.string.tools),
            R.drawable.ic_nav_tools,
            isSelected
        )
    }

    private fun getOptionMenuItem(isSelected: Boolean = false): BottomMenuItem {
        return buildMenuItem(
            R.id.options,
            getString(R.string.options),
            R.drawable.ic_nav_options,
            isSelected
        )
    }

    private fun getContactChildrenMenuItem(
        user: User,
        isSelected: Boolean = false,
        hasOnlyPickup: Boolean,
        canViewChildProfile: Boolean
    ): BottomMenuItem {
        // Only children linked to the current institution count; a match uses contains, so it
        // depends on equality of ChildInstitutionsModel.
        val contactChildrenForCurrentInstitution = user.children.filter {
            it.childInstitutions.contains(currentInstitutionModel)
        }

        return buildMenuItem(
            getChildrenNavId(user, contactChildrenForCurrentInstitution, hasOnlyPickup, canViewChildProfile),
            getChildrenNavTitle(contactChildrenForCurrentInstitution),
            getChildrenNavIcon(),
            isSelected,
            getChildrenNavTag(contactChildrenForCurrentInstitution)
        )
    }

    /**
     * Two or more children show the generic plural title, exactly one shows that child's full
     * name, and none gives an empty title.
     */
    private fun getChildrenNavTitle(userChildren: List<ChildModel>) =
        if (userChildren.size > 1) getString(
            R.string.children
        ) else {
            userChildren.firstOrNull()?.fullName ?: ""
        }

    @IdRes
    private fun getChildrenNavId(
        user: User,
        userChildren: List<ChildModel>,
        hasOnlyPickup: Boolean,
        canViewChildProfile: Boolean
    ) =
        if (userChildren.size == 1) {
            // Example: one child, a contact without child-profile permission but with pickup
            // rights, gives child_pickup; with child-profile permission, child_profile; zero or
            // several children always give children.
            if (user.isContact && canViewChildProfile.not()) {
                if (hasOnlyPickup) {
                    R.id.child_pickup
                } else {
                    R.id.children
                }
            } else {
                R.id.child_profile
            }
        } else {
            R.id.children
        }

    // the single child of the current institution is passed on as the menu item's tag
    private fun getChildrenNavTag(userChildren: List<ChildModel>): ChildModel? {
        val contactChildrenForCurrentInstitution =
            userChildren.filter { it.childInstitutions.contains(currentInstitutionModel) }
        // getContactChildrenMenuItem passes an already filtered list, so this second filter keeps
        // the same elements and the first element is the single child.
        return if (contactChildrenForCurrentInstitution.size == 1) {
            userChildren.first()
        } else {
            null
        }
    }

    /**
     * The tag is null unless a caller supplies one, as only the children item does.
     */
    private fun buildMenuItem(
        id: Int,
        title: String,
        icon: Int,
        isSelected: Boolean,
        tag: Any? = null
    ): BottomMenuItem {
        return BottomMenuItem(id, title, icon, isSelected, tag)
    }

    /**
     * Asks for the "billing" key under "enabled_apps"; billing counts as enabled only when the map
     * value is exactly true, so a missing key or false disables it.
     */
    private fun loadSettings(onSuccess: (SettingsEnabledResult) -> Unit) {
        isSettingsGranted(
            "enabled_apps",
            listOf(
                "billing"
            )
        ) { settingsMap ->
            onSuccess(SettingsEnabledResult(settingsMap["billing"] == true))
        }
    }

    /**
     * The request list combines the fixed permissions with the tools permissions, and the user
     * type decides how it is checked.
     */
    @VisibleForTesting
    internal fun loadPermissions(user: User, onSuccess: (PermissionsCheckResult) -> Unit) {
        val userPermissionsList = listOf(
            "view_admin_dashboard",
            "view_institute_newsfeed",
            "view_my_newsfeed",
            "view_my_calendar",
            "view_institute_calendar",
            "view_child_calendar",
            "view_plan",
            "view_invoice"
        ) + viewToolsPermissions
        // For a contact, permissions are checked against the IDs of that contact's children at the
        // current institution.
        if (user.isContact) {
            val childrenIDs = user.children
                .filter { it.childInstitutions.contains(currentInstitutionModel) }
                .map { it.id }
            loadPermissionsForContact(childrenIDs, userPermissionsList, onSuccess)
        } else {
            // For a non-contact, only user-level permissions are checked, so the pickup and
            // child-profile flags keep their false defaults.
            isPermissionsGranted(userPermissionsList) { permissionMap ->
                val canViewAdminDashBoard =
                    permissionMap["view_admin_dashboard"] ?: false
                // Either plan or invoice access is enough for institute options.
                val canManageInstituteOptions =
                    permissionMap["view_plan"] == true ||
                            permissionMap["view_invoice"] == true

                val canViewTools = canViewTools(permissionMap, viewToolsPermissions)

                // Any one of the three calendar permissions shows the calendar.
                val canViewCalendar = permissionMap["view_my_calendar"] == true
                        || permissionMap["view_institute_calendar"] == true
                        || permissionMap["view_child_calendar"] == true

                val canViewNewsFeed = permissionMap["view_institute_newsfeed"] == true
                        || permissionMap["view_my_newsfeed"] == true

                onSuccess(
                    PermissionsCheckResult(
                        canViewAdminDashBoard,
                        canManageInstituteOptions,
                        canViewTools,
                        canViewCalendar,
                        canViewNewsFeed
                    )
                )
            }
        }
    }

    /**
     * Only keys listed in viewToolsPermissions are considered; for example, a map with just
     * view_documents set to false gives false, and adding view_surveys_list set to true gives
     * true.
     */
    private fun canViewTools(
        permissionMap: Map<String, Boolean>,
        viewToolsPermissions: List<String>
    ): Boolean {
        val filteredPermission: Map<String, Boolean> =
            permissionMap.filterKeys {
                viewToolsPermissions.contains(it)
            }
        // An empty filtered map, meaning no tools permission came back, yields false.
        return filteredPermission.isNotEmpty() && filteredPermission.values.any { it }
    }

    @VisibleForTesting
    private fun loadPermissionsForContact(
        childrenIDs: List<String>,
        userPermissionsList: List<String>,
        onSuccess: (PermissionsCheckResult) -> Unit
    ) {
        // Permissions evaluated per child, as opposed to the user-level list passed alongside.
        val entityPermissionsList = listOf(
            "view_child_calendar",
            "view_child_profile_news_feed",
            "view_child_profile",
            "add_edit_pickup_info"
        )

        // The callback receives a pair: the first map holds user-level results, the second holds
        // the child-level results.
        isPermissionsGranted(
            userPermissionsList,
            entityPermissionsList,
            childrenIDs
        ) {
            val userPermissionMap = it.first
            val entityPermissionMap = it.second

            // A missing dashboard entry counts as not granted.
            val canViewAdminDashBoard = userPermissionMap["view_admin_dashboard"] ?: false
            val canManageInstituteOptions =
                userPermissionMap["view_plan"] == true ||
                        userPermissionMap["view_invoice"] == true

            val canViewTools = canViewTools(userPermissionMap, viewToolsPermissions)

            // For contacts the calendar depends only on the child-level permission, not on the
            // user calendar permissions.
            val canViewCalendar = entityPermissionMap["view_child_calendar"] ?: false

            // A contact needs both a user-level news feed permission and child-level news feed
            // access; either alone hides the news feed.
            val canViewNewsFeed =
                (userPermissionMap["view_institute_newsfeed"] == true
                        || userPermissionMap["view_my_newsfeed"] == true) &&
                        entityPermissionMap["view_child_profile_news_feed"] == true

            // Both child flags require exactly one child; with two or more children they are
            // false, and getChildrenNavId then falls back to the children list.
            val hasOnlyPickup =
                childrenIDs.size == 1 && entityPermissionMap["add_edit_pickup_info"] == true
            val canViewChildProfile =
                childrenIDs.size == 1 && entityPermissionMap["view_child_profile"] == true

            onSuccess(
                PermissionsCheckResult(
                    canViewAdminDashBoard,
                    canManageInstituteOptions,
                    canViewTools,
                    canViewCalendar,
                    canViewNewsFeed,
                    hasOnlyPickup,
                    canViewChildProfile
                )
            )
        }
    }

    /**
     * The same icon is used whichever destination getChildrenNavId picks.
     */
    @DrawableRes
    private fun getChildrenNavIcon() = R.drawable.ic_child_face_pickled_bluewood_24dp

    /**
     * Holds the constructor dependencies so the ViewModelProvider can build the ViewModel.
     */
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val instituteSelectedObservable: IInstitutionSelectedObservable,
        private val userStateObservable: IUserStateObservable
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Any class that BottomNavigationViewModel can be assigned to gets a new instance; the
            // unchecked cast relies on that check.
            if (modelClass.isAssignableFrom(BottomNavigationViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return BottomNavigationViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    instituteSelectedObservable, userStateObservable
                ) as T
            }
            // Any other requested class is rejected instead of returning an instance of the wrong
            // type.
            throw IllegalArgumentException("Unknown view model class")
        }
    }

    /**
     * Every flag defaults to false; the non-contact path never sets hasOnlyPickup or
     * canViewChildProfile.
     */
    data class PermissionsCheckResult(
        val canViewAdminDashBoard: Boolean = false,
        val canManageInstituteOptions: Boolean = false,
        val canViewTools: Boolean = false,
        val canViewCalendar: Boolean = false,
        val canViewNewsFeed: Boolean = false,
        val hasOnlyPickup: Boolean = false,
        val canViewChildProfile: Boolean = false
    )

    /**
     * False unless loadSettings finds billing set to exactly true.
     */
    data class SettingsEnabledResult(val isBillingEnabled: Boolean = false)
}
