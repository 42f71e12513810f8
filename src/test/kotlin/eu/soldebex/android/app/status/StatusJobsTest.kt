/*
 * Reports statuses, leaves, check-ins and meals through the real screens under Robolectric, then
 * checks the records that end up in the AppDriver's server store. Most tests sign in, open a room
 * from the dashboard, select children or staff by their shown names and open the status options;
 * others start from a staff profile found through the toolbar search. The check-in/out screen is
 * started by hand from the intent the app last fired, with a granted location permission and a
 * faked GPS fix. Some tests change store records before sign-in, and reported times are checked to
 * lie within two minutes of the test clock.
 */
package eu.soldebex.android.app.status

import android.Manifest
import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.report.CheckInOutActivity
import eu.soldebex.android.app.main.presentation.MainActivity
import eu.soldebex.android.app.overview.classes.model.ClassHeaderView
import eu.soldebex.android.app.testing.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** Status and attendance reports through the real screens and the status workers, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StatusJobsTest {

    private val app = AppDriver()

    @After
    fun stop() = app.stop()

    private fun login(email: String = "anna.berg@sunnydays.example", password: String = "Sunny#2026") {
        // Work runs synchronously from sign-in on; unlike the rooms tests, this login doesn't move
        // to the overview, which openRoom does itself.
        app.synchronousWork()
        app.signIn(email, password)
    }

    /**
     * Used as an assertion message, so a failure prints the driver's description of the screen and
     * all shown texts.
     */
    private fun describeAll() = app.describe() + "\n" + app.shownTexts()

    private fun clickText(text: String) {
        var view: View = app.textView(text)
        // Climbs from the text view to the first ancestor that has a click listener or is
        // Checkable (as with check boxes), stopping at the root if neither is found.
        while (!view.hasOnClickListeners() && view !is android.widget.Checkable && view.parent is View) view = view.parent as View
        view.performClick()
        app.settle()
    }

    /** Opens the room from the dashboard, selects the named children/staff and opens the status options. */
    private fun reportFor(room: String, vararg names: String) {
        // Names are clicked one by one in the room, so several members can be selected before the
        // status options open.
        openRoom(room)
        names.forEach { clickText(it) }
        clickText(app.activity.getString(R.string.class_option_status))
        assertEquals("ClassStatusReportFragment", app.topFragment())
    }

    /** Opens the room from the dashboard. */
    private fun openRoom(room: String) {
        // Opening a room always starts from the overview's room list.
        if (app.topFragment() != "OverviewFragment") app.click(R.id.institute_overview)
        // Takes the first classes list in the main container, the rooms list.
        val list = app.all(app.view(R.id.main_fragment_container)).filterIsInstance<RecyclerView>().first { it.id == R.id.classes_recycler_view }
        @Suppress("UNCHECKED_CAST")
        val entries = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<MultiItemEntity, *>).data
        val position = entries.indexOfFirst { (it as? ClassHeaderView)?.classView?.name == room }
        list.scrollToPosition(position)
        app.settle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.class_avatar).performClick()
        app.settle()
    }

    private fun selectTab(text: String) {
        // Searches every window, not only the activity, and only tabs of TabLayouts currently
        // shown, then selects the first tab whose text matches; no match throws.
        app.roots().flatMap { app.all(it) }.filterIsInstance<com.google.android.material.tabs.TabLayout>().filter { it.isShown }
            .flatMap { tabs -> (0 until tabs.tabCount).mapNotNull { tabs.getTabAt(it) } }.first { it.text == text }.select()
        app.settle()
    }

    private fun child(id: String) = app.server.store.find("children", id)!!

    /**
     * Returns null when the record has no current_status or no type, which is how a cleared status
     * is asserted.
     */
    private fun statusOf(id: String) = child(id).getAsJsonObject("current_status")?.get("type")?.asString

    /**
     * All status reports with the given code, in store order.
     */
    private fun reports(code: String) = app.server.store.list("status_reports").filter { it["code"].asString == code }

    /** A reported "now" is the time of the report, not the day's midnight. */
    private fun assertNow(dateTime: String) {
        // The server's date-time format is day/month/year with 24-hour time and seconds.
        val reported = java.time.LocalDateTime.parse(dateTime, java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"))
        // A two-minute window in either direction: a time of midnight fails unless the test runs
        // within two minutes of it.
        assertTrue(dateTime, java.time.Duration.between(reported, java.time.LocalDateTime.now()).abs().toMinutes() < 2)
    }

    @Test
    fun `a child is reported asleep and then awake`() {
        login()
        reportFor("Butterflies", "Zoe")
        clickText(app.activity.getString(R.string.sleep))
        // Opens the entry shared by all selected children, where the comment is typed and then
        // saved.
        app.clickId(R.id.all_children_data_text_view)
        app.find<android.widget.EditText>().setText("Fell asleep quickly")
        app.clickText(app.activity.getString(R.string.save))
        app.clickId(R.id.now_check_box)
        // With "now" checked, the report's time is the moment of submitting, which assertNow
        // checks below.
        app.clickId(R.id.submit_button)
        assertEquals("child_sleep", statusOf("154"))
        reportFor("Butterflies", "Zoe")
        clickText(app.activity.getString(R.string.sleep))
        selectTab(app.activity.getString(R.string.wake_up))
        app.clickId(R.id.now_check_box)
        app.clickId(R.id.submit_button)
        // Waking up clears the child's current status rather than setting another one.
        assertEquals(null, statusOf("154"))
        // Two sleep reports: type 0 for falling asleep, then type 2 for waking.
        assertEquals(listOf(0, 2), reports("sleep").map { it["type"].asInt })
        assertEquals("Fell asleep quickly", reports("sleep").first()["comment"].asString)
        // The first report's time must be the time of reporting, not the day's midnight.
        assertNow(reports("sleep").first()["date_time"].asString)
    }

    @Test
    fun `a child already asleep is not reported asleep again when a time is given to all`() {
        login()
        reportFor("Butterflies", "Zoe")
        clickText(app.activity.getString(R.string.sleep))
        app.clickId(R.id.now_check_box)
        app.clickId(R.id.submit_button)
        // The same child, already asleep, is now selected together with another child for a second
        // sleep report.
        reportFor("Butterflies", "Zoe", "Oscar")
        clickText(app.activity.getString(R.string.sleep))
        // A time for all is chosen: the second child of the time/comment widget's first row opens
        // a time picker, whose positive button accepts its preset time.
        app.clickId(R.id.all_children_data_text_view)
        (app.find<eu.soldebex.android.app.status.customviews.TimeCommentWidget>().getChildAt(0) as android.view.ViewGroup).getChildAt(1).performClick()
        (ShadowDialog.getLatestDialog() as android.app.TimePickerDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Saves the shared time and comment before submitting.
        app.clickText(app.activity.getString(R.string.save))
        app.clickId(R.id.submit_button)
        // Only two sleep reports exist, the first for 154 and the second for 153, so the child
        // already asleep was skipped in the second report.
        assertEquals(listOf("154", "153"), reports("sleep").map { it["member_id"].asString })
    }

    @Test
    fun `a toilet visit is reported`() {
        login()
        reportFor("Butterflies", "Zoe")
        clickText(app.activity.getString(R.string.toilet))
        // Marks the visit as wet before submitting.
        app.clickId(R.id.wet_check_box)
        app.clickId(R.id.submit_button)
        assertEquals("toilet_visit", statusOf("154"))
        assertEquals("154", reports("toilet_visit").single()["member_id"].asString)
    }

    @Test
    fun `the mood of a child is reported`() {
        login()
        reportFor("Butterflies", "Zoe")
        clickText(app.activity.getString(R.string.mood))
        app.clickId(R.id.happy)
        app.clickId(R.id.submit_button)
        // single() requires exactly one report with this code.
        assertEquals("154", reports("moode").single()["member_id"].asString)
    }

    @Test
    fun `an ouch is reported with its note, not without one`() {
        login()
        reportFor("Butterflies", "Zoe")
        clickText("Ouch")
        // Submitting without a note must create no report.
        app.clickId(R.id.submit_button)
        // The failed submit leaves the screen open, so the note is typed into the newest window
        // and submitted again.
        assertTrue(reports("ouch").isEmpty())
        app.roots().last().findViewById<TextView>(R.id.notes_edit_text).text = "Bumped her knee"
        app.clickId(R.id.submit_button)
        assertEquals("Bumped her knee", reports("ouch").single()["note"].asString)
        // The note is also stored as a status comment with the ouch code for the child.
        assertTrue(app.server.store.list("status_comments").any { it["code"].asString == "ouch" && it["member_id"].asString == "154" })
    }

    @Test
    fun `children get on a trip and on the bus`() {
        login()
        reportFor("Butterflies", "Zoe")
        clickText(app.activity.getString(R.string.trip_status))
        app.clickId(R.id.now_check_box)
        app.clickId(R.id.submit_button)
        assertEquals("on_trip", statusOf("154"))
        // The second child is selected in a fresh report from the room screen.
        reportFor("Butterflies", "Oscar")
        clickText(app.activity.getString(R.string.bus_status))
        app.clickId(R.id.now_check_box)
        app.clickId(R.id.submit_button)
        assertEquals("on_bus", statusOf("153"))
    }

    @Test
    fun `a staff member is reported in a meeting`() {
        login()
        reportFor("Butterflies", "Lena")
        clickText(app.activity.getString(R.string.meeting_status))
        app.clickId(R.id.now_check_box)
        app.clickId(R.id.submit_button)
        // Staff statuses live on the account record, not in the children collection.
        assertEquals("on_meeting", app.server.store.account("51")!!.json.getAsJsonObject("current_status")["type"].asString)
    }

    /**
     * Starts the check-in/out screen the app has asked for, with the device (Robolectric's location shadow of the
     * screen) placed at the point and the location permission granted before the screen looks.
     */
    private fun checkInOutAt(latitude: Double, longitude: Double): Activity {
        // The intent comes from the last activity the main activity started; nextStartedActivity
        // consumes it, so each call takes the next one.
        val controller = Robolectric.buildActivity(CheckInOutActivity::class.java, shadowOf(app.activity).nextStartedActivity).create()
        // Granted after create but before start, so the permission is in place when the screen
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The location shadow belongs to the LocationManager of the check-in activity being built.
        val locations = shadowOf(controller.get().getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The fake fix carries the current time, so it is a fresh reading.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude; it.longitude = longitude; it.time = System.currentTimeMillis()
        })
        // Moved through start, resume and visible only after the location is set, so the screen
        // reads the faked point.
        controller.start().resume().visible()
        app.settle()
        return controller.get()
    }

    @Test
    fun `a child is checked in at the nursery after the check-in survey`() {
        login()
        reportFor("Butterflies", "Zoe")
        clickText(app.activity.getString(R.string.check_in))
        // The check-in survey is answered before submitting; the check-in itself happens on the
        // location screen.
        clickText("Well")
        app.clickId(R.id.submit_button)
        checkInOutAt(51.5391, -0.1041)
        assertEquals("check_in", child("154")["check_in_out_status"].asString)
        // No message about a required survey may be shown after check-in.
        assertTrue(app.shownTexts().toString(), app.shownTexts().none { it.endsWith("requires the pickup survey to be answered first.") })
    }

    @Test
    fun `a check-in far from the nursery is refused`() {
        login()
        reportFor("Butterflies", "Zoe")
        clickText(app.activity.getString(R.string.check_in))
        clickText("Well")
        app.clickId(R.id.submit_button)
        checkInOutAt(51.60, -0.20)
        // The far point triggers the out-of-range error, and the child's check_in_out_status stays
        // absent, so the element is null.
        assertTrue(app.shownTexts().contains(app.activity.getString(R.string.location_out_of_range_error)))
        // A check-out from the nursery point stores check_out on the child.
        assertEquals(null, child("154")["check_in_out_status"])
    }

    @Test
    fun `a child is checked out`() {
        login()
        reportFor("Butterflies", "Ella")
        clickText(app.activity.getString(R.string.check_out))
        checkInOutAt(51.5391, -0.1041)
        assertEquals("check_out", child("152")["check_in_out_status"].asString)
        // A log ending in "-" is still open (as in "08:30-"); a closed one such as "08:30-12:30"
        // does not, and exactly one closed log must exist after check-out.
        assertEquals(1, child("152").getAsJsonArray("check_in_out_logs").count { !it.asString.endsWith("-") })
    }

    /**
     * Exactly one leave of the type must exist; zero or several throw.
     */
    private fun leave(type: String) = app.server.store.list("leaves").single { it["type"].asString == type }

    /**
     * Like statusOf, but read from the staff account record, and null when no status is set.
     */
    private fun staffStatus(id: String) = app.server.store.account(id)!!.json.getAsJsonObject("current_status")?.get("type")?.asString

    @Test
    fun `a child is reported sick with a note`() {
        login()
        reportFor("Butterflies", "Zoe")
        clickText(app.activity.getString(R.string.sick))
        // The note is typed into the newest window.
        app.roots().last().findViewById<TextView>(R.id.notes_edit_text).text = "Fever"
        app.clickId(R.id.submit_button)
        assertEquals("Fever", leave("sick")["note"].asString)
        assertEquals("child_sick", statusOf("154"))
        assertTrue(app.server.store.list("status_comments").any { it["member_id"].asString == "154" && it["comment"].asString == "Fever" })
    }

    @Test
    fun `a child's reported sick leave is moved to tomorrow from the calendar`() {
        login()
        reportFor("Butterflies", "Zoe")
        clickText(app.activity.getString(R.string.sick))
        // The sick leave is created first and then edited from the calendar.
        app.clickId(R.id.submit_button)
        app.click(R.id.calendar)
        // The more button in the row showing the child opens a popup menu.
        rowOf("Zoe Quinn", R.id.more_image_view).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The menu's click listener is called directly with the edit item, as a click on the menu
        // item would.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.action_edit))
        app.settle()
        // The edit dialog is a fragment found by its tag in the main activity; its view is used
        // for the following lookups.
        val dialog = (app.activity as MainActivity).supportFragmentManager.findFragmentByTag("edit_leave_fragment")!!.requireView()
        dialog.findViewById<View>(R.id.date_container).performClick()
        val tomorrow = java.time.LocalDate.now().plusDays(1)
        (ShadowDialog.getLatestDialog() as android.app.DatePickerDialog).apply {
            // DatePicker months start at 0, so a date in March (monthValue 3) is set as month 2.
            datePicker.updateDate(tomorrow.year, tomorrow.monthValue - 1, tomorrow.dayOfMonth)
            getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        }
        app.settle()
        dialog.findViewById<TextView>(R.id.notes_optional_edit_text).text = "Fever"
        dialog.findViewById<View>(R.id.submit_button).performClick()
        app.settle()
        // Both start and end date move to tomorrow in ISO format, and the note is kept.
        assertEquals(listOf(tomorrow.toString(), tomorrow.toString(), "Fever"), leave("sick").let { l -> listOf("start_date", "end_date", "note").map { l[it].asString } })
    }

    @Test
    fun `a staff member is reported on vacation`() {
        login()
        reportFor("Butterflies", "Sam")
        clickText(app.activity.getString(R.string.vacation))
        app.clickId(R.id.submit_button)
        // For a staff member the leave lists staff_ids rather than children_ids.
        assertEquals(listOf("52"), leave("vacation").getAsJsonArray("staff_ids").map { it.asString })
        assertEquals("vacation", staffStatus("52"))
    }

    @Test
    fun `a staff member is reported having a sick child`() {
        login()
        reportFor("Butterflies", "Sam")
        clickText(app.activity.getString(R.string.has_child_sick))
        app.clickId(R.id.submit_button)
        assertEquals(listOf("52"), leave("has_child_sick").getAsJsonArray("staff_ids").map { it.asString })
        assertEquals("has_child_sick", staffStatus("52"))
    }

    /** Finds a staff member with the toolbar's search and opens the profile from the suggestions. */
    private fun openStaffProfile(name: String) {
        // The search field opens from the toolbar's search action view.
        app.view<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.main_menu_search).actionView!!.performClick()
        app.settle()
        // Only the first word of the name is typed into the toolbar's search field.
        app.all(app.view(R.id.toolbar)).filterIsInstance<android.widget.EditText>().first().setText(name.substringBefore(' '))
        // Waits out a quiet period of 800 ms before the suggestion is clicked.
        app.settle(quietMillis = 800)
        clickText(name)
        assertEquals("BasicEmployeeProfileFragment", app.topFragment())
    }

    /** Picks a report from the staff profile's report-status menu. */
    private fun reportFromProfile(item: Int) {
        // The button opens a popup menu, which the latest-popup shadow then gives back.
        app.clickId(R.id.report_status_button)
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The item is chosen by calling the menu's listener with it.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
        app.settle()
    }

    @Test
    fun `the manager checks a teacher out from his profile`() {
        login()
        openStaffProfile("Tom Reid")
        clickText(app.activity.getString(R.string.check_out))
        checkInOutAt(51.5391, -0.1041)
        // Staff check-out is stored on the account record of id "2".
        assertEquals("check_out", app.server.store.account("2")!!.json["check_in_out_status"].asString)
    }

    @Test
    fun `the manager reports a teacher sick, then having a sick child`() {
        login()
        openStaffProfile("Sam Cole")
        reportFromProfile(R.id.action_report_sick)
        app.clickId(R.id.submit_button)
        // The sick leave for today exists first, so the next report overlaps it.
        assertEquals(listOf("52"), leave("sick").getAsJsonArray("staff_ids").map { it.asString })
        // The sick leave of today overlaps: the report goes on once the manager confirms.
        reportFromProfile(R.id.action_report_child_sick)
        app.clickId(R.id.submit_button)
        // Before the confirmation no has_child_sick leave may exist.
        assertTrue(app.server.store.list("leaves").none { it["type"].asString == "has_child_sick" })
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // After the positive button of the confirmation, the leave is stored for the same staff
        // member.
        app.settle()
        assertEquals(listOf("52"), leave("has_child_sick").getAsJsonArray("staff_ids").map { it.asString })
    }

    @Test
    fun `the manager reports her own vacation for all her nurseries`() {
        // Set on the manager's account before sign-in.
        app.server.store.account("1")!!.json.addProperty("check_in_out_status", "check_out")
        login()
        openStaffProfile("Anna Berg")
        reportFromProfile(R.id.action_report_vacation)
        app.clickId(R.id.submit_button)
        // The report asks which nurseries the vacation covers; the all-nurseries option is picked.
        clickText(app.activity.getString(R.string.all_assigned_institutes))
        // The leave lists both nursery ids, "1" and "2".
        assertEquals(listOf("1", "2"), leave("vacation").getAsJsonArray("institute_ids").map { it.asString })
    }
    /** Moves the seeded food plan (the calendar's meals item) to yesterday, so that no planned dish joins the report. */
    private fun noFoodPlanToday() = app.server.store.find("events", "801")!!.addProperty("date", java.time.LocalDate.now().minusDays(1).toString())

    /** The view [id] in the list row that shows [text]. */
    private fun rowOf(text: String, id: Int): View =
        generateSequence(app.textView(text) as View) { it.parent as? View }.first { it.findViewById<View>(id) != null }.findViewById(id)

    @Test
    fun `two children's meal is reported, one with a sub-meal and a comment`() {
        // The food plan moves to yesterday, so the reported meals are only those picked in the
        // test.
        noFoodPlanToday()
        login()
        reportFor("Butterflies", "Zoe", "Oscar")
        clickText(app.activity.getString(R.string.meal))
        // Nothing reported yet: nothing to submit.
        assertTrue(!app.roots().flatMap { app.all(it) }.single { it.id == R.id.submit_button && it.isShown }.isEnabled)
        // The shared meal level for all selected children.
        val seekBar = app.all(app.view(R.id.all_children_meal_view)).filterIsInstance<android.widget.SeekBar>().first()
        seekBar.progress = 4
        // Setting progress in code doesn't call onStopTrackingTouch, so the listener is called by
        // hand to apply level 4.
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        app.settle()
        // Opens the edit view of one child's row.
        rowOf("Zoe Quinn", R.id.edit_image_view).performClick()
        app.settle()
        app.clickId(R.id.create_and_edit_meal_text_view)
        // Typing "ban" filters the sub-meal list after a quiet period.
        app.view<android.widget.EditText>(R.id.search_edit_text).setText("ban")
        app.settle(quietMillis = 500)
        rowOf("Banana", R.id.meal_select_item_check_box).performClick()
        app.clickId(R.id.done_button)
        app.textView("Banana")
        // The single text field in the time/comment view holds the comment.
        app.all(app.view(R.id.time_comment_view)).filterIsInstance<android.widget.EditText>().single().setText("Loved it")
        app.clickId(R.id.save_button)
        app.clickId(R.id.submit_button)
        val meals = reports("meal").associateBy { it["member_id"].asString }
        // The child left alone keeps the shared level 4.
        assertEquals("4", meals.getValue("153")["main_level"].asString)
        // The edited child's report carries sub-meal id "22" and the comment typed.
        assertEquals("22", meals.getValue("154")["meals"].asJsonArray.single().asJsonObject["id"].asString)
        assertEquals("Loved it", meals.getValue("154")["comment"].asString)
    }
    @Test
    fun `the day's food plan is reported as the child's sub-meals`() {
        // The food plan is dated today so that it joins the report.
        app.server.store.find("events", "801")!!.addProperty("date", java.time.LocalDate.now().toString())
        login()
        reportFor("Butterflies", "Zoe")
        clickText(app.activity.getString(R.string.meal))
        // The planned dish must be shown on the meal screen.
        app.textView("Vegetable lasagne")
        app.clickId(R.id.submit_button)
        // The planned dish becomes the report's single meal, with id "11".
        assertEquals("11", reports("meal").single()["meals"].asJsonArray.single().asJsonObject["id"].asString)
    }

    @Test
    fun `a sub-meal is created and eaten, and another deleted, while reporting a child's meal`() {
        noFoodPlanToday()
        login()
        reportFor("Butterflies", "Zoe")
        clickText(app.activity.getString(R.string.meal))
        rowOf("Zoe Quinn", R.id.edit_image_view).performClick()
        app.settle()
        app.clickId(R.id.create_and_edit_meal_text_view)
        // Removing the dish from the list deletes its record from the store.
        rowOf("Apple", R.id.remove_meal_image_view).performClick()
        app.settle()
        // The deletion must reach the store.
        assertTrue(app.server.store.list("sub_meals").none { it["name"].asString == "Apple" })
        app.view<android.widget.EditText>(R.id.search_edit_text).setText("Pear")
        app.settle(quietMillis = 500)
        // The create row appears for a typed name that has no match.
        clickText("Create and add \"Pear\"")
        val pear = app.server.store.list("sub_meals").single { it["name"].asString == "Pear" }
        app.clickId(R.id.done_button)
        app.clickId(R.id.save_button)
        app.clickId(R.id.submit_button)
        // The created dish, with its store id, is the single meal in the report.
        assertEquals(pear["id"].asString, reports("meal").single()["meals"].asJsonArray.single().asJsonObject["id"].asString)
    }

    @Test
    fun `the sleep report of a room is exported for one child to the download manager`() {
        login()
        // Both children are reported asleep, so the export has data for two children and the
        // filter matters.
        for (name in listOf("Zoe", "Oscar")) {
            reportFor("Butterflies", name)
            clickText(app.activity.getString(R.string.sleep))
            app.clickId(R.id.now_check_box)
            app.clickId(R.id.submit_button)
        }
        openRoom("Butterflies")
        app.clickId(R.id.iv_export)
        assertEquals("ExportSleepReportFragment", app.topFragment())
        app.clickId(R.id.children_edit_text)
        clickText("Zoe Quinn")
        clickText(app.activity.getString(R.string.done_action))
        assertEquals("Zoe Quinn", app.view<TextView>(R.id.children_edit_text).text.toString())
        // Export needs write permission, granted right before the export click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        clickText(app.activity.getString(R.string.export_sleep_report_action))
        val downloads = shadowOf(app.activity.getSystemService(android.app.DownloadManager::class.java))
        // Exactly one request must be among download ids 0 to 2.
        val request = shadowOf((0L..2L).mapNotNull { downloads.getRequest(it) }.single())
        val today = java.time.LocalDate.now()
        // The request URL holds today as both from and to, room 12 and only child 154.
        assertEquals("${app.server.baseUrl}institutions/1/sleep-statuses/export?from=$today&to=$today&classroom=12&children=154", request.uri.toString())
        val connection = java.net.URL(request.uri.toString()).openConnection() as java.net.HttpURLConnection
        // Fetched again from the test with the same headers as the download request.
        request.requestHeaders.forEach { connection.setRequestProperty(it.first, it.second) }
        val rows = connection.inputStream.bufferedReader().readLines()
        // A header row plus one row for the chosen child.
        assertEquals(2, rows.size)
        assertTrue(rows[1], rows[1].startsWith("\"Zoe Quinn\",\"Butterflies\","))
        // The third column is the sleep time, quoted; it must be the time of reporting.
        assertNow(rows[1].split(',')[2].trim('"'))
    }

    @Test
    fun `a meal is registered for a child with a picked sub-meal at the date and time shown`() {
        login()
        reportFor("Butterflies", "Zoe")
        clickText(app.activity.getString(R.string.register_meal))
        // Picks the main meal by its shown name.
        clickText("Snack")
        app.clickId(R.id.create_and_edit_meal_text_view)
        app.view<android.widget.EditText>(R.id.search_edit_text).setText("ban")
        app.settle(quietMillis = 500)
        rowOf("Banana", R.id.meal_select_item_check_box).performClick()
        app.clickId(R.id.done_button)
        app.clickId(R.id.save_button)
        val report = reports("advanced_meal").single()
        assertNow(report["date_time"].asString)
        // The main meal id "2" comes from picking that meal.
        assertEquals(listOf("154", "2"), listOf(report["member_id"].asString, report["main_meal_id"].asString))
        // The picked sub-meal is stored with id "22" under meal_id.
        assertEquals("22", report["sub_meals"].asJsonArray.single().asJsonObject["meal_id"].asString)
        assertEquals("meal", statusOf("154"))
        app.textView("The meal has been reported.")
    }

    @Test
    fun `a manager in a room who turns the phone while asked about her nurseries is asked once, in words`() {
        // The manager is checked out and given room 12 as an assigned class, so she appears in
        // that room and can be selected there.
        app.server.store.account("1")!!.apply {
            json.addProperty("check_in_out_status", "check_out")
            user.getAsJsonArray("assigned_classes").add(com.google.gson.JsonObject().apply { addProperty("id", "12"); addProperty("institute_id", "1"); addProperty("name", "Butterflies") })
        }
        // The vacation report for her asks about her nurseries.
        login()
        reportFor("Butterflies", "Anna")
        clickText(app.activity.getString(R.string.vacation))
        app.clickId(R.id.submit_button)
        // Recreating the activity stands for turning the phone while the question is shown.
        app.activity.recreate()
        app.settle()
        // The expected question is the vacation message followed by both nursery names.
        val question = app.activity.getString(R.string.staff_vacation_msg) + " Sunny Days Nursery, Little Oaks Nursery"
        // After recreation the question must be shown exactly once; describeAll is the failure
        // message.
        assertEquals(describeAll(), 1, app.shownTexts().count { it == question })
    }
}
