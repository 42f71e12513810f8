/*
 * Builds the entries of a child's more menu from the logged-in user, their permissions and whether
 * billing is enabled. buildUseCaseSingle loads the user first, then runs the permission check and
 * the billing-setting check and zips their two maps into one decision per item. Each item gets an
 * id from MoreMenuIds, a label from the string provider, an icon from the drawable provider and a
 * count of 0. For contacts, permissions are checked against the given child, and billing items are
 * further limited by that child.
 */
package com.soldebex.domain.children.more

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.more.MoreMenuIds.DAILY_REPORT
import com.soldebex.domain.children.more.MoreMenuIds.INVOICES
import com.soldebex.domain.children.more.MoreMenuIds.LEAVES_GRAPH
import com.soldebex.domain.children.more.MoreMenuIds.LEAVES_REPORT
import com.soldebex.domain.children.more.MoreMenuIds.NURSERY_INFO
import com.soldebex.domain.children.more.MoreMenuIds.PLANS
import com.soldebex.domain.entities.ChildProfileMenuItem
import com.soldebex.domain.entities.User
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.settings.CheckSettingsEnabledParams
import eu.soldebex.core.domain.presentation.drawables.IDrawableProvider
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class LoadChildMoreMenu(
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val drawableProvider: IDrawableProvider,
    private val isSettingsEnabled: BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>
) : BaseSingleUseCase<List<ChildProfileMenuItem>, LoadChildMoreMenuParams>(threadExecutor, postExecutionThread) {
    /**
     * These are the keys looked up in the granted-permissions map below; a key missing from the
     * map counts as not granted.
     */
    val permissions: List<String> = listOf("view_child_leaves_graph", "view_plan", "view_invoice", "view_child_statuses_history")

    /**
     * A null params gives an empty child id for the permission check, and the user must load
     * before either check starts.
     */
    override fun buildUseCaseSingle(params: LoadChildMoreMenuParams?): Single<List<ChildProfileMenuItem>> = sessionManager.getLoggedInUser()
            .flatMap { user ->
                val permissionsSingle = checkPermissions(params?.childId ?: "", user)
                val settingsSingle = checkIfBillingEnabled()
                // zip emits only once both Singles succeed; an error from either one fails the
                // whole menu.
                Single.zip(permissionsSingle, settingsSingle, BiFunction {
                    grantedPermissions: Map<String, Boolean>, enabledSettings: Map<String, Boolean> ->
                    val isBillingEnabled = enabledSettings["billing"] ?: false
                    val items = mutableListOf<ChildProfileMenuItem>()
                    val canViewLeavesGraph = grantedPermissions["view_child_leaves_graph"] ?: false
                    val canViewDailyReport = grantedPermissions["view_child_statuses_history"] ?: false
                    // Plans and invoices need both the permission and the billing setting, so
                    // view_plan granted with billing off gives no plans item.
                    var canViewPlans = (grantedPermissions["view_plan"] ?: false) && isBillingEnabled
                    var canViewInvoices = (grantedPermissions["view_invoice"] ?: false) && isBillingEnabled
                    if (user.isContact) {
                        // Contacts only see billing items for children they pay for
                        val child = user.children.first { it.id == params?.childId }
                        // The child comes from the line above, where first throws if the contact
                        // has no child with this id, which fails the Single.
                        canViewPlans = canViewPlans && child.isPayer
                        canViewInvoices = canViewInvoices && child.isPayer
                    }
                    // The order of these checks sets the menu order: plans, invoices, leaves
                    // graph, leaves report, daily report, then nursery info.
                    if (canViewPlans) {
                        items.add(buildItem(PLANS, stringProvider.getPlansString(), drawableProvider.getPlansStatesDrawable()))
                    }
                    if (canViewInvoices) {
                        items.add(buildItem(INVOICES, stringProvider.getInvoicesString(), drawableProvider.getInvoicesStatesDrawable()))
                    }
                    if (canViewLeavesGraph) {
                        // The one leaves-graph permission unlocks two items, the graph and the
                        // report.
                        items.add(buildItem(LEAVES_GRAPH, stringProvider.getLeavesGraphString(), drawableProvider.getLeavesGraphStatesDrawable()))
                        items.add(buildItem(LEAVES_REPORT, stringProvider.getLeavesReportString(), drawableProvider.getLeavesGraphStatesDrawable()))
                    }
                    if (canViewDailyReport) {
                        items.add(buildItem(DAILY_REPORT, stringProvider.getDailyReportString(), drawableProvider.getLeavesGraphStatesDrawable()))
                    }
                    // Nursery info depends only on being a contact, not on any permission.
                    if (user.isContact) {
                        items.add(buildItem(NURSERY_INFO, stringProvider.getNurseryInfoString(), drawableProvider.getNurseryInfoStatesDrawable()))
                    }
                    // For example, a contact who pays for the child, with all four permissions and
                    // billing on, gets six items, while a non-payer gets four.
                    items.toList()
                })
            }

    private fun checkPermissions(childId: String, user: User): Single<Map<String, Boolean>> = if (user.isContact) {
        // Contacts are checked against the given child id, and only the second part of the
        // returned pair, the permission map, is kept.
        permissionsManager.isPermissionsGranted(listOf(), permissions, listOf(childId))
                .flatMap { Single.just(it.second) }
    } else {
        // Other users are checked against the permission list alone, with no child scope.
        permissionsManager.isPermissionsGranted(permissions)
    }

    private fun buildItem(id: Int, name: String, iconRes: Int, count: Int = 0): ChildProfileMenuItem = ChildProfileMenuItem(id, name, count, iconRes)

    private fun checkIfBillingEnabled(): Single<Map<String, Boolean>> {
        // This asks only about the billing app, and the result map is then read under the billing
        // key.
        val enabledAppsParams: Map<String, List<String>> = mapOf("enabled_apps" to listOf("billing"))
        return isSettingsEnabled.getSingle(CheckSettingsEnabledParams(enabledAppsParams))
    }
}
