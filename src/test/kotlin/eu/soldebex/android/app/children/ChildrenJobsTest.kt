/*
 * Drives a child's screens end to end under Robolectric on a fixed small-phone configuration, then
 * checks both what the screens show and what the in-memory backend store holds. Each test signs in
 * as a seeded user, reaches a screen by clicking through the app, and asserts on records read from
 * app.server.store. Private helpers cover the repeated steps: opening a profile as staff or as a
 * parent, selecting a profile tab, walking up from a text to its list row, picking dates and times
 * in dialogs, and running the check-in/out activity. Some tests edit store records before signing
 * in, so the app reads the changed data from the start.
 */
package eu.soldebex.android.app.children

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import eu.soldebex.android.app.R
import eu.soldebex.android.app.testing.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.Manifest
import android.app.Activity
import android.content.Intent
import eu.soldebex.android.app.employee.PickedPhotoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowDialog

/** A child's profile, contacts, pickup and attendance through the real screens, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChildrenJobsTest {

    private val app = AppDriver()

    @After
    fun stop() = app.stop()

    /** Staff (the manager by default) find the child through the toolbar's search suggestions and open its profile. */
    private fun openAsStaff(name: String, email: String = "anna.berg@sunnydays.example") {
        app.signIn(email, "Sunny#2026")
        // Clicking the search item's action view opens the toolbar's search field, which the next
        // lines type into.
        app.view<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.main_menu_search).actionView!!.performClick()
        app.settle()
        // Only the first word of the name is typed, so "Mia Hart" searches for "Mia"; the first
        // EditText found under the toolbar is taken as the search field.
        app.all(app.view(R.id.toolbar)).filterIsInstance<EditText>().first().setText(name.substringBefore(' '))
        // Settles with an 800 ms quiet period before the suggestion is clicked by the child's full
        // name.
        app.settle(quietMillis = 800)
        app.clickText(name)
        // The driver's description of the screen is the failure message, so a wrong screen is
        // reported with what was actually shown.
        assertEquals(app.describe(), "ChildProfileFragment", app.topFragment())
    }

    /** A parent opens one of her children from the children tab. */
    private fun openAsParent(name: String, email: String = "sara.hart@mail.example") {
        app.signIn(email, "Parent#2026")
        // Parents reach the child from the bottom navigation's children entry, not from search.
        app.click(R.id.children)
        app.clickText(name)
        assertEquals(app.describe(), "ChildProfileFragment", app.topFragment())
    }

    /** Selects the profile tab with the ChildProfileTab id (0 activities, 1 about, 2 contacts, 3 gallery, 4 documents, 6 more). */
    private fun tab(id: Int) {
        // Every tab's tag is read as a ChildProfileTab and the tab whose id matches is selected.
        // If no tab has that id, first throws and the test fails here.
        val tabs = app.view<TabLayout>(R.id.child_profile_tabs_layout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { (it.tag as com.soldebex.domain.entities.ChildProfileTab).id == id }.select()
        app.settle()
    }

    /**
     * find returns a nullable record; the !! makes a missing record fail at the lookup rather than
     * at a later field read.
     */
    private fun store(name: String, id: String) = app.server.store.find(name, id)!!

    private fun string(id: Int) = app.activity.getString(id)

    @Test
    fun `staff open a child's profile from search and see its name, room, pickup and tabs`() {
        openAsStaff("Mia Hart")
        val texts = app.shownTexts()
        // Ben Hart is matched as a prefix with a trailing space because his name is followed by
        // more text in the same view, as the pickup line "Sara Hart 16:30" shows elsewhere.
        assertTrue(texts.toString(), texts.contains("Mia Hart") && texts.any { it.startsWith("Ben Hart ") })
        // The room name is matched only as the end of a longer text, after a "| " separator.
        assertTrue(texts.toString(), texts.any { it.endsWith("| Caterpillars") })
        val tabs = app.view<TabLayout>(R.id.child_profile_tabs_layout)
        // The tab ids must appear in exactly this order, including tab 5, which none of the tests
        // here opens.
        assertEquals(listOf(0, 1, 2, 3, 4, 5, 6), (0 until tabs.tabCount).map { (tabs.getTabAt(it)!!.tag as com.soldebex.domain.entities.ChildProfileTab).id })
    }

    @Test
    fun `the manager edits a child's personal information, a nameless save is refused`() {
        openAsStaff("Mia Hart")
        tab(1)
        app.clickText(string(R.string.personal_info))
        assertEquals("ChildPersonalProfileFragment", app.topFragment())
        assertTrue(app.shownTexts().containsAll(listOf("Naps after lunch", "London")))
        app.clickId(R.id.edit_contact_button)
        val name = app.view<eu.soldebex.android.app.common.presentation.widgets.FormFieldWidget>(R.id.children_name_form_field)
        // The name field is cleared first; the next save must leave the stored full_name
        // unchanged.
        name.setText("")
        app.clickId(R.id.save_button)
        // The record still holding the old name shows the nameless save never reached the backend.
        assertEquals("Mia Hart", store("children", "101")["full_name"].asString)
        name.setText("Mia Rose Hart")
        app.view<EditText>(R.id.special_notes_edit_text).setText("Sleeps at 12:30")
        app.clickId(R.id.save_button)
        assertEquals("Mia Rose Hart", store("children", "101")["full_name"].asString)
        // Special notes are stored in the child_details record, not the children record, although
        // both are edited on the same screen.
        assertEquals("Sleeps at 12:30", store("child_details", "101")["special_notes"].asString)
    }

    @Test
    fun `a teacher reads personal information but has no edit`() {
        openAsStaff("Mia Hart", "tom.reid@sunnydays.example")
        tab(1)
        app.clickText(string(R.string.personal_info))
        assertTrue(app.shownTexts().contains("Naps after lunch"))
        // isShown is false whether the button is gone, invisible or inside a hidden parent, so any
        // of these passes.
        assertTrue(!app.view<View>(R.id.edit_contact_button).isShown)
    }

    /**
     * Returns, in store order, the names of the contacts whose child_ids array includes childId as
     * a string; each contact can belong to several children.
     */
    private fun contactsOf(childId: String) = app.server.store.list("child_contacts")
        .filter { c -> c.getAsJsonArray("child_ids").any { it.asString == childId } }.map { it["full_name"].asString }

    @Test
    fun `the child's contacts are listed`() {
        openAsStaff("Mia Hart")
        tab(2)
        assertTrue(app.shownTexts().toString(), app.shownTexts().containsAll(listOf("Sara Hart", "Ben Hart")))
    }

    @Test
    fun `a contact is added to the child, not without a name`() {
        openAsStaff("Mia Hart")
        tab(2)
        app.clickId(R.id.add_contact_fab)
        assertEquals("AddChildContactFragment", app.topFragment())
        app.view<EditText>(R.id.email_address_edit_text).setText("gran.hart@mail.example")
        // The first add has an email but no name; the unchanged contact list shows it was refused.
        app.clickId(R.id.add_child_contact_btn)
        assertEquals(listOf("Sara Hart", "Ben Hart"), contactsOf("101"))
        app.view<EditText>(R.id.full_name_edit_text).setText("Ruth Hart")
        // Picks the emergency-contact option before the second add.
        app.clickText("Emergency contact")
        app.clickId(R.id.add_child_contact_btn)
        // single fails if the retry stored the contact twice, as well as when it stored none.
        val added = app.server.store.list("child_contacts").single { it["full_name"].asString == "Ruth Hart" }
        // The new contact is linked only to the child whose contacts tab it was added from.
        assertEquals(listOf("101"), added.getAsJsonArray("child_ids").map { it.asString })
        assertEquals("gran.hart@mail.example", added["email"].asString)
    }

    @Test
    fun `a contact is edited, gets another role and is removed from the child`() {
        openAsStaff("Mia Hart")
        tab(2)
        app.clickText("Ben Hart")
        assertEquals("ContactProfileFragment", app.topFragment())
        app.clickId(R.id.edit_contact_button)
        app.view<eu.soldebex.android.app.common.presentation.widgets.FormFieldWidget>(R.id.contact_name_form_field).setText("Benjamin Hart")
        // Opens the role picker; picking "Parent" stores role id 1, as asserted below.
        app.clickId(R.id.contact_role_button)
        app.clickText("Parent")
        app.clickId(R.id.save_button)
        app.clickId(R.id.save_button)
        val ben = store("child_contacts", "35")
        assertEquals("Benjamin Hart", ben["full_name"].asString)
        assertEquals("1", ben["role_id"].asString)

        app.activity.onBackPressed()
        app.settle()
        // Climbs from the text view through its parents until one contains the row's more icon;
        // that ancestor is taken as Benjamin's row, so the icon of another row is never clicked.
        val row = app.textView("Benjamin Hart").let { var v: View = it; while (v.findViewById<View>(R.id.contact_more_image_view) == null) v = v.parent as View; v }
        row.findViewById<View>(R.id.contact_more_image_view).performClick()
        app.settle()
        // The popup's click listener is called directly with the delete item, as the shadow shows
        // the menu without a real touch.
        ShadowPopupMenu.getLatestPopupMenu().let { menu ->
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.action_delete))
        }
        app.settle()
        // android.R.id.button1 is the positive button of the confirmation dialog.
        app.clickId(android.R.id.button1)
        // Only Sara remains linked to child 101, so the delete removed the link from the store.
        assertEquals(listOf("Sara Hart"), contactsOf("101"))
        assertTrue(!app.shownTexts().contains("Benjamin Hart"))
    }

    /** The manager checks Mia out, then changes her pickup to Sara Hart, which checks her in. */
    private fun changeMiasPickupToSara() {
        // Set before signing in, like in the other check-in/out tests.
        app.synchronousWork()
        openAsStaff("Mia Hart")
        addAction(string(R.string.check_out))
        runCheckInOut()
        // The pickup edit is opened only after the check-out has finished, while the profile is
        // shown again.
        app.clickId(R.id.edit_pickup_image_view)
        app.clickText("Sara Hart")
        app.clickId(R.id.check_in_button)
    }

    @Test
    fun `the pickup is changed to another contact`() {
        changeMiasPickupToSara()
        val pickup = app.server.store.list("child_pickups").single { it["child_id"].asString == "101" }
        // User 3 is Sara Hart's contact id, the same record the login test reads as child_contacts
        // 3.
        assertEquals("3", pickup["user_id"].asString)
        assertTrue(app.shownTexts().toString(), app.shownTexts().contains("Sara Hart 16:30"))
        // The pickup checked Mia in again: her morning's visit is closed and a new one open in today's log.
        assertEquals("check_in", store("children", "101")["check_in_out_status"].asString)
        val logs = store("children", "101").getAsJsonArray("check_in_out_logs").map { it.asString }
        // A log string ending in "-" has no end time. The expected pattern [false, true] means the
        // older entry is closed and only the newest one is still open.
        assertEquals(logs.toString(), listOf(false, true), logs.map { it.endsWith("-") })
    }

    @Test
    fun `the manager edits a child's health information`() {
        openAsStaff("Mia Hart")
        tab(1)
        app.clickText(string(R.string.health_information))
        // Allergies and the doctor's name come from the seeded health data.
        assertTrue(app.shownTexts().toString(), app.shownTexts().containsAll(listOf("Peanuts", "Dr Ruth Ames")))
        app.clickId(R.id.edit_contact_button)
        app.view<eu.soldebex.android.app.common.presentation.widgets.FormFieldWidget>(R.id.allergies_form_field).setText("Peanuts, kiwi")
        app.clickId(R.id.save_button)
        val health = store("child_details", "101").getAsJsonObject("health")
        // The health fields sit in a nested health object of child_details.
        assertEquals("Peanuts, kiwi", health["allergies"].asString)
        // The doctor's name was not edited and must survive the save unchanged.
        assertEquals("Dr Ruth Ames", health["doctor_full_name"].asString)
    }

    private fun openPermissions() {
        openAsStaff("Mia Hart")
        tab(1)
        app.clickText(string(R.string.permissions))
        assertEquals("ChildPermissionsFragment", app.topFragment())
    }

    @Test
    fun `a child's permissions are listed and an open one is answered`() {
        openPermissions()
        assertTrue(app.shownTexts().containsAll(listOf("Photos in the newsletter", "Sun cream")))
        // Walks up from the permission's title to the row holding its yes button, the same parent
        // climb used for other rows.
        val row = app.textView("Photos in the newsletter").let { var v: View = it; while (v.findViewById<View>(R.id.permission_yes_button) == null) v = v.parent as View; v }
        row.findViewById<View>(R.id.permission_yes_button).performClick()
        app.settle()
        val replies = store("child_consents", "451").getAsJsonArray("replies")
        // The reply is recorded under the signed-in manager's name, and single fails if the click
        // stored more than one reply.
        assertEquals("Anna Berg", replies.single().asJsonObject["reply_by"].asString)
    }

    @Test
    fun `a permission request is added, not without a title`() {
        openPermissions()
        app.clickId(R.id.add_permission_button)
        // Creating with an empty title must leave the store at its two consents.
        app.clickId(R.id.create_button)
        assertEquals(2, app.server.store.list("child_consents").size)
        // The title field is looked up in the last root view, the dialog that is open, not in the
        // activity's own views.
        app.roots().last().findViewById<EditText>(R.id.permission_name_edit_text).setText("Trip to the farm")
        app.clickId(R.id.create_button)
        val added = app.server.store.list("child_consents").single { it["title"].asString == "Trip to the farm" }
        // The new consent is linked to the child whose permissions screen was open.
        assertEquals("101", added["child_id"].asString)
        assertTrue(app.shownTexts().contains("Trip to the farm"))
    }

    /** Picks 30 July of the year as the child's last date in the registration editor. */
    private fun pickLastDate(year: Int) {
        // DatePickerDialog months count from zero, so month 6 is July, which the later assert
        // reads back as "30/07/…".
        app.clickId(R.id.last_date_edit_text)
        (ShadowDialog.getLatestDialog() as android.app.DatePickerDialog).apply {
            updateDate(year, 6, 30)
            // Clicking the positive button applies the date just as a user confirming the dialog
            // would.
            getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        }
        app.settle()
    }

    @Test
    fun `the manager sets a child's last date in its registration information`() {
        openAsStaff("Mia Hart")
        tab(1)
        app.clickText(string(R.string.registration_info))
        assertEquals("ChildRegistrationInfoFragment", app.topFragment())
        assertTrue(app.shownTexts().toString(), app.shownTexts().containsAll(listOf("Sunny Days Nursery", "01/09/2025")))
        // The groups line shows a group name, which is not the room name shown on the profile
        // header.
        assertEquals("Forest school", app.view<TextView>(R.id.groups_text_view).text.toString())
        app.clickId(R.id.edit_btn)
        pickLastDate(2027)
        app.clickId(R.id.save_button)
        assertEquals("30/07/2027", store("child_details", "101")["last_date"].asString)
        // The registration date must come through the save unchanged; the store's field name is
        // spelled registeration_date.
        assertEquals("01/09/2025", store("child_details", "101")["registeration_date"].asString)
    }

    @Test
    fun `a picked photo becomes the child's photo`() {
        // Registers the content provider and a stream supplier so that reading
        // PickedPhotoProvider.uri through the content resolver returns PickedPhotoProvider.bytes.
        Robolectric.setupContentProvider(PickedPhotoProvider::class.java, PickedPhotoProvider.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication().contentResolver)
            .registerInputStreamSupplier(PickedPhotoProvider.uri) { PickedPhotoProvider.bytes.inputStream() }
        // Both permissions are granted before the profile opens, so the photo action runs with
        // them already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        openAsStaff("Mia Hart")
        app.clickId(R.id.edit_photo_image_view)
        // Chooses upload from the photo popup by calling its click listener with the upload item.
        ShadowPopupMenu.getLatestPopupMenu().let { shadowOf(it).onMenuItemClickListener.onMenuItemClick(it.menu.findItem(R.id.action_upload_photo)) }
        app.settle()
        // The app's document picker request is taken from the shadow and must be an
        // ACTION_OPEN_DOCUMENT intent.
        val picker = shadowOf(app.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        // Answers that request with RESULT_OK and the registered uri, as if the user had picked
        // the photo.
        shadowOf(app.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(PickedPhotoProvider.uri))
        val end = System.currentTimeMillis() + 15000
        // Settles again and again until the child's avatar field is non-empty or 15 seconds have
        // passed; when time runs out, the asserts below fail.
        while (store("children", "101")["avatar"].asString.isEmpty() && System.currentTimeMillis() < end) app.settle()
        val photo = app.server.store.list("uploads").single()["name"].asString
        // Exactly one upload must exist, and its stored name ends with the picked file's name.
        assertTrue(photo.endsWith("garden.jpg"))
        // The child's avatar holds the same name as the upload, which links the two records.
        assertEquals(photo, store("children", "101")["avatar"].asString)
    }

    @Test
    fun `a parent reads the nursery's address, phone and opening hours`() {
        openAsParent("Mia Hart")
        // Tab 6 is the More tab, which holds the nursery info entry.
        tab(6)
        app.clickText(string(R.string.nursery_info))
        assertEquals("SettingInfoFragment", app.topFragment())
        assertTrue(app.shownTexts().toString(), app.shownTexts().containsAll(listOf("12 Garden Lane, London", "+44 20 7946 0000", "Monday - Friday")))
    }

    @Test
    fun `the child's statuses are listed day by day and one is deleted`() {
        openAsStaff("Mia Hart")
        tab(0)
        assertTrue(app.shownTexts().toString(), app.shownTexts().containsAll(listOf("Sleeping", "Checked in")))
        // Climbs to the status row that has a delete icon, starting from the "Sleeping" text.
        val row = app.textView("Sleeping").let { var v: View = it; while (v.findViewById<View>(R.id.delete_status_image_view) == null) v = v.parent as View; v }
        row.findViewById<View>(R.id.delete_status_image_view).performClick()
        app.settle()
        app.clickId(android.R.id.button1)
        // find returns null once status 612 is deleted, so the delete reached the store.
        assertEquals(null, app.server.store.find("child_statuses", "612"))
        assertTrue(!app.shownTexts().contains("Sleeping"))
        app.clickId(R.id.filter_btn)
        // The filter keeps only the "Eating" type, so the check-in status disappears while
        // "Eating" stays.
        app.clickText("Eating")
        app.clickId(R.id.done_btn)
        assertTrue(app.shownTexts().toString(), app.shownTexts().contains("Eating") && !app.shownTexts().contains("Checked in"))
    }

    /** Picks an action of the profile's add button. */
    private fun addAction(label: String) {
        // The speed-dial menu is opened first, because its action labels can only be clicked while
        // it is open.
        app.view<com.leinardi.android.speeddial.SpeedDialView>(R.id.add_button).open()
        app.settle()
        app.clickText(label)
    }

    /**
     * Reads the labels of the speed-dial actions in order; the check-in/out test uses the first
     * one to see which action is offered.
     */
    private fun addActions() = app.view<com.leinardi.android.speeddial.SpeedDialView>(R.id.add_button).actionItems.map { it.getLabel(app.activity) }

    /** Runs the check-in/out screen the profile asked for (at the nursery) and hands its result back. */
    private fun runCheckInOut() {
        // Takes the intent the profile started for result; it must be read before the activity is
        // built from it.
        val started = shadowOf(app.activity).nextStartedActivityForResult
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Builds CheckInOutActivity with that intent and only creates it, so the location service
        // can be set up before start and resume.
        val controller = Robolectric.buildActivity(eu.soldebex.android.app.children.report.CheckInOutActivity::class.java, started.intent).create()
        shadowOf(controller.get().getSystemService(android.location.LocationManager::class.java)).apply {
            setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true)
            // The last known GPS fix is timestamped now, so it counts as a current position.
            setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, android.location.Location(android.location.LocationManager.GPS_PROVIDER).also {
                it.latitude = 51.5391; it.longitude = -0.1041; it.time = System.currentTimeMillis()
            })
        }
        // The activity sees the GPS provider and location set up above when it starts and resumes.
        controller.start().resume().visible()
        app.settle()
        // Returns the activity's result code to the profile with no data intent, completing the
        // request read at the start.
        shadowOf(app.activity).receiveResult(started.intent, shadowOf(controller.get()).resultCode, null)
        app.settle()
    }

    @Test
    fun `the manager checks a child out from its profile, and then in again`() {
        app.synchronousWork()
        openAsStaff("Mia Hart")
        // While the child is checked in, the first action offered is "Check out"; after checking
        // out it becomes "Check in".
        assertEquals(app.describe(), "Check out", addActions().first())
        addAction(string(R.string.check_out))
        runCheckInOut()
        // The status field flips between check_out and check_in with each completed run.
        assertEquals("check_out", store("children", "101")["check_in_out_status"].asString)
        assertEquals("Check in", addActions().first())
        addAction(string(R.string.check_in))
        runCheckInOut()
        assertEquals("check_in", store("children", "101")["check_in_out_status"].asString)
    }

    @Test
    fun `a checked-in child reported on vacation today is checked out first`() {
        app.synchronousWork()
        openAsStaff("Mia Hart")
        addAction(string(R.string.vacation))
        // Submits the vacation, confirms the dialog that follows, and then needs a check-out run
        // before the status turns to check_out.
        app.clickId(R.id.submit_button)
        app.clickId(android.R.id.button1)
        runCheckInOut()
        assertEquals("check_out", store("children", "101")["check_in_out_status"].asString)
        val leave = app.server.store.list("leaves").single()
        // The leave is stored as a vacation that lists only child 101.
        assertEquals(listOf("vacation", "101"), listOf(leave["type"].asString, leave.getAsJsonArray("children_ids").single().asString))
    }

    @Test
    fun `a vacation ending before it starts is refused with a message`() {
        // Ava Hart is used here, and no check-out run happens in this test.
        openAsStaff("Ava Hart")
        addAction(string(R.string.vacation))
        app.clickId(R.id.start_date_container)
        (ShadowDialog.getLatestDialog() as android.app.DatePickerDialog).apply {
            // Starts the vacation tomorrow and leaves the end date as set, so submitting must fail
            // the start/end check. monthValue is one-based, so one is subtracted for the picker.
            val tomorrow = java.time.LocalDate.now().plusDays(1)
            updateDate(tomorrow.year, tomorrow.monthValue - 1, tomorrow.dayOfMonth)
            getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        }
        app.settle()
        app.clickId(R.id.submit_button)
        // The validation message is looked up on screen before checking that the store holds no
        // leaves.
        app.textView(string(R.string.start_end_date_validation))
        assertTrue(app.server.store.list("leaves").isEmpty())
    }

    /** A parent opens requesting attendance from the calendar (the nursery has the attendance schedule on) and picks a week of next month, or from its Monday to [end]. */
    private fun requestAttendanceForAWeek(weeks: Long = 1, end: (java.time.LocalDate) -> java.time.LocalDate = { it.plusDays(4 + 7 * (weeks - 1)) }): List<java.time.LocalDate> {
        app.signIn("sara.hart@mail.example", "Parent#2026")
        app.click(R.id.calendar)
        // Waits for the calendar fragment because the navigation does not show it at once.
        app.until("the calendar") { app.topFragment() == "CalendarFragment" }
        app.view<com.leinardi.android.speeddial.SpeedDialView>(R.id.add_calendar_item_button).open()
        app.settle()
        app.clickText(string(R.string.attendance_schedule))
        assertEquals("AddChildAttendanceFragment", app.topFragment())
        val screen = (app.activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentByTag("AddChildAttendanceFragment")!!.requireView()
        // The first forward click moves the calendar into next month before any day is picked.
        screen.findViewById<View>(R.id.next_month_image_view).performClick()
        app.settle()
        // The Monday is the first one on or after the 8th of next month, so it falls on the 8th to
        // the 14th. If the 8th is a Thursday, the Monday is the 12th and the default end is Friday
        // the 16th; with two weeks it is Friday the 23rd. In both cases the range stays inside
        // that month.
        val monday = java.time.YearMonth.now().plusMonths(1).atDay(8).with(java.time.temporal.TemporalAdjusters.nextOrSame(java.time.DayOfWeek.MONDAY))
        listOf(monday, end(monday)).forEach { day ->
            while (!app.shownTexts().contains(day.format(java.time.format.DateTimeFormatter.ofPattern("MMMM yyyy")))) {
                // Moves the calendar forward until the header shows the day's month and year; only
                // a custom end, such as one a year later, needs more than the first click.
                screen.findViewById<View>(R.id.next_month_image_view).performClick()
                app.settle()
            }
            // The first day cell whose text equals the day number is found, and then the loop
            // climbs to its nearest ancestor with a click listener, which receives the click.
            var cell: View = app.all(screen).filterIsInstance<TextView>().first { it.id == R.id.calendar_day_text_view && it.text == day.dayOfMonth.toString() }
            while (!cell.hasOnClickListeners()) cell = cell.parent as View
            cell.performClick()
            app.settle()
        }
        // The start day and the end day are picked in order, then the screen moves on to the
        // schedule options.
        screen.findViewById<View>(R.id.next_btn).performClick()
        app.settle()
        assertEquals("AttendanceScheduleOptionsFragment", app.topFragment())
        // Returns the weekdays of the first `weeks` weeks from the Monday: five dates for one
        // week, ten for two. A custom end does not change the returned list.
        return (0L until 7 * weeks).map { monday.plusDays(it) }.filter { it.dayOfWeek.value <= 5 }
    }

    private fun pickTime(id: Int, hour: Int) {
        app.clickId(id)
        (ShadowDialog.getLatestDialog() as android.app.TimePickerDialog).apply {
            // The time is set on the hour, so 8 becomes "08:00" in the stored request.
            updateTime(hour, 0)
            getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        }
        app.settle()
    }

    @Test
    fun `a parent requests the same hours for a whole week from the calendar, not without times`() {
        val week = requestAttendanceForAWeek()
        app.clickText(string(R.string.apply_attendance_to_all_days))
        app.clickId(R.id.next)
        assertEquals("ChildAttendanceAllWeekScheduleFragment", app.topFragment())
        // A submit before any times are picked must store no request.
        app.clickId(R.id.submit)
        assertTrue(app.server.store.list("attendance_requests").isEmpty())
        pickTime(R.id.start_time_text_view, 8)
        pickTime(R.id.end_time_text_view, 16)
        app.clickId(R.id.submit)
        val request = app.server.store.list("attendance_requests").single()
        // Requested_by is 3, Sara Hart's contact id, because the parent who signed in made the
        // request.
        assertEquals(listOf("101", "3"), listOf(request["child_id"].asString, request["requested_by"].asString))
        // Every returned weekday must appear in order with 08:00 to 16:00, for example "<date>
        // 08:00-16:00" for each of the five days.
        assertEquals(week.map { "$it 08:00-16:00" }, request.getAsJsonArray("days").map { it.asJsonObject.let { d -> "${d["date"].asString} ${d["from"].asString}-${d["to"].asString}" } })
    }

    private fun pickDate(id: Int, year: Int, month: Int, day: Int) {
        app.clickId(id)
        (ShadowDialog.getLatestDialog() as android.app.DatePickerDialog).apply {
            updateDate(year, month, day)
            getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        }
        app.settle()
    }

    @Test
    fun `the manager adds a child to a room and links it to an existing parent, not without a name`() {
        app.signIn()
        // The overview is opened through navigation only when sign-in did not land on it already.
        if (app.topFragment() != "OverviewFragment") app.click(R.id.institute_overview)
        app.clickText("Caterpillars")
        assertEquals("ClassOverviewFragment", app.topFragment())
        // The "Add" text in the room's children list is not the clickable view itself; the parent
        // climb finds the ancestor with a listener and clicks that.
        app.all(app.view(R.id.current_children_recycler_view)).filterIsInstance<TextView>().first { it.text.toString() == string(R.string.add) }
            .let { var v: View = it; while (!v.hasOnClickListeners()) v = v.parent as View; v.performClick() }
        app.settle()
        assertEquals("AddChildFragment", app.topFragment())
        // The room field is already filled with the room the add was started from.
        assertEquals("Caterpillars", app.view<TextView>(R.id.room_edit_text).text.toString())
        // Month 1 is February in the zero-based picker, so the birthday is stored as "2025-02-03".
        pickDate(R.id.birthday_edit_text, 2025, 1, 3)
        app.clickId(R.id.gender_edit_text)
        // Picks the gender list's item at position 1, which the assert below reads back as
        // "female".
        org.robolectric.shadows.ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1)
        app.settle()
        pickDate(R.id.date_text_view, 2027, 0, 4)
        // Chooses the parent option before the parent's name and email are filled in.
        app.clickText("Parent")
        app.view<EditText>(R.id.parent_name_edit_text).setText("Sara Hart")
        app.view<EditText>(R.id.email_address_edit_text).setText("sara.hart@mail.example")
        app.clickId(R.id.addBtn)
        // The first add has no child name and must leave the children count at nine.
        assertEquals(9, app.server.store.list("children").size)
        app.view<EditText>(R.id.child_name_edit_text).setText("Lily Hart")
        app.clickId(R.id.addBtn)
        val lily = app.server.store.list("children").single { it["full_name"].asString == "Lily Hart" }
        // Class 11 is the Caterpillars room the add was started from.
        assertEquals(listOf("11", "2025-02-03", "female"), listOf(lily["class_id"].asString, lily["birth_date"].asString, lily["gender"].asString))
        // Sara's existing contact record, id 3, gains the new child, and the count of four
        // contacts shows no duplicate contact was made.
        assertTrue(store("child_contacts", "3").getAsJsonArray("child_ids").any { it == lily["id"] })
        assertEquals(4, app.server.store.list("child_contacts").size)
    }

    @Test
    fun `the child's gallery shows its photos and videos`() {
        openAsStaff("Mia Hart")
        tab(3)
        // The adapter is cast to its concrete type so the test can read the media list straight
        // from its data, in display order.
        @Suppress("UNCHECKED_CAST")
        val media = (app.view<RecyclerView>(R.id.media_recycler_view).adapter as com.chad.library.adapter.base.BaseQuickAdapter<eu.soldebex.android.app.entities.MediaModelView, *>).data
        assertEquals(listOf("garden-day.jpg", "singing.mp4"), media.map { it.name })
    }

    @Test
    fun `a parent reads the child's documents and opens a shared folder`() {
        openAsParent("Mia Hart")
        tab(4)
        assertTrue(app.shownTexts().containsAll(listOf("Policies", "Parent handbook.pdf")))
        // A document that parents must not see is checked to be absent from the list.
        assertTrue(!app.shownTexts().contains("Staff rota.xlsx"))
        app.clickText("Policies")
        assertEquals("ChildFolderDocumentsListFragment", app.topFragment())
        assertTrue(app.shownTexts().toString(), app.shownTexts().containsAll(listOf("Safeguarding", "Health and safety policy.pdf")))
    }

    @Test
    fun `the manager sees the child's plans and invoices`() {
        openAsStaff("Mia Hart")
        tab(6)
        app.clickText(string(R.string.plans))
        assertEquals("PlansFragment", app.topFragment())
        // The plan amount is shown with a space after the pound sign and two decimals.
        assertTrue(app.shownTexts().toString(), app.shownTexts().contains("£ 1300.00"))
        app.activity.onBackPressed()
        app.settle()
        app.clickText(string(R.string.invoices))
        assertEquals("ChildInvoicesFragment", app.topFragment())
        // With the bottom navigation shown, PAY-2001's row (the third, below INV-1002's) lies under the visible area.
        app.view<RecyclerView>(R.id.statement_list_container).scrollToPosition(3)
        app.settle()
        assertTrue(app.shownTexts().toString(), app.shownTexts().containsAll(listOf("INV-1002", "PAY-2001")))
    }

    @Test
    fun `a child reported sick from the profile, the sick day shows in its leaves graph`() {
        openAsStaff("Ava Hart")
        addAction(string(R.string.sick))
        // The notes field lives in the sick-report dialog, the newest root view, and is set
        // directly.
        app.roots().last().findViewById<TextView>(R.id.notes_optional_edit_text).text = "Fever"
        app.clickId(R.id.submit_button)
        val leave = app.server.store.list("leaves").single()
        // The leave stores type, note and Ava's child id 103.
        assertEquals(listOf("sick", "Fever", "103"), listOf(leave["type"].asString, leave["note"].asString, leave.getAsJsonArray("children_ids").single().asString))
        tab(6)
        app.clickText("Leaves graph")
        assertEquals("ChildLeavesFragment", app.topFragment())
        // The graph opens on the current year, where today's sick day is counted.
        assertEquals("${java.time.LocalDate.now().year}", app.view<TextView>(R.id.years_text_view).text.toString())
        assertEquals("1 ${string(R.string.sick_days)}", app.view<TextView>(R.id.sick_days_count_text_view).text.toString())
        // The seeded seven-day Christmas holiday is listed next to the new sick day.
        assertTrue(app.shownTexts().contains("(7 Days) Christmas holidays"))
    }

    @Test
    fun `a parent requests custom days over two weeks, one weekday left out`() {
        // With two weeks, the end is Friday of the second week and ten weekdays are returned.
        val days = requestAttendanceForAWeek(weeks = 2)
        app.clickText(string(R.string.customize_attendance_per_weeks_days))
        app.clickId(R.id.next)
        assertEquals("CustomAttendanceFragment", app.topFragment())
        pickTime(R.id.start_time_text_view, 9)
        pickTime(R.id.end_time_text_view, 15)
        // Opens the weekday chooser, in which Wednesday is then unticked.
        app.clickId(R.id.week_day_renderer)
        // Climbs from the "Wednesday" label to the row with its check icon and clicks that icon.
        app.textView("Wednesday").let { var v: View = it; while (v.findViewById<View>(R.id.check_day_image_view) == null) v = v.parent as View; v }
            .findViewById<View>(R.id.check_day_image_view).performClick()
        app.settle()
        app.clickId(R.id.submit)
        val request = app.server.store.list("attendance_requests").single()
        // The expected days are the ten weekdays without both Wednesdays, each with 09:00 to
        // 15:00, in date order.
        assertEquals(days.filter { it.dayOfWeek != java.time.DayOfWeek.WEDNESDAY }.map { "$it 09:00-15:00" },
            request.getAsJsonArray("days").map { it.asJsonObject.let { d -> "${d["date"].asString} ${d["from"].asString}-${d["to"].asString}" } })
    }

    @Test
    fun `a parent picks one of her children in the calendar and sees only that child's items`() {
        // Moves events 502 and 504 to today before sign-in, so both appear on the calendar's first
        // view.
        listOf("502", "504").forEach { id -> app.server.store.list("events").first { it["content_id"].asString == id }.addProperty("date", java.time.LocalDate.now().toString()) }
        app.signIn("sara.hart@mail.example", "Parent#2026")
        app.click(R.id.calendar)
        app.until("both children's items") { app.shownTexts().containsAll(listOf("Winter walk", "Online story time")) }
        app.clickId(R.id.calendar_option_text_view)
        // The menu item id is the child's id, 103 being Ava's, so picking it filters the calendar
        // to her.
        ShadowPopupMenu.getLatestPopupMenu().let { shadowOf(it).onMenuItemClickListener.onMenuItemClick(it.menu.findItem(103)) }
        // Waits until Ava's item is shown and the other child's item is gone.
        app.until("Ava's items") { app.shownTexts().let { it.containsAll(listOf("Ava Hart", "Online story time")) && !it.contains("Winter walk") } }
    }

    @Test
    fun `a pickup-only contact sets who picks the child up and when, then checks the child out`() {
        app.synchronousWork()
        app.signIn("layla.amin@mail.example", "Parent#2026")
        // This contact's navigation has a child pickup entry that opens a checkout dialog.
        app.click(R.id.child_pickup)
        assertEquals("ChildPickupCheckoutDialog", app.topFragment())
        app.clickId(R.id.pickup_layout)
        // The pickup chooser lists the other contact, the signed-in contact and an edit option.
        assertTrue(app.shownTexts().containsAll(listOf("Omar Said", "Layla Amin", string(R.string.edit))))
        app.clickText("Layla Amin")
        app.find<android.widget.TimePicker>().apply { hour = 17; minute = 14; minute = 15 } // two steps: a change fires whatever the picker showed
        app.clickId(R.id.check_in_button)
        val pickup = app.server.store.list("child_pickups").single { it["child_id"].asString == "131" }
        // User 36 is the signed-in contact, and the picker's 17:15 is stored with seconds as
        // "17:15:00".
        assertEquals(listOf("36", "17:15:00"), listOf(pickup["user_id"].asString, pickup["pickup_date_time"].asString))
        app.click(R.id.child_pickup)
        // Check out is offered from the same pickup dialog and needs a check-in/out run to
        // complete.
        app.clickText(string(R.string.check_out))
        runCheckInOut()
        assertEquals("check_out", store("children", "131")["check_in_out_status"].asString)
    }

    @Test
    fun `a pickup-only contact adds the missing pickup of a checked-in child, not without a time`() {
        // Child 131's pickups are removed from the store before sign-in, so the screen offers to
        // add one.
        app.server.store.list("child_pickups").removeIf { it["child_id"].asString == "131" }
        app.signIn("layla.amin@mail.example", "Parent#2026")
        app.click(R.id.child_pickup)
        app.clickText(string(R.string.add_pickup_info))
        app.clickText("Layla Amin")
        app.clickText(string(R.string.save))
        // A save without a time shows the time error in the open dialog and stores nothing.
        assertTrue(app.views(app.roots().last()) { it.id == R.id.time_not_selected_error_message }.isNotEmpty())
        assertTrue(app.server.store.list("child_pickups").none { it["child_id"].asString == "131" })
        // The minute is set to 1 and then to 0, so the picker reports a change and 16:00 is taken.
        app.find<android.widget.TimePicker>().apply { hour = 16; minute = 1; minute = 0 }
        app.clickText(string(R.string.save))
        val pickup = app.server.store.list("child_pickups").single { it["child_id"].asString == "131" }
        // The saved pickup is for the signed-in contact, with the time stored as "16:00:00".
        assertEquals(listOf("36", "16:00:00"), listOf(pickup["user_id"].asString, pickup["pickup_date_time"].asString))
    }

    /** The manager reports Ava on vacation today from her profile, then opens an entry of the More tab. */
    private fun vacationThenMore(entry: Int) {
        openAsStaff("Ava Hart")
        addAction(string(R.string.vacation))
        // The vacation is submitted with no dialog confirmed, unlike the checked-in case.
        app.clickId(R.id.submit_button)
        tab(6)
        app.clickText(string(entry))
    }

    /** Picks an item of the popup menu of the row showing the text. */
    private fun rowMenu(text: String, more: Int, item: Int) {
        // Starts at the text's view and climbs until an ancestor contains the `more` view, which
        // is taken as the row.
        var row: View = app.textView(text)
        while (row.findViewById<View>(more) == null) row = row.parent as View
        row.findViewById<View>(more).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The item is fired through the popup's listener; a missing item id gives a null item.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
        app.settle()
    }

    @Test
    fun `today's vacation shows in the child's daily report and is cancelled from it`() {
        vacationThenMore(R.string.daily_report)
        assertEquals("ChildDailyReportFragment", app.topFragment())
        // Today's date line starts with the "today" word.
        assertTrue(app.view<TextView>(R.id.current_day_text_view).text.startsWith(string(R.string.today)))
        rowMenu("On vacation", R.id.more_image_view, R.id.action_delete)
        app.clickId(android.R.id.button1)
        // Cancelling the row deletes the stored leave, and the screen falls back to its no-data
        // view.
        assertTrue(app.server.store.list("leaves").isEmpty())
        assertTrue(app.view<View>(R.id.llNoDataView).isShown)
    }

    @Test
    fun `a day without reports shows no data, and a past day can be left for a later one`() {
        openAsStaff("Leo Novak")
        tab(6)
        app.clickText(string(R.string.daily_report))
        // With no reports, the no-data view is shown, and the next-day arrow is disabled on today.
        assertTrue(app.view<View>(R.id.llNoDataView).isShown && !app.view<View>(R.id.next_day_image_view).isEnabled)
        app.clickId(R.id.previous_day_image_view)
        // After one step back, the next arrow is enabled again and the date line no longer says
        // today.
        assertTrue(app.view<View>(R.id.next_day_image_view).isEnabled && !app.view<TextView>(R.id.current_day_text_view).text.startsWith(string(R.string.today)))
    }

    @Test
    fun `a vacation is moved to tomorrow from the leaves report and then counts as a planned holiday`() {
        vacationThenMore(R.string.leaves_report)
        assertEquals("ChildLeavesReportFragment", app.topFragment())
        val (today, tomorrow) = java.time.LocalDate.now().let { it to it.plusDays(1) }
        // Formats a date the way the leaves report shows it: day without padding, short English
        // month, four-digit year.
        val shown = { d: java.time.LocalDate -> d.format(java.time.format.DateTimeFormatter.ofPattern("d MMM yyyy", java.util.Locale.ENGLISH)) }
        // A same-day vacation row reads "Vacation: X - X", with today's formatted date in both
        // places.
        rowMenu("Vacation: ${shown(today)} - ${shown(today)}", R.id.app_registration_permissions_vertical_dots, R.id.action_edit)
        val dialog = app.roots().last()
        dialog.findViewById<View>(R.id.date_container).performClick()
        (ShadowDialog.getLatestDialog() as android.app.DatePickerDialog).apply {
            // Sets the date on the dialog's own DatePicker with a zero-based month.
            datePicker.updateDate(tomorrow.year, tomorrow.monthValue - 1, tomorrow.dayOfMonth)
            getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        }
        app.settle()
        dialog.findViewById<View>(R.id.submit_button).performClick()
        app.settle()
        // Both the start date in the store and the row text move to tomorrow.
        assertEquals(tomorrow.toString(), app.server.store.list("leaves").single()["start_date"].asString)
        assertTrue(app.shownTexts().toString(), app.shownTexts().contains("Vacation: ${shown(tomorrow)} - ${shown(tomorrow)}"))
        app.activity.onBackPressed()
        app.settle()
        app.clickText("Leaves graph")
        // Once moved to tomorrow, the vacation counts as one planned holiday in the graph.
        assertEquals("1 ${string(R.string.planned_holidays)}", app.view<TextView>(R.id.planned_holidays_count_text_view).text.toString())
    }

    @Test
    fun `the manager moves a child to another institution, picking its room there`() {
        openAsStaff("Mia Hart")
        tab(1)
        app.clickText(string(R.string.registration_info))
        app.clickId(R.id.edit_btn)
        app.clickId(R.id.institution_edit_text)
        app.clickText("Little Oaks Nursery")
        // The room list is opened only after the institution is chosen, and Acorns is picked from
        // it.
        app.clickId(R.id.class_edit_text)
        app.clickText("Acorns")
        pickLastDate(2030)
        app.clickId(R.id.save_button)
        // Confirms the dialog that the save opens before the store is read.
        app.clickId(android.R.id.button1)
        // Class 14 is Acorns and institute 2 is Little Oaks; the last date is saved in the same
        // step.
        assertEquals("14" to "2", store("children", "101").let { it["class_id"].asString to it["institute_id"].asString })
        assertEquals("30/07/2030", store("child_details", "101")["last_date"].asString)
    }

    @Test
    fun `a child is added with a contact without a login, whose email stays an email`() {
        app.signIn()
        if (app.topFragment() != "OverviewFragment") app.click(R.id.institute_overview)
        app.clickText("Caterpillars")
        app.all(app.view(R.id.current_children_recycler_view)).filterIsInstance<TextView>().first { it.text.toString() == string(R.string.add) }
            .let { var v: View = it; while (!v.hasOnClickListeners()) v = v.parent as View; v.performClick() }
        app.settle()
        pickDate(R.id.birthday_edit_text, 2025, 1, 3)
        app.clickId(R.id.gender_edit_text)
        org.robolectric.shadows.ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1)
        app.settle()
        pickDate(R.id.date_text_view, 2027, 0, 4)
        app.view<EditText>(R.id.child_name_edit_text).setText("Lily Hart")
        app.view<EditText>(R.id.parent_name_edit_text).setText("Ruth Hart")
        app.view<EditText>(R.id.email_address_edit_text).setText("ruth.hart@mail.example")
        app.clickId(R.id.addBtn)
        val ruth = app.server.store.list("child_contacts").single { it["full_name"].asString == "Ruth Hart" }
        // The safe call gives null for a missing email field, so the assert reports a mismatch
        // instead of throwing.
        assertEquals("ruth.hart@mail.example", ruth["email"]?.asString)
    }

    @Test
    fun `a contact with a login keeps it when only her name is edited`() {
        openAsStaff("Mia Hart")
        tab(2)
        app.clickText("Sara Hart")
        app.clickId(R.id.edit_contact_button)
        app.view<eu.soldebex.android.app.common.presentation.widgets.FormFieldWidget>(R.id.contact_name_form_field).setText("Sara Jane Hart")
        app.clickId(R.id.save_button)
        val sara = store("child_contacts", "3")
        // is_login must still be "1" after a save that changed only the name.
        assertEquals(listOf("Sara Jane Hart", "1"), listOf(sara["full_name"].asString, sara["is_login"].asString))
    }

    @Test
    fun `the pickup screen's loading indicator hides once the child is loaded`() {
        app.signIn("layla.amin@mail.example", "Parent#2026")
        app.click(R.id.child_pickup)
        // The pickup fragment is found by its type; single fails if the manager holds zero or
        // several of them.
        val screen = (app.activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .single { it is eu.soldebex.android.app.children.pickup.presentation.ContactChildrenPickupFragment }.requireView()
        // Read right after the click, the loading indicator must no longer be shown.
        assertTrue(!screen.findViewById<View>(R.id.loading_indicator_view).isShown)
    }

    @Test
    fun `the pickup is changed after the contact who picked the child up was removed from it`() {
        // Gson's JsonArray.remove takes out the first element equal to "101", so Ben Hart, contact
        // 35, is no longer linked to Mia before the pickup is changed.
        store("child_contacts", "35").getAsJsonArray("child_ids").remove(com.google.gson.JsonPrimitive("101"))
        changeMiasPickupToSara()
        // The change must still store Sara, user 3, as Mia's pickup.
        assertEquals("3", app.server.store.list("child_pickups").single { it["child_id"].asString == "101" }["user_id"].asString)
    }

    @Test
    fun `the leaves graph opens for a child with vacations planned in each of the next two years`() {
        val year = java.time.LocalDate.now().year
        // Adds a three-day vacation for Ava, child 103, one and two years ahead, so the graph has
        // leaves in years after the current one.
        listOf(1, 2).forEach { ahead ->
            app.server.store.list("leaves").add(com.google.gson.JsonObject().apply {
                addProperty("id", "90$ahead"); addProperty("institute_id", "1"); addProperty("type", "vacation"); addProperty("note", "")
                add("children_ids", com.google.gson.JsonArray().apply { add("103") }); add("staff_ids", com.google.gson.JsonArray())
                addProperty("start_date", "${year + ahead}-07-01"); addProperty("end_date", "${year + ahead}-07-03")
            })
        }
        val undelivered = mutableListOf<Throwable>()
        // Collects every error RxJava hands to its global handler while the screens open.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler { undelivered += it }
        try {
            openAsStaff("Ava Hart")
            tab(6)
            app.clickText("Leaves graph")
            assertEquals("ChildLeavesFragment", app.topFragment())
            // Nothing went to RxJava's error handler, which on a device ends the app.
            assertEquals(emptyList<Throwable>(), undelivered)
        } finally {
            // Restores RxJava's default handler even when an assert fails, so later tests run with
            // the normal handler.
            io.reactivex.plugins.RxJavaPlugins.reset()
        }
    }

    @Test
    fun `the nursery info shows its labels, address, phone and one opening hours header again when the screen is shown again`() {
        // The nursery info of the parent's child, then account settings over it, and back.
        openAsParent("Mia Hart")
        // Opens the nursery info from the More tab before account settings is placed over it.
        tab(6)
        app.clickText(string(R.string.nursery_info))
        shadowOf(app.activity).clickMenuItem(R.id.main_menu_user)
        app.settle()
        val list = (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView
        // Finds the account-settings entry in the user menu's dialog by the start of its text and
        // clicks it with a view the adapter builds.
        val position = (0 until list.adapter.count).indexOfFirst { list.adapter.getItem(it).toString().startsWith(string(R.string.account_settings)) }
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        app.settle()
        assertEquals("AccountSettingsFragment", app.topFragment())
        app.activity.onBackPressed()
        app.settle()
        assertEquals("SettingInfoFragment", app.topFragment())
        val texts = app.shownTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf(string(R.string.address), string(R.string.phone_number), "12 Garden Lane, London", "+44 20 7946 0000")))
        // After the screen is shown again, the opening-hours header must appear exactly once.
        assertEquals(texts.toString(), 1, texts.count { it == string(R.string.children_day) })
    }

    @Test
    fun `a parent customises the days of a year-long request that ends in the week number it starts in`() {
        // ISO week numbering is used. The end is the Friday of the Monday's week number a year
        // later, so a start in ISO week 37 ends on Friday of week 37 next year. The helper then
        // clicks forward month by month until that month is shown.
        val week = java.time.temporal.WeekFields.ISO.weekOfWeekBasedYear()
        // A year on, the same week number: from the Monday to the Friday.
        requestAttendanceForAWeek { monday -> monday.plusYears(1).with(week, monday[week].toLong()).with(java.time.DayOfWeek.FRIDAY) }
        app.clickText(string(R.string.customize_attendance_per_weeks_days))
        // The custom days screen must open for a range of about a year.
        app.clickId(R.id.next)
        assertEquals("CustomAttendanceFragment", app.topFragment())
    }
}
