/*
 * Drives the app's staff and roles screens end to end under Robolectric, then checks both what the
 * screens show and what the backend replacement's store holds afterwards. Each test starts from
 * `signIn`, which launches the app through the shared `AppDriver`. Helpers then reach further
 * screens through the user menu, the toolbar search, the dashboard or the tools. View lookups walk
 * the activity's window and the windows of every showing dialog fragment, so dialogs count as part
 * of the screen. The store is read directly to confirm saved names, roles, leaves, uploads and
 * messages, and the driver is stopped after every test.
 */
package eu.soldebex.android.app.employee

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.report.CheckInOutActivity
import eu.soldebex.android.app.main.landing.presentation.LandingPageActivity
import eu.soldebex.android.app.main.presentation.MainActivity
import eu.soldebex.android.app.roles.details.presentation.RoleDetailsFragment
import eu.soldebex.android.app.testing.AppDriver
import eu.soldebex.server.BackendServer
import eu.soldebex.server.BackendServer.Companion.text
import org.junit.After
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowListPopupWindow
import org.robolectric.shadows.ShadowPopupMenu

/** The staff (Q) and roles (R) jobs through the real screens, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StaffRolesJobsTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own driver and therefore
     * its own server and store.
     */
    private val app = AppDriver()
    /**
     * A getter rather than a stored value, so each use reads `app.server.store` afresh.
     */
    private val store get() = app.server.store

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    fun stop() = app.stop()

    /** Lets the app work until [done] holds (the server may answer slower than the driver's quiet time). */
    private fun until(follow: Boolean = false, done: () -> Boolean) {
        // The deadline is wall-clock time, 15 seconds from now. If `done` never holds, the loop
        // simply ends without failing, and the caller's next lookup or assertion reports the
        // problem.
        val end = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < end) {
            // `follow` is only requested while the app may be switching activities, as during
            // launch, login and logout.
            app.settle()
            if (follow) app.follow()
        }
    }

    /**
     * The defaults are the manager account; tests that change store account "1" before calling
     * this expect it to be Anna Berg.
     */
    private fun signIn(email: String = "anna.berg@sunnydays.example", password: String = "Sunny#2026") {
        app.launch()
        login(email, password)
    }

    private fun login(email: String, password: String = "Sunny#2026") {
        // Waits, following activity changes, until the login screen's e-mail field is actually
        // shown, because launching may pass through other screens first.
        until(follow = true) { app.activity.findViewById<View>(R.id.email_edit_text)?.isShown == true }
        app.type(R.id.email_edit_text, email)
        app.type(R.id.password_edit_text, password)
        app.click(R.id.login_button)
        // A successful login leads either straight to the main screen or to a nursery chooser.
        until(follow = true) { app.activity is MainActivity || app.activity is LandingPageActivity }
        if (app.activity is LandingPageActivity) {
            // On the chooser, picks the nursery in the first row; `!!` fails the test if that row
            // has no bound view.
            app.view<RecyclerView>(R.id.institutions_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            until(follow = true) { app.activity is MainActivity }
        }
        // `describe()` supplies the failure message, so a failed login shows what was on screen.
        assertTrue(app.describe(), app.activity is MainActivity)
    }

    /** Logs out and signs in with another account of this device ("add account" on the login screen). */
    private fun switchTo(email: String) {
        // Relies on the user menu having a logout entry, and on the login screen then offering
        // "add account".
        userMenu(app.activity.getString(R.string.logout))
        until(follow = true) { shown(app.activity.getString(R.string.login_add_account)) != null }
        tap(app.activity.getString(R.string.login_add_account))
        login(email)
    }

    /**
     * Collects views depth-first with each parent before its children. For a root with children A
     * (which holds A1) and B, the result is [root, A, A1, B], so later entries are drawn above
     * earlier ones.
     */
    private fun all(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { all(root.getChildAt(it)) } else emptyList()

    /** The roots of the activity's window and of the dialogs shown on it, topmost last. */
    private fun roots(): List<View> = listOf(app.activity.window.decorView) +
        (app.activity as FragmentActivity).supportFragmentManager.fragments.flatMap { dialogs(it) }

    /**
     * Only dialog fragments whose dialog is currently showing contribute a window. Child fragment
     * managers are searched recursively, so nested dialogs appear after their parent's.
     */
    private fun dialogs(fragment: Fragment): List<View> =
        listOfNotNull((fragment as? DialogFragment)?.dialog?.takeIf { it.isShowing }?.window?.decorView) +
            fragment.childFragmentManager.fragments.flatMap { dialogs(it) }

    /**
     * Matches the whole text exactly. `lastOrNull` picks the topmost match, because the roots put
     * dialogs last and `all` lists children after parents.
     */
    private fun shown(text: String): TextView? = roots().flatMap { all(it) }
        .lastOrNull { it is TextView && it.isShown && it.text.toString() == text } as TextView?

    /** Taps the shown text, or the nearest view around it that takes taps. */
    private fun tap(text: String) {
        // Waits for the text first; the next line ends the test with a dump of the screen if it
        // never appeared.
        until { shown(text) != null }
        var view: View = shown(text) ?: error("no \"$text\" on screen:\n${app.describe()}")
        // Climbs towards the root until a view has a click listener. A `CheckBox` counts too,
        // because it toggles on a click without one. At the window root the climb stops and the
        // root itself is clicked.
        while (!view.hasOnClickListeners() && view !is CheckBox && view.parent is View) view = view.parent as View
        view.performClick()
        app.settle()
    }

    /**
     * Gathers the texts of the activity window and of every showing dialog, in that order.
     */
    private fun texts(): List<String> = roots().flatMap { app.texts(it) }


    /** Opens the user menu of the main screen and picks the entry with the given title. */
    private fun userMenu(title: String) {
        // Clicking the menu item is expected to open an `AlertDialog` list; the cast fails if the
        // latest dialog is anything else.
        shadowOf(app.activity).clickMenuItem(R.id.main_menu_user)
        app.settle()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Matches on the end of each entry's string form, so entries may carry a prefix before the
        // title. `first` throws if no entry matches.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString().endsWith(title) }
        // The list's click handling needs a row view, so one is built from the adapter for that
        // position.
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        app.settle()
        // Logout and similar entries may start another activity, so the driver is told to follow
        // it.
        app.follow()
    }

    /**
     * Returns the topmost shown view with that id, cast unchecked to the caller's type. It throws
     * when no shown view has the id, which is why hidden views are looked up with `first`
     * elsewhere.
     */
    private fun <T : View> shownView(id: Int): T = roots().flatMap { all(it) }.last { it.id == id && it.isShown } as T

    private fun openMyProfile() {
        userMenu(app.activity.getString(R.string.my_profile))
        // The edit button being shown marks the profile as loaded.
        until { roots().flatMap { all(it) }.any { it.id == R.id.edit_profile && it.isShown } }
    }

    /** Finds a staff member with the toolbar's search and opens the profile from the suggestions. */
    private fun openStaffProfile(name: String) {
        // Clicking the search item's action view opens the search field inside the toolbar.
        app.view<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.main_menu_search).actionView!!.performClick()
        app.settle()
        // Types only the first word of the name, e.g. "Tom" for "Tom Reid", into the first
        // `EditText` found in the toolbar. The full name is then tapped among the suggestions.
        all(app.view(R.id.toolbar)).filterIsInstance<EditText>().first().setText(name.substringBefore(' '))
        tap(name)
        // Waits until the opened profile shows exactly that name.
        until { roots().flatMap { all(it) }.any { it.id == R.id.employee_name_text_view && (it as TextView).text == name && it.isShown } }
    }

    private fun openRoles() {
        // The roles list is reached from the tools screen through its "Roles" entry.
        app.click(R.id.tools)
        tap("Roles")
    }

    /**
     * Looks the role up by display name in the store's "roles" list; null when no role has that
     * name.
     */
    private fun role(name: String): JsonObject? = store.list("roles").firstOrNull { it["name"].text() == name }

    /**
     * Returns the permission codes stored for the given role code under the store's
     * "role_permissions" root.
     */
    private fun codes(role: String): List<String> = store.root("role_permissions")!!.getAsJsonArray(role).map { it.asString }

    /**
     * Takes the last role-details fragment of the activity's manager. After a rotation this is the
     * one belonging to the recreated screen.
     */
    private fun details(): RoleDetailsFragment = (app.activity as FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<RoleDetailsFragment>().last()

    /**
     * Opens the details' overflow popup, then calls its click listener directly with the menu item
     * of the given id.
     */
    private fun roleMenu(item: Int) {
        details().requireView().findViewById<View>(R.id.more_image_view).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
        app.settle()
    }

    private fun typeInDialog(text: String) {
        // Types into the last shown `EditText`, which is the field of the topmost dialog.
        roots().flatMap { all(it) }.filterIsInstance<EditText>().last { it.isShown }.setText(text)
        app.settle()
    }

    /**
     * Presses the positive button of the most recently shown dialog, which must be an
     * `AlertDialog`.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        app.settle()
    }


    /**
     * Own profile: shows the user's details and lets her edit, but offers no message action.
     */
    @Test
    fun `a staff member opens her own profile from the user menu`() {
        // Changing the store before signing in makes the profile load the added birthplace.
        store.account("1")!!.user.addProperty("birthplace", "York")
        signIn()
        openMyProfile()
        val shown = texts()
        assertTrue(shown.toString(), shown.containsAll(listOf("Anna Berg", "anna.berg@sunnydays.example", "York")))
        assertTrue(shownView<View>(R.id.edit_profile).isShown)
        // Uses `first` rather than `shownView`, because the button exists but is hidden.
        assertFalse(roots().flatMap { all(it) }.first { it.id == R.id.send_message_button }.isShown)
    }

    @Test
    fun `the manager opens a teacher's profile from search, with his room and a message action`() {
        signIn()
        openStaffProfile("Tom Reid")
        // `topFragment()` reports the top fragment by simple class name, so screens are compared
        // by name throughout.
        assertEquals("BasicEmployeeProfileFragment", app.topFragment())
        assertTrue(texts().toString(), texts().containsAll(listOf("Tom Reid", "Caterpillars", "tom.reid@sunnydays.example")))
        assertTrue(shownView<View>(R.id.send_message_button).isShown)
    }

    @Test
    fun `the message action of a staff profile sends a new message to that staff member`() {
        signIn()
        openStaffProfile("Lena Fox")
        // The profile's message button opens a new-message screen already addressed to this staff
        // member.
        shownView<View>(R.id.send_message_button).performClick()
        until { app.topFragment() == "SendNewMessageFragment" }
        assertTrue(texts().toString(), "Lena Fox" in texts())
        shownView<TextView>(R.id.message_edittext).text = "Can you open up on Monday?"
        app.settle()
        shownView<View>(R.id.sendBtn).performClick()
        // Leaving the new-message screen marks the send as finished.
        until { app.topFragment() != "SendNewMessageFragment" }
        val sent = store.list("conversations").last()
        // The new conversation holds the sender's id, "1", and the recipient's id, "51", in that
        // order.
        assertEquals(listOf("1", "51"), sent.getAsJsonArray("users").map { it.asString })
        assertEquals("Can you open up on Monday?", sent.getAsJsonArray("messages").last().asJsonObject["text"].asString)
    }

    /** Opens the room from the dashboard and its staff grid's add cell. */
    private fun openAddStaff(room: String) {
        // Returns to the dashboard unless it is already on top.
        if (app.topFragment() != "OverviewFragment") app.click(R.id.institute_overview)
        val rooms = app.view<RecyclerView>(R.id.classes_recycler_view)
        @Suppress("UNCHECKED_CAST")
        val entries = (rooms.adapter as com.chad.library.adapter.base.BaseQuickAdapter<com.chad.library.adapter.base.entity.MultiItemEntity, *>).data
        // Finds the adapter position of the header row whose class name equals `room`; other row
        // types are skipped by the safe cast.
        val position = entries.indexOfFirst { (it as? eu.soldebex.android.app.overview.classes.model.ClassHeaderView)?.classView?.name == room }
        // The row must be scrolled into view before it has a view holder to click.
        rooms.scrollToPosition(position)
        app.settle()
        rooms.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.class_avatar).performClick()
        until { app.topFragment() == "ClassOverviewFragment" }
        // Finds the staff grid's "add" cell by its text, then climbs to the view that takes the
        // click.
        var add: View = all(app.view(R.id.staff_recycler_view)).first { it is TextView && it.text == app.activity.getString(R.string.add) }
        while (!add.hasOnClickListeners()) add = add.parent as View
        add.performClick()
        until { app.topFragment() == "AddStaffFragment" }
    }

    /**
     * The e-mail check runs on "next", then the picked role is saved with the new staff member.
     */
    @Test
    fun `a staff member added to a room gets the role picked for her, a wrong e-mail is refused`() {
        signIn()
        openAddStaff("Butterflies")
        assertEquals("Butterflies", shownView<TextView>(R.id.room_edit_text).text.toString())
        shownView<com.google.android.material.textfield.TextInputLayout>(R.id.staff_name_edit_text).editText!!.setText("Ivy Moss")
        val email = shownView<com.google.android.material.textfield.TextInputLayout>(R.id.email_address_edit_text)
        email.editText!!.setText("ivy.moss@")
        tap(app.activity.getString(R.string.next_action))
        // A malformed address keeps the form open and sets the input layout's error.
        assertEquals(app.activity.getString(R.string.invalid_email_address), email.error.toString())
        email.editText!!.setText("ivy.moss@sunnydays.example")
        tap(app.activity.getString(R.string.next_action))
        until { app.topFragment() == "StaffRolesFragment" }
        tap("Teacher")
        tap(app.activity.getString(R.string.save))
        until { app.topFragment() == "ClassOverviewFragment" }
        // `single` also proves exactly one account with that name was created.
        val ivy = store.accounts.single { it.user["full_name"].text() == "Ivy Moss" }
        assertEquals("ivy.moss@sunnydays.example", ivy.user["email"].text())
        assertEquals("teacher", ivy.user["role_code"].text())
        assertEquals("Butterflies", ivy.user.getAsJsonArray("assigned_classes").single().asJsonObject["name"].text())
    }

    @Test
    fun `a document picked on the new message to a staff member is sent and opens their conversation`() {
        // Installs a WorkManager built from the default configuration as the instance the app
        // receives. Work the app queues for the upload then runs on it.
        val config = androidx.work.Configuration.Builder().build()
        androidx.work.impl.WorkManagerImpl.setDelegate(androidx.work.impl.WorkManagerImpl(RuntimeEnvironment.getApplication(),
            config, androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor(config.taskExecutor), true))
        // Granted beforehand so the app starts the document picker instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        signIn()
        openStaffProfile("Sam Cole")
        shownView<View>(R.id.send_message_button).performClick()
        until { app.topFragment() == "SendNewMessageFragment" }
        shownView<View>(R.id.expand_image_view).performClick()
        shownView<View>(R.id.upload_document_image_view).performClick()
        app.settle()
        // The picker is recorded as a started-for-result activity, and its MIME filter is checked
        // before a result is delivered.
        val pick = shadowOf(app.activity).nextStartedActivityForResult
        assertEquals(listOf("application/*", "text/*"), pick.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.toList())
        // The picked file is registered through the documents test's helper, which returns its
        // uri.
        val file = eu.soldebex.android.app.documents.DocumentsSurveysListsJobsTest.PickedFiles.add("rota.pdf", "application/pdf", "pdf-bytes")
        // Delivering the result as the picker would triggers the send; the test then waits for the
        // conversation screen to open.
        shadowOf(app.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(file))
        until { app.topFragment() == "ConversationFragment" }
        val sent = store.list("conversations").last()
        // The new conversation is between the sender, "1", and the recipient, "52".
        assertEquals(listOf("1", "52"), sent.getAsJsonArray("users").map { it.asString })
        val attachment = sent.getAsJsonArray("messages").single().asJsonObject.getAsJsonArray("attachments").single().asJsonObject
        assertEquals("application/pdf", attachment["mime_type"].asString)
    }

    /**
     * A staff member's e-mail is found at another nursery; picking a role here saves it after
     * confirmation, and the question is asked once.
     */
    @Test
    fun `a staff member without a role who is found working elsewhere gets the role picked for her`() {
        openRolesOfNoraFoundElsewhere()
        tap("Cook")
        // The toolbar's save action is found by its text and clicked directly.
        all(app.view(R.id.toolbar)).first { it is TextView && it.text == app.activity.getString(R.string.save) }.performClick()
        app.settle()
        confirm()
        assertEquals("cook", store.account("40")!!.user["role_code"].text())
        val asked = app.activity.getString(R.string.staff_email_already_exists)
        // Counts every dialog shown during the test that carries the question, so a repeated
        // prompt would fail.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.findViewById<TextView>(android.R.id.message)?.text == asked })
    }

    @Test
    fun `edited staff details are saved, an empty name is refused`() {
        signIn()
        openMyProfile()
        shownView<View>(R.id.edit_profile).performClick()
        app.settle()
        // An empty name makes save set the required-field error; the next assertion shows nothing
        // was written to the store.
        shownView<EditText>(R.id.full_name_edit_txt).setText("")
        shownView<View>(R.id.edit_profile).performClick()
        app.settle()
        assertEquals(app.activity.getString(R.string.required_message), shownView<EditText>(R.id.full_name_edit_txt).error)
        assertEquals("Anna Berg", store.account("1")!!.user["full_name"].text())

        // The second save, with a valid name, writes both changed fields.
        shownView<EditText>(R.id.full_name_edit_txt).setText("Anna Berg-Lind")
        shownView<EditText>(R.id.street_edit_txt).setText("3 Mill Road")
        shownView<View>(R.id.edit_profile).performClick()
        app.settle()
        val user = store.account("1")!!.user
        assertEquals("Anna Berg-Lind", user["full_name"].text())
        assertEquals("3 Mill Road", user["street"].text())
        assertTrue(texts().toString(), "Anna Berg-Lind" in texts())
    }

    @Test
    fun `a photo picked for the profile is uploaded and saved with it`() {
        // The provider answers the app's queries for the photo's name and size.
        Robolectric.setupContentProvider(PickedPhotoProvider::class.java, PickedPhotoProvider.AUTHORITY)
        // Robolectric's resolver serves the photo's bytes for its uri from this supplier.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver)
            .registerInputStreamSupplier(PickedPhotoProvider.uri) { PickedPhotoProvider.bytes.inputStream() }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        signIn()
        openMyProfile()
        shownView<View>(R.id.employee_profile_avatar).performClick()
        app.settle()
        // Picks the first entry of the avatar popup, which the following assertions show starts
        // the document picker for images.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0)
        app.settle()
        val picker = shadowOf(app.activity).nextStartedActivityForResult
        // Checks that the picker intent is also recorded as the next plainly started activity.
        assertEquals(picker.intent, shadowOf(app.activity).nextStartedActivity)
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        assertEquals(listOf("image/*"), picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.toList())
        shadowOf(app.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(PickedPhotoProvider.uri))
        // The upload starts as soon as the picked photo arrives, so the test waits for the store
        // to record it.
        until { store.list("uploads").isNotEmpty() }
        val photo = store.list("uploads").single()["name"].text()!!
        // The stored name ends with the display name the provider reports.
        assertTrue(photo.endsWith("garden.jpg"))

        // The first click opens edit mode and the second saves, so the uploaded photo is stored as
        // the avatar.
        shownView<View>(R.id.edit_profile).performClick()
        app.settle()
        shownView<View>(R.id.edit_profile).performClick()
        until { store.account("1")!!.user["avatar"].text() == photo }
        assertEquals(photo, store.account("1")!!.user["avatar"].text())
    }

    @Test
    fun `a staff member's calendar shows this week's items for her and opens an event`() {
        signIn()
        openMyProfile()
        shownView<View>(R.id.employee_calendar_button).performClick()
        app.settle()
        // Calendar rows read date, two spaces, time, two spaces, then the title.
        val item = texts().first { it.endsWith("Nativity play") }
        assertEquals("18/12/2026  14:00  Nativity play", item)
        // An item outside this week is not listed.
        assertFalse(texts().any { it.endsWith("Winter walk") })
        tap(item)
        assertTrue(app.describe(), app.topFragment() == "EventDetailsFragment")
    }

    /**
     * A teacher sees another member's profile with its edit button hidden, while his own profile
     * still opens.
     */
    @Test
    fun `a teacher may edit his own profile but not another staff member's`() {
        signIn("tom.reid@sunnydays.example")
        openStaffProfile("Anna Berg")
        until { roots().flatMap { all(it) }.any { it.id == R.id.edit_profile } }
        // The edit button exists on the other member's profile but is not shown.
        assertFalse(roots().flatMap { all(it) }.first { it.id == R.id.edit_profile }.isShown)
        assertTrue(shownView<View>(R.id.send_message_button).isShown)

        // Goes back to the main screen before opening his own profile from the user menu.
        app.activity.onBackPressed()
        app.settle()
        openMyProfile()
        assertTrue(texts().toString(), "Tom Reid" in texts())
    }

    @Test
    fun `the manager lists the roles of the nursery from the tools`() {
        signIn()
        openRoles()
        val shown = texts()
        assertTrue(shown.toString(), shown.containsAll(listOf("Manager", "Teacher", "Cook")))
        // The users-count line of a role with a single holder.
        assertTrue(shown.toString(), "1 have this role" in shown)
    }

    /**
     * A permission added to a role reaches its holder at that holder's next sign-in.
     */
    @Test
    fun `a permission granted to the teacher role gives the teacher the roles tool at the next sign-in`() {
        signIn()
        openRoles()
        tap("Teacher")
        assertTrue(texts().toString(), "Teacher" in texts())
        // Tapping "Staff" opens that permission group; its staff-profile permission is already
        // granted.
        tap("Staff")
        assertTrue(shown("View staff profile")!!.let { it as CheckBox }.isChecked)
        // Resolves to the permission's checkbox and toggles it on.
        tap("Edit company role")
        // Saving writes the role's codes, which the next assertions read from the store.
        details().requireView().findViewById<View>(R.id.save_image_view).performClick()
        app.settle()
        assertTrue("edit_company_role" in codes("teacher"))
        assertTrue("view_staff_profile" in codes("teacher"))

        // Signing in as a teacher shows the tools now offering the roles entry.
        switchTo("tom.reid@sunnydays.example")
        app.click(R.id.tools)
        assertTrue(texts().toString(), "Roles" in texts())
    }

    @Test
    fun `a new role is created and its permissions open, an empty name is refused, a taken one offers a retry`() {
        signIn()
        openRoles()
        tap(app.activity.getString(R.string.new_role))
        tap("Add")
        // Adding with an empty field marks the dialog's field as required, and no nameless role is
        // stored.
        assertEquals(app.activity.getString(R.string.required_message), roots().flatMap { all(it) }.filterIsInstance<EditText>().last().error)
        assertNull(role(""))
        typeInDialog("Teacher")
        tap("Add")
        // A taken name brings up a retry dialog carrying the name in its message.
        val retry = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("A role named Teacher already exists.", retry.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Types the new name into the retry dialog's field and confirms it.
        typeInDialog("Gardener")
        confirm()
        val created = role("Gardener")!!
        // The new role belongs to company "1" and starts with no permissions.
        assertEquals("1", created["company_id"].text())
        assertTrue(codes(created["code"].asString).isEmpty())
        assertTrue(texts().toString(), "Gardener" in texts())
    }

    @Test
    fun `a cloned role starts with the permissions of its source, a taken name is refused`() {
        signIn()
        openRoles()
        tap("Cook")
        roleMenu(R.id.action_clone)
        // Tries two taken names in turn; after each, the message is shown and confirming returns
        // to the name dialog.
        for (name in listOf("Teacher", "Manager")) {
            typeInDialog(name)
            tap(app.activity.getString(R.string.save))
            assertTrue(texts().toString(), "A role named $name already exists." in app.shownTexts())
            confirm()
        }
        // The refused names added nothing, so the store still holds exactly three roles.
        assertEquals(3, store.list("roles").size)
        typeInDialog("Kitchen help")
        tap(app.activity.getString(R.string.save))
        val copy = role("Kitchen help")!!
        // The clone has the same permission codes as the source role.
        assertEquals(codes("cook"), codes(copy["code"].asString))
        assertEquals("1", copy["institution_id"].text())
    }

    @Test
    fun `a renamed role shows and keeps its new name, a blank name is refused`() {
        signIn()
        openRoles()
        tap("Teacher")
        roleMenu(R.id.action_edit)
        // A single space counts as blank and is refused like an empty name.
        typeInDialog(" ")
        tap(app.activity.getString(R.string.save))
        assertEquals(app.activity.getString(R.string.required_message), roots().flatMap { all(it) }.filterIsInstance<EditText>().last().error)
        typeInDialog("Room leader")
        tap(app.activity.getString(R.string.save))
        // Store role "22" is the teacher role. The rename also updates `role_name` on account "2",
        // which holds it.
        assertEquals("Room leader", store.find("roles", "22")!!["name"].text())
        assertEquals("Room leader", store.account("2")!!.user["role_name"].text())
        assertTrue(texts().toString(), "Room leader" in texts())
    }

    @Test
    fun `a deleted role leaves the list and its users without a role`() {
        signIn()
        openRoles()
        tap("Teacher")
        roleMenu(R.id.action_delete)
        confirm()
        // Deleting removes role "22" and clears `role_code` on account "2", its holder.
        assertNull(store.find("roles", "22"))
        assertEquals("", store.account("2")!!.user["role_code"].text())
        assertFalse(texts().toString(), "Teacher" in texts())
    }

    @Test
    fun `the users of a role are listed and one is revoked`() {
        signIn()
        openRoles()
        tap("Teacher")
        // The users-count row opens the list of the role's holders.
        details().requireView().findViewById<View>(R.id.users_count_layout).performClick()
        until { shown("Tom Reid") != null }
        assertTrue(texts().toString(), texts().containsAll(listOf("Tom Reid", "Nora Lind")))
        // The first shown revoke control is the first listed user's. The following assertions show
        // that this is Tom, account "2", while Nora, account "40", keeps the role.
        val revoke = roots().flatMap { all(it) }.first { it.id == R.id.revoke_layout && it.isShown }
        revoke.performClick()
        app.settle()
        confirm()
        assertEquals("", store.account("2")!!.user["role_code"].text())
        assertEquals("teacher", store.account("40")!!.user["role_code"].text())
    }

    /** Picks [item] in the report menu of the shown profile. */
    private fun reportStatus(item: Int) {
        // Opens the report popup, picks the item, and submits the form that opens for it.
        shownView<View>(R.id.report_status_button).performClick()
        app.settle()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
        app.settle()
        tap(app.activity.getString(R.string.submit))
    }

    @Test
    fun `a teacher checks himself out from his profile at the nursery`() {
        // Called before signing in.
        app.synchronousWork()
        signIn("tom.reid@sunnydays.example")
        openMyProfile()
        tap(app.activity.getString(R.string.check_out))
        // The check-out button starts an activity for a result; the test records it and builds
        // that activity itself.
        val started = shadowOf(app.activity).nextStartedActivityForResult
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Only created at this point, so the location shadow can be prepared before the activity
        // starts.
        val checkOut = Robolectric.buildActivity(CheckInOutActivity::class.java, started.intent).create()
        // GPS is enabled and given a fresh last known position before `start`, so the activity
        // finds a location once it runs.
        shadowOf(checkOut.get().getSystemService(LocationManager::class.java)).apply {
            setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).also {
                it.latitude = 51.5391; it.longitude = -0.1041; it.time = System.currentTimeMillis()
            })
        }
        checkOut.start().resume().visible()
        app.settle()
        // Account "2" is Tom, whose status is now check-out in the store.
        assertEquals("check_out", store.account("2")!!.json["check_in_out_status"].text())
        // Hands the check-out activity's result code back to the profile, which then offers
        // check-in.
        shadowOf(app.activity).receiveResult(started.intent, shadowOf(checkOut.get()).resultCode, null)
        until { shown(app.activity.getString(R.string.check_in)) != null }
        assertTrue(texts().toString(), app.activity.getString(R.string.check_in) in texts())
    }

    @Test
    fun `a teacher reports his vacation, a sick leave over it is reported once he agrees`() {
        // Tom starts out checked out.
        store.account("2")!!.json.addProperty("check_in_out_status", "check_out")
        signIn("tom.reid@sunnydays.example")
        openMyProfile()
        reportStatus(R.id.action_report_vacation)
        assertEquals(listOf("vacation"), store.list("leaves").map { it["type"].text() })
        assertEquals("2", store.list("leaves").single().getAsJsonArray("staff_ids").single().asString)
        // A sick leave overlapping the vacation asks first; confirming adds it as a second leave.
        reportStatus(R.id.action_report_sick)
        assertTrue(texts().toString(), "Tom Reid already have a vacation or sick leave in this period. Continue?" in texts())
        confirm()
        assertEquals(listOf("vacation", "sick"), store.list("leaves").map { it["type"].text() })
    }

    @Test
    fun `a manager at two nurseries reports her vacation for both`() {
        // Starts the manager checked out; she is assigned to nurseries "1" and "2".
        store.account("1")!!.json.addProperty("check_in_out_status", "check_out")
        signIn()
        openMyProfile()
        reportStatus(R.id.action_report_vacation)
        // The question ends with both nursery names, joined by ", ".
        val question = app.activity.getString(R.string.staff_vacation_msg) + " Sunny Days Nursery, Little Oaks Nursery"
        assertTrue(texts().toString(), question in texts())
        // Choosing all assigned nurseries stores a single leave that lists both nursery ids.
        tap(app.activity.getString(R.string.all_assigned_institutes))
        assertEquals(listOf("1", "2"), store.list("leaves").single().getAsJsonArray("institute_ids").map { it.asString })
    }

    @Test
    fun `a sick leave and a child-sick leave ending before they start are refused with a message`() {
        store.account("2")!!.json.addProperty("check_in_out_status", "check_out")
        signIn("tom.reid@sunnydays.example")
        openMyProfile()
        // Runs the same check for the sick report and the child-sick report.
        for (item in listOf(R.id.action_report_sick, R.id.action_report_child_sick)) {
            shownView<View>(R.id.report_status_button).performClick()
            app.settle()
            val menu = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
            app.settle()
            // Only the start date is changed; the end date is left untouched.
            shownView<View>(R.id.start_date_container).performClick()
            (ShadowDialog.getLatestDialog() as android.app.DatePickerDialog).apply {
                val tomorrow = java.time.LocalDate.now().plusDays(1)
                // `DatePickerDialog` months run from zero, so a March date passes 2.
                updateDate(tomorrow.year, tomorrow.monthValue - 1, tomorrow.dayOfMonth)
                getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            }
            app.settle()
            tap(app.activity.getString(R.string.submit))
            // Submitting shows the date-order message under the end date.
            assertEquals(app.activity.getString(R.string.start_end_date_validation), shownView<TextView>(R.id.end_date_error).text.toString())
        }
        // Neither refused report stored a leave.
        assertEquals(emptyList<JsonObject>(), store.list("leaves"))
    }

    @Test
    fun `a save keeps an unset nationality, and cancelling the next edit shows the saved details`() {
        signIn()
        openMyProfile()
        shownView<View>(R.id.edit_profile).performClick()
        app.settle()
        shownView<EditText>(R.id.street_edit_txt).setText("3 Mill Road")
        shownView<View>(R.id.edit_profile).performClick()
        app.settle()
        assertEquals("3 Mill Road", store.account("1")!!.user["street"].text())
        // The save leaves `nationality_id` empty or absent instead of filling it.
        assertTrue(store.account("1")!!.user["nationality_id"].text().isNullOrEmpty())

        // Reopens edit, changes the street, then cancels.
        shownView<View>(R.id.edit_profile).performClick()
        app.settle()
        shownView<EditText>(R.id.street_edit_txt).setText("9 Oak Road")
        shownView<View>(R.id.cancel_button).performClick()
        app.settle()
        // The shown address starts with the saved street, not the cancelled one.
        assertTrue(texts().toString(), texts().any { it.startsWith("3 Mill Road,") })
    }

    /** Nora, without a role, is given the email of a teacher at Little Oaks and confirms; the roles screen opens. */
    private fun openRolesOfNoraFoundElsewhere() {
        // Clears Nora's (account "40") e-mail and role, then adds Iris, a teacher at nursery "2",
        // before signing in.
        store.account("40")!!.user.apply { addProperty("email", ""); addProperty("role_code", "") }
        store.list("accounts").add(BackendServer.gson.fromJson("""{"password": "", "institution_ids": ["2"], "user": {"id": "60",
            "full_name": "Iris Vale", "email": "iris.vale@littleoaks.example", "is_staff": "1", "is_contact": "0", "role_code": "teacher"}}""", JsonObject::class.java))
        signIn()
        openStaffProfile("Nora Lind")
        shownView<View>(R.id.edit_profile).performClick()
        app.settle()
        // Gives Nora Iris's address, so saving finds it at another nursery and asks for
        // confirmation.
        shownView<EditText>(R.id.email_edit_txt).setText("iris.vale@littleoaks.example")
        shownView<View>(R.id.edit_profile).performClick()
        app.settle()
        confirm()
        // Confirming leads to the staff roles screen.
        until { app.topFragment() == "StaffRolesFragment" }
    }

    @Test
    fun `a staff member found working elsewhere with a role is given no access, which takes the role away`() {
        openRolesOfNoraFoundElsewhere()
        // She holds the teacher role that the screen shows as hers.
        store.account("40")!!.user.addProperty("role_code", "teacher")
        // Chooses no access and saves it from the toolbar; after confirming, the role code is
        // cleared.
        tap(app.activity.getString(R.string.no_access))
        all(app.view(R.id.toolbar)).first { it is TextView && it.text == app.activity.getString(R.string.save) }.performClick()
        app.settle()
        confirm()
        assertEquals("", store.account("40")!!.user["role_code"].text())
    }

    /** Recreates the main screen as a rotation does and goes on with the new one (the driver still holds the old one). */
    private fun rotate() {
        // Recreating the activity stands in for a configuration change such as rotation.
        app.activity.recreate()
        app.settle()
        // Reads the driver's private `started` list by reflection; the last entry is taken as the
        // recreated activity's controller.
        val started = AppDriver::class.java.getDeclaredField("started").apply { isAccessible = true }.get(app) as List<*>
        // Points the driver at that activity, so later lookups use the new screen.
        app.returnTo((started.last() as org.robolectric.android.controller.ActivityController<*>).get() as Activity)
    }

    @Test
    fun `a role's details stay open when the screen rotates`() {
        signIn()
        openRoles()
        tap("Cook")
        rotate()
        // The details fragment of the recreated screen is visible and still shows the role.
        assertTrue(texts().toString(), details().isVisible && "Cook" in app.texts(details().requireView()))
    }

    @Test
    fun `after a rotation on a role's details its users still open`() {
        signIn()
        openRoles()
        tap("Teacher")
        rotate()
        // Uses the details of the recreated screen to open the role's users.
        details().requireView().findViewById<View>(R.id.users_count_layout).performClick()
        until { shown("Tom Reid") != null }
        assertTrue(texts().toString(), texts().containsAll(listOf("Tom Reid", "Nora Lind")))
    }

    @Test
    fun `a role renamed in an edit dialog that a rotation recreated shows its new name`() {
        signIn()
        openRoles()
        tap("Teacher")
        roleMenu(R.id.action_edit)
        rotate()
        // The dialog was recreated with the screen, so typing reaches its new field.
        typeInDialog("Room leader")
        tap(app.activity.getString(R.string.save))
        assertEquals("Room leader", store.find("roles", "22")!!["name"].text())
        // The recreated details show the new name, matching the store.
        assertTrue(app.texts(details().requireView()).toString(), "Room leader" in app.texts(details().requireView()))
    }

    @Test
    fun `a role deleted after a rotation on its details leaves the list`() {
        signIn()
        openRoles()
        tap("Teacher")
        rotate()
        // The overflow menu of the recreated details still deletes the role.
        roleMenu(R.id.action_delete)
        confirm()
        assertNull(store.find("roles", "22"))
        assertFalse(texts().toString(), "Teacher" in texts())
    }

    @Test
    fun `a role created in a new role dialog that a rotation recreated joins the list`() {
        signIn()
        openRoles()
        tap(app.activity.getString(R.string.new_role))
        rotate()
        typeInDialog("Gardener")
        tap("Add")
        // Pressing back from the new role returns to the roles list, where it must appear.
        app.activity.onBackPressed()
        app.settle()
        assertTrue(texts().toString(), "Gardener" in texts())
    }

    @Test
    fun `a manager who turns the phone while asked about her nurseries is asked once, in words`() {
        store.account("1")!!.json.addProperty("check_in_out_status", "check_out")
        signIn()
        openMyProfile()
        reportStatus(R.id.action_report_vacation)
        rotate()
        val question = app.activity.getString(R.string.staff_vacation_msg) + " Sunny Days Nursery, Little Oaks Nursery"
        // The recreated screen shows the nursery question exactly once.
        assertEquals(texts().toString(), 1, texts().count { it == question })
    }
}
