/*
 * Checks the main screen's shell under Robolectric: the toolbar actions and their unread counts,
 * the user menu dialog, notifications, search with its filters and suggestions, and the tools hub.
 * Each test signs in through loginToMain, which launches the app, fills in the login form, leaves
 * the landing screen if it appears and asserts that MainActivity is shown. Toolbar items are
 * tapped through the activity's Robolectric shadow. The user menu is read from the dialog that
 * ShadowDialog recorded last, and app.settle runs after each UI step. Expected values are read
 * from the driver's server store, which some tests change before sign-in or while the app runs.
 */
package eu.soldebex.android.app

import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import eu.soldebex.android.app.main.landing.presentation.LandingPageActivity
import eu.soldebex.android.app.main.presentation.MainActivity
import eu.soldebex.android.app.search.result.people.SearchResultPeopleFragment
import eu.soldebex.android.app.testing.AppDriver
import eu.soldebex.android.app.user.auth.main.presentation.AuthenticationActivity
import eu.soldebex.server.notify
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** The main shell through the real screens: user menu, notifications and live counts, search, tools. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ShellJobsTest {

    private val app = AppDriver()

    @After
    fun stop() = app.stop()

    /**
     * The cast throws ClassCastException when another activity is in front, so use this only while
     * MainActivity is shown.
     */
    private val main get() = app.activity as MainActivity

    /**
     * The default account is the one whose menu lists two nurseries in the tests below.
     */
    private fun loginToMain(email: String = "anna.berg@sunnydays.example", password: String = "Sunny#2026") {
        app.launch()
        login(email, password)
    }

    /**
     * Kept apart from launch, so the logout and switch-account tests can sign in again from the
     * authentication screen without relaunching the app.
     */
    private fun login(email: String, password: String) {
        app.type(R.id.email_edit_text, email)
        app.type(R.id.password_edit_text, password)
        app.click(R.id.login_button)
        app.follow()
        if (app.activity is LandingPageActivity) {
            app.view<RecyclerView>(R.id.institutions_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            app.settle()
            app.follow()
        }
        assertTrue(app.describe(), app.activity is MainActivity)
    }

    private fun userMenuTitles(): List<String> {
        // Clicking the user action through the activity shadow opens a dialog, and its list is
        // read from the dialog that ShadowDialog recorded last.
        shadowOf(app.activity).clickMenuItem(R.id.main_menu_user)
        app.settle()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Titles come from each adapter item's toString, so the current institution reads with its
        // "✓ " prefix, as in the expected lists below.
        return (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
    }

    /** Opens the user menu and picks the entry whose title starts with the given one. */
    private fun userMenu(title: String) {
        shadowOf(app.activity).clickMenuItem(R.id.main_menu_user)
        app.settle()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Strips the check mark of the current institution before the prefix match, so "Little
        // Oaks Nursery" matches whether or not it is checked. If no entry matches, first throws
        // NoSuchElementException.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString().removePrefix("\u2713 ").startsWith(title) }
        // Passes a row view built by the adapter, with its position and id, so the dialog's item
        // listener gets the same arguments as on a real tap.
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        app.settle()
        // Follow comes after the pick because some entries, such as Logout, Switch account and
        // Show more, lead to another activity.
        app.follow()
    }

    private fun toolbarAction(id: Int) {
        shadowOf(app.activity).clickMenuItem(id)
        app.settle()
    }

    /**
     * The unread counts live in these titles, for example "Notifications (2)".
     */
    private fun toolbarTitle(id: Int) = app.view<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(id).title.toString()

    /**
     * Takes the last visible fragment in the activity's manager and throws when none is visible.
     */
    private fun visibleFragment(): Fragment = main.supportFragmentManager.fragments.last { it.isVisible }

    /** The first fragment of the type among these and their children. */
    private fun <T : Fragment> found(fragments: List<Fragment>, type: Class<T>): T =
        fragments.filterIsInstance(type).firstOrNull() ?: found(fragments.flatMap { it.childFragmentManager.fragments }, type)

    /**
     * The !! fails the test when the row at that adapter position is not laid out.
     */
    private fun RecyclerView.clickItem(position: Int) {
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        app.settle()
    }

    /**
     * Collects the texts of all attached rows into one list, in row order.
     */
    private fun RecyclerView.texts(): List<String> = (0 until childCount).flatMap { app.texts(getChildAt(it)) }

    /** Taps the row that shows the text. */
    private fun RecyclerView.clickText(text: String) {
        // Needs a row whose texts contain this exact string; a substring does not count.
        val row = (0 until childCount).map { getChildAt(it) }.first { text in app.texts(it) }
        row.performClick()
        app.settle()
    }

    @Test
    fun `the toolbar actions show their words and the tab labels fit on a small phone`() {
        loginToMain()
        val toolbar = app.view<ViewGroup>(R.id.toolbar)
        // Both actions must be shown with non-blank text, not as bare icons.
        for (id in listOf(R.id.main_menu_notifications, R.id.main_menu_user)) {
            val action = toolbar.findViewById<TextView>(id)
            assertTrue(action.isShown && action.text.isNotBlank())
        }
        val tabs = app.view<ViewGroup>(R.id.bottom_navigation)
        for (i in 0 until tabs.childCount) {
            // Assumes each tab is a ViewGroup whose label is its child at index 1.
            val label = (tabs.getChildAt(i) as ViewGroup).getChildAt(1) as TextView
            val shown = Rect()
            // getLocalVisibleRect returns false when the label is fully clipped. Equal heights
            // mean no part of the label is cut off on a 360 by 640 dp screen.
            assertTrue(label.getLocalVisibleRect(shown))
            assertEquals(label.text.toString(), label.height, shown.height())
        }
    }

    @Test
    fun `the user menu lists the entries of each role, and my profile opens`() {
        loginToMain()
        // Each entry is checked in order, including the PIN and both nurseries of the default
        // account.
        assertEquals(
            listOf("My profile", "Account settings", "PIN code: 2468", "\u2713 Sunny Days Nursery", "Little Oaks Nursery", "Show more",
                "What's new", "Product feedback", "Help & support", "Switch account", "Logout"),
            userMenuTitles()
        )
        // Dismissed first, because userMenu opens a new dialog and reads the one recorded last.
        ShadowDialog.getLatestDialog().dismiss()
        userMenu("My profile")
        assertEquals("BasicEmployeeProfileFragment", app.topFragment())
        assertTrue(app.texts().contains("Anna Berg"))
        userMenu("Logout")
        assertTrue(app.activity is AuthenticationActivity)

        // After logout, the switch-account link on the authentication screen leads to the form
        // that login fills in for the parent.
        app.click(R.id.switch_account_text_view)
        login("sara.hart@mail.example", "Parent#2026")
        // The parent's menu has only five entries: no profile, institutions, what's new or
        // feedback.
        assertEquals(listOf("Account settings", "PIN code: 9753", "Help & support", "Switch account", "Logout"), userMenuTitles())
    }

    @Test
    fun `switching the institution from the user menu starts the home screen over there`() {
        loginToMain()
        userMenu("Little Oaks Nursery")
        // The main screen must now show the new institution's name, and the menu must mark it as
        // checked.
        assertTrue(app.describe(), app.texts().contains("Little Oaks Nursery"))
        assertTrue(userMenuTitles().contains("\u2713 Little Oaks Nursery"))
        ShadowDialog.getLatestDialog().dismiss()

        userMenu("Show more")
        // Show more leaves for the landing screen, which lists both of the account's institutions.
        assertTrue(app.activity is LandingPageActivity)
        assertEquals(2, app.view<RecyclerView>(R.id.institutions_list).adapter!!.itemCount)
    }

    @Test
    fun `switch account signs another account in and keeps both on the device`() {
        loginToMain()
        userMenu("Switch account")
        assertTrue(app.activity is AuthenticationActivity)
        // The authentication screen lists the account that is already signed in.
        assertTrue(app.texts().contains("Anna Berg"))

        app.click(R.id.switch_account_text_view)
        login("tom.reid@sunnydays.example", "Sunny#2026")
        assertTrue(userMenuTitles().contains("PIN code: 1357"))
        ShadowDialog.getLatestDialog().dismiss()
        userMenu("Switch account")
        // After a second account is added, both accounts are listed.
        assertTrue(app.texts().containsAll(listOf("Anna Berg", "Tom Reid")))
    }

    @Test
    fun `what's new opens the server's page`() {
        loginToMain()
        userMenu("What's new")
        assertEquals("WhatsNewFragment", app.topFragment())
        // The expected URL is the whats_new_url of the first settings record, so changing the
        // store changes what the test expects.
        val url = app.server.store.list("settings")[0]["whats_new_url"].asString
        assertEquals(url, shadowOf(visibleFragment().requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun `help and support opens the support messenger for the signed-in user`() {
        loginToMain()
        userMenu("Help & support")
        // Nothing is drawn for the messenger under Robolectric, so the check reads the Intercom
        // tag's INFO line from ShadowLog.
        assertTrue(ShadowLog.getLogsForTag("Intercom").any { it.type == Log.INFO && it.msg == "displayMessenger, user logged in: true" })
    }

    @Test
    fun `product feedback opens the portal signed with the user's token`() {
        loginToMain()
        userMenu("Product feedback")
        assertEquals("ProductBoardFragment", app.topFragment())
        val token = app.server.store.account("1")!!.json["product_board_token"].asString
        val url = shadowOf(visibleFragment().requireView().findViewById<WebView>(R.id.webview)).lastLoadedUrl
        // The URL must end with "token=" followed by account 1's product_board_token.
        assertTrue(url, url.endsWith("token=$token"))
    }

    @Test
    fun `notifications list the institution's ones, and a tapped one is read and opens its event`() {
        loginToMain()
        toolbarAction(R.id.main_menu_notifications)
        assertEquals("NotificationsFragment", app.topFragment())
        val list = visibleFragment().requireView().findViewById<RecyclerView>(R.id.notifications_list)
        // The size of the adapter's data counts every notification, not just the laid-out rows,
        // and no load-more view may be present.
        assertEquals(3, (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.size)
        assertTrue(list.texts().joinToString().contains("Winter walk"))
        assertTrue(app.views { it.id == R.id.load_more_loading_view }.isEmpty())

        // Row 1 is expected to be notification 702. After the tap, its is_read field in the store
        // must read "1", and its event must open.
        list.clickItem(1)
        app.follow()
        assertEquals("1", app.server.store.find("notifications", "702")!!["is_read"].asString)
        assertEquals("EventDetailsFragment", app.topFragment())
    }

    @Test
    fun `a tapped notification of a post opens the post`() {
        loginToMain()
        toolbarAction(R.id.main_menu_notifications)
        visibleFragment().requireView().findViewById<RecyclerView>(R.id.notifications_list).clickItem(0)
        app.follow()
        assertEquals("NewsFeedPostDetailsFragment", app.topFragment())
        // The post body is loaded into a WebView with loadDataWithBaseURL, so it is read from the
        // shadow, and orEmpty turns a missing load into an empty message.
        val body = shadowOf(app.view<WebView>(R.id.news_post_body_text_view)).lastLoadDataWithBaseURL?.data.orEmpty()
        assertTrue(body, body.contains("The Caterpillars painted with autumn leaves today."))
    }

    @Test
    fun `unread counts on the toolbar follow the server live`() {
        loginToMain()
        // The starting counts, 2 and 3, come from the store.
        assertEquals("Notifications (2)", toolbarTitle(R.id.main_menu_notifications))
        assertEquals("Messages (3)", toolbarTitle(R.id.main_menu_messages))

        // A notification pushed through the store's notify while the app runs must raise the count
        // from 2 to 3 with no reload; opening the list then removes the count from the title.
        app.server.store.notify("1", "1", JsonObject().apply {
            addProperty("entity_owner", "Tom Reid"); addProperty("notification_action", "added a post")
            addProperty("content_type", "newsfeed"); addProperty("content_id", "903"); addProperty("action", "create")
        })
        app.settle()
        assertEquals("Notifications (3)", toolbarTitle(R.id.main_menu_notifications))

        toolbarAction(R.id.main_menu_notifications)
        assertEquals("Notifications", toolbarTitle(R.id.main_menu_notifications))
    }

    /** Opens search from the toolbar and submits the keyword from the search field, as the keyboard's search key does. */
    private fun search(keyword: String) {
        // Tapping the search item's action view opens search in the toolbar.
        app.view<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.main_menu_search).actionView!!.performClick()
        app.settle()
        val field = findEditText(app.view(R.id.toolbar))!!
        field.setText(keyword)
        // Settles with quietMillis set to 800 after typing and after submitting, so work the text
        // field starts can finish before the next step.
        app.settle(quietMillis = 800)
        // Submitting IME_ACTION_SEARCH to the field acts like the keyboard's search key.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        app.settle(quietMillis = 800)
    }

    @Test
    fun `search finds people and keeps the keyword in the recent searches`() {
        loginToMain()
        search("Hart")
        assertTrue(app.texts().containsAll(listOf("Sara Hart", "Mia Hart", "Ava Hart")))
        // The age is a Period from child 101's birth_date to today. For example, a child born 3
        // years, 1 month and 20 days ago reads "3 Year 1 Month - Caterpillars".
        val age = java.time.Period.between(java.time.LocalDate.parse(app.server.store.find("children", "101")!!["birth_date"].asString), java.time.LocalDate.now())
        assertTrue(app.describe(), app.texts().contains("${age.years} Year ${age.months} Month - Caterpillars"))
        val history = app.server.store.account("1")!!.json.getAsJsonObject("search_history")
        // The keyword is stored first in the text array of account 1's search_history.
        assertEquals("Hart", history.getAsJsonArray("text")[0].asString)
    }

    @Test
    fun `the people tab of the results narrows to the checked kinds`() {
        loginToMain()
        search("Hart")
        val tabs = app.view<com.google.android.material.tabs.TabLayout>(R.id.tab_layout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == app.activity.getString(R.string.people) }.select()
        app.settle()
        // The view at index 3 of the search field's parent is tapped, and the fragment tagged
        // "search_filter" must exist afterwards.
        val header = findEditText(app.view(R.id.toolbar))!!.parent as ViewGroup
        header.getChildAt(3).performClick()
        app.settle()
        val filter = main.supportFragmentManager.findFragmentByTag("search_filter")!!.requireView()
        // Checks the box of the row whose texts include the children label, then applies the
        // filter.
        filter.findViewById<RecyclerView>(R.id.filter_recycler_view).let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }.first { app.activity.getString(R.string.children) in app.texts(it) }
                .findViewById<android.widget.CheckBox>(R.id.filter_item_checkbox).isChecked = true
        }
        filter.findViewById<View>(R.id.apply_button).performClick()
        app.settle()
        // The people results fragment is nested in child fragment managers, so found searches down
        // through them.
        val peopleTab = found(main.supportFragmentManager.fragments, SearchResultPeopleFragment::class.java)
        // Only names ending in Hart are compared. With the children kind checked, Sara Hart drops
        // out and the two children remain in order.
        assertEquals(listOf("Mia Hart", "Ava Hart"), peopleTab.requireView().findViewById<RecyclerView>(R.id.rv_people).texts().filter { it.endsWith("Hart") })
    }

    @Test
    fun `search shortcuts and suggestions lead to a tool, a child and a room`() {
        loginToMain()
        app.view<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.main_menu_search).actionView!!.performClick()
        app.settle()
        val shortcuts = app.activity.findViewById<RecyclerView>(R.id.shortcut_search_rv)
        shortcuts.clickText("Lists")
        assertEquals("ListsFragment", app.topFragment())

        // Back closes the opened screen, so the next query is typed into the search field.
        app.activity.onBackPressed()
        app.settle()
        val field = findEditText(app.view(R.id.toolbar))!!
        field.setText("Mia")
        app.settle(quietMillis = 800)
        val suggestions = app.activity.findViewById<RecyclerView>(R.id.suggestions_recycler_view)
        suggestions.clickText("Mia Hart")
        assertEquals("ChildProfileFragment", app.topFragment())
        // shownArgs turns every argument value of the visible fragment into a string; "101" is the
        // child's id here, and "11" is the room's id below.
        assertTrue(shownArgs().contains("101"))

        app.activity.onBackPressed()
        app.settle()
        findEditText(app.view(R.id.toolbar))!!.setText("Cater")
        app.settle(quietMillis = 800)
        app.activity.findViewById<RecyclerView>(R.id.suggestions_recycler_view).clickText("Caterpillars")
        assertEquals("ClassOverviewFragment", app.topFragment())
        assertTrue(shownArgs().contains("11"))
    }

    /**
     * Null arguments give an empty list, and null values are skipped.
     */
    private fun shownArgs(): List<String> = visibleFragment().arguments?.let { args -> args.keySet().mapNotNull { args.get(it)?.toString() } }.orEmpty()

    /**
     * Searches depth-first and returns the root itself when it is an EditText, otherwise the first
     * EditText found in child order, or null.
     */
    private fun findEditText(root: View): EditText? = when (root) {
        is EditText -> root
        is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { findEditText(root.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun `each tool of the tools hub opens its first screen`() {
        loginToMain()
        // The tools tab is clicked once before the loop, and again in each round so that every
        // tool is picked from the hub.
        app.click(R.id.tools)
        val screens = mapOf(
            "Holiday feedback" to "HolidaysListFragment", "Documents" to "DocumentsFragment",
            "Inspirations library" to "InspirationsLibraryFragment", "Surveys" to "SurveyListContainerFragment",
            "Lists" to "ListsFragment"
        )
        for ((tool, screen) in screens) {
            app.click(R.id.tools)
            app.view<RecyclerView>(R.id.tools_recycler_view).clickText(tool)
            // The tool's name is the failure message.
            assertEquals(tool, screen, app.topFragment())
        }
    }

    @Test
    fun `a teacher whose tools are holidays, activities, inspirations and surveys has the tools hub`() {
        // Removes view_documents from the teacher's permissions before sign-in; with the remaining
        // tools, the tools tab must still open the hub.
        app.server.store.root("role_permissions")!!.getAsJsonArray("teacher").remove(com.google.gson.JsonPrimitive("view_documents"))
        loginToMain("tom.reid@sunnydays.example")
        app.click(R.id.tools)
        assertEquals("ToolsFragment", app.topFragment())
    }

    @Test
    fun `the bottom navigation stays under a tool's screen and gives way to the messages`() {
        loginToMain()
        app.click(R.id.tools)
        app.view<RecyclerView>(R.id.tools_recycler_view).clickText("Lists")
        assertEquals("ListsFragment", app.topFragment())
        // The bottom navigation stays shown under the Lists screen but is hidden under the
        // messages list.
        assertTrue(app.view<View>(R.id.bottom_navigation).isShown)
        toolbarAction(R.id.main_menu_messages)
        assertEquals("MessagesListFragment", app.topFragment())
        assertTrue(!app.view<View>(R.id.bottom_navigation).isShown)
    }
}
