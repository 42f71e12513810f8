/*
 * Exercises the child development screens end to end: a staff member's journey for a child, the
 * summary and progress details, bringing a sub-area up to speed, the parent's view, the settings,
 * next steps and the detailed and age-band reports. Each test signs in through the driver, moves
 * through real views, and checks both the texts on screen and the records left in the server's
 * store. The driver is seeded with three published entries before each test, through the `entry`
 * helper. The `roots`, `all`, `textView` and `clickText` helpers find views by their text across
 * the activity and any shown dialogs.
 */
package eu.soldebex.android.app.development

import android.view.View
import android.view.ViewGroup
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowListPopupWindow
import org.robolectric.shadows.ShadowPopupMenu

/** Child development's journey, summary, progress and reports through the real screens, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DevelopmentReportsJobsTest {

    /**
     * JUnit builds a new test instance for each test, so every test starts from these three
     * entries: two for child 101 (one hidden from parents) and one for child 102.
     */
    private val app = AppDriver().apply {
        entry("801", "observation", "101", "2", "20/11/2026", "Mia listened to the Gruffalo", "Read a longer story together", false, "111", listOf("1001"), "s2")
        entry("802", "assessment", "101", "1", "01/12/2026", "Mia ran across the garden", "", true, "121", listOf("1009", "1010"), "s3")
        entry("804", "observation", "102", "2", "02/12/2026", "Leo asked for more milk", "Practise two-word phrases", false, "112", listOf("1005"), "s1")
    }

    /** Stores a published entry linking statements of a sub-area's first age band, in the shape the observation routes store. */
    private fun AppDriver.entry(id: String, type: String, child: String, creator: String, date: String, body: String, nextSteps: String, hidden: Boolean, sub: String, links: List<String>, strength: String) {
        // The curriculum root must hold an `eyo` program; the `!!` and `first` throw if it does
        // not.
        val eyo = server.store.root("development_curriculum")!!.getAsJsonArray("programs").map { it.asJsonObject }.first { it["id"].asString == "eyo" }
        // The category holding the sub-area is deep-copied, so the trimming below changes only the
        // entry's copy and leaves the stored curriculum whole.
        val category = eyo.getAsJsonArray("categories").map { it.asJsonObject }.first { c -> c.getAsJsonArray("sub_categories").any { it.asJsonObject["id"].asString == sub } }.deepCopy()
        category.getAsJsonArray("sub_categories").removeAll { it.asJsonObject["id"].asString != sub }
        val subCategory = category.getAsJsonArray("sub_categories")[0].asJsonObject
        // Keeps only the first age band. The check uses identity (`!==`) rather than equality, so
        // a later band with equal content is still removed.
        subCategory.getAsJsonArray("age_bands").removeAll { it !== subCategory.getAsJsonArray("age_bands")[0] }
        subCategory.getAsJsonArray("age_bands")[0].asJsonObject.apply {
            // Keeps only the linked statements whose ids are listed; ids that do not appear in the
            // band are ignored.
            getAsJsonArray("links").removeAll { it.asJsonObject["id"].asString !in links }
            // The strength is attached only when the program has one with that id; otherwise the
            // band has no `strength` field.
            eyo.getAsJsonArray("strengths").firstOrNull { it.asJsonObject["id"].asString == strength }?.let { add("strength", it) }
        }
        server.store.list("development_observations").add(com.google.gson.JsonObject().apply {
            // The creator id also fills `posted_by_id`, and the body and next steps also fill
            // their `original_` copies.
            mapOf("id" to id, "type" to type, "institution_id" to "1", "creator_id" to creator, "posted_by_id" to creator, "status" to "published",
                "date" to date, "body" to body, "original_body" to body, "next_steps" to nextSteps, "original_next_steps" to nextSteps).forEach { (k, v) -> addProperty(k, v) }
            add("children_ids", com.google.gson.JsonArray().apply { add(child) })
            add("eyo", com.google.gson.JsonArray().apply { add(category) })
            addProperty("hidden_from_parents", hidden)
        })
    }

    /**
     * Stops the driver after every test, so no app or server state carries over to the next test.
     */
    @After
    fun stop() = app.stop()

    /** Staff find the child through the toolbar's search and open its development (journey) tab. */
    private fun openJourney(name: String = "Mia Hart", email: String = "anna.berg@sunnydays.example") {
        app.signIn(email, "Sunny#2026")
        // The search is opened by clicking the action view of the toolbar's search item.
        app.view<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.main_menu_search).actionView!!.performClick()
        app.settle()
        // The search field is taken to be the first EditText under the toolbar. Only the first
        // name is typed in.
        all(app.view(R.id.toolbar)).filterIsInstance<EditText>().first().setText(name.substringBefore(' '))
        // Waits for 800 ms of quiet so the search results are on screen before the child's row is
        // clicked.
        app.settle(quietMillis = 800)
        clickText(name)
        val tabs = app.view<TabLayout>(R.id.child_profile_tabs_layout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { (it.tag as com.soldebex.domain.entities.ChildProfileTab).id == 5 }.select()
        app.settle()
    }

    /**
     * The activity's window comes first, followed by the windows of the dialogs that are still
     * showing.
     */
    private fun roots(): List<View> =
        listOf(app.activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }

    /**
     * Walks the tree depth-first in pre-order, with each parent before its children.
     */
    private fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    private fun shownTexts(): List<String> = roots().flatMap { all(it) }.filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /**
     * Roots are searched in reverse and the last match is taken, so a match in the activity's
     * window wins over one in a dialog. On failure, the error lists the driver's description and
     * every shown text.
     */
    private fun textView(text: String): TextView = roots().reversed().flatMap { all(it) }.filterIsInstance<TextView>()
        .lastOrNull { it.isShown && it.text.toString() == text } ?: error("no \"$text\" on screen:\n${app.describe()}\n${shownTexts()}")

    private fun clickText(text: String) {
        var view: View = textView(text)
        // Climbs from the text to the nearest ancestor with a click listener, because list rows
        // usually handle the click rather than their labels.
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        app.settle()
    }

    /**
     * Roots are searched in reverse and the first shown match is taken, so a dialog's view wins
     * over the activity's view with the same id.
     */
    private fun clickId(id: Int) {
        (roots().reversed().flatMap { all(it) }.firstOrNull { it.id == id && it.isShown } ?: error("no ${app.activity.resources.getResourceEntryName(id)}: ${shownTexts()}"))
            .performClick()
        app.settle()
    }

    /** Picks an item of the more menu of the journey entry with the title, and confirms. */
    private fun entryMenu(title: String, item: Int) {
        // Climbs from the title to the first ancestor that contains a `more` view, which is the
        // entry's row.
        val row = textView(title).let { var v: View = it; while (v.findViewById<View>(R.id.more) == null) v = v.parent as View; v }
        row.findViewById<View>(R.id.more).performClick()
        app.settle()
        // Calls the popup menu's listener directly with the item, as a tap on that item would.
        ShadowPopupMenu.getLatestPopupMenu().let { shadowOf(it).onMenuItemClickListener.onMenuItemClick(it.menu.findItem(item)) }
        app.settle()
        // `android.R.id.button1` is the positive button of the confirmation dialog.
        clickId(android.R.id.button1)
    }

    /**
     * Returns null once the entry has been deleted from the store.
     */
    private fun store(id: String) = app.server.store.find("development_observations", id)

    @Test
    fun `the manager deletes an entry of a child's journey and shows a hidden one to parents`() {
        openJourney()
        val observation = "Tom Reid added an observation for Mia Hart"
        assertTrue(shownTexts().toString(), shownTexts().containsAll(listOf(observation, "Hidden from parents", "Communication and language")))
        entryMenu(observation, R.id.action_delete)
        assertEquals(null, store("801"))
        assertTrue(!shownTexts().contains(observation))
        // The assessment's title is built from the string resource by filling its author and
        // children placeholders.
        entryMenu(app.activity.getString(R.string.assessment_header).replace("{{author}}", "Anna Berg").replace("{{children}}", "Mia Hart"), R.id.action_unhide)
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().menu.findItem(R.id.action_edit).isVisible)
        assertEquals(false, store("802")!!["hidden_from_parents"].asBoolean)
        assertTrue(!shownTexts().contains("Hidden from parents"))
    }

    /** A parent opens her child's profile; the ids of its tabs. */
    private fun openProfileAsParent(): List<TabLayout.Tab> {
        app.signIn("sara.hart@mail.example", "Parent#2026")
        app.click(R.id.children)
        clickText("Mia Hart")
        val tabs = app.view<TabLayout>(R.id.child_profile_tabs_layout)
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }
    }

    @Test
    fun `with the journey hidden from parents a parent's child profile has no portfolio`() {
        // Sets the journey-hidden flag in the stored institution before sign-in, so the profile is
        // loaded with it.
        app.server.store.find("institutions", "1")!!.getAsJsonArray("institute_settings").map { it.asJsonObject }
            .single { it["key"].asString == "child_development_setting" }.getAsJsonArray("settings").map { it.asJsonObject }
            .single { it["key"].asString == "is_journey_hidden_from_parents" }.addProperty("value", true)
        // The returned ids lack 5, the journey tab that `openJourney` selects.
        assertEquals(listOf(0, 1, 2, 3, 4, 6), openProfileAsParent().map { (it.tag as com.soldebex.domain.entities.ChildProfileTab).id })
    }

    @Test
    fun `a parent's journey leaves out entries hidden from parents`() {
        openProfileAsParent().first { (it.tag as com.soldebex.domain.entities.ChildProfileTab).id == 5 }.select()
        app.settle()
        // The visible entry is listed, and a text that only the hidden entry 802 would add is
        // checked to be absent.
        assertTrue(shownTexts().toString(), shownTexts().contains("Tom Reid added an observation for Mia Hart") && !shownTexts().contains("PD"))
    }

    @Test
    fun `the summary scores each area, progress details list every age band, a sub-area is brought up to speed`() {
        openJourney()
        clickText("Summary")
        // `topFragment` returns the simple class name of the fragment on top.
        assertEquals("ChildEYFESSummeryFragment", app.topFragment())
        assertTrue(shownTexts().toString(), shownTexts().containsAll(listOf("Listening and attention", "50%", "Moving and handling", "100%", "Speaking", "0%")))

        clickText("Communication and language")
        assertEquals("ProgressDetailsFragment", app.topFragment())
        // The area's name is clicked again, this time on the progress details screen.
        clickText("Communication and language")
        assertTrue(shownTexts().toString(), shownTexts().containsAll(listOf("Listening and attention", "50%", "Speaking", "0%")))
        clickText("Change")
        // Picks the second item of the popup that "Change" opened.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1)
        app.settle()
        assertTrue(shownTexts().toString(), shownTexts().contains("D"))
        clickText("Speaking")
        assertEquals("BringUpSpeedFragment", app.topFragment())
        assertTrue(shownTexts().toString(), shownTexts().containsAll(listOf("Uses two-word phrases", "Names familiar objects", "0%")))
        clickId(R.id.btnSpeedUp)
        clickId(android.R.id.button1)
        // `single` also checks that exactly one speed-up was stored for child 101.
        val speedUp = app.server.store.list("development_speed_ups").single { it["child_id"].asString == "101" }
        // The sub-area and age-band ids are compared as a pair, so one assertion covers both.
        assertEquals("112" to "ab2", speedUp["sub_category_id"].asString to speedUp["age_band_id"].asString)
        app.activity.onBackPressed()
        app.settle()
        assertEquals("ProgressDetailsFragment", app.topFragment())
        // The text right after the last "Speaking" is that sub-area's score, which should be 100%
        // after the speed-up.
        assertEquals("100%", shownTexts().let { it[it.lastIndexOf("Speaking") + 1] })
    }

    /** The manager opens the child development tile of the Tools tab and one of its buttons. */
    private fun openTool(button: Int) {
        app.signIn("anna.berg@sunnydays.example", "Sunny#2026")
        app.click(R.id.tools)
        // The tile is found among the laid-out children of the list by its name text.
        val tools = app.view<RecyclerView>(R.id.tools_recycler_view)
        (0 until tools.childCount).map { tools.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tool_name_text_view)?.text == app.activity.getString(R.string.child_development) }.performClick()
        app.settle()
        clickId(button)
    }

    /**
     * Reads a boolean setting from the stored institution. `single` throws if the setting is
     * missing or appears more than once.
     */
    private fun setting(key: String) = app.server.store.find("institutions", "1")!!.getAsJsonArray("institute_settings").map { it.asJsonObject }
        .single { it["key"].asString == "child_development_setting" }.getAsJsonArray("settings").map { it.asJsonObject }.single { it["key"].asString == key }["value"].asBoolean

    @Test
    fun `the manager hides the journey from parents in the child-development settings`() {
        openTool(R.id.settings_button)
        // Climbs from the label to the row that holds the switch.
        val row = textView("Is journey hidden from parents").let { var v: View = it; while (v.findViewById<View>(R.id.setting_switch_compat) == null) v = v.parent as View; v }
        row.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.setting_switch_compat).isChecked = true
        clickId(R.id.save_button)
        assertTrue(setting("is_journey_hidden_from_parents"))
        // A setting the screen did not change must still be true after the save.
        assertTrue(setting("enable_adding_observations_for_contacts"))
        assertTrue(!shownTexts().contains("Is journey hidden from parents"))
    }

    @Test
    fun `next steps of published entries are listed and filtered by room`() {
        // The extra entry is dated today, so its formatted date can be checked in the list.
        val today = java.time.LocalDate.now()
        app.entry("805", "observation", "102", "2", today.format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")), "Leo poured the water", "Pour from a jug", false, "112", listOf("1005"), "s1")
        openTool(R.id.next_steps_button)
        assertEquals("NextStepsFragment", app.topFragment())
        assertTrue(shownTexts().toString(), shownTexts().containsAll(listOf("Mia Hart", "20 Nov 2026", "Leo Novak", "02 Dec 2026")))
        clickId(R.id.room_spinner)
        // The room is picked by its adapter text, not by its position in the popup.
        ShadowListPopupWindow.getLatestListPopupWindow().let { popup -> popup.performItemClick((0 until popup.listView!!.adapter.count).first { popup.listView!!.adapter.getItem(it).toString() == "Caterpillars" }) }
        app.settle()
        clickId(R.id.filter_button)
        // Formats the date in English, as the list shows it.
        val shown = today.format(java.time.format.DateTimeFormatter.ofPattern("dd MMM yyyy", java.util.Locale.ENGLISH))
        // Only the texts after the last "Filter" label are the listed rows, so the filter's own
        // texts are not counted.
        val listed = shownTexts().let { it.drop(it.lastIndexOf("Filter") + 1) }
        assertTrue(listed.toString(), listed.containsAll(listOf("Leo Novak", shown)) && "Mia Hart" !in listed)
    }

    @Test
    fun `the detailed report scores each child's areas`() {
        openTool(R.id.detailed_reporting_button)
        assertEquals("DetailedReportingFragment", app.topFragment())
        clickId(R.id.filter_btn)
        val texts = shownTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Listening and attention", "Mia Hart", "Total : 2", "50%", "Ava Hart", "30-50 months")))
        clickId(R.id.room_text_view)
        // This is the driver's own `clickText`, not the local helper.
        app.clickText("Butterflies")
        clickId(R.id.filter_btn)
        assertTrue(shownTexts().toString(), shownTexts().let { "Ava Hart" in it && "Mia Hart" !in it })
    }

    @Test
    fun `a cell of the overall age-band report opens the child's age bands of the sub-area through time`() {
        // Adds an entry for child 103 in sub-area 112, which gives the report a cell to open.
        app.entry("806", "observation", "103", "2", "10/12/2026", "Ava named the colours", "", false, "112", listOf("1005"), "")
        openTool(R.id.detailed_reporting_button)
        clickId(R.id.shows_spinner)
        // The second item of the "shows" spinner switches to the overall age-band report.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1)
        app.settle()
        clickId(R.id.filter_btn)
        clickText("S")
        assertEquals("OverAllAgeBandReportFragment", app.topFragment())
        // The report's own texts: the bottom navigation's labels follow them on screen.
        val report = all(app.view(R.id.main_fragment_container)).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
        assertEquals(listOf("Ava Hart", "Communication and language", "Speaking", "09/12/2026", "30-50 months", "Secure"), report.takeLast(6))
    }
}
