/*
 * Checks when CanSendMessage answers true. The result is built from the send_message permission,
 * the user's staff or contact flag, four conversation settings, and the user's parentMessageMe
 * value. Each call builds the use case with fresh fakes and blocks on its Single.
 */
package com.soldebex.domain.messaging

import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.User
import com.soldebex.domain.fakes.FakePermissionsManager
import com.soldebex.domain.fakes.FakeSessionManager
import com.soldebex.domain.fakes.FakeSettingsCheck
import com.soldebex.domain.fakes.Trampoline
import org.junit.Assert.assertEquals
import org.junit.Test

class CanSendMessageTest {

    /**
     * These are all four conversation setting keys. They are enabled together only to show that
     * the permission alone can block sending.
     */
    private val everySetting = setOf("parent_to_parent", "parent_to_staff", "staff_to_parent", "staff_to_staff")

    /**
     * send_message is either granted globally or not granted at all. The enabled set is passed
     * unchanged to the settings fake.
     */
    private fun canSend(user: User, enabled: Set<String>, permitted: Boolean = true): Boolean = CanSendMessage(
        Trampoline, Trampoline,
        FakeSessionManager(user),
        FakePermissionsManager(granted = if (permitted) setOf("send_message") else emptySet()),
        FakeSettingsCheck(enabled)
    ).getSingle(Params()).blockingGet()

    @Test
    fun nobodySendsWithoutTheSendPermission() {
        assertEquals(false, canSend(User(isStaff = true), everySetting, permitted = false))
    }

    @Test
    fun staffNeedEitherStaffSetting() {
        assertEquals(true, canSend(User(isStaff = true), setOf("staff_to_parent")))
        assertEquals(true, canSend(User(isStaff = true), setOf("staff_to_staff")))
        // The parent-side settings do not let staff send.
        assertEquals(false, canSend(User(isStaff = true), setOf("parent_to_parent", "parent_to_staff")))
    }

    @Test
    fun contactsMayMessageStaffWhenParentToStaffIsOn() {
        assertEquals(true, canSend(User(isContact = true), setOf("parent_to_staff")))
        // For a contact only parent_to_staff counts, so the staff-side settings give false.
        assertEquals(false, canSend(User(isContact = true), setOf("staff_to_parent", "staff_to_staff")))
    }

    @Test
    fun parentToParentAlsoNeedsTheParentToAllowMessages() {
        // With only parent_to_parent on, parentMessageMe 0 gives false and 1 gives true.
        assertEquals(false, canSend(User(isContact = true, parentMessageMe = 0), setOf("parent_to_parent")))
        assertEquals(true, canSend(User(isContact = true, parentMessageMe = 1), setOf("parent_to_parent")))
    }
}
