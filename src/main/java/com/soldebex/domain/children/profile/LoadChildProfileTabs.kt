/*
 * Builds the ordered list of tabs shown on a child's profile for the logged-in user. One single
 * chains the current institute, the logged-in user, app settings and tab permissions in sequence,
 * then decides tab by tab what to include. Contacts get permissions checked for this child, other
 * users at user level. The requested tab, or else the first tab when no tab is requested, is
 * marked selected.
 */
package com.soldebex.domain.children.profile

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ChildProfileTab
import com.soldebex.domain.entities.User
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.settings.CheckSettingsEnabledParams
import io.reactivex.Single

class LoadChildProfileTabs(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val checkSettingsEnabled: BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>
) : BaseSingleUseCase<List<ChildProfileTab>, LoadChildProfileTabsParams>(threadExecutor, postThreadExecutor) {

    /**
     * Set from the logged-in user on each build, before the journey rule reads it.
     */
    private var isContact: Boolean = false

    /**
     * Permission keys requested in both branches of checkPermissions; the build reads the granted
     * map back by these same keys.
     */
    private val tabsPermissions = listOf(
        "view_child_contacts",
        "view_child_gallery",
        "view_child_journey",
        "view_child_statuses_history",
        "view_child_leaves_graph"
    )

    override fun buildUseCaseSingle(params: LoadChildProfileTabsParams?): Single<List<ChildProfileTab>> {
        // The institute value is not read; the chain only continues once it emits.
        return sessionManager.currentInstitute.flatMap {
            sessionManager.loggedInUser.flatMap { user ->
                checkSettings().flatMap { appsSettings ->
                    isContact = user.isContact
                    // Missing params gives an empty child id.
                    checkPermissions(params?.childId ?: "", user).flatMap { permissions ->
                        val availableTabs = mutableListOf<ChildProfileTab>()

                        val shouldShowStatusesHistoryTab = permissions["view_child_statuses_history"] ?: false
                        // Shown only when sensitive data says contact info is not hidden; missing
                        // params hides it.
                        val shouldShowContactInfoTab =
                            params?.childrenSensitiveData?.contactInfo?.isHidden?.not() ?: false
                        val shouldShowGalleryTab = permissions["view_child_gallery"] ?: false
                        val isChildDevelopmentEnabled = appsSettings["child_development"] ?: false
                        val isJourneyHiddenFromParents = appsSettings["is_journey_hidden_from_parents"] ?: false
                        // Needs the app enabled and the journey permission, and contacts lose it
                        // when the setting hides it from parents: enabled, permitted, contact and
                        // hidden gives false, while a non-contact with the same values gives true.
                        val isJouneyEnabled = isChildDevelopmentEnabled &&
                                (permissions["view_child_journey"] ?: false) &&
                                (!isContact || !isJourneyHiddenFromParents)
                        // Contacts always get leaves; others need the graph permission, since the
                        // elvis applies only to the map lookup.
                        val isLeavesEnabled = user.isContact || permissions["view_child_leaves_graph"] ?: false

                        // statuses history
                        if (shouldShowStatusesHistoryTab)
                            // Tabs go in fixed id order 0 to 6; groups (1) and resources (4) are
                            // always added, so the list is never empty.
                            availableTabs.add(buildTab(0))

                        // groups
                        availableTabs.add(buildTab(1))

                        // contact info
                        if (shouldShowContactInfoTab)
                            availableTabs.add(buildTab(2))

                        // gallery
                        if (shouldShowGalleryTab)
                            availableTabs.add(buildTab(3))

                        // resources
                        availableTabs.add(buildTab(4))

                        // journey
                        if (isJouneyEnabled)
                            availableTabs.add(buildTab(5))

                        // leaves
                        if (isLeavesEnabled)
                            availableTabs.add(buildTab(6))

                        // Tabs are compared with ==. A requested tab that is absent leaves no tab
                        // selected; only a null selectedTab falls back to the first tab.
                        params?.selectedTab?.let { selectedTab ->
                            availableTabs.firstOrNull { it == selectedTab }?.isSelected = true
                        } ?: availableTabs.firstOrNull()?.run { isSelected = true }

                        // Returns a read-only copy of the list.
                        Single.just(availableTabs.toList())
                    }
                }
            }
        }
    }

    /**
     * Contacts ask for child-level grants for this child only and keep the second part of the
     * result pair; other users get a user-level check of the same keys.
     */
    internal fun checkPermissions(childId: String, user: User): Single<Map<String, Boolean>> {
        return if (user.isContact) {
            permissionsManager.isPermissionsGranted(
                userPermissions = emptyList(),
                userPermissionsForChildren = tabsPermissions,
                childrenIDs = listOf(childId)
            ).flatMap {
                Single.just(it.second)
            }
        } else {
            permissionsManager.isPermissionsGranted(tabsPermissions)
        }
    }

    /**
     * Requests the child_development app flag and its is_journey_hidden_from_parents setting,
     * which the build reads back by those keys.
     */
    internal fun checkSettings(): Single<Map<String, Boolean>> {
        return checkSettingsEnabled.getSingle(
            CheckSettingsEnabledParams(
                mapOf(
                    "enabled_apps" to listOf("child_development"),
                    "child_development_setting" to listOf("is_journey_hidden_from_parents")
                )
            )
        )
    }

    /**
     * Here a tab is built from its numeric id alone.
     */
    internal fun buildTab(id: Int): ChildProfileTab = ChildProfileTab(id)
}
