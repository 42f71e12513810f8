/*
 * Checks the item ids LoadChildMoreMenu returns for child "c1" and their order. The result depends
 * on whether the user is staff or a contact, on the permissions, on the "billing" setting, and on
 * whether a contact pays for that child. Contacts are answered from the child-scoped permissions,
 * and the test checks that the query used "c1".
 */
package com.soldebex.domain.children.more

import com.soldebex.domain.children.more.MoreMenuIds.INVOICES
import com.soldebex.domain.children.more.MoreMenuIds.DAILY_REPORT
import com.soldebex.domain.children.more.MoreMenuIds.LEAVES_GRAPH
import com.soldebex.domain.children.more.MoreMenuIds.LEAVES_REPORT
import com.soldebex.domain.children.more.MoreMenuIds.NURSERY_INFO
import com.soldebex.domain.children.more.MoreMenuIds.PLANS
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.User
import com.soldebex.domain.fakes.FakePermissionsManager
import com.soldebex.domain.fakes.FakeSessionManager
import com.soldebex.domain.fakes.FakeSettingsCheck
import com.soldebex.domain.fakes.Trampoline
import com.soldebex.domain.fakes.namesProvider
import org.junit.Assert.assertEquals
import org.junit.Test

class LoadChildMoreMenuTest {

    /**
     * These are the codes the billing items and the leaves graph depend on in these tests.
     */
    private val all = setOf("view_child_leaves_graph", "view_plan", "view_invoice")

    /**
     * Both text providers are namesProvider proxies, so the menu gets names without real strings.
     * billingEnabled decides whether "billing" is reported as on.
     */
    private fun menu(user: User, permissions: FakePermissionsManager, billingEnabled: Boolean = true): List<Int> = LoadChildMoreMenu(
        Trampoline, Trampoline, FakeSessionManager(user), permissions, namesProvider(), namesProvider(),
        FakeSettingsCheck(if (billingEnabled) setOf("billing") else emptySet())
    ).getSingle(LoadChildMoreMenuParams("c1")).blockingGet().map { it.id }

    @Test
    fun staffSeeBillingItemsThenLeavesGraphAndReportThenDailyReport() {
        // DAILY_REPORT appears, and only at the end, once "view_child_statuses_history" is also
        // granted.
        assertEquals(listOf(PLANS, INVOICES, LEAVES_GRAPH, LEAVES_REPORT), menu(User(isStaff = true), FakePermissionsManager(granted = all)))
        assertEquals(listOf(PLANS, INVOICES, LEAVES_GRAPH, LEAVES_REPORT, DAILY_REPORT), menu(User(isStaff = true), FakePermissionsManager(granted = all + "view_child_statuses_history")))
    }

    @Test
    fun billingItemsNeedTheBillingApp() {
        // With the billing setting off, PLANS and INVOICES go even though their permissions are
        // granted.
        assertEquals(listOf(LEAVES_GRAPH, LEAVES_REPORT), menu(User(isStaff = true), FakePermissionsManager(granted = all), billingEnabled = false))
    }

    @Test
    fun payingContactsSeeBillingForTheChildAndAlwaysNurseryInfo() {
        val permissions = FakePermissionsManager(grantedForChild = setOf("view_invoice"))
        // The contact pays for "c1" through the child entry in their own list that has the
        // matching id.
        val parent = User(isContact = true, children = listOf(ChildModel(id = "c1", isPayer = true)))

        // Only view_invoice is granted for the child, so INVOICES shows and PLANS does not.
        // NURSERY_INFO shows for the contact without any code.
        assertEquals(listOf(INVOICES, NURSERY_INFO), menu(parent, permissions))
        assertEquals(listOf("c1"), permissions.checkedChildIds)
    }

    @Test
    fun nonPayingContactsSeeNoBillingItems() {
        val parent = User(isContact = true, children = listOf(ChildModel(id = "c1", isPayer = false)))

        // view_plan and view_invoice are granted for the child, yet a non-paying contact sees
        // neither item. The leaves graph code is withheld, so only NURSERY_INFO is left.
        assertEquals(listOf(NURSERY_INFO), menu(parent, FakePermissionsManager(grantedForChild = all - "view_child_leaves_graph")))
    }
}
