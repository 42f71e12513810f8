/*
 * Drives the child development screens under Robolectric through AppDriver, then checks both what
 * the screens show and the JSON records that the driver's in-process backend stored. Each test
 * signs in, moves through the real activities and fragments by clicks and typed text, and settles
 * the looper after each step. It then asserts on rows in app.server.store, on adapter data or on
 * visible text. The driver is shared by all helpers, and main is set by loginToMain. Every helper
 * that opens the editor or a manager screen therefore needs loginToMain to have run first, and
 * returnTo(main) brings a test back to the main screen between flows.
 */
package eu.soldebex.android.app.development

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.leinardi.android.speeddial.FabWithLabelView
import com.leinardi.android.speeddial.SpeedDialView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.observation.manage.presentation.ManageObservationsAdapter
import eu.soldebex.android.app.newsfeed.add.presentation.AddEditObservationActivity
import eu.soldebex.android.app.main.presentation.MainActivity
import eu.soldebex.android.app.testing.AppDriver
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import org.junit.After
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Child development (observations, curriculum links, assessments, reviews) through the real screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DevelopmentJobsTest {

    /**
     * JUnit builds a new instance of the class for each test method, so each test gets its own
     * driver and its own backend store.
     */
    private val app = AppDriver()

    /**
     * Runs after every test, including failed ones, so the driver is stopped before the next
     * instance starts its own.
     */
    @After
    fun stop() = app.stop()

    /**
     * With no arguments this signs in the account that the tests call the manager. The tests for
     * the teacher role pass only the e-mail and keep the default password.
     */
    private fun loginToMain(email: String = "anna.berg@sunnydays.example", password: String = "Sunny#2026") {
        main = app.signIn(email, password)
    }

    /**
     * It is only set by loginToMain, so any helper that reads it before signing in throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity

    /**
     * Walks the tree depth-first, putting each view before its children and children in index
     * order. So first() gives the outermost or earliest match and last() gives the deepest or
     * latest one. The default root is read at call time, so it follows whichever activity is
     * current. Hidden views are included unless match checks isShown.
     */
    private fun views(root: View = app.activity.window.decorView, match: (View) -> Boolean): List<View> =
        (if (match(root)) listOf(root) else emptyList()) +
            ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it), match) } } ?: emptyList())

    /**
     * Opens the news feed tab and expands the speed dial. It settles so the dial's items exist,
     * then clicks the inner fab of the observation item. follow() moves the driver to the editor
     * activity that the click starts.
     */
    private fun openObservationEditor() {
        app.click(R.id.news_feed)
        app.view<SpeedDialView>(R.id.add_post_button).open()
        app.settle()
        app.view<FabWithLabelView>(R.id.addObservation).fab.performClick()
        app.follow()
    }

    /** Types the observation and picks the child named [child] from the search. */
    private fun writeObservation(text: String, child: String) {
        (app.view<ViewGroup>(R.id.etObservation).getChildAt(0) as EditText).setText(text)
        (views { it.id == R.id.search_edit_text }.first() as EditText).setText(child)
        // Lets the child search react to the typed name, so its suggestion popup is open before it
        // is read.
        app.settle()
        // The child suggestions appear in the most recent popup window; the `!!` fails the test at
        // once if the search opened none.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
        // Rows are the direct children of the popup's RecyclerView. The first row with any text
        // starting with the given name is clicked, so a name prefix such as a first name is
        // enough.
        views(popup.contentView) { v -> v.parent is RecyclerView && app.texts(v).any { it.startsWith(child) } }.first().performClick()
        app.settle()
    }

    /** Presses the toolbar's Next in the editor and picks [option] in the sheet. */
    private fun submit(option: String) {
        // Next opens a bottom sheet of submit options. As one assessment test shows, it stays
        // disabled until the editor has content.
        app.clickText("Next")
        // The sheet is not in the activity's own fragment manager but in the child manager of one
        // of its fragments, so all child managers are flattened and the first DialogFragment is
        // taken.
        val sheet = (app.activity as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is DialogFragment } as DialogFragment
        // The option is the sheet list row whose texts include the exact label, such as "Post
        // directly".
        views(sheet.dialog!!.window!!.decorView) { it.parent is RecyclerView && app.texts(it).contains(option) }.first().performClick()
        app.settle()
    }

    @Test
    fun `a teacher writes an observation and posts it directly`() {
        loginToMain("tom.reid@sunnydays.example")
        openObservationEditor()
        writeObservation("Mia built a tower of six blocks.", "Mia")
        submit("Post directly")
        // A direct post closes the editor, so isFinishing shows the submit went through.
        assertTrue(app.activity.isFinishing)
        // The newest record is at the end of the store's list, so last() is the one just posted.
        val stored = app.server.store.list("development_observations").last()
        // Status and child ids are compared as one pair so that a failure shows both values
        // together.
        assertEquals("published" to listOf("101"), stored["status"].asString to stored.getAsJsonArray("children_ids").map { it.asString })
        assertTrue(stored["body"].asString.contains("Mia built a tower of six blocks."))
        // A direct post also creates a news feed entry, linked by newsfeed_id, whose type is
        // observation.
        assertEquals("observation", app.server.store.find("newsfeeds", stored["newsfeed_id"].asString)!!["type"].asString)
    }

    @Test
    fun `a teacher sends an observation for review (not without a child) and saves another as a draft`() {
        loginToMain("tom.reid@sunnydays.example")
        openObservationEditor()
        (app.view<ViewGroup>(R.id.etObservation).getChildAt(0) as EditText).setText("Nobody to send this to.")
        // The body is set but no child is picked, so this submit must be refused.
        submit("Send for review")
        // The count is still the number of seeded observations, so no record was stored without a
        // child.
        assertEquals(5, app.server.store.list("development_observations").size)
        // The editor stays open after the refusal, so the same screen is reused for the valid
        // submit below.
        assertTrue(app.activity is AddEditObservationActivity && !app.activity.isFinishing)
        writeObservation("Leo sang the whole song.", "Leo")
        submit("Send for review")
        assertTrue(app.activity.isFinishing)
        // Going back to the main activity lets openObservationEditor start again from its tabs.
        app.returnTo(main)
        openObservationEditor()
        writeObservation("Leo painted a sun.", "Leo")
        submit("Save as draft")
        val stored = app.server.store.list("development_observations").takeLast(2)
        // The last two records hold the review submit and then the draft, in the order they were
        // made.
        assertEquals(listOf("pending_review", "draft"), stored.map { it["status"].asString })
        // Neither a review submit nor a draft gets a news feed entry.
        assertTrue(stored.none { it.has("newsfeed_id") })
    }

    /** Opens the child development tile of the Tools tab. */
    private fun openManageObservations() {
        // The Tools tab lists its tiles in a RecyclerView. The tile is found by its label from the
        // string resource, so the match follows the app's translation, and only tiles already laid
        // out as children are searched.
        app.click(R.id.tools)
        val tools = app.view<RecyclerView>(R.id.tools_recycler_view)
        (0 until tools.childCount).map { tools.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tool_name_text_view)?.text == app.activity.getString(R.string.child_development) }.performClick()
        // Lets the click open the manage observations fragment before callers read its list.
        app.settle()
    }

    /**
     * It is looked up again on every read, so it always finds the list in the current fragment's
     * view.
     */
    private val records get() = app.view<RecyclerView>(R.id.observations_recycler_view)

    /**
     * This is the adapter's data after filtering, in display order. It includes rows not yet
     * scrolled into view, so assertions do not depend on the screen height.
     */
    private val shown get() = (records.adapter as ManageObservationsAdapter).data

    /** The row of the record whose text starts with [body], scrolled into view. */
    private fun row(body: String): View {
        // The record is matched by the start of its body, so a short unique prefix is enough.
        val position = shown.indexOfFirst { it.body.startsWith(body) }
        // A RecyclerView binds only rows near the viewport, so the row is scrolled in and the
        // layout settled before its view holder is asked for.
        records.scrollToPosition(position)
        app.settle()
        return records.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Picks [option] in the popup list a filter opened. */
    private fun pickInPopup(option: String) {
        // The filter pickers that use this helper show a ListView inside the latest popup window;
        // the deepest-first search takes the first ListView found there.
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView.let { root ->
            views(root) { it is android.widget.ListView }.first() as android.widget.ListView
        }
        // Items are matched by their toString(), which is the label shown. first() throws if no
        // item matches, which names the missing option in the failure.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == option }
        // The item click listener receives a row view, so one is built from the adapter for that
        // position; the id is passed as 0.
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)
        app.settle()
    }

    @Test
    fun `a manager lists observation records and filters them by type, status, key worker, author, room and child`() {
        loginToMain()
        openManageObservations()
        assertEquals("ManageObservationsFragment", app.topFragment())
        assertEquals(listOf("Ava Hart", "Leo Novak", "Ava Hart", "2 children", "Mia Hart"), shown.map { it.childName })
        assertEquals("Ava Hart", app.texts(row("Ava's"))[0])
        // Type and status use the popup list picker, while the author, room and child filters
        // below use rows clicked by their text.
        app.click(R.id.type_filter_text_view)
        pickInPopup("Assessments")
        // Only the two assessment records remain, in the same order as the full list.
        assertEquals(listOf("Leo Novak", "Ava Hart"), shown.map { it.childName })
        app.click(R.id.type_filter_text_view)
        // Type is reset to All before status is set, so each assertion checks one filter alone.
        pickInPopup("All")
        app.click(R.id.status_filter_text_view)
        pickInPopup("Pending review")
        assertEquals(listOf("Ava Hart", "Leo Novak", "Mia Hart"), shown.map { it.childName })
        app.click(R.id.status_filter_text_view)
        pickInPopup("All")
        app.click(R.id.key_worker_filter_text_view)
        pickInPopup("Tom Reid")
        // The key worker filter keeps a record that lists several children, shown as "2 children"
        // in the name column.
        assertEquals(listOf("Leo Novak", "2 children", "Mia Hart"), shown.map { it.childName })
        app.click(R.id.author_filter_text_view)
        // The key worker filter is still set here, so this result is what both filters leave
        // together.
        app.clickText("Lena Fox")
        assertEquals(listOf("Leo and Noah counted the cups at snack time."), shown.map { it.body })
        // Both can be set back to all.
        app.click(R.id.author_filter_text_view)
        app.clickText("All")
        app.click(R.id.key_worker_filter_text_view)
        pickInPopup("All")
        app.click(R.id.room_filter_text_view)
        app.clickText("Butterflies")
        assertEquals(listOf("Ava Hart", "Ava Hart"), shown.map { it.childName })
        // Choosing a second room replaces the first: the three records of this room appear and
        // none of the previous room's two.
        app.click(R.id.room_filter_text_view)
        app.clickText("Caterpillars")
        assertEquals(listOf("Leo Novak", "2 children", "Mia Hart"), shown.map { it.childName })
        app.click(R.id.child_filter_text_view)
        // The child filter narrows the room's result to the single record of that child.
        app.clickText("Mia Hart (Caterpillars)")
        assertEquals(listOf("Mia Hart"), shown.map { it.childName })
    }

    @Test
    fun `a manager sees the children of a group observation`() {
        loginToMain()
        openManageObservations()
        // Tapping the children label of a record with several children opens a dialog that lists
        // them.
        row("Leo and Noah").findViewById<View>(R.id.children_text_view).performClick()
        app.settle()
        // The dialog is the last DialogFragment in the main activity's own manager; its window's
        // decor view holds the names.
        val dialog = (main.supportFragmentManager.fragments.last { it is DialogFragment } as DialogFragment).dialog!!.window!!.decorView
        assertTrue(app.texts(dialog).containsAll(listOf("Leo Novak", "Noah Berg")))
    }

    /** Opens the review of the record whose text starts with [body]. */
    private fun openReview(body: String) {
        row(body).performClick()
        app.settle()
        // Checks that the row click opened the review, so later clicks hit review controls.
        assertEquals("ObservationReviewMainFragment", app.topFragment())
    }

    /**
     * Presses the positive button of the most recent AlertDialog, so it must follow the click that
     * opened that confirmation.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.settle()
    }

    /**
     * Returns null once the record is gone from the store, which the delete test checks.
     */
    private fun record(id: String) = app.server.store.list("development_observations").firstOrNull { it["id"].asString == id }

    @Test
    fun `a manager approves a submitted observation`() {
        loginToMain()
        openManageObservations()
        // Record 701 is the one whose body starts with this text, as the assertions below use its
        // id.
        openReview("Mia listened")
        app.click(R.id.btnApproveObservation)
        confirm()
        // After the confirmation the record is published.
        assertEquals("published", record("701")!!["status"].asString)
        // Approval creates a news feed entry whose nested newsfeed object carries the
        // observation's full body.
        assertEquals("Mia listened to the whole story of the hungry caterpillar.", app.server.store.find("newsfeeds", record("701")!!["newsfeed_id"].asString)!!
            .getAsJsonObject("newsfeed")["body"].asString)
        // After the approval the app returns to the manage list.
        assertEquals("ManageObservationsFragment", app.topFragment())
    }

    @Test
    fun `a manager takes ownership of an observation, requests a change and deletes another`() {
        loginToMain()
        openManageObservations()
        openReview("Mia listened")
        app.click(R.id.tvChangeAuthor)
        // Taking ownership sets the record's creator to the signed-in user, whose id is 1 in the
        // store.
        confirm()
        assertEquals("1", record("701")!!["creator_id"].asString)
        // Requesting changes needs no confirmation; the status changes at once.
        app.click(R.id.btnRequestChanges)
        assertEquals("change_requested", record("701")!!["status"].asString)
        openReview("Leo and Noah")
        app.click(R.id.ivDeleteObservation)
        confirm()
        // The deleted record is no longer in the store at all.
        assertEquals(null, record("702"))
        // The list refreshes and drops the "2 children" entry while keeping the order of the
        // others.
        assertEquals(listOf("Ava Hart", "Leo Novak", "Ava Hart", "Mia Hart"), shown.map { it.childName })
    }

    @Test
    fun `a manager discusses a review in comments`() {
        loginToMain()
        openManageObservations()
        openReview("Leo and Noah")
        app.click(R.id.viewExpandComments)
        // Expanding the comments shows the two seeded comments of this review.
        assertTrue(app.texts().containsAll(listOf("Please add which number they reached.", "They reached six.")))
        // Posting with an empty field adds nothing, so the store still holds only the two seeded
        // comments.
        app.click(R.id.btnPost)
        assertEquals(2, app.server.store.list("development_comments").size)
        app.type(R.id.etCommentView, "Thanks, approved soon.")
        app.click(R.id.btnPost)
        val comment = app.server.store.list("development_comments").last()
        // The new comment is tied to this observation and to the signed-in user, and holds the
        // typed body.
        assertEquals(listOf("702", "1", "Thanks, approved soon."), listOf("observation_id", "user_id", "body").map { comment[it].asString })
        assertTrue(app.texts().contains("Thanks, approved soon."))
    }

    @Test
    fun `the observation's author opens the manager's review comments from a notification`() {
        loginToMain()
        openManageObservations()
        openReview("Mia listened")
        app.click(R.id.viewExpandComments)
        // Each comment is typed and posted in turn, so both exist before the account is switched.
        listOf("Which book was it?", "Please add her age band.").forEach { app.type(R.id.etCommentView, it); app.click(R.id.btnPost) }
        shadowOf(app.activity).clickMenuItem(R.id.main_menu_user)
        app.settle()
        val menu = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Matches with endsWith, so the label may carry text before "Logout".
        val position = (0 until menu.adapter.count).first { menu.adapter.getItem(it).toString().endsWith("Logout") }
        menu.performItemClick(menu.adapter.getView(position, null, menu), position, 0)
        // Logout leads to the account list asynchronously, so the driver waits until "Add account"
        // is shown.
        app.until("the accounts") { "Add account" in app.shownTexts() }
        app.clickText("Add account")
        app.type(R.id.email_edit_text, "tom.reid@sunnydays.example")
        app.type(R.id.password_edit_text, "Sunny#2026")
        app.click(R.id.login_button)
        app.until("the main screen") { app.activity is MainActivity }
        shadowOf(app.activity).clickMenuItem(R.id.main_menu_notifications)
        // Waits until the notification list shows an entry containing the observation's body.
        app.until("the notification") { "Mia listened to the whole story of the hungry caterpillar." in app.texts().joinToString() }
        app.clickText(app.texts().first { "Mia listened" in it })
        // The review and its comments load asynchronously after the tap, so both the top fragment
        // and the two comments are waited for.
        app.until("the review's comments") { app.topFragment() == "ObservationReviewMainFragment" && app.texts().containsAll(listOf("Which book was it?", "Please add her age band.")) }
    }

    /** Clicks the list row that shows [text]. */
    private fun clickText(text: String) {
        // Only shown labels with exactly this text count. last() takes the deepest or latest
        // match, such as one in a picker opened over the editor.
        val label = views { it is TextView && it.isShown && it.text.toString() == text }.last()
        // Climbs from the label to the ancestor whose parent is a RecyclerView, which is the row
        // itself, and clicks that row. first() throws if the label is not inside a list.
        generateSequence(label) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()
        app.settle()
    }

    /** Tom writes an observation of Mia and opens EYFS' Listening and attention. */
    private fun openEyfsListeningAndAttention() {
        loginToMain("tom.reid@sunnydays.example")
        openObservationEditor()
        writeObservation("Mia listened to a story.", "Mia")
        // Switches the editor's link program, then picks an area and a sub-area by clicking their
        // rows.
        app.click(R.id.btnObservationType)
        pickInPopup("EYFS")
        clickText("Communication and language")
        clickText("Listening and attention")
    }

    @Test
    fun `a teacher links an observation to EYFS statements and reads their examples`() {
        openEyfsListeningAndAttention()
        clickText("Listens to familiar stories with interest")
        val editor = app.activity
        // The examples button starts a separate activity, so follow() moves the driver onto it
        // before its texts are read.
        app.click(R.id.examples_button)
        app.follow()
        assertTrue(app.describe(), app.texts().contains("Turns to the book when a story starts"))
        // Returning to the editor keeps the picker state that was open before the examples were
        // shown.
        app.returnTo(editor)
        // Two Done presses are needed: the first closes the sub-area level and the second closes
        // the area picker.
        views { it.id == R.id.done_text_view && it.isShown }.last().performClick()
        app.settle()
        views { it.id == R.id.done_text_view && it.isShown }.last().performClick()
        app.settle()
        // The chosen area now shows in the editor's list of linked EYFS areas.
        assertTrue(app.texts(app.view(R.id.rvEyo)).contains("Communication and language"))
        submit("Post directly")
        // Links are stored nested: area, then sub_categories, then age_bands, then links, with the
        // first of each checked here.
        val area = app.server.store.list("development_observations").last().getAsJsonArray("eyo")[0].asJsonObject
        val band = area.getAsJsonArray("sub_categories")[0].asJsonObject.getAsJsonArray("age_bands")[0].asJsonObject
        assertEquals(listOf("110", "ab2", "1001"), listOf(area["id"].asString, band["id"].asString, band.getAsJsonArray("links")[0].asJsonObject["id"].asString))
    }

    /** Adds the statement [link] of [area] / [subArea] through the links option [program]. */
    private fun link(program: String, area: String, subArea: String, link: String) {
        app.click(R.id.btnObservationType)
        pickInPopup(program)
        clickText(area)
        clickText(subArea)
        clickText(link)
        // Each Done press closes one picker level, so two presses bring the editor back from a
        // statement to the main form.
        repeat(2) {
            views { it.id == R.id.done_text_view && it.isShown }.last().performClick()
            app.settle()
        }
    }

    @Test
    fun `a teacher links an observation to COEL and Development Matters statements`() {
        loginToMain("tom.reid@sunnydays.example")
        openObservationEditor()
        writeObservation("Leo tried the climbing frame.", "Leo")
        app.click(R.id.btnObservationType)
        pickInPopup("COEL")
        clickText("Playing and exploring")
        clickText("Finding out and exploring")
        val editor = app.activity
        app.click(R.id.examples_button)
        app.follow()
        assertTrue(app.describe(), app.texts().contains("Picks up the new toy and turns it over"))
        app.returnTo(editor)
        // The statement is picked after coming back from the examples activity, on the same picker
        // still open.
        clickText("Shows interest in new things")
        repeat(2) {
            views { it.id == R.id.done_text_view && it.isShown }.last().performClick()
            app.settle()
        }
        link("Development Matters", "Personal, social and emotional development", "Self-regulation", "Waits for a turn with support")
        submit("Post directly")
        val stored = app.server.store.list("development_observations").last()
        // Flattens one program's areas, their sub-categories, the named item level and then the
        // links, into the link titles. COEL keeps its statements under groups, while Development
        // Matters keeps them under age_bands.
        fun titles(program: String, items: String) = stored.getAsJsonArray(program).flatMap { it.asJsonObject.getAsJsonArray("sub_categories") }
            .flatMap { it.asJsonObject.getAsJsonArray(items) }.flatMap { it.asJsonObject.getAsJsonArray("links") }.map { it.asJsonObject["title"].asString }
        assertEquals(listOf("Shows interest in new things"), titles("coel", "groups"))
        assertEquals(listOf("Waits for a turn with support"), titles("dm", "age_bands"))
    }

    @Test
    fun `a manager reviews a submitted assessment and a two-year progress check`() {
        loginToMain()
        openManageObservations()
        openReview("Leo is developing")
        (app.view<ViewGroup>(R.id.assessment_body_edit_text).getChildAt(0) as EditText).setText("Leo is secure in speaking now.")
        // This button saves the edited text before any approval.
        app.click(R.id.add_post_button)
        // Record 704 is the assessment opened by this body prefix, as the asserts below use its
        // id.
        assertTrue(record("704")!!["body"].asString.contains("Leo is secure in speaking now."))
        // An edit keeps the entry's own date.
        assertEquals("13/12/2026", record("704")!!["date"].asString)
        // The approval is a separate step after the save and still needs the confirmation dialog.
        app.click(R.id.btnApproveObservation)
        confirm()
        assertEquals("published", record("704")!!["status"].asString)
        openReview("Ava's progress")
        (app.view<ViewGroup>(R.id.assessment_body_edit_text).getChildAt(0) as EditText).setText("Ava's progress check, updated.")
        app.click(R.id.add_post_button)
        assertTrue(record("705")!!["body"].asString.contains("Ava's progress check, updated."))
        assertEquals("13/12/2026", record("705")!!["date"].asString)
        app.click(R.id.btnApproveObservation)
        confirm()
        assertEquals("published", record("705")!!["status"].asString)
    }

    /** The manager finds Mia through the toolbar's search, opens her journey and picks [option] of its add popup. */
    private fun addFromJourney(option: String): android.app.Activity {
        loginToMain()
        // Expands the toolbar's search action view by clicking it.
        app.view<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.main_menu_search).actionView!!.performClick()
        app.settle()
        (app.views(app.view(R.id.toolbar)) { it is EditText }.first() as EditText).setText("Mia")
        // Waits for a quiet period of 800 ms so the search results are listed before the name is
        // clicked.
        app.settle(quietMillis = 800)
        app.clickText("Mia Hart")
        val tabs = app.view<com.google.android.material.tabs.TabLayout>(R.id.child_profile_tabs_layout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { (it.tag as com.soldebex.domain.entities.ChildProfileTab).id == 5 }.select()
        app.settle()
        // The journey activity is kept so tests can return to it after the new entry is posted.
        val journey = app.activity
        // Opens the journey's add popup; the picked option then starts the editor activity that
        // follow() moves to.
        app.clickId(R.id.add_new)
        pickInPopup(option)
        app.follow()
        return journey
    }

    @Test
    fun `a manager writes a new assessment for a child from her journey`() {
        val journey = addFromJourney("Assessment")
        // Next is disabled while the assessment body is empty.
        assertTrue(!app.textView("Next").isEnabled)
        (app.view<ViewGroup>(R.id.assessment_body_edit_text).getChildAt(0) as EditText).setText("Mia counts to ten.")
        app.settle()
        submit("Post directly")
        val stored = app.server.store.list("development_observations").last()
        // A new assessment from a child's journey goes straight to that child: one id, type
        // assessment, published.
        assertEquals(listOf("assessment", "published", "101"), listOf(stored["type"].asString, stored["status"].asString, stored["children_ids"].asJsonArray.single().asString))
        app.returnTo(journey)
        // Back on the journey, the new entry's activity line is listed.
        assertTrue(app.shownTexts().contains("Anna Berg added an assessment for Mia Hart"))
    }

    @Test
    fun `a manager writes a new two-year progress check for a child from her journey`() {
        // Flips the stored institution setting is_assessments_inactive to true by changing the
        // store's JSON object in place. This is done before addFromJourney signs in, so the app
        // loads the setting with the institution.
        app.server.store.find("institutions", "1")!!.getAsJsonArray("institute_settings").map { it.asJsonObject }
            .single { it["key"].asString == "child_development_setting" }.getAsJsonArray("settings").map { it.asJsonObject }
            .single { it["key"].asString == "is_assessments_inactive" }.addProperty("value", true)
        val journey = addFromJourney("Two year assessment")
        assertTrue(!app.textView("Next").isEnabled)
        (app.view<ViewGroup>(R.id.assessment_body_edit_text).getChildAt(0) as EditText).setText("Mia talks in short sentences.")
        app.settle()
        submit("Post directly")
        val stored = app.server.store.list("development_observations").last()
        assertEquals(listOf("two-years-assessment", "published", "101"), listOf(stored["type"].asString, stored["status"].asString, stored["children_ids"].asJsonArray.single().asString))
        app.returnTo(journey)
        // The journey lists both the activity line and the check's own title.
        assertTrue(app.shownTexts().containsAll(listOf("Anna Berg added a two year check for Mia Hart", "Two year progress of Mia Hart")))
        app.returnTo(main)
        app.click(R.id.news_feed)
        // The same activity line also appears on the news feed.
        assertTrue(app.shownTexts().contains("Anna Berg added a two year check for Mia Hart"))
    }

    /** Switches to Little Oaks Nursery, an ELECT nursery, from the user menu and posts an observation linked to an ELECT statement; gives the stored entry. */
    private fun postElectObservationAtLittleOaks(): com.google.gson.JsonObject {
        // The user menu dialog lists nurseries to switch to; the nursery's exact label is matched.
        shadowOf(app.activity).clickMenuItem(R.id.main_menu_user)
        app.settle()
        val menu = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val position = (0 until menu.adapter.count).first { menu.adapter.getItem(it).toString() == "Little Oaks Nursery" }
        menu.performItemClick(menu.adapter.getView(position, null, menu), position, 0)
        app.settle()
        // Switching nursery starts a new activity, which follow() moves the driver onto before the
        // editor is opened.
        app.follow()
        openObservationEditor()
        writeObservation("Ruby asked why the moon follows us.", "Ruby")
        link("ELECT", "Communication", "Talking", "Asks why questions")
        submit("Post directly")
        return app.server.store.list("development_observations").last()
    }

    @Test
    fun `a manager at an ELECT nursery links an observation to a nested ELECT statement`() {
        loginToMain()
        val stored = postElectObservationAtLittleOaks()
        val band = stored.getAsJsonArray("eyo")[0].asJsonObject.getAsJsonArray("sub_categories")[0].asJsonObject.getAsJsonArray("age_bands")[0].asJsonObject
        // The stored institution id shows the post was made at the switched nursery, and the
        // single link is the nested statement.
        assertEquals(listOf("2", "5112"), listOf(stored["institution_id"].asString, band.getAsJsonArray("links").single().asJsonObject["id"].asString))
    }

    /** Writes [body], picks a photo and posts the new entry directly while the photo still uploads; gives the stored entry once it has the photo. */
    private fun postDirectlyWhilePhotoUploads(body: String): com.google.gson.JsonObject {
        // Installs a WorkManager built on this configuration, so upload work that the app enqueues
        // runs in the test.
        val config = androidx.work.Configuration.Builder().build()
        androidx.work.impl.WorkManagerImpl.setDelegate(androidx.work.impl.WorkManagerImpl(RuntimeEnvironment.getApplication(), config,
            androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor(config.taskExecutor), true))
        // The photo picker path needs storage read permission, so it is granted before the upload
        // button is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        (app.view<ViewGroup>(R.id.assessment_body_edit_text).getChildAt(0) as EditText).setText(body)
        app.click(R.id.upload_files_button)
        pickInPopup("Photos and videos")
        // The started picker activity is captured now, so its result can be sent back after the
        // submit sheet is open.
        val pick = shadowOf(app.activity).nextStartedActivityForResult
        app.clickText("Next")
        val sheet = (app.activity as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is DialogFragment } as DialogFragment
        // Registers a small fake PNG through the helper of the documents tests and gets the Uri
        // that the picker result carries.
        val photo = eu.soldebex.android.app.documents.DocumentsSurveysListsJobsTest.PickedFiles.add("Easel.png", "image/png", "png-bytes")
        // The picked photo arrives only after the sheet is open, so the direct post below is
        // chosen while its upload is still running.
        shadowOf(app.activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(photo))
        views(sheet.dialog!!.window!!.decorView) { it.parent is RecyclerView && app.texts(it).contains("Post directly") }.first().performClick()
        // A lambda, so each call reads the store's current last record again.
        val stored = { app.server.store.list("development_observations").last() }
        // Settles up to 100 times until the stored entry has the new body and exactly one
        // attachment. It returns after the loop even if that never happens, which leaves the check
        // to the callers' assertions.
        repeat(100) { if (!stored()["body"].asString.contains(body) || stored().getAsJsonArray("attachments")?.size() != 1) app.settle() }
        return stored()
    }

    @Test
    fun `a manager posts a new assessment with a photo that is still uploading`() {
        addFromJourney("Assessment")
        val stored = postDirectlyWhilePhotoUploads("Mia paints with both hands.")
        // The attachment count is turned into a string so a missing array shows as null instead of
        // throwing.
        assertEquals(listOf("assessment", "published", "1"), listOf(stored["type"].asString, stored["status"].asString, "${stored.getAsJsonArray("attachments")?.size()}"))
    }

    @Test
    fun `a manager posts a new two-year progress check with a photo that is still uploading`() {
        app.server.store.find("institutions", "1")!!.getAsJsonArray("institute_settings").map { it.asJsonObject }
            .single { it["key"].asString == "child_development_setting" }.getAsJsonArray("settings").map { it.asJsonObject }
            .single { it["key"].asString == "is_assessments_inactive" }.addProperty("value", true)
        addFromJourney("Two year assessment")
        val stored = postDirectlyWhilePhotoUploads("Mia names her friends.")
        assertEquals(listOf("two-years-assessment", "published", "1"), listOf(stored["type"].asString, stored["status"].asString, "${stored.getAsJsonArray("attachments")?.size()}"))
    }

    /** The manager opens the detailed report, which loads the EYFS program with no type, then goes back to the news feed. */
    private fun openDetailedReport() {
        loginToMain()
        openManageObservations()
        // Opens the detailed report and its filter, which loads the EYFS program with no type.
        app.clickId(R.id.detailed_reporting_button)
        app.clickId(R.id.filter_btn)
        // The report loads asynchronously, so this waits until one of its sub-areas is shown.
        app.until("the report") { "Listening and attention" in app.shownTexts() }
    }

    @Test
    fun `after the detailed report a manager links an observation to Development Matters statements`() {
        openDetailedReport()
        openObservationEditor()
        writeObservation("Mia waited for the slide.", "Mia")
        link("Development Matters", "Personal, social and emotional development", "Self-regulation", "Waits for a turn with support")
        submit("Post directly")
        // A Development Matters link picked after the report still stores its own area id under
        // dm.
        assertEquals("210", app.server.store.list("development_observations").last().getAsJsonArray("dm")[0].asJsonObject["id"].asString)
    }

    @Test
    fun `after the detailed report a manager at an ELECT nursery links an observation to an ELECT statement`() {
        openDetailedReport()
        // After the report, an ELECT link is stored under eyo with the ELECT area's id.
        assertEquals("510", postElectObservationAtLittleOaks().getAsJsonArray("eyo")[0].asJsonObject["id"].asString)
    }

    @Test
    fun `a teacher reopens an EYFS area and sees the strength she gave its age band`() {
        openEyfsListeningAndAttention()
        // Picks the strength for the age band, and the following Done closes the sub-area level.
        clickText("Developing")
        views { it.id == R.id.done_text_view && it.isShown }.last().performClick()
        app.settle()
        clickText("Listening and attention")
        // Reopening the sub-area must show the chosen strength as selected.
        assertTrue(views { it is TextView && it.isShown && it.text.toString() == "Developing" }.last().isSelected)
    }
}
