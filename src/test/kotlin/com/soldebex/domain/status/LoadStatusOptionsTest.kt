/*
 * Feeds the options use case a selection and the room's status settings, and compares the offered
 * keys in order.
 */
package com.soldebex.domain.status

import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.SettingStatus
import com.soldebex.domain.fakes.Trampoline
import org.junit.Assert.assertEquals
import org.junit.Test

/** Which statuses a room's selection can be reported with. */
class LoadStatusOptionsTest {

    /**
     * The params carry children and staff separately, with settings null unless a test switches
     * statuses off; only the keys of the result are compared.
     */
    private fun options(children: List<ClassChild> = emptyList(), staff: List<ClassStaff> = emptyList(), settings: List<SettingStatus>? = null) =
        LoadStatusOptions(Trampoline, Trampoline)
            .getSingle(Params("selected_children" to children, "selected_staff" to staff, "class_statuses" to settings))
            .blockingGet().map { it.key }

    private val inChild = ClassChild(id = "1", checkInOutStatus = "check_in")
    private val outChild = ClassChild(id = "2", checkInOutStatus = "check_out")
    private val inStaff = ClassStaff(id = "3", checkInOutStatus = "check_in")

    @Test
    fun `children get the child statuses, check-out only while checked in and check-in only while not`() {
        // Trace: a checked-in child gets check_out first and never check_in, followed by the
        // eleven child statuses in a fixed order.
        assertEquals(listOf("check_out", "sick", "vacation", "meals", "advanced_meals", "sleep", "wake_up", "diaper_change", "mood", "ouch_report", "trip", "bus"),
            options(children = listOf(inChild)))
        assertEquals("check_in", options(children = listOf(outChild)).first())
        // With one child in and one out, both check_in and check_out lead the list, in that order.
        assertEquals(listOf("check_in", "check_out"), options(children = listOf(inChild, outChild)).take(2))
    }

    @Test
    fun `staff get the staff statuses, and a mixed selection only those both have`() {
        assertEquals(listOf("check_out", "sick", "vacation", "child_sick", "meeting", "trip", "bus"), options(staff = listOf(inStaff)))
        // Trace: the checked-out child brings check_in and the checked-in staff member brings
        // check_out; of the rest, only sick, vacation, trip and bus are on both the child list and
        // the staff list.
        assertEquals(listOf("check_in", "check_out", "sick", "vacation", "trip", "bus"), options(listOf(outChild), listOf(inStaff)))
        // An empty selection offers nothing, not even check-in.
        assertEquals(emptyList<String>(), options())
    }

    @Test
    fun `a status the room has switched off is not offered`() {
        // A setting with value false removes its key; a setting with value true leaves the status
        // offered.
        val settings = listOf(SettingStatus(key = "sleep", value = false), SettingStatus(key = "mood", value = true))
        val keys = options(children = listOf(inChild), settings = settings)
        assertEquals(false, "sleep" in keys)
        assertEquals(true, "mood" in keys)
    }
}
