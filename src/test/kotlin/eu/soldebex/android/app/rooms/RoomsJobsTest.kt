/*
 * Drives the dashboard, room and group screens under Robolectric through an AppDriver and checks
 * both what the screens show and what lands in the driver's in-memory server store. Each test
 * signs in, reaches the dashboard, then opens a room or group either from the dashboard lists or
 * through the toolbar search. Most steps are a click followed by a settle, and views are then
 * found by walking the shown view trees or reading RecyclerView adapter data. A few tests edit
 * store records before signing in, so the app loads the changed data. The driver is stopped after
 * every test.
 */
package eu.soldebex.android.app.rooms

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.highsoft.highcharts.core.HIChartView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.classes.details.entities.ChildGridView
import com.chad.library.adapter.base.entity.MultiItemEntity
import eu.soldebex.android.app.overview.classes.model.ClassHeaderView
import eu.soldebex.android.app.overview.statuses_tabs_widget.StatusTab
import eu.soldebex.android.app.overview.statuses_tabs_widget.StatusesTabsWidget
import eu.soldebex.android.app.testing.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The dashboard, rooms and groups through the real screens, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RoomsJobsTest {

    private val app = AppDriver()

    @After
    fun stop() = app.stop()

    /** Signs in (the manager by default), chooses Sunny Days and lands on the dashboard. */
    private fun loginToDashboard(email: String = "anna.berg@sunnydays.example", password: String = "Sunny#2026") {
        // Switched to synchronous work before signing in, so the requests that sign-in triggers
        // complete before the next assertion runs.
        app.synchronousWork()
        app.signIn(email, password)
        // Sign-in may land on a screen other than the overview, so the overview is opened
        // explicitly only when it isn't already on top.
        if (app.topFragment() != "OverviewFragment") app.click(R.id.institute_overview)
        assertEquals("OverviewFragment", app.topFragment())
    }

    /**
     * Reads the values straight from the Highcharts options rather than the drawn chart: it takes
     * the first series with the given name, and each data point is a map whose "y" entry becomes a
     * Double. A missing series throws, and a point without "y" fails the cast.
     */
    private fun chartCounts(series: String): List<Double> = app.find<HIChartView>().options!!.series.orEmpty()
        .first { it.name == series }.data.orEmpty().map { ((it as Map<*, *>)["y"] as Number).toDouble() }

    /**
     * The record must exist in the store; a null find fails with a NullPointerException at the !!.
     */
    private fun store(name: String, id: String) = app.server.store.find(name, id)!!

    @Test
    fun `the dashboard shows the head counts, the status tabs and the institute attendance chart`() {
        loginToDashboard()
        val texts = app.shownTexts()
        assertTrue(texts.toString(), texts.contains("8 ${app.activity.getString(R.string.children)}"))
        assertTrue(texts.toString(), texts.contains("5 ${app.activity.getString(R.string.staff)}"))
        // Children in at 09:00 by their logs of today: Mia (07:50-), Noah (08:00-), Leo (08:10-), Oscar (08:15-12:30), Ella (08:30-), Noah Said (08:40-).
        val children = chartCounts(app.activity.getString(R.string.children))
        // The maximum over the whole series is compared, so the assertion holds wherever in the
        // day the peak of six falls; the delta of 0.0 demands an exact value.
        assertEquals(6.0, children.maxOrNull()!!, 0.0)
    }

    /** Clicks the status tab of the given type in the dashboard's (or a room's) tab strip. */
    private fun clickStatusTab(type: String) {
        // The tab strip's RecyclerView is its first child, and the tab types are read from the
        // adapter data rather than from the views.
        val list = app.find<StatusesTabsWidget>().getChildAt(0) as RecyclerView
        @Suppress("UNCHECKED_CAST")
        val tabs = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<StatusTab, *>).data
        // A type that isn't in the strip gives -1, and the view-holder lookup below then returns
        // null and fails at the !!.
        val position = tabs.indexOfFirst { it.type == type }
        // Tabs outside the visible part of the strip have no view holder until they are scrolled
        // into view and laid out, which is why settle runs before the lookup.
        list.scrollToPosition(position)
        app.settle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        app.settle()
    }

    /** Scrolls the dashboard list (rooms or groups) to the entry with the name and opens it by its avatar. */
    private fun openFromDashboard(listIndex: Int, name: String) {
        // All RecyclerViews in the main container that carry the classes list id, in view-tree
        // order; openRoom passes index 0.
        val list = app.all(app.view(R.id.main_fragment_container)).filterIsInstance<RecyclerView>().filter { it.id == R.id.classes_recycler_view }[listIndex]
        // The adapter mixes room headers with other entries, so only ClassHeaderView entries are
        // matched by name; the position is an adapter position, which also counts the other
        // entries.
        val position = dashboardEntries(list).indexOfFirst { (it as? ClassHeaderView)?.classView?.name == name }
        list.scrollToPosition(position)
        app.settle()
        // The click goes to the avatar inside the row, not to the row itself.
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.class_avatar).performClick()
        app.settle()
    }

    /**
     * Gives the raw adapter data, including entries that are not room headers.
     */
    @Suppress("UNCHECKED_CAST")
    private fun dashboardEntries(list: RecyclerView) = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<MultiItemEntity, *>).data

    private fun openRoom(name: String) {
        // Opening a room must replace the dashboard with the room overview; the assertion fails
        // the test right away if it doesn't.
        openFromDashboard(0, name)
        assertEquals("ClassOverviewFragment", app.topFragment())
    }

    @Test
    fun `a status tab shows who is in that status, room by room`() {
        loginToDashboard()
        clickStatusTab("child_sleep")
        // The per-status list must actually be on screen, not merely inflated.
        assertTrue(app.view<View>(R.id.status_data_recycler_view).isShown)
        val texts = app.shownTexts()
        assertTrue(texts.toString(), texts.contains("Mia Hart") && texts.contains("Caterpillars"))
        // A child who is in but not asleep must be left out of the sleep tab.
        assertTrue(texts.toString(), !texts.contains("Leo Novak"))
    }

    @Test
    fun `the dashboard lists the rooms with their attendance`() {
        loginToDashboard()
        val texts = app.shownTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Caterpillars", "3 of 3 children attending")))
        val rooms = dashboardEntries(app.view(R.id.classes_recycler_view)).filterIsInstance<ClassHeaderView>().map { it.classView }
        assertEquals(listOf("Caterpillars", "Butterflies", "Ladybirds"), rooms.map { it.name })
        // Checked-in counts per room in dashboard order: 3, 2 and 0.
        assertEquals(listOf(3, 2, 0), rooms.map { it.totalChildrenCheckedIn })
        // Totals per room are 3, 5 and 0. The third room, with no children, is the one the
        // settings test later deletes as empty.
        assertEquals(listOf(3, 5, 0), rooms.map { it.totalChildren })
    }

    @Test
    fun `a room shows its children, its staff and its attendance chart, sorted as chosen`() {
        loginToDashboard()
        openRoom("Caterpillars")
        val texts = app.shownTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Leo", "Mia", "Noah", "Tom")))
        assertTrue(texts.toString(), !texts.contains("Ava") && !texts.contains("Lena"))
        // Mia (07:50-), Noah (08:00-) and Leo (08:10-) are in the room today.
        assertEquals(3.0, chartCounts(app.activity.getString(R.string.children)).maxOrNull()!!, 0.0)

        // Default order is A to Z by full name.
        assertEquals(listOf("Leo Novak", "Mia Hart", "Noah Berg"), childrenInGrid())
        app.click(R.id.tv_sort_value)
        app.clickText(app.activity.getString(R.string.checked_in_first))
        // Each sort change goes through the sort value field and a text option in the picker, and
        // the grid is re-read from the adapter afterwards.
        assertEquals(listOf("Noah Berg", "Leo Novak", "Mia Hart"), childrenInGrid())
        app.click(R.id.tv_sort_value)
        app.clickText(app.activity.getString(R.string.z_to_a))
        assertEquals(listOf("Noah Berg", "Mia Hart", "Leo Novak"), childrenInGrid())
    }

    /**
     * Entries with a blank full name are dropped, so only named children are compared in grid
     * order.
     */
    @Suppress("UNCHECKED_CAST")
    private fun childrenInGrid(): List<String> =
        (app.view<RecyclerView>(R.id.current_children_recycler_view).adapter as com.chad.library.adapter.base.BaseQuickAdapter<ChildGridView, *>)
            .data.map { it.classChild.fullName }.filter { it.isNotBlank() }

    @Test
    fun `a child selected in a room is reported sick`() {
        loginToDashboard()
        openRoom("Butterflies")
        app.clickText("Zoe")
        app.clickText(app.activity.getString(R.string.class_option_status))
        assertEquals("ClassStatusReportFragment", app.topFragment())
        app.clickText(app.activity.getString(R.string.sick))
        app.clickId(R.id.submit_button)
        // Exactly one leave must exist after the report; single() fails on zero or several.
        val leave = app.server.store.list("leaves").single()
        assertEquals("sick", leave["type"].asString)
        assertEquals(listOf("154"), leave.getAsJsonArray("children_ids").map { it.asString })
        // Besides the leave record, the child's own current_status in the store must change to the
        // sick type.
        assertEquals("child_sick", store("children", "154").getAsJsonObject("current_status")["type"].asString)
    }

    @Test
    fun `the status comments of the selected children are read`() {
        loginToDashboard()
        openRoom("Butterflies")
        app.clickText("Ella")
        app.clickText("Oscar")
        app.clickText(app.activity.getString(R.string.class_option_comments))
        // With two children selected, the comments of both are listed together with who wrote them
        // and when.
        val texts = app.shownTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Ella Stone", "Went to the duck pond", "Oscar Lane", "Ate all his lunch",
            "Created by Lena Fox at 09:40", "Created by Sam Cole at 12:05")))
        // A comment text that belongs to neither selected child must not appear.
        assertTrue(texts.toString(), !texts.contains("Planning the nativity play"))
    }

    @Test
    fun `a child selected in a room moves to another room`() {
        loginToDashboard()
        openRoom("Butterflies")
        app.clickText("Oscar")
        app.clickText(app.activity.getString(R.string.class_option_switch))
        // The newest window is the switch dialog, whose submit stays disabled until a target room
        // is picked.
        assertTrue(!app.roots().last().findViewById<View>(R.id.submit_button).isEnabled)
        app.clickText("Caterpillars")
        app.clickId(R.id.submit_button)
        // The moved child's class_id must become the id of the picked room, and the child
        // disappears from the current room's screen.
        assertEquals("11", store("children", "153")["class_id"].asString)
        assertTrue(!app.shownTexts().contains("Oscar"))
    }

    @Test
    fun `the room settings are saved, and an empty room is deleted`() {
        loginToDashboard()
        openRoom("Butterflies")
        app.click(R.id.settings_icon)
        app.type(R.id.room_name_edit_text, "Blue Butterflies")
        app.click(R.id.saveBtn)
        // The new name is checked in the store, not on screen.
        assertEquals("Blue Butterflies", store("classes", "12")["name"].asString)

        // Back to the dashboard first, because openRoom searches the dashboard's room list.
        app.click(R.id.institute_overview)
        openRoom("Ladybirds")
        app.click(R.id.settings_icon)
        app.click(R.id.deleteBtn)
        app.clickText(app.activity.getString(R.string.ok_button))
        // Deletion needs the OK of a confirmation before the record leaves the store; this room
        // had 0 children in the dashboard test.
        assertTrue(app.server.store.find("classes", "13") == null)
    }

    @Test
    fun `a room with children or staff is not deleted, and a room without a name is not saved`() {
        loginToDashboard()
        openRoom("Butterflies")
        app.click(R.id.settings_icon)
        app.click(R.id.deleteBtn)
        // A room that still has children gets a message instead of being deleted, and its record
        // stays in the store.
        assertTrue(app.shownTexts().contains(app.activity.getString(R.string.cannot_delete_class_having_assigned_children_or_staff)))
        assertTrue(app.server.store.find("classes", "12") != null)

        // Clearing the name and saving must leave the stored name unchanged.
        app.type(R.id.room_name_edit_text, "")
        app.click(R.id.saveBtn)
        assertEquals("Butterflies", store("classes", "12")["name"].asString)
    }

    @Test
    fun `a room is created from the dashboard, not without a name`() {
        loginToDashboard()
        app.click(R.id.new_class)
        assertEquals("CreateClassFragment", app.topFragment())
        app.click(R.id.save_button)
        // Saving with no name sets an error on the name field instead of creating a room.
        assertTrue(app.view<TextView>(R.id.class_name_edit_text).error != null)
        app.type(R.id.class_name_edit_text, "Dragonflies")
        app.click(R.id.save_button)
        // The new room is stored under institute id "1", the signed-in nursery.
        assertTrue(app.server.store.list("classes").any { it["name"].asString == "Dragonflies" && it["institute_id"].asString == "1" })
    }

    @Test
    fun `the add cell of a room's staff opens adding a staff member to that room`() {
        loginToDashboard()
        openRoom("Butterflies")
        val staffGrid = app.view<RecyclerView>(R.id.staff_recycler_view)
        // The "add" label itself may have no click listener, so the walk climbs parents until it
        // reaches a view that has one; it relies on some ancestor having a listener.
        app.all(staffGrid).filterIsInstance<TextView>().first { it.text.toString() == app.activity.getString(R.string.add) }
            .let { var v: View = it; while (!v.hasOnClickListeners()) v = v.parent as View; v.performClick() }
        app.settle()
        assertEquals("AddStaffFragment", app.topFragment())
        assertEquals("Butterflies", app.view<TextView>(R.id.room_edit_text).text.toString())
    }

    @Test
    fun `a room's collaborators are listed`() {
        loginToDashboard()
        openRoom("Butterflies")
        app.click(R.id.all_managers_button)
        assertEquals("ClassCollaboratorsFragment", app.topFragment())
        val texts = app.shownTexts()
        // Each collaborator is shown as a name, a middle dot and a role.
        assertTrue(texts.toString(), texts.contains("Lena Fox · Teacher") && texts.contains("Sam Cole · Teacher"))
    }

    @Test
    fun `a group is created from the dashboard, not without a name`() {
        loginToDashboard()
        val groups = app.all(app.view(R.id.groups_content_container))
        // The groups section has its own new_class button, so the lookup is limited to the groups
        // container to avoid the rooms button with the same id.
        groups.first { it.id == R.id.new_class }.performClick()
        app.settle()
        app.clickId(R.id.submit_button)
        // A submit with no name must leave the group count at its seeded 2.
        assertEquals(2, app.server.store.list("groups").size)
        // The name is typed into the newest window, the dialog opened above.
        app.roots().last().findViewById<TextView>(R.id.group_name).setText("Little chefs")
        app.clickId(R.id.submit_button)
        assertTrue(app.server.store.list("groups").any { it["name"].asString == "Little chefs" && it["institute_id"].asString == "1" })
        // After saving, the new group must also show up in the dashboard's groups list.
        assertTrue(dashboardEntries(app.all(app.view(R.id.groups_content_container)).filterIsInstance<RecyclerView>().first())
            .any { (it as? ClassHeaderView)?.classView?.name == "Little chefs" })
    }

    /** Finds a group through the toolbar's search suggestions and opens it. */
    private fun openGroup(name: String) {
        // The search menu item's action view is clicked to open the search field in the toolbar.
        app.view<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.main_menu_search).actionView!!.performClick()
        app.settle()
        val field = app.all(app.view(R.id.toolbar)).filterIsInstance<android.widget.EditText>().first()
        // Only the first word of the name is typed, and the full name is then picked from the
        // suggestions.
        field.setText(name.substringBefore(' '))
        // A longer quiet period of 800 ms is waited out before the suggestion is clicked.
        app.settle(quietMillis = 800)
        app.clickText(name)
        assertEquals("GroupOverviewFragment", app.topFragment())
    }

    @Test
    fun `a group found through search shows its members, their statuses and its attendance chart`() {
        loginToDashboard()
        openGroup("Forest school")
        // The group covers the search results it was opened from.
        assertEquals(android.graphics.PixelFormat.OPAQUE, (app.view<View>(R.id.class_overview_scroll_view).parent as View).background?.opacity)
        // Members of the group are shown, and a child who isn't a member is not.
        val texts = app.shownTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Mia", "Ella", "Tom")))
        assertTrue(texts.toString(), !texts.contains("Zoe"))
        // Of the members Mia (07:50-) and Ella (08:30-) are in today.
        assertEquals(2.0, chartCounts(app.activity.getString(R.string.children)).maxOrNull()!!, 0.0)
    }

    @Test
    fun `the group settings are saved, and the group is deleted`() {
        loginToDashboard()
        openGroup("Forest school")
        app.click(R.id.settings_icon)
        app.type(R.id.group_name_edit_txt, "Forest friends")
        app.click(R.id.saveBtn)
        // The rename is saved to group 61 in the store; the settings are then opened again for
        // deletion.
        assertEquals("Forest friends", store("groups", "61")["name"].asString)

        app.click(R.id.settings_icon)
        app.click(R.id.deleteBtn)
        app.clickText(app.activity.getString(R.string.ok_button))
        // After the confirmation the group is gone from the store.
        assertTrue(app.server.store.find("groups", "61") == null)
    }

    @Test
    fun `a member is removed from a group, and a staff member is added`() {
        loginToDashboard()
        openGroup("Forest school")
        app.click(R.id.manage_group_image_view)
        assertEquals("ManageGroupMembersFragment", app.topFragment())
        (app.textView("Ella Stone").parent as View).findViewById<View>(R.id.member_remove_image_view).performClick()
        app.settle()
        // Removing one member leaves only id "101" in children_ids.
        assertEquals(listOf("101"), store("groups", "61").getAsJsonArray("children_ids").map { it.asString })
        assertTrue(!app.shownTexts().contains("Ella Stone"))

        // Tab 1 of the manage screen lists staff who can be added; a staff member who already
        // belongs to the group is not offered there.
        app.view<com.google.android.material.tabs.TabLayout>(R.id.manage_group_tab_layout).getTabAt(1)!!.select()
        app.settle()
        assertTrue(!app.shownTexts().contains("Tom Reid"))
        app.clickText("Lena Fox")
        app.click(R.id.add_button)
        // The added staff id "51" is appended after the existing "2", so the order in staff_ids is
        // asserted.
        assertEquals(listOf("2", "51"), store("groups", "61").getAsJsonArray("staff_ids").map { it.asString })
    }

    @Test
    fun `a staff member selected before looking at the group's members can still be added`() {
        loginToDashboard()
        openGroup("Forest school")
        app.click(R.id.manage_group_image_view)
        val tabs = app.view<com.google.android.material.tabs.TabLayout>(R.id.manage_group_tab_layout)
        // A staff member is selected on tab 1, then tab 2 is visited and tab 1 shown again; the
        // add button must stay enabled, so the selection survives the tab switch.
        tabs.getTabAt(1)!!.select()
        app.settle()
        app.clickText("Lena Fox")
        tabs.getTabAt(2)!!.select()
        app.settle()
        tabs.getTabAt(1)!!.select()
        app.settle()
        assertTrue(app.view<View>(R.id.add_button).isEnabled)
    }

    @Test
    fun `the attendance chart labels its hours in the nursery's 12-hour time format`() {
        // Set in the store before sign-in, so the app reads the 12-hour format when it loads the
        // nursery.
        store("institutions", "1").addProperty("time_format", "hh:mm a")
        loginToDashboard()
        // The Java time pattern is turned into the chart's date format: hh gives %I, mm gives %M
        // and a gives %p, so "hh:mm a" becomes "%I:%M %p" for the hour labels.
        assertEquals("%I:%M %p", app.find<HIChartView>().options!!.xAxis!!.single().dateTimeLabelFormats!!.hour!!.main)
    }

    @Test
    fun `a status the room's settings switch off is not offered for its children`() {
        // A room status setting with key "sick" and value false switches that status off.
        val sick = JsonObject().apply { addProperty("key", "sick"); addProperty("value", false) }
        // Written into room 12's settings before sign-in, so the room is loaded with it.
        store("classes", "12").add("settings", JsonObject().apply { add("statuses", JsonArray().apply { add(sick) }) })
        loginToDashboard()
        openRoom("Butterflies")
        app.clickText("Zoe")
        app.clickText(app.activity.getString(R.string.class_option_status))
        assertEquals("ClassStatusReportFragment", app.topFragment())
        val texts = app.shownTexts()
        // Another leave status is still offered, but the switched-off one is not.
        assertTrue(texts.toString(), texts.contains(app.activity.getString(R.string.vacation)) && !texts.contains(app.activity.getString(R.string.sick)))
    }

    @Test
    fun `a search typed just before leaving the group's members is dropped with the screen`() {
        loginToDashboard()
        openGroup("Forest school")
        app.click(R.id.manage_group_image_view)
        val undelivered = mutableListOf<Throwable>()
        // Errors RxJava cannot deliver to a subscriber are collected here instead of going to the
        // default handler.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler { undelivered += it }
        try {
            // Typing starts a search, and the screen is left right after, before the search has
            // settled.
            app.view<TextView>(R.id.search_edit_text).text = "Ella"
            app.activity.onBackPressed()
            app.settle(quietMillis = 800)
            assertEquals("GroupOverviewFragment", app.topFragment())
            // No undelivered error may arise from the search that ran after the screen closed.
            assertEquals(emptyList<Throwable>(), undelivered)
        } finally {
            // The global Rx handler is reset even if an assertion fails, so later tests don't
            // inherit it.
            io.reactivex.plugins.RxJavaPlugins.reset()
        }
    }
}
