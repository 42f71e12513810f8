/*
 * Drives the holiday-feedback feature through the app's real screens under Robolectric, with an
 * in-process backend whose JSON store the tests both seed and inspect. Each test signs in as a
 * manager, staff member or parent through AppDriver and moves between screens by clicking views it
 * finds by id or by text. It then waits with app.until on conditions that pair the top fragment's
 * name with shown texts or store contents. Shared helpers pick dates and recipients, open the
 * admin or leaves-graph details, and locate header icons. Before each test the seeded requests are
 * shifted relative to today, and after each test the driver is stopped.
 */
package eu.soldebex.android.app.holiday

import android.Manifest
import android.app.DatePickerDialog
import android.app.DownloadManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import eu.soldebex.android.app.R
import eu.soldebex.android.app.deeplink.presentation.DeepLinkActivity
import eu.soldebex.android.app.main.presentation.MainActivity
import eu.soldebex.android.app.testing.AppDriver
import eu.soldebex.android.app.user.auth.main.presentation.AuthenticationActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters

/** Holiday feedback through the real screens, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HolidayJobsTest {

    /**
     * JUnit builds a new instance for every test method, so each test has its own driver; stop()
     * ends it afterwards.
     */
    private val app = AppDriver()
    /**
     * A getter, not a stored value, so every use reads app.server.store at the moment of the call.
     */
    private val store get() = app.server.store
    /**
     * The backend's date text, for example 26/10/2026. It parses seeded dates and builds expected
     * strings, so it has to match what the store holds.
     */
    private val serverDate = DateTimeFormatter.ofPattern("dd/MM/yyyy")

    /**
     * Runs after every test, including a failing one, so the driver is stopped either way.
     */
    @After
    fun stop() = app.stop()

    /** The seeded requests move with today, so the upcoming ones stay upcoming (and open for replies) on any run date. */
    @Before
    fun moveSeededRequests() {
        // nextMonday(1) is the Monday after next. Run on Wednesday 07/01/2026, request 601 moves
        // to 19/01/2026.
        moveHoliday("601", nextMonday(1))
        // On the same run date, 602 moves to 09/03/2026, seven weeks after 601, so the two
        // requests keep their order in time.
        moveHoliday("602", nextMonday(8))
    }

    /**
     * Shifts one request by whole days so that it starts on start. The shift is the day count from
     * the stored start_date to start, and it can be negative. The same shift moves the end, the
     * deadline, every day and every stored reply day, so length, weekday pattern and reply links
     * are all kept.
     */
    private fun moveHoliday(id: String, start: LocalDate) {
        // !! makes the setup fail at once when the id is not in the store.
        val holiday = store.find("holidays", id)!!
        // For example, stored start 22/12/2025 and target 19/01/2026 give a shift of 28. An end of
        // 02/01/2026 then becomes 30/01/2026.
        val shift = ChronoUnit.DAYS.between(LocalDate.parse(holiday["start_date"].asString, serverDate), start)
        // A local helper that reads the date under key, adds the shift, and writes the result back
        // under the same key. Gson's addProperty replaces the old value.
        fun JsonObject.move(key: String) = addProperty(key, LocalDate.parse(get(key).asString, serverDate).plusDays(shift).format(serverDate))
        listOf("start_date", "end_date", "deadline").forEach { holiday.move(it) }
        // The request's per-day entries carry their own dates, and these must move with the range.
        holiday.getAsJsonArray("days").forEach { it.asJsonObject.move("date") }
        // Replies are stored apart from the request and matched by holiday_id. Their day_date
        // values are shifted too, so they still fall on the request's days.
        store.list("holiday_replies").filter { it["holiday_id"].asString == id }
            .forEach { reply -> reply.getAsJsonArray("replies").forEach { it.asJsonObject.move("day_date") } }
    }

    /**
     * Returns null while that adapter position is not laid out. Callers either wait for a non-null
     * row or use !! once it has appeared.
     */
    private fun row(listId: Int, position: Int): View? =
        app.view<RecyclerView>(listId).findViewHolderForAdapterPosition(position)?.itemView

    /**
     * Takes the last TextView under root whose text equals text exactly. last() throws when
     * nothing matches.
     */
    private fun textView(text: String, root: View = app.activity.window.decorView): TextView =
        app.views(root) { it is TextView && it.text.toString() == text }.last() as TextView

    /** Clicks the text, or the nearest of its parents that handles clicks (such as a list row). */
    private fun clickText(text: String, root: View = app.activity.window.decorView) {
        // Climbs the parents until one has a click listener. If none has one, the loop stops at
        // the outermost View, because its parent is not a View, and that view is clicked.
        var view: View = textView(text, root)
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        app.settle()
    }

    /**
     * A direct child of some RecyclerView, that is a list row, containing a TextView with exactly
     * this title. first() throws when no row matches.
     */
    private fun holidayRow(title: String): View =
        app.views { v -> v.parent is RecyclerView && app.views(v) { it is TextView && it.text.toString() == title }.isNotEmpty() }.first()

    /** Manager: Tools tab, then the holiday-feedback tile. */
    private fun openHolidayList() {
        // Signs in with the driver's default account. The tests treat this account as the manager.
        app.signIn()
        app.click(R.id.tools)
        // Waits until the tile is shown before clicking it, because textView alone would also find
        // a view that is not yet visible.
        app.until("the tools") { textView(app.activity.getString(R.string.holiday_feedback)).isShown }
        clickText(app.activity.getString(R.string.holiday_feedback))
        // Waiting for a seeded title as well as the fragment means the list's data has arrived,
        // not just the empty screen.
        app.until("the holiday list") { app.topFragment() == "HolidaysListFragment" && app.texts().contains("Christmas holidays") }
    }

    private fun pickDate(dialog: AlertDialog, date: LocalDate) {
        app.views(dialog.window!!.decorView) { it is DatePicker }.forEach { (it as DatePicker).updateDate(date.year, date.monthValue - 1, date.dayOfMonth) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.settle()
    }

    /**
     * Expects the latest dialog to be an AlertDialog holding at least two DatePickers, taken in
     * traversal order: the first sets the start, the second the end.
     */
    private fun pickRange(start: LocalDate, end: LocalDate) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val pickers = app.views(dialog.window!!.decorView) { it is DatePicker }.map { it as DatePicker }
        // DatePicker months count from zero, so October, monthValue 10, is passed as 9.
        pickers[0].updateDate(start.year, start.monthValue - 1, start.dayOfMonth)
        pickers[1].updateDate(end.year, end.monthValue - 1, end.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.settle()
    }

    private fun pickDay(date: LocalDate) {
        // The reply-before field opens a platform DatePickerDialog, so the cast fails if a
        // different dialog is on top.
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.datePicker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.settle()
    }

    /** Types into the recipients search and picks the offered recipient named [name]. */
    private fun pickRecipient(name: String) {
        // The recipients search box is found by id anywhere on screen, and its first match is
        // used.
        val search = app.views { it.id == R.id.search_edit_text }.first() as EditText
        search.setText(name)
        // A lambda so that every poll reads Robolectric's current latest popup. The popup may not
        // exist yet, or may be replaced, right after typing.
        val popup = { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow }
        // Waits until the popup is showing and offers a TextView with exactly this name.
        app.until("the recipients offered") { popup()?.isShowing == true && app.views(popup()!!.contentView) { it is TextView && it.text.toString() == name }.isNotEmpty() }
        (app.views(popup()!!.contentView) { v -> v.parent is RecyclerView }.first()).performClick()
        // Clicks the first list row in the popup after the wait above has seen the name offered.
        app.settle()
    }

    /** Manager: from the list into the admin details of [title]. */
    private fun openAdminDetails(title: String) {
        // Goes through the full list each time, so it also signs in.
        openHolidayList()
        holidayRow(title).performClick()
        // Matching the title and waiting for reply_layout to show means the details and their
        // reply counts have loaded, not only the fragment.
        app.until("the admin details") { app.topFragment() == "HolidayAdminDetailsFragment" && app.view<TextView>(R.id.title).text.toString() == title && app.view<View>(R.id.reply_layout).isShown }
    }

    /** An icon of the screen's header (the toolbar action view): 0 help, 1 first icon (edit), 2 second icon (delete). */
    private fun headerIcon(index: Int): View =
        app.views { it is ViewGroup && it.parent is androidx.appcompat.widget.ActionMenuView }.first().let { (it as ViewGroup).getChildAt(index + 1) }

    /** The children of the seeded nursery (or of one of its rooms) that the seeded requests ask. */
    private fun asked(room: String? = null) =
        store.list("children").count { it["institute_id"].asString == "1" && (room == null || it["class_id"].asString == room) }

    /**
     * Null both when the latest dialog is not an AlertDialog and when it is no longer showing, so
     * waits can poll it without casting or stale matches.
     */
    private fun latestDialog(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    /**
     * Null before a create lands or after a delete, which the tests wait on. On duplicate titles
     * the first one wins.
     */
    private fun holiday(title: String): JsonObject? = store.list("holidays").firstOrNull { it["title"].asString == title }

    /**
     * TemporalAdjusters.next is strictly after today, so on a Monday it skips to the following
     * week. Monday 02/03/2026 with weeks 3 gives 30/03/2026.
     */
    private fun nextMonday(weeks: Long): LocalDate = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY)).plusWeeks(weeks)

    @Test
    fun `the manager lists the holiday-feedback requests`() {
        openHolidayList()
        val texts = app.texts()
        // The section header must come before the first upcoming request in the texts as read from
        // the screen.
        assertTrue(texts.indexOf("Upcoming") < texts.indexOf("Christmas holidays"))
        assertTrue(texts.indexOf("Easter holidays") < texts.indexOf("Past"))
        // The ended, unmoved October half-term must be listed under Past.
        assertTrue(texts.indexOf("Past") < texts.indexOf("October half-term"))
        // One seeded child has replied, so with 10 children asked the summary reads "1 Replied, 9
        // Did not reply". The texts are the failure message.
        assertTrue(texts.toString(), texts.contains("1 Replied, ${asked() - 1} Did not reply"))
    }

    @Test
    fun `the manager creates a holiday-feedback request`() {
        openHolidayList()
        // The main floating button opens the create form.
        app.click(R.id.sd_main_fab)
        app.until("the create form") { app.topFragment() == "CreateEditHolidayFragment" }
        app.type(R.id.title_edit_text, "Summer club")
        // Picking Butterflies is expected to store recipient id "12" below.
        pickRecipient("Butterflies")
        // Three weeks past the next Monday keeps the new request clear of the moved seeded ones
        // and in the future.
        val start = nextMonday(3)
        app.click(R.id.date_range_captor_view)
        // Monday to Friday: start plus 4 days, so five enabled days are expected.
        pickRange(start, start.plusDays(4))
        app.until("the days") { app.view<View>(R.id.selected_days_rv).isShown }
        app.click(R.id.reply_before_container_layout)
        // A deadline one week before the start satisfies the rule that the create-form validation
        // test breaks.
        pickDay(start.minusDays(7))
        clickText(app.activity.getString(R.string.create))
        // Waits for both the store write and the return to the list, so the assertions read the
        // saved request.
        app.until("the stored request") { holiday("Summer club") != null && app.topFragment() == "HolidaysListFragment" }
        val stored = holiday("Summer club")!!
        assertEquals(listOf("12"), stored.getAsJsonArray("recipients").map { it.asString })
        // The store keeps the backend's dd/MM/yyyy text, so the expected value is formatted the
        // same way.
        assertEquals(start.format(serverDate), stored["start_date"].asString)
        assertEquals(start.minusDays(7).format(serverDate), stored["deadline"].asString)
        // Counts enabled days only, so days present but disabled do not count.
        assertEquals(5, stored.getAsJsonArray("days").count { it.asJsonObject["is_enabled"].asBoolean })
        app.until("the new request listed") { app.texts().contains("Summer club") }
    }

    @Test
    fun `the manager deletes a holiday-feedback request from its details`() {
        openAdminDetails("Easter holidays")
        // Index 2 is the second icon, delete.
        headerIcon(2).performClick()
        app.settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both the store removal and the return to the list are awaited before the list is
        // checked.
        app.until("the request gone") { holiday("Easter holidays") == null && app.topFragment() == "HolidaysListFragment" }
        assertTrue(app.texts().contains("Christmas holidays"))
        assertTrue(!app.texts().contains("Easter holidays"))
    }

    @Test
    fun `the manager follows the replies per day, per room and replied or not`() {
        openAdminDetails("Christmas holidays")
        val texts = app.texts()
        // The summary splits the asked children into 1 replied and the rest, and names the room
        // Caterpillars.
        assertTrue(texts.toString(), texts.containsAll(listOf("1 Replied", "${asked() - 1} Did not reply", "Caterpillars")))
        // Leo comes on the first three days of the first week, not on the fourth.
        val counts = app.views(app.view(R.id.days_rv)) { it.id == R.id.day_label_text_view }.map { (it as TextView).text.toString() }
        // The first five labels are skipped, and the next four are compared against Leo's pattern.
        assertEquals(listOf("1", "1", "1", "0"), counts.drop(5).take(4))

        // Opening from the replied count lands on the replied tab, which lists Leo Novak.
        app.click(R.id.replied_count_textview)
        app.until("the replied children") { app.topFragment() == "HolidayAdminClassRepliesFragment" && app.texts().contains("Leo Novak") }
        // The room label carries its count in the form "name ( n )".
        assertTrue(app.texts().contains("Caterpillars ( 1 )"))
        clickText(app.activity.getString(R.string.replied) + " ( 1 )")
        // Room 11 is the one shown as Caterpillars. Leo, its replier, is removed from its
        // not-replied count, so 6 asked there shows "( 5 )".
        clickText(app.activity.getString(R.string.did_not_reply) + " ( ${asked() - 1} )")
        // Leo must be gone as well, proving the list switched rather than being added to.
        app.until("the children who did not reply") { app.texts().containsAll(listOf("Caterpillars ( ${asked("11") - 1} )", "Mia Hart")) && !app.texts().contains("Leo Novak") }
    }

    @Test
    fun `the manager switches from the children who did not reply to those who replied`() {
        openAdminDetails("Christmas holidays")
        // The same screen, entered from the other count, starts on the not-replied tab.
        app.click(R.id.not_replied_count_textview)
        app.until("the children who did not reply") { app.topFragment() == "HolidayAdminClassRepliesFragment" && app.texts().contains("Mia Hart") }
        clickText(app.activity.getString(R.string.did_not_reply) + " ( ${asked() - 1} )")
        // Switching back must replace Mia's list with the replied list.
        clickText(app.activity.getString(R.string.replied) + " ( 1 )")
        app.until("the replied children") { app.texts().contains("Leo Novak") && !app.texts().contains("Mia Hart") }
    }

    @Test
    fun `the manager reads the children's comments`() {
        openAdminDetails("Christmas holidays")
        // The link text is matched exactly as shown, "1 comments".
        clickText("1 comments")
        app.until("the comments") { app.topFragment() == "HolidayAdminChildrenCommentsFragment" }
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("Leo Novak", "Picked up early on Monday")))
    }

    @Test
    fun `the manager exports the replies to the download manager`() {
        // October half-term, id 600, is not moved in setup, so its fixed dates appear below.
        openAdminDetails("October half-term")
        // Robolectric grants the storage permission up front, so no permission prompt is shown.
        shadowOf(app.activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        app.click(R.id.export_fab)
        app.until("the export form") { app.topFragment() == "ExportHolidayRepliesFragment" }
        // The form starts with the request's first day, shown in dd/MM/yyyy.
        assertEquals("26/10/2026", app.view<TextView>(R.id.from_edit_text).text.toString())
        app.click(R.id.exportBtn)
        val downloads = shadowOf(app.activity.getSystemService(DownloadManager::class.java))
        app.until("the download") { downloads.requestCount == 1 }
        // Tries download ids 0 and 1 and requires exactly one of them to exist.
        val request = shadowOf((0L..1L).mapNotNull { downloads.getRequest(it) }.single())
        val url = request.uri.toString()
        // The field shows 26/10/2026, but the export link sends ISO dates, 2026-10-26 to
        // 2026-10-30.
        assertEquals("${app.server.baseUrl}institutions/1/holidays/600/export/excel?start_date=2026-10-26&end_date=2026-10-30", url)
        assertEquals("October half-term.xlsx", request.title)
        // The link the download manager fetches answers the replies with the request's own token.
        val connection = URL(url).openConnection() as HttpURLConnection
        // Copies the request's own headers onto the connection, so the backend sees the same
        // credentials the download manager would send.
        request.requestHeaders.forEach { connection.setRequestProperty(it.first, it.second) }
        val rows = connection.inputStream.bufferedReader().readLines()
        // Each row is a quoted, comma-separated line: child, room, day, attending and comment.
        assertTrue(rows.toString(), rows.contains("\"Mia Hart\",\"Caterpillars\",\"28/10/2026\",\"no\",\"With grandma\""))
        // Five days per child of room 11, plus one more line. With 6 children that is 31 lines.
        assertEquals(1 + 5 * asked("11"), rows.size)
    }

    /**
     * The manager renames "Easter holidays" to "Easter holiday club", saving, notifying and confirming the overlap;
     * [whileAsked] runs while the notify question is open.
     */
    private fun renameEasterHolidays(whileAsked: () -> Unit = {}) {
        // Opening from the details means the edit form is loaded with the stored request.
        openAdminDetails("Easter holidays")
        // Index 1 is the first icon, edit.
        headerIcon(1).performClick()
        // Waiting for the old title keeps app.type from racing the form's own fill of the field.
        app.until("the edit form") { app.topFragment() == "CreateEditHolidayFragment" && app.view<TextView>(R.id.title_edit_text).text.toString() == "Easter holidays" }
        // Changing the title triggers the notify question that follows.
        app.type(R.id.title_edit_text, "Easter holiday club")
        clickText(app.activity.getString(R.string.save))
        // The title changed: the manager is asked whether to notify the recipients, and saves and notifies.
        app.until("the notify question") { latestDialog()?.let { app.texts(it.window!!.decorView) }.orEmpty().contains(app.activity.getString(R.string.save_and_notify)) }
        // Runs while the question is still open, so a test can act on the dialog before it is
        // answered.
        whileAsked()
        // The positive button is expected to save and notify.
        latestDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The request overlaps itself on its own dates: the manager confirms.
        app.until("the overlap question") { latestDialog()?.let { app.texts(it.window!!.decorView) }.orEmpty().contains(app.activity.getString(R.string.holiday_feedback_overlapping)) }
        // The positive button confirms the overlap so the save goes through.
        latestDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Only the store is awaited. The screen that follows is not checked here.
        app.until("the stored change") { holiday("Easter holiday club") != null }
    }

    @Test
    fun `the manager edits a holiday-feedback request`() {
        renameEasterHolidays()
        // The rename keeps the id, so the same record 602 now holds the new title.
        val stored = store.find("holidays", "602")!!
        // The recipients are unchanged by a title-only edit.
        assertEquals(listOf("11", "12"), stored.getAsJsonArray("recipients").map { it.asString })
        // Set because the positive answer chose to save and notify.
        assertTrue(stored["send_notification"].asBoolean)
        // Nine enabled days remain on the seeded request after the edit.
        assertEquals(9, stored.getAsJsonArray("days").count { it.asJsonObject["is_enabled"].asBoolean })
    }

    @Test
    fun `the manager reads a request with a child's reply`() {
        openAdminDetails("Christmas holidays")
        // The first child photo in the weeks list opens that child's reply.
        app.views(app.view(R.id.weeks_rv)) { it.id == R.id.child_photo_iv }.first().performClick()
        // One child row means the single reply has loaded.
        app.until("the child's reply") { app.topFragment() == "HolidayDetailsReplyFragment" && app.view<RecyclerView>(R.id.children_rv).childCount == 1 }
        // Reads only the texts inside the reply screen's scroll view.
        val texts = app.texts(app.view(R.id.scroll_view))
        assertTrue(texts.toString(), texts.containsAll(listOf("Christmas holidays", "Leo Novak", "Caterpillars", "08:00", "15:00")))
        // The deadline is shown in the same dd/MM/yyyy text the store holds, after its move in
        // setup.
        assertTrue(texts.contains(store.find("holidays", "601")!!["deadline"].asString))
        // The attending box is checked for a child who comes.
        assertTrue((app.view<View>(R.id.attending_chkState) as CompoundButton).isChecked)
    }

    /** Parent: signed in, then the holiday-feedback notification for [holidayId] tapped (DeepLinkActivity, type 2). */
    private fun openReplyFromNotification(holidayId: String) {
        // Signs in with an explicit parent account instead of the default manager.
        app.signIn("sara.hart@mail.example", "Parent#2026")
        // Builds the notification intent by hand. Type 2 with id and institution_id is what the
        // deep-link screen handles as a holiday-feedback request.
        app.launch(Intent(app.activity, DeepLinkActivity::class.java).putExtra("type", 2).putExtra("id", holidayId).putExtra("institution_id", "1"))
        // Both of this parent's children must be listed before any reply is given.
        app.until("the reply screen") { app.topFragment() == "HolidayFeedBackReplyFragment" && app.texts().containsAll(listOf("Mia Hart", "Ava Hart")) }
    }

    /**
     * A stored reply to request 601 for one child. The tests use 101 for Mia and 103 for Ava.
     */
    private fun answer(childId: Int): JsonObject? =
        store.list("holiday_replies").firstOrNull { it["holiday_id"].asString == "601" && it["child_id"].asInt == childId }

    /** The reply from its notification: Mia comes, Ava is away, then Mia's days. */
    private fun toMiasDays() {
        openReplyFromNotification("601")
        // Index 0 is the first child row, Mia, in the order the rows are found.
        app.views { it.id == R.id.will_attend_radio_btn }[0].performClick()
        // Index 1 is the second child row, Ava.
        app.views { it.id == R.id.on_holiday_radio_btn }[1].performClick()
        // Settles once after both clicks so the Next step reflects both choices.
        app.settle()
        clickText(app.activity.getString(R.string.next))
        app.until("Mia's days") { app.topFragment() == "HolidayFeedBackReplyDatesFragment" }
    }

    /** Mia comes on every day but the first, Ava is away: the three reply steps, then the submit. */
    private fun replyForBothChildren() {
        toMiasDays()
        // Read from the store, so it is the start as moved in setup.
        val firstDay = LocalDate.parse(store.find("holidays", "601")!!["start_date"].asString, serverDate)
        // Calendar day cells are matched by their day-of-month number, 19 for a start on
        // 19/01/2026.
        val days = app.views(app.view(R.id.months_rv)) { it.id == R.id.calendar_day_text_view && (it as TextView).text.toString() == firstDay.dayOfMonth.toString() }
        // Searching only inside the first matching cell's parent clicks that one cell. This turns
        // off Mia's first day.
        clickText(firstDay.dayOfMonth.toString(), days.first().parent as View)
        clickText(app.activity.getString(R.string.next))
        app.until("Mia's times") { app.topFragment() == "HolidayFeedBackReplyTimesFragment" }
        clickText(app.activity.getString(R.string.submit))
        // Waits until both children's replies exist in the store.
        app.until("the stored replies") { answer(101) != null && answer(103) != null }
        // The screen closes once the confirmation snackbar has been shown its time.
        app.until("the reply screen closed") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); app.activity.isFinishing }
    }

    @Test
    fun `a parent replies for two children from the notification`() {
        replyForBothChildren()
        val mia = answer(101)!!
        val ava = answer(103)!!
        // The stored reply carries contact id 3.
        assertEquals("3", mia["contact_id"].asString)
        assertTrue(mia["is_attending"].asBoolean && !ava["is_attending"].asBoolean)
        val miaDays = mia.getAsJsonArray("replies").map { it.asJsonObject }
        // Sorted by day_id, Mia's seven days read: first day off, then six days on.
        assertEquals(listOf(false, true, true, true, true, true, true), miaDays.sortedBy { it["day_id"].asInt }.map { it["is_attending"].asBoolean })
        // Ava, being away, has no attending day at all.
        assertTrue(ava.getAsJsonArray("replies").none { it.asJsonObject["is_attending"].asBoolean })
    }

    @Test
    fun `a parent replies with the hours a child comes`() {
        toMiasDays()
        // Goes on without changing any days, so Mia keeps them all.
        clickText(app.activity.getString(R.string.next))
        app.until("Mia's times") { app.topFragment() == "HolidayFeedBackReplyTimesFragment" }
        // Takes the single shown view with this id. single() throws if none, or more than one, is
        // shown.
        val shown = { id: Int -> app.views { it.id == id && it.isShown }.single() as TextView }
        // Clicks the full-day toggle before the times are set.
        shown(R.id.full_day_toggle).performClick()
        for ((id, hour) in listOf(R.id.from_time to 8, R.id.to_time to 15)) {
            shown(id).performClick()
            (ShadowDialog.getLatestDialog() as android.app.TimePickerDialog).apply {
                updateTime(hour, 0)
                getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
            app.settle()
        }
        // The fields show 24-hour times with two digits each.
        assertEquals(listOf("08:00", "15:00"), listOf(R.id.from_time, R.id.to_time).map { shown(it).text.toString() })
        clickText(app.activity.getString(R.string.submit))
        app.until("the stored reply") { answer(101) != null }
        // Only the first five characters are compared, so a stored "08:00:00" also matches
        // "08:00".
        assertEquals(listOf("08:00", "15:00"), answer(101)!!.getAsJsonObject("attendance").let { a -> listOf("from", "to").map { a[it].asString.take(5) } })
    }

    @Test
    fun `a parent reviews the submitted replies and the manager counts them`() {
        replyForBothChildren()
        // The same notification intent as before, now for a request that already has replies.
        app.launch(Intent(app.activity, DeepLinkActivity::class.java).putExtra("type", 2).putExtra("id", "601").putExtra("institution_id", "1"))
        app.until("the reply screen again") { app.topFragment() == "HolidayFeedBackReplyFragment" && app.texts().contains("Mia Hart") }
        // The reply screen restores the stored choices, with Mia attending and Ava away.
        assertTrue((app.views { it.id == R.id.will_attend_radio_btn }[0] as RadioButton).isChecked)
        assertTrue((app.views { it.id == R.id.on_holiday_radio_btn }[1] as RadioButton).isChecked)


        // The manager, signed in on the same device, counts the parent's stored replies with Leo's.
        app.launch()
        app.until("the parent's main screen") { app.activity is MainActivity }
        // The user menu opens a list dialog, and logout is looked for in it.
        shadowOf(app.activity).clickMenuItem(R.id.main_menu_user)
        app.settle()
        val menu = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Finds logout by the end of each item's text, because items may begin with other text.
        val logout = (0 until menu.adapter.count).first { menu.adapter.getItem(it).toString().endsWith(app.activity.getString(R.string.logout)) }
        // Clicks the item through the list view so the dialog's own item handler runs.
        menu.performItemClick(menu.adapter.getView(logout, null, menu), logout, menu.adapter.getItemId(logout))
        // Two remembered accounts are expected after the parent and the manager have both signed
        // in.
        app.until("the remembered accounts") { app.activity is AuthenticationActivity && app.view<RecyclerView>(R.id.accounts_recycler_view).adapter!!.itemCount == 2 }
        // Row 1 is taken as the manager's remembered account.
        row(R.id.accounts_recycler_view, 1)!!.performClick()
        // Signs in again through openHolidayList, which also opens the list.
        openHolidayList()
        // Leo, Mia and Ava make 3 replied, Ava's away answer included, so 10 asked leaves 7.
        assertTrue(app.texts().toString(), app.texts().contains("3 Replied, ${asked() - 3} Did not reply"))
        holidayRow("Christmas holidays").performClick()
        app.until("the admin details") { app.topFragment() == "HolidayAdminDetailsFragment" && app.view<View>(R.id.reply_layout).isShown }
        // Takes the day labels from weeks_rv and applies the same skip of five.
        val counts = app.views(app.view(R.id.weeks_rv)) { it.id == R.id.day_label_text_view }.map { (it as TextView).text.toString() }
        // First week: Leo on the first three days, Mia from the second day on.
        assertEquals(listOf("1", "2", "2", "1"), counts.drop(5).take(4))
    }

    @Test
    fun `the create form refuses a missing title and recipients and a deadline after the start`() {
        openHolidayList()
        app.click(R.id.sd_main_fab)
        app.until("the create form") { app.topFragment() == "CreateEditHolidayFragment" }
        val start = nextMonday(3)
        app.click(R.id.date_range_captor_view)
        // A valid range, so only title, recipients and deadline can fail.
        pickRange(start, start.plusDays(4))
        app.until("the days") { app.view<View>(R.id.selected_days_rv).isShown }
        app.click(R.id.reply_before_container_layout)
        // One day after the start breaks the rule that replies close before the request begins.
        pickDay(start.plusDays(1))
        clickText(app.activity.getString(R.string.create))
        assertEquals(app.activity.getString(R.string.required_message), app.view<TextInputLayout>(R.id.title_text_input_Layout).error)
        assertEquals(app.activity.getString(R.string.holiday_reply_date_validation), app.view<TextInputLayout>(R.id.reply_before_date_text_input_Layout).error)
        assertEquals(app.activity.getString(R.string.required_message), app.views(app.view(R.id.recipients_view)) { it.id == R.id.error_text_view }.map { (it as TextView).text.toString() }.single())
        // Still only the three seeded requests (600, 601 and 602): nothing was sent to the store.
        assertEquals(3, store.list("holidays").size)
    }

    @Test
    fun `a reply after the deadline is refused with the server's message`() {
        // Moves only the deadline to yesterday, so the request stays upcoming while replies close.
        store.find("holidays", "601")!!.addProperty("deadline", LocalDate.now().minusDays(1).format(serverDate))
        openReplyFromNotification("601")
        // Every child is marked away, so submit needs no day or time step.
        app.views { it.id == R.id.on_holiday_radio_btn }.forEach { it.performClick() }
        app.settle()
        clickText(app.activity.getString(R.string.submit))
        // The backend's refusal text appears inside a dialog.
        app.until("the refusal") { latestDialog()?.let { app.texts(it.window!!.decorView) }.orEmpty().contains("The reply deadline has passed.") }
        // The refused reply must not reach the store.
        assertEquals(null, answer(101))
    }

    @Test
    fun `a request that has ended can be edited but not deleted`() {
        openAdminDetails("October half-term")
        // The ended October half-term still shows the edit icon.
        assertTrue(headerIcon(1).isShown)
        // The delete icon is hidden for an ended request.
        assertTrue(!headerIcon(2).isShown)
    }

    /** Staff: the child's profile from the search, its leaves graph (More tab), then the request listed there: the details screen. */
    private fun openDetailsFromLeaves(child: String, title: String, email: String = "anna.berg@sunnydays.example") {
        // The staff account is given by email. The default is used when none is passed.
        app.signIn(email)
        // Opens the toolbar search through its action view.
        app.view<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.main_menu_search).actionView!!.performClick()
        app.settle()
        // Types only the first name, "Mia" for "Mia Hart", into the first EditText in the toolbar.
        app.all(app.view(R.id.toolbar)).filterIsInstance<EditText>().first().setText(child.substringBefore(' '))
        app.settle(quietMillis = 800)
        app.clickText(child)
        val tabs = app.view<com.google.android.material.tabs.TabLayout>(R.id.child_profile_tabs_layout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { (it.tag as com.soldebex.domain.entities.ChildProfileTab).id == 6 }.select()
        app.settle()
        app.clickText("Leaves graph")
        // The leaves-graph entry ends with ") " and the title, so the first shown text of that
        // form is clicked.
        app.clickText(app.shownTexts().first { it.endsWith(") $title") })
        // endsWith, because the details title may carry text before the request's title.
        app.until("the details") { app.topFragment() == "HolidayDetailsFragment" && app.view<TextView>(R.id.title).text.endsWith(title) }
    }

    @Test
    fun `the manager follows the replies of a request opened from a child's leaves graph`() {
        openDetailsFromLeaves("Mia Hart", "Christmas holidays")
        // The details show the same split as the admin screen: 1 replied and the rest not.
        assertEquals(listOf("1", "${asked() - 1}"), listOf(R.id.replied_number_text, R.id.didnt_reply_number_text).map { app.view<TextView>(it).text.toString() })
        app.clickId(R.id.show_replies)
        app.until("the replies per day") { app.topFragment() == "HolidayUserRepliesFragment" }
        // The start date appears in the backend's dd/MM/yyyy form.
        assertTrue(app.shownTexts().toString(), app.shownTexts().contains(store.find("holidays", "601")!!["start_date"].asString))
        app.activity.onBackPressed()
        app.settle()
        // Back on the details, the not-replied container is opened.
        app.clickId(R.id.didnt_reply_container)
        app.follow()
        app.until("the children by reply") { app.topFragment() == "HolidayClassRepliesFragment" && app.shownTexts().containsAll(listOf("Leo Novak", "Oscar Lane")) }
        // Page 1 of the pager is selected, so the screen opened on its second tab.
        assertEquals(1, app.view<androidx.viewpager.widget.ViewPager>(R.id.replies_view_pager).currentItem)
    }

    @Test
    fun `staff see who is coming on a day of a request opened from a child's leaves graph`() {
        openDetailsFromLeaves("Mia Hart", "Christmas holidays", "tom.reid@sunnydays.example")
        // A different staff account. The button is awaited before it is clicked.
        app.until("the replies button") { app.view<View>(R.id.replay_registered).isShown }
        app.clickId(R.id.replay_registered)
        app.until("the weeks") { app.topFragment() == "HolidayRepliesFragment" && row(R.id.replies_weeks_recycler_view, 0) != null }
        // Opens the first week from the weeks list.
        app.views(row(R.id.replies_weeks_recycler_view, 0)!!) { it.id == R.id.content_relative_layout }.first().performClick()
        // The topmost visible fragment's view. The weeks screen stays beneath, so ids must be
        // searched only in the screen on top.
        val screen = { (app.activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.last { it.isVisible }.requireView() }
        app.until("the days") { app.topFragment() == "HolidayRepliesWeekDaysListFragment" && app.views(screen()) { it.id == R.id.week_content_layout }.isNotEmpty() }
        app.views(screen()) { it.id == R.id.week_content_layout }.first().performClick()
        app.until("who is coming") { app.topFragment() == "HolidayComingEntitiesFragment" && app.texts(screen()).contains("Leo Novak") }
        // A background on the top screen keeps the replies underneath from showing through.
        assertTrue("the rows are drawn over the replies beneath", screen().background != null)
    }

    @Test
    fun `an edited request across the spring clock change keeps its last day`() {
        // Both the JDK and Joda default zones are saved so the finally block can put them back for
        // the other tests.
        val zone = java.util.TimeZone.getDefault()
        val jodaZone = org.joda.time.DateTimeZone.getDefault()
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/London"))
        org.joda.time.DateTimeZone.setDefault(org.joda.time.DateTimeZone.forID("Europe/London"))
        try {
            // The last Sunday of March, which is when Europe/London moves its clocks forward:
            // 28/03/2027 for 2027.
            val lastSunday = { year: Int -> LocalDate.of(year, 3, 31).with(TemporalAdjusters.lastInMonth(DayOfWeek.SUNDAY)) }
            // Uses this year's change only if it is more than 30 days away, otherwise next year's,
            // so the request stays upcoming.
            val change = lastSunday(LocalDate.now().year).takeIf { it.isAfter(LocalDate.now().plusDays(30)) } ?: lastSunday(LocalDate.now().year + 1)
            // Starts the request on the Monday six days before the change, 22/03/2027 for a change
            // on 28/03/2027.
            moveHoliday("602", change.minusDays(6))
            renameEasterHolidays()
            val days = store.find("holidays", "602")!!.getAsJsonArray("days").map { it.asJsonObject["date"].asString }
            // Change plus 5 days, 02/04/2027 in that example, must still be a stored day after the
            // edit.
            assertTrue(days.toString(), days.contains(change.plusDays(5).format(serverDate)))
        } finally {
            // Restored even when an assertion fails.
            java.util.TimeZone.setDefault(zone)
            org.joda.time.DateTimeZone.setDefault(jodaZone)
        }
    }

    /** Staff: the days of the first week of "Christmas holidays", from a child's leaves graph. */
    private fun openWeekDays() {
        // Staff sign-in, then the same path to the first week as the staff test above.
        openDetailsFromLeaves("Mia Hart", "Christmas holidays", "tom.reid@sunnydays.example")
        app.until("the replies button") { app.view<View>(R.id.replay_registered).isShown }
        app.clickId(R.id.replay_registered)
        app.until("the weeks") { app.topFragment() == "HolidayRepliesFragment" && row(R.id.replies_weeks_recycler_view, 0) != null }
        app.views(row(R.id.replies_weeks_recycler_view, 0)!!) { it.id == R.id.content_relative_layout }.first().performClick()
        // Waits until the first day row of the top list is laid out.
        app.until("the days") { app.topFragment() == "HolidayRepliesWeekDaysListFragment" && dayRow(0) != null }
    }

    /** A row of the days list on top (the weeks beneath hold lists with the same id). */
    private fun dayRow(position: Int): View? = (app.activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.last { it.isVisible }
        .requireView().findViewById<RecyclerView>(R.id.week_days_recycler_view).findViewHolderForAdapterPosition(position)?.itemView

    @Test
    fun `the info icon of a day shows the day's comment`() {
        // The comment is set on the store's first day before the screen loads it.
        store.find("holidays", "601")!!.getAsJsonArray("days")[0].asJsonObject.addProperty("comment", "Half day")
        openWeekDays()
        // Clicks the info icon in the first day row.
        app.views(dayRow(0)!!) { it.id == R.id.info_image_view }.single().performClick()
        app.settle()
        // The comment is shown as the content of a popup window.
        assertEquals("Half day", (shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as TextView).text.toString())
    }

    @Test
    fun `an expanded day shows expanded when its week is opened again`() {
        openWeekDays()
        // Clicking the coming text expands the first day.
        app.views(dayRow(0)!!) { it.id == R.id.coming_text_view }.single().performClick()
        app.settle()
        app.activity.onBackPressed()
        app.settle()
        // Reopens the same first week from the weeks list beneath.
        app.views(row(R.id.replies_weeks_recycler_view, 0)!!) { it.id == R.id.content_relative_layout }.first().performClick()
        app.until("the days again") { app.topFragment() == "HolidayRepliesWeekDaysListFragment" && dayRow(0) != null }
        val days = (dayRow(0)!!.parent as RecyclerView).adapter!!.itemCount
        // Only position 0 may show its coming list. dayRow(it)!! requires every position to be
        // laid out.
        assertEquals((0 until days).map { it == 0 }, (0 until days).map { dayRow(it)!!.findViewById<View>(R.id.coming_entities_recycler_view).visibility == View.VISIBLE })
    }

    /** The server answers the opening hours with an error from now on. */
    private fun failOpeningHours() {
        // Reaches the backend's private routes list by reflection and adds a route that answers
        // with 503.
        @Suppress("UNCHECKED_CAST")
        val routes = eu.soldebex.server.BackendServer::class.java.getDeclaredField("routes").apply { isAccessible = true }.get(app.server) as MutableList<eu.soldebex.server.BackendServer.Route>
        // Inserted at index 0, ahead of the routes already present. {institution_id} stands for
        // any institution id in the path.
        routes.add(0, eu.soldebex.server.BackendServer.Route("GET", listOf("v1", "institutions", "{institution_id}", "opening-hours")) { eu.soldebex.server.BackendServer.error(503, "Opening hours are unavailable.") })
    }

    /**
     * True when the showing AlertDialog contains this text. False when there is no such dialog.
     */
    private fun dialogShows(text: String) = latestDialog()?.let { app.texts(it.window!!.decorView) }.orEmpty().contains(text)

    @Test
    fun `a child's reply whose opening hours fail to load says so`() {
        openAdminDetails("Christmas holidays")
        // The failure is switched on after the details have loaded, so only the reply screen meets
        // it.
        failOpeningHours()
        app.views(app.view(R.id.weeks_rv)) { it.id == R.id.child_photo_iv }.first().performClick()
        app.until("the failure shown") { app.topFragment() == "HolidayDetailsReplyFragment" && dialogShows("Opening hours are unavailable.") }
    }

    @Test
    fun `a parent's reply whose opening hours fail to load says so`() {
        app.signIn("sara.hart@mail.example", "Parent#2026")
        // The failure is switched on after sign-in, before the reply screen asks for opening
        // hours.
        failOpeningHours()
        app.launch(Intent(app.activity, DeepLinkActivity::class.java).putExtra("type", 2).putExtra("id", "601").putExtra("institution_id", "1"))
        app.until("the failure shown") { app.topFragment() == "HolidayFeedBackReplyFragment" && dialogShows("Opening hours are unavailable.") }
    }

    @Test
    fun `the notify question shows once after the phone turns and still saves and notifies`() {
        renameEasterHolidays {
            // Recreating the activity while the question is open imitates the phone turning.
            app.activity.recreate()
            app.settle()
            val question = listOf(R.string.notify_recipients_of_changes, R.string.continue_writing, R.string.save_changes, R.string.save_and_notify)
            // Exactly one showing dialog is allowed, with the title, message and buttons in this
            // order. A duplicate after recreation would fail here.
            assertEquals(listOf(question.map { app.activity.getString(it) }), ShadowDialog.getShownDialogs().filter { it.isShowing }.map { app.texts(it.window!!.decorView) })
        }
        // The positive answer after recreation still saved with send_notification set.
        assertTrue(store.find("holidays", "602")!!["send_notification"].asBoolean)
    }
}
