/*
 * Runs the documents, surveys and lists features through the real screens against the replacement
 * server, checking both the views and the records in the server's store. Helpers gather every root
 * view (the activity, all fragments and nested fragments, and popups attached to the window
 * manager) and walk them to find views by id or text. `settle` runs the main looper until no
 * OkHttp call is in flight and then lets pending frames run, and each interaction ends with it. A
 * test signs in, opens a Tools tile, taps through it and then asserts. `PickedFiles` serves picked
 * files to the upload flow by name through a content provider.
 */
package eu.soldebex.android.app.documents

import android.app.Activity
import android.app.DownloadManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.leinardi.android.speeddial.FabWithLabelView
import io.ably.lib.realtime.AblyRealtime
import com.leinardi.android.speeddial.SpeedDialView
import eu.soldebex.android.app.App
import eu.soldebex.android.app.R
import eu.soldebex.android.app.testing.AppDriver
import okhttp3.OkHttpClient
import org.junit.After
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration
import retrofit2.Retrofit

/** Documents (N), surveys (O) and lists (P) through the real screens, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DocumentsSurveysListsJobsTest {

    /**
     * JUnit creates a new instance per test, so each test gets its own driver and server store.
     */
    private val app = AppDriver()
    /**
     * A getter, so the store is read from the current driver at every use.
     */
    private val store get() = app.server.store

    @After
    fun stop() = app.stop()

    /**
     * The OkHttp client behind the app's Retrofit instance, taken from its Kodein container. Its
     * dispatcher shows whether server calls are still running.
     */
    private val http by lazy {
        (RuntimeEnvironment.getApplication() as App).kodein.direct.instance<Retrofit>().callFactory() as OkHttpClient
    }

    /** Lets the main looper run until it and the app's calls to the server have been quiet a while. */
    private fun settle() {
        // Repeats until a pass ends with no call in flight, because a response can trigger further
        // calls once it is handled.
        do app.settle() while (http.dispatcher.runningCallsCount() > 0)
        // Lets the frames due meanwhile (layout passes of lists that got new rows) run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Follows the app until the condition holds (the driver stops following once the app is quiet a while). */
    private fun waitFor(condition: () -> Boolean) {
        // The loop ends when the condition holds or after 20 seconds. It does not fail by itself,
        // so the caller's next assertion reports a timeout.
        val end = System.currentTimeMillis() + 20000
        while (!condition() && System.currentTimeMillis() < end) {
            settle()
            app.follow()
        }
    }

    /** Opens a tile of the Tools tab by its title. */
    private fun openTool(title: Int) {
        app.click(R.id.tools)
        clickRow(app.view(R.id.tools_recycler_view), R.id.tool_name_text_view, app.activity.getString(title))
    }

    /** The root views of the screen: the activity's, every fragment's (dialogs included) and the popups'. */
    private fun roots(): List<View> {
        fun fragments(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
        // Window manager views are kept only while attached and only if their context leads back
        // to this activity. This picks up its popups and leaves out other activities' windows.
        return listOf(app.activity.window.decorView) + fragments((app.activity as FragmentActivity).supportFragmentManager).mapNotNull { it.view } +
            Shadow.extract<ShadowWindowManagerImpl>(app.activity.windowManager).views.filter { it.isAttachedToWindow && activityOf(it.context) == app.activity }
    }

    /**
     * Unwraps nested ContextWrappers until it finds an Activity, and returns null if there is
     * none.
     */
    private fun activityOf(context: Context): Activity? = context as? Activity ?: (context as? ContextWrapper)?.baseContext?.let(::activityOf)

    /** The views anywhere on screen that match. */
    private fun views(match: (View) -> Boolean): List<View> {
        fun walk(root: View): List<View> =
            (if (match(root)) listOf(root) else emptyList()) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { walk(g.getChildAt(it)) } } ?: emptyList())
        // Fragment views also sit inside the decor view, so they would be visited twice.
        // `distinct` removes those duplicates.
        return roots().flatMap { walk(it) }.distinct()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> all(id: Int): List<T> = views { it.id == id } as List<T>

    /** The last shown view with this id (a dialog's over the screen's). */
    private fun <T : View> find(id: Int): T = all<T>(id).lastOrNull { it.isShown } ?: error("no shown view $id\n${app.describe()}")

    private fun tap(id: Int) {
        find<View>(id).performClick()
        settle()
    }

    /** Taps the list row (or the clickable view) showing this text. */
    private fun tapText(text: String) {
        var view: View = views { it is TextView && it.isShown && it.text.toString() == text }.lastOrNull() ?: error("no \"$text\" on screen")
        // Climbs until the view is a list row (its parent is the RecyclerView) or is clickable
        // itself.
        while (!(view.parent is RecyclerView || view.isClickable)) view = view.parent as View
        view.performClick()
        settle()
    }

    private fun textsOnScreen(): List<String> = views { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    /**
     * Reads only the rows that are laid out (the RecyclerView's children), not every item of its
     * adapter.
     */
    private fun names(list: RecyclerView, textId: Int): List<String> =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(textId).text.toString() }

    private fun rowOf(list: RecyclerView, textId: Int, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(textId).text.toString() == text }
            ?: error("no row \"$text\" in ${names(list, textId)}")

    private fun clickRow(list: RecyclerView, textId: Int, text: String) {
        rowOf(list, textId, text).performClick()
        settle()
    }

    // --- documents ---

    private val documentsList get() = find<RecyclerView>(R.id.folders_documents_recycler_view)

    private fun documentNames() = names(documentsList, R.id.name_text_view)

    private fun openDocuments(email: String = "anna.berg@sunnydays.example") {
        app.signIn(email)
        openTool(R.string.documents)
    }

    /** Opens the row's "more" menu and picks an action. */
    private fun documentAction(name: String, action: Int) {
        // Opens the row's menu, and fails first if the wanted action is not visible for this user
        // and row.
        rowOf(documentsList, R.id.name_text_view, name).findViewById<View>(R.id.more_image_view).performClick()
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        assertTrue(popup.menu.findItem(action).isVisible)
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(action))
        settle()
    }

    private fun speedDial(action: Int) {
        // The speed dial must be opened and settled before its action buttons can be found.
        find<SpeedDialView>(R.id.documents_fab).open()
        settle()
        find<FabWithLabelView>(action).fab.performClick()
        settle()
    }

    /** Presses the positive button of the confirmation shown last. */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    /** Grants what the manifest declares, as the system does once the user allows it. */
    private fun grantDeclared() = RuntimeEnvironment.getApplication().let { context ->
        shadowOf(context).grantPermissions(*context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
    }

    private fun folder(name: String): JsonObject? = store.list("document_folders").firstOrNull { it["name"].asString == name }

    private fun document(name: String): JsonObject? = store.list("documents").firstOrNull { it["name"].asString == name }

    @Test
    fun `a manager browses her files, a folder in them and the files shared with her`() {
        openDocuments()
        // The root lists folders first, then files, each in the order the server returns them.
        assertEquals(listOf("Policies", "Menus", "Staff rota.xlsx", "Parent handbook.pdf"), documentNames())

        clickRow(documentsList, R.id.name_text_view, "Policies")
        assertEquals(listOf("Safeguarding", "Health and safety policy.pdf"), documentNames())
        assertEquals("Policies", find<TextView>(R.id.sub_folder_text_view).text.toString())

        app.activity.onBackPressed()
        settle()
        tap(R.id.shared_with_me_card_container)
        assertEquals(listOf("Caterpillars planning"), documentNames())
    }

    @Test
    fun `a document opens in a viewer, and its download goes to the download manager`() {
        openDocuments()
        clickRow(documentsList, R.id.name_text_view, "Parent handbook.pdf")
        // Opening a file starts a chooser that wraps an ACTION_VIEW intent for the file's URL.
        val chooser = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://files.sunnydays.example/documents/parent-handbook.pdf", view.dataString)

        grantDeclared()
        documentAction("Parent handbook.pdf", R.id.action_download)
        val downloads = shadowOf(app.activity.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        // The download request's id is not known here, so ids 0 to 9 are tried and the first
        // request found is used.
        val request = shadowOf((0L..9L).firstNotNullOf { downloads.getRequest(it) })
        assertEquals("https://files.sunnydays.example/documents/parent-handbook.pdf", request.uri.toString())
        assertEquals("Parent handbook.pdf", request.title.toString())
    }

    @Test
    fun `the documents' help lists this page's links and opens the picked one`() {
        openDocuments()
        tap(R.id.help_widget)
        val popup = org.robolectric.shadows.ShadowListPopupWindow.getLatestListPopupWindow()
        assertEquals(listOf("Sharing documents with parents", "Folders and who sees them"), (0 until popup.listView!!.adapter.count).map { popup.listView!!.adapter.getItem(it) })
        popup.performItemClick(1)
        val help = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://help.sunnydays.example/documents/folders", help.action to help.dataString)
    }

    @Test
    fun `a manager creates a folder, and an empty name is refused`() {
        openDocuments()
        speedDial(R.id.action_create_folder)
        tap(R.id.tvCreate)
        // Creating with an empty name sets an error on the field instead of creating a folder.
        assertTrue(find<TextView>(R.id.etFolderName).error?.isNotEmpty() == true)

        find<TextView>(R.id.etFolderName).text = "Trips"
        tap(R.id.tvCreate)
        val created = folder("Trips")!!
        assertEquals("1", created["owner_id"].asString)
        assertEquals("", created["parent_id"].asString)
        assertTrue(documentNames().contains("Trips"))
    }

    @Test
    fun `a manager uploads a picked file into the open folder`() {
        openDocuments()
        clickRow(documentsList, R.id.name_text_view, "Menus")
        grantDeclared()
        speedDial(R.id.action_upload_file)

        // The picker is not run. Its intent is read from the started activities, and a result with
        // the URI of the picked file is fed back to it.
        val pick = shadowOf(app.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        val picked = PickedFiles.add("Autumn menu.txt", "text/plain", "Soup, bread, apples")
        shadowOf(app.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        settle()

        val uploaded = document("Autumn menu.txt")!!
        // The file lands in the folder that was open when the upload began.
        assertEquals(folder("Menus")!!["id"].asString, uploaded["parent_id"].asString)
        assertEquals("text/plain", uploaded["mime_type"].asString)
        assertTrue(documentNames().contains("Autumn menu.txt"))
    }

    @Test
    fun `a manager renames a folder and a document`() {
        openDocuments()
        documentAction("Menus", R.id.action_rename)
        find<TextView>(R.id.etFolderName).text = "Weekly menus"
        tap(R.id.tvCreate)
        documentAction("Staff rota.xlsx", R.id.action_rename)
        find<TextView>(R.id.etFolderName).text = "Rota autumn"
        tap(R.id.tvCreate)

        assertEquals("Weekly menus", store.find("document_folders", "203")!!["name"].asString)
        // Only the base name is typed, and the stored name keeps the document's extension: "Rota
        // autumn" becomes "Rota autumn.xlsx".
        assertEquals("Rota autumn.xlsx", store.find("documents", "302")!!["name"].asString)
        assertTrue(documentNames().containsAll(listOf("Weekly menus", "Rota autumn.xlsx")))
    }

    private fun pickMoveTarget(folder: String) {
        openDocuments()
        clickRow(documentsList, R.id.name_text_view, "Policies")
        documentAction("Health and safety policy.pdf", R.id.action_move)
        // The move picker opens inside the current folder, and going back shows the root's folders
        // to pick from.
        tap(R.id.back_image_view)
        val targets = find<RecyclerView>(R.id.folders_documents_recycler_view)
        rowOf(targets, R.id.folder_name_txt_view, folder).findViewById<View>(R.id.select_folder_image_view).performClick()
        settle()
    }

    @Test
    fun `a manager moves a document out of a folder into another`() {
        pickMoveTarget("Menus")
        tap(R.id.move_txt_view)

        // 203 is the id of the "Menus" folder, as the rename test shows.
        assertEquals("203", document("Health and safety policy.pdf")!!["parent_id"].asString)
        assertFalse(documentNames().contains("Health and safety policy.pdf"))
    }

    @Test
    fun `a manager deletes a document and a folder with its content after confirming`() {
        openDocuments()
        documentAction("Parent handbook.pdf", R.id.action_delete)
        confirm()
        documentAction("Policies", R.id.action_delete)
        confirm()

        assertNull(store.find("documents", "303"))
        // Deleting folder 201 also removes the nested folder 202 and the document 304 inside it.
        assertNull(store.find("document_folders", "201"))
        assertNull(store.find("document_folders", "202"))
        assertNull(store.find("documents", "304"))
        assertEquals(listOf("Menus", "Staff rota.xlsx"), documentNames())
    }

    @Test
    fun `a manager shares a document with a teacher who may own it, keeping the parent who may view it`() {
        openDocuments()
        documentAction("Parent handbook.pdf", R.id.action_share)
        assertTrue(textsOnScreen().contains("Sara Hart"))

        tap(R.id.rlRecipientSharingLevel)
        val levels: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(levels).onMenuItemClickListener.onMenuItemClick(levels.menu.findItem(R.id.level_own))
        find<TextView>(R.id.search_edit_text).text = "Tom"
        settle()
        // The search must leave exactly one matching recipient row to tap.
        assertEquals(1, textsOnScreen().count { it == "Tom Reid" })
        tapText("Tom Reid")
        tap(R.id.btnAddRecipient)
        tap(R.id.btnShare)

        // Maps each share's user id to its level: 3 keeps its view access, and 2 is added as
        // owner.
        val shares = store.find("documents", "303")!!.getAsJsonArray("shares").associate { it.asJsonObject["id"].asString to it.asJsonObject["sharing_level"].asString }
        assertEquals(mapOf("3" to "can_view", "2" to "has_ownership"), shares)
    }

    @Test
    fun `a teacher may change what is shared with her to own, and only view or download what is shared to view`() {
        openDocuments("tom.reid@sunnydays.example")
        assertEquals(listOf("Caterpillars planning"), documentNames())
        tap(R.id.shared_with_me_card_container)
        assertEquals(listOf("Policies", "Staff rota.xlsx"), documentNames())
        // Folders shared only to view have no "more" button for this user.
        assertFalse(rowOf(documentsList, R.id.name_text_view, "Policies").findViewById<View>(R.id.more_image_view).isShown)

        documentAction("Staff rota.xlsx", R.id.action_rename)
        find<TextView>(R.id.etFolderName).text = "Rota spring"
        tap(R.id.tvCreate)
        assertEquals("Rota spring.xlsx", store.find("documents", "302")!!["name"].asString)

        clickRow(documentsList, R.id.name_text_view, "Policies")
        assertEquals(listOf("Safeguarding", "Health and safety policy.pdf"), documentNames())
        // Inside a folder shared to view, the speed dial for creating and uploading is hidden.
        assertFalse(all<View>(R.id.documents_fab).any { it.isShown })
        rowOf(documentsList, R.id.name_text_view, "Health and safety policy.pdf").findViewById<View>(R.id.more_image_view).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        // Of the menu's items, only download is visible for a document shared to view.
        assertEquals(listOf(R.id.action_download), (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.itemId })
    }

    // --- surveys ---

    private fun openSurveys(email: String = "anna.berg@sunnydays.example") {
        app.signIn(email)
        openTool(R.string.surveys)
    }

    /** The children of a room of the first nursery (the seed's other areas add children too). */
    private fun childrenIn(classId: String) = store.list("children").count { it["institute_id"].asString == "1" && it["class_id"].asString == classId }

    private val caterpillars get() = "Caterpillars  ${childrenIn("11")}"

    /** Shows a tab of the survey list (0 active, 1 inactive) and reads its titles. */
    private fun surveyTitles(tab: Int = 0): List<String> {
        // There is one RecyclerView per tab, indexed like the tabs. A hidden list reads as empty.
        all<TabLayout>(R.id.tab_layout).first { it.isShown }.getTabAt(tab)!!.select()
        settle()
        return all<RecyclerView>(R.id.surveys_recycler_view)[tab].takeIf { it.isShown }?.let { names(it, R.id.tv_title) }.orEmpty()
    }

    /** The action view of a toolbar menu item (the survey screens' headers). */
    private fun header(item: Int): ViewGroup = find<Toolbar>(R.id.toolbar).menu.findItem(item).actionView as ViewGroup

    @Test
    fun `a manager lists the active and the inactive surveys with their reply counts`() {
        openSurveys()
        assertEquals(listOf("Morning health check", "Staff wellbeing", "Pickup feedback"), surveyTitles(0))
        assertEquals(listOf("Summer term feedback"), surveyTitles(1))
        val row = rowOf(all<RecyclerView>(R.id.surveys_recycler_view)[0], R.id.tv_title, "Morning health check")
        // Not replied is every child in both rooms minus the two who acted: one replied and one
        // skipped. With, say, 6 and 4 children that gives "8".
        val notReplied = (childrenIn("11") + childrenIn("12") - 2).toString()
        assertEquals(listOf("1", "1", notReplied), listOf(R.id.tv_replied_count, R.id.tv_skipped_count, R.id.tv_not_replied_count).map { row.findViewById<TextView>(it).text.toString() })
        assertEquals("skipped 14 Dec 2026, 08:25 By Tom Reid", row.findViewById<TextView>(R.id.tv_info).text.toString())
    }

    @Test
    fun `a manager filters the surveys by title, by class and by dates`() {
        openSurveys()
        // The second child of the header's action view opens the filter sheet.
        header(R.id.header).getChildAt(1).performClick()
        settle()
        find<TextView>(R.id.et_title).text = "staff"
        tap(R.id.btn_apply)
        assertEquals(listOf("Staff wellbeing"), surveyTitles(0))
        // No inactive survey's title matches the same filter.
        assertEquals(emptyList<String>(), surveyTitles(1))

        header(R.id.header).getChildAt(1).performClick()
        settle()
        // Resets the title filter before trying the class filter.
        tap(R.id.btn_reset)
        header(R.id.header).getChildAt(1).performClick()
        settle()
        tap(R.id.et_recipients)
        tapText("Butterflies")
        tapText(app.activity.getString(R.string.done_action))
        tap(R.id.btn_apply)
        // Filtering by this room keeps the same surveys on both tabs.
        assertEquals(listOf("Morning health check", "Staff wellbeing", "Pickup feedback"), surveyTitles(0))
        assertEquals(listOf("Summer term feedback"), surveyTitles(1))

        header(R.id.header).getChildAt(1).performClick()
        settle()
        tap(R.id.btn_reset)
        header(R.id.header).getChildAt(1).performClick()
        settle()
        tap(R.id.et_date_range)
        // The date range dialog shows two pickers, taken in order as start and end. DatePicker
        // months count from zero, so 5 and 6 are the sixth and seventh months.
        val (start, end) = views { it is DatePicker && it.isShown }.map { it as DatePicker }
        start.updateDate(2026, 5, 1)
        end.updateDate(2026, 6, 31)
        confirm()
        tap(R.id.btn_apply)
        assertEquals(emptyList<String>(), surveyTitles(0))
        assertEquals(listOf("Summer term feedback"), surveyTitles(1))
    }

    @Test
    fun `a manager opens a survey's details with the replies per room and per child`() {
        openSurveyDetails("Morning health check")
        val notReplied = (childrenIn("11") + childrenIn("12") - 2).toString()
        assertEquals(listOf("1", "1", notReplied), listOf(R.id.replied_count_text_view, R.id.skipped_count_text_view, R.id.not_replied_count_text_view)
            .map { find<TextView>(it).text.toString() })
        assertEquals(listOf("Butterflies  ${childrenIn("12")}", caterpillars), names(find(R.id.classes_recycler_view), R.id.room_name_text_view))

        expandRoom(caterpillars)
        val children = find<RecyclerView>(R.id.children_recycler_view)
        assertTrue(names(children, R.id.child_name_text_view).containsAll(listOf("Leo Novak", "Mia Hart")))
        assertTrue(rowOf(children, R.id.child_name_text_view, "Mia Hart").findViewById<TextView>(R.id.child_data_text_view).text.contains("14 Dec 2026"))
    }

    @Test
    fun `a manager opens one child's response`() {
        openSurveyDetails("Morning health check")
        expandRoom(caterpillars)
        clickRow(find(R.id.children_recycler_view), R.id.child_name_text_view, "Mia Hart")
        assertTrue(textsOnScreen().containsAll(listOf("Mia Hart", "Well", "She has a slight cold.")))
    }

    /** Opens the actions menu of a survey row. */
    private fun surveyActions(title: String, tab: Int = 0) {
        rowOf(all<RecyclerView>(R.id.surveys_recycler_view)[tab], R.id.tv_title, title).findViewById<View>(R.id.iv_actions_menu).performClick()
        settle()
    }

    @Test
    fun `a manager reads the history of a survey`() {
        openSurveys()
        surveyActions("Summer term feedback", tab = 1)
        tapText(app.activity.getString(R.string.history))
        assertTrue(textsOnScreen().containsAll(listOf("Anna Berg created the survey", "Anna Berg deactivated the survey", "16/07/2026 08:00")))
    }

    @Test
    fun `the actions menu of a survey offers its history`() {
        openSurveys()
        surveyActions("Morning health check")
        val menu = find<RecyclerView>(R.id.recycler_view)
        assertEquals(1, menu.adapter!!.itemCount)
        tapText(app.activity.getString(R.string.history))
        assertTrue(textsOnScreen().containsAll(listOf("Anna Berg created the survey", "Anna Berg activated the survey")))
    }

    @Test
    fun `a parent answers a survey she is prompted for`() {
        app.signIn("sara.hart@mail.example", "Parent#2026")
        // The server announces the new survey instance on the user's realtime channel.
        AblyRealtime("").channels["channelInstitution-1"].publish("newUserSurvey-3", JsonObject().apply { addProperty("survey_instance_id", "6301") })
        waitFor { all<View>(R.id.submit_button).any { it.isShown } }
        assertTrue(textsOnScreen().containsAll(listOf("Mia Hart", "Did your child enjoy the day? *", "Yes", "Not really")))

        tap(R.id.submit_button)
        // Submitting before the required question is answered stores no reply.
        assertTrue(store.list("survey_replies").none { it["survey_id"].asString == "603" })
        tapText("Yes")
        find<TextView>(R.id.answer_edit_text).text = "She loved the painting."
        tap(R.id.submit_button)

        val reply = store.list("survey_replies").single { it["survey_id"].asString == "603" }
        // The reply is recorded for child 101 by user 3 as "replied".
        assertEquals(listOf("101", "3", "replied"), listOf("recipient_id", "replied_by", "action").map { reply[it].asString })
        val answers = reply.getAsJsonArray("questions").map { it.asJsonObject }
            .associate { it["question_id"].asString to it.getAsJsonArray("answers")[0].asJsonObject }
        // The choice question stores the picked option's id, while the text question stores the
        // typed answer.
        assertEquals("1", answers.getValue("6031")["answer_id"].asString)
        assertEquals("She loved the painting.", answers.getValue("6032")["answer"].asString)
    }

    @Test
    fun `a manager changes a child's reply from its response`() {
        openSurveyDetails("Morning health check")
        expandRoom(caterpillars)
        clickRow(find(R.id.children_recycler_view), R.id.child_name_text_view, "Mia Hart")
        tap(R.id.ivEdit)
        tapText("Badly")
        tap(R.id.submit_button)

        // The edit overwrites the child's reply in instance 6101, and `replied_by` becomes the
        // manager's id.
        val reply = store.list("survey_replies").single { it["instance_id"].asString == "6101" && it["recipient_id"].asString == "101" }
        assertEquals("1", reply["replied_by"].asString)
        assertEquals("2", reply.getAsJsonArray("questions").map { it.asJsonObject }.first { it["question_id"].asString == "6011" }
            .getAsJsonArray("answers")[0].asJsonObject["answer_id"].asString)
    }

    @Test
    fun `a parent prompted for two children skips one survey and answers the next`() {
        app.signIn("sara.hart@mail.example", "Parent#2026")
        AblyRealtime("").channels["channelInstitution-1"].publish("newUserSurvey-3", JsonObject().apply { addProperty("survey_instance_id", "6301") })
        waitFor { all<View>(R.id.skip_button).any { it.isShown } }
        val first = find<TextView>(R.id.recipient_name_text_view).text.toString()
        tap(R.id.skip_button)
        val second = find<TextView>(R.id.recipient_name_text_view).text.toString()
        // The order in which the two children are prompted is not fixed, so names are compared as
        // a set.
        assertEquals(setOf("Mia Hart", "Ava Hart"), setOf(first, second))
        tapText("Not really")
        tap(R.id.submit_button)

        val replies = store.list("survey_replies").filter { it["survey_id"].asString == "603" }.associate { it["recipient_id"].asString to it["action"].asString }
        val ids = mapOf("Mia Hart" to "101", "Ava Hart" to "103")
        // Names are mapped to ids, so the skipped and answered children are checked whatever the
        // order.
        assertEquals(mapOf(ids.getValue(first) to "skipped", ids.getValue(second) to "replied"), replies)
    }

    private fun openSurveyDetails(title: String) {
        openSurveys()
        // The click goes to the row's `container` view, which opens the details.
        rowOf(all<RecyclerView>(R.id.surveys_recycler_view)[0], R.id.tv_title, title).findViewById<View>(R.id.container).performClick()
        settle()
    }

    private fun expandRoom(room: String) {
        val row = rowOf(find(R.id.classes_recycler_view), R.id.room_name_text_view, room)
        row.findViewById<View>(R.id.room_expand_collapse_image_view).performClick()
        settle()
        // The row is looked up again after the first toggle, because expanding the room can rebind
        // the list's rows.
        rowOf(find(R.id.classes_recycler_view), R.id.room_name_text_view, room).findViewById<View>(R.id.children_expand_collapse_image_view).performClick()
        settle()
    }

    // --- lists ---

    private fun openLists() {
        app.signIn()
        openTool(R.string.lists)
    }

    /** Taps a list, then an option of its sheet. */
    private fun listOption(list: String, option: Int) {
        clickRow(find(R.id.lists_recycler_view), R.id.list_name_tv, list)
        // The option is found by its text on the sheet the list's row opened.
        tapText(app.activity.getString(option))
    }

    @Test
    fun `a manager sees the lists of her institution`() {
        openLists()
        assertEquals(listOf("Allergies and diets", "Emergency contacts"), names(find(R.id.lists_recycler_view), R.id.list_name_tv))
        // The date column of the first list row.
        assertEquals("01/12/2026", names(find(R.id.lists_recycler_view), R.id.list_date_tv).first())
    }

    @Test
    fun `a list opens as PDF in a viewer and is shared as CSV`() {
        grantDeclared()
        openLists()
        listOption("Emergency contacts", R.string.view_pdf)
        val view = shadowOf(app.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertTrue(view.dataString!!.endsWith("/lists/702/files/702.pdf"))
        // Fetches the viewer's URL from the test server and checks it begins with a PDF header.
        assertTrue(java.net.URL(view.dataString).readText().startsWith("%PDF-1.4"))

        listOption("Emergency contacts", R.string.share_csv)
        val share = shadowOf(app.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("Emergency contacts.csv", share.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/lists/702/files/702.csv"))
        // The shared CSV must hold a quoted row for the child and the child's room.
        assertTrue(java.net.URL(share.getStringExtra(Intent.EXTRA_TEXT)).readText().lines().contains("\"Mia Hart\",\"Caterpillars\""))
    }

    /** A stand-in for the document provider a picker returns files from. */
    class PickedFiles : ContentProvider() {
        companion object {
            private const val AUTHORITY = "eu.soldebex.test.picked"
            /**
             * Kept in the companion, so every instance the resolver creates sees the same files.
             * Entries stay for the life of the JVM.
             */
            private val files = mutableMapOf<String, Triple<String, String, String>>()

            /** [content]: the file's bytes, one character each (ISO-8859-1). */
            fun add(name: String, mimeType: String, content: String): Uri {
                // Registers the provider under its authority, so the resolver can answer queries
                // for picked URIs.
                Robolectric.setupContentProvider(PickedFiles::class.java, AUTHORITY)
                files[name] = Triple(name, mimeType, content)
                // The name is encoded in the URI path, and `lastPathSegment` decodes it again, so
                // names with spaces round-trip to the same key.
                val uri = Uri.parse("content://$AUTHORITY/${Uri.encode(name)}")
                shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) { content.byteInputStream(Charsets.ISO_8859_1) }
                return uri
            }
        }

        /**
         * `getValue` throws for a URI whose name was never added.
         */
        private fun file(uri: Uri) = files.getValue(uri.lastPathSegment!!)

        override fun onCreate() = true
        override fun getType(uri: Uri) = file(uri).second
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply {
                // The size is the content's character count, which under ISO-8859-1 equals its
                // byte count.
                addRow(arrayOf<Any>(file(uri).first, file(uri).third.length.toLong()))
            }
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun `a document is not moved into the folder it is in`() {
        pickMoveTarget("Policies")
        // The folder the document already sits in cannot be the move target, so the move button
        // stays disabled.
        assertFalse(find<View>(R.id.move_txt_view).isEnabled)
    }
}
