/*
 * Checks which action ids LoadGrantedChildrenActions offers for one child, and in what order. The
 * answer depends on the child's last status, whether pickup is required, the permissions granted,
 * and whether the institute lets a child be checked in. A plain user is answered from the global
 * permission set. A contact is answered from the per-child set, whose queries the fake records.
 */
package com.soldebex.domain.children.actions

import com.soldebex.domain.children.actions.ChildProfileGrantedActions.CHECK_IN
import com.soldebex.domain.children.actions.ChildProfileGrantedActions.CHECK_OUT
import com.soldebex.domain.children.actions.ChildProfileGrantedActions.MESSAGE
import com.soldebex.domain.children.actions.ChildProfileGrantedActions.PICKUP_INFO
import com.soldebex.domain.children.actions.ChildProfileGrantedActions.SICK
import com.soldebex.domain.children.actions.ChildProfileGrantedActions.VACATION
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.User
import com.soldebex.domain.fakes.FakePermissionsManager
import com.soldebex.domain.fakes.FakeSessionManager
import com.soldebex.domain.fakes.Trampoline
import org.junit.Assert.assertEquals
import org.junit.Test

class LoadGrantedChildrenActionsTest {

    /**
     * These are the four permission codes the actions are gated on. Granting all of them is the
     * default, so each test changes only the input it examines.
     */
    private val all = setOf("report_edit_child_actions_status", "report_checkin_checkout", "add_edit_pickup_info", "send_message")

    /**
     * Only id, last status and the pickup flag are set. Every test uses child id "c1".
     */
    private fun child(lastStatus: String, pickupRequired: Boolean = true) =
        ChildModel(id = "c1", lastStatus = lastStatus, isPickupRequired = pickupRequired)

    /**
     * By default the user has no staff or contact flag, every code is granted globally, and the
     * institute allows checking in.
     */
    private fun actions(
        child: ChildModel,
        user: User = User(),
        permissions: FakePermissionsManager = FakePermissionsManager(granted = all),
        canCheckInChild: Boolean = true
    ): List<Int> = LoadGrantedChildrenActions(
        Trampoline, Trampoline,
        FakeSessionManager(user, InstitutionModel(canCheckInChild = canCheckInChild)),
        permissions
    ).getSingle(LoadGrantedChildrenActionParams(child)).blockingGet()

    @Test
    fun checkedInChildOffersCheckOutAndPickupInfoLast() {
        // Last status "CHECK_IN" counts as checked in. Check-out is then offered first and pickup
        // info last.
        assertEquals(listOf(CHECK_OUT, MESSAGE, SICK, VACATION, PICKUP_INFO), actions(child("CHECK_IN")))
    }

    @Test
    fun childNotCheckedInOffersCheckInAndNoPickupInfo() {
        // An empty status counts as not checked in. Pickup info is left out even though pickup is
        // required, so it also depends on the child being checked in.
        assertEquals(listOf(CHECK_IN, MESSAGE, SICK, VACATION), actions(child("")))
    }

    @Test
    fun pickupInfoNeedsTheChildToRequirePickup() {
        // Lowercase "check_in" is also expected to count as checked in. Pickup info is still
        // dropped because pickup is not required.
        assertEquals(listOf(CHECK_OUT, MESSAGE, SICK, VACATION), actions(child("check_in", pickupRequired = false)))
    }

    @Test
    fun nothingIsOfferedWithoutPermissions() {
        // With nothing granted the list is empty, so every action, sick and vacation included,
        // depends on a permission.
        assertEquals(emptyList<Int>(), actions(child("check_in"), permissions = FakePermissionsManager()))
    }

    @Test
    fun contactsUseThePermissionsScopedToTheChild() {
        val permissions = FakePermissionsManager(grantedForChild = all)
        val contact = User(isContact = true)

        // A contact with the codes granted only for the child still gets the actions, and status
        // "check_out" offers check-in.
        assertEquals(listOf(CHECK_IN, MESSAGE, SICK, VACATION), actions(child("check_out"), contact, permissions))
        // The child-scoped query was made exactly once, with this child's id.
        assertEquals(listOf("c1"), permissions.checkedChildIds)
    }

    @Test
    fun contactsCannotCheckInWhenTheInstituteForbidsItNorMessageTheirOwnChild() {
        val child = child("check_out")
        // The parent's children include this child's id. The test expects that link to remove
        // MESSAGE.
        val parent = User(isContact = true, children = listOf(ChildModel(id = child.id)))

        val result = actions(child, parent, FakePermissionsManager(grantedForChild = all), canCheckInChild = false)

        // canCheckInChild = false removes CHECK_IN and the own-child link removes MESSAGE, leaving
        // only sick and vacation.
        assertEquals(listOf(SICK, VACATION), result)
    }
}
