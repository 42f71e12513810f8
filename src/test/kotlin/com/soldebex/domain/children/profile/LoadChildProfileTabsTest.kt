/*
 * Checks the tab list LoadChildProfileTabs builds for child "c1". The tabs depend on the user
 * type, the permissions, the enabled settings, the sensitive-data rules and a requested tab. The
 * tests check the tab ids, their order and which tab carries isSelected. Contacts are answered
 * from child-scoped permissions.
 */
package com.soldebex.domain.children.profile

import com.soldebex.domain.entities.ChildProfileTab
import com.soldebex.domain.entities.ChildProfileTab.Ids
import com.soldebex.domain.entities.ChildrenSensitiveData
import com.soldebex.domain.entities.InstitutionSensitiveDataSection
import com.soldebex.domain.entities.User
import com.soldebex.domain.fakes.FakePermissionsManager
import com.soldebex.domain.fakes.FakeSessionManager
import com.soldebex.domain.fakes.FakeSettingsCheck
import com.soldebex.domain.fakes.Trampoline
import org.junit.Assert.assertEquals
import org.junit.Test

class LoadChildProfileTabsTest {

    /**
     * These are the five permission codes the optional tabs need. The all-tabs test grants every
     * one of them.
     */
    private val allTabPermissions = setOf(
        "view_child_contacts", "view_child_gallery", "view_child_journey", "view_child_statuses_history", "view_child_leaves_graph"
    )
    /**
     * The contact-info section is marked not hidden. It is passed only where every tab is
     * expected.
     */
    private val contactInfoShown = ChildrenSensitiveData(contactInfo = InstitutionSensitiveDataSection(isHidden = false))

    /**
     * Each default is the most restrictive input: a plain user, no permissions, no settings, no
     * requested tab and default sensitive data.
     */
    private fun tabs(
        user: User = User(),
        permissions: FakePermissionsManager = FakePermissionsManager(),
        enabledSettings: Set<String> = emptySet(),
        selectedTab: ChildProfileTab? = null,
        sensitiveData: ChildrenSensitiveData = ChildrenSensitiveData()
    ): List<ChildProfileTab> = LoadChildProfileTabs(
        Trampoline, Trampoline, FakeSessionManager(user), permissions, FakeSettingsCheck(enabledSettings)
    ).getSingle(LoadChildProfileTabsParams("c1", selectedTab, sensitiveData)).blockingGet()

    private fun List<ChildProfileTab>.ids() = map { it.id }
    /**
     * This gives the ids of tabs flagged selected, so the tests can check that exactly one tab is
     * marked.
     */
    private fun List<ChildProfileTab>.selectedIds() = filter { it.isSelected }.map { it.id }

    @Test
    fun withoutPermissionsOnlyTheFixedTabsShowAndTheFirstIsSelected() {
        val result = tabs()

        // ABOUT and DOCUMENTS need nothing, and with no tab requested the first one, ABOUT, is
        // selected.
        assertEquals(listOf(Ids.ABOUT, Ids.DOCUMENTS), result.ids())
        assertEquals(listOf(Ids.ABOUT), result.selectedIds())
    }

    @Test
    fun staffWithEveryPermissionAndChildDevelopmentSeeAllTabsInOrder() {
        val result = tabs(
            permissions = FakePermissionsManager(granted = allTabPermissions),
            enabledSettings = setOf("child_development", "is_journey_hidden_from_parents"),
            sensitiveData = contactInfoShown
        )

        // Seven tabs with ids 0 to 6 are expected in that order. Enabling
        // "is_journey_hidden_from_parents" does not remove the journey tab for this non-contact
        // user.
        assertEquals(listOf(0, 1, 2, 3, 4, 5, 6), result.ids())
    }

    @Test
    fun contactsAlwaysSeeLeavesButNotAJourneyHiddenFromParents() {
        val permissions = FakePermissionsManager(grantedForChild = setOf("view_child_journey"))

        val result = tabs(
            user = User(isContact = true),
            permissions = permissions,
            enabledSettings = setOf("child_development", "is_journey_hidden_from_parents")
        )

        // JOURNEY is absent even though view_child_journey is granted for the child, because the
        // hiding setting is on. MORE is expected here.
        assertEquals(listOf(Ids.ABOUT, Ids.DOCUMENTS, Ids.MORE), result.ids())
        // The child-scoped query was made once, for "c1".
        assertEquals(listOf("c1"), permissions.checkedChildIds)
    }

    @Test
    fun contactsSeeTheJourneyWhenItIsNotHidden() {
        val permissions = FakePermissionsManager(grantedForChild = setOf("view_child_journey"))

        val result = tabs(user = User(isContact = true), permissions = permissions, enabledSettings = setOf("child_development"))

        // Without the hiding setting the same contact gets JOURNEY, placed between DOCUMENTS and
        // MORE.
        assertEquals(listOf(Ids.ABOUT, Ids.DOCUMENTS, Ids.JOURNEY, Ids.MORE), result.ids())
    }

    @Test
    fun requestedTabIsTheOnlySelectedOne() {
        // Requesting DOCUMENTS moves the selection there, and ABOUT is no longer marked.
        assertEquals(listOf(Ids.DOCUMENTS), tabs(selectedTab = ChildProfileTab(Ids.DOCUMENTS)).selectedIds())
    }
}
