/*
 * Drives a parent's sign-in through the real screens under Robolectric on a small-phone screen and
 * checks where each parent ends up: the bottom navigation's tabs, the children list, the child
 * profile and the landing screen that picks a nursery. Each test gets a fresh AppDriver. Some
 * tests first change the driver's server store, for example by linking child 102 to contact 31 or
 * adding institution 2, so the app reads the changed data. The helpers build on each other: launch
 * waits out the splash, login fills in and submits the form, and loginToMain also leaves the
 * landing screen and asserts that MainActivity is shown.
 */
package eu.soldebex.android.app

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import eu.soldebex.android.app.main.landing.presentation.LandingPageActivity
import eu.soldebex.android.app.main.presentation.MainActivity
import eu.soldebex.android.app.splash.presentation.SplashActivity
import eu.soldebex.android.app.testing.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A parent's start, main tabs and child picker, through the real screens against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ParentAccountJobsTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own driver,
     * and store changes made in one test are not seen by the next.
     */
    private val app = AppDriver()

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    fun stop() = app.stop()

    /** Starts the app; a cold JVM may keep the splash's first server calls busy past the driver's quiet time. */
    private fun launch() {
        app.launch()
        // Calls follow at most 20 more times and does nothing once the splash is gone; if the
        // splash is still shown after that, the caller carries on with it in front.
        repeat(20) { if (app.activity is SplashActivity) app.follow() }
    }

    /**
     * The default password is shared by the parent accounts used in these tests.
     */
    private fun login(email: String, password: String = "Parent#2026") {
        launch()
        app.type(R.id.email_edit_text, email)
        app.type(R.id.password_edit_text, password)
        app.click(R.id.login_button)
        // Follow comes after the login click, so the checks that come next see the screen that
        // sign-in leads to.
        app.follow()
    }

    private fun loginToMain(email: String) {
        login(email)
        // When sign-in stops on the institutions landing screen, the first row is tapped so that
        // the test reaches the main screen.
        if (app.activity is LandingPageActivity) {
            // findViewHolderForAdapterPosition returns null when row 0 is not laid out, and the !!
            // then fails the test.
            app.view<RecyclerView>(R.id.institutions_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            app.settle()
            app.follow()
        }
        assertTrue(app.describe(), app.activity is MainActivity)
    }

    /** The ids of the bottom navigation's tabs and their titles. */
    private fun tabs(): List<Pair<String, String>> {
        val bar = app.view<android.view.ViewGroup>(R.id.bottom_navigation)
        // Pairs each tab's resource entry name with its texts joined by ", ". For example, a tab
        // with id news_feed and the label Newsfeed gives "news_feed" to "Newsfeed".
        return (0 until bar.childCount).map { bar.getChildAt(it) }.map {
            app.activity.resources.getResourceEntryName(it.id) to app.texts(it).joinToString()
        }
    }

    /**
     * Reads only the rows attached to the list, in layout order, not every adapter item.
     */
    private fun childNames(list: RecyclerView) = (0 until list.childCount)
        .map { list.getChildAt(it).findViewById<TextView>(R.id.child_name_text_view).text.toString() }

    @Test
    fun `a parent of two children lands on the news feed with a children tab`() {
        loginToMain("sara.hart@mail.example")
        // With two children, the third tab is a general children tab, and the tab order is part of
        // the check.
        assertEquals(listOf("news_feed" to "Newsfeed", "calendar" to "Calendar", "children" to "Children"), tabs())
        assertEquals("NewsFeedFragment", app.topFragment())
    }

    @Test
    fun `a parent of one child gets a tab named after the child that opens its profile`() {
        loginToMain("omar.said@mail.example")
        // With one child, the last tab has the id child_profile and the child's name as its label,
        // in place of the children tab.
        assertEquals("child_profile" to "Noah Said", tabs().last())
        app.click(R.id.child_profile)
        assertEquals(app.describe(), "ChildProfileFragment", app.topFragment())
        assertTrue(app.texts().contains("Noah Said"))
    }

    @Test
    fun `a parent picks one of her children from the children tab`() {
        loginToMain("sara.hart@mail.example")
        app.click(R.id.children)
        val list = app.view<RecyclerView>(R.id.children_recycler_view)
        assertEquals(listOf("Mia Hart", "Ava Hart"), childNames(list))
        // Child 1 is the second laid-out row, which is Ava Hart according to the assertion above.
        list.getChildAt(1).performClick()
        app.settle()
        assertEquals(app.describe(), "ChildProfileFragment", app.topFragment())
        assertTrue(app.texts().contains("Ava Hart"))
    }

    @Test
    fun `the children come with the user refreshed at the next start`() {
        loginToMain("omar.said@mail.example")
        // The store is changed after sign-in, so the running app has not seen the new link; only
        // the second launch can show two children.
        app.server.store.find("children", "102")!!.add("contact_ids", JsonArray().apply { add("31") })
        launch()
        assertTrue(app.describe(), app.activity is MainActivity)
        assertEquals("children" to "Children", tabs().last())
        app.click(R.id.children)
        // Both sides are sorted, so the order of the rows does not matter.
        assertEquals(listOf("Noah Said", "Leo Novak").sorted(), childNames(app.view(R.id.children_recycler_view)).sorted())
        assertFalse(app.texts().contains("Mia Hart"))
    }

    @Test
    fun `a parent with a child in each of two nurseries chooses one on the landing screen`() {
        // Before sign-in, account 31 gains institution 2, and child 102 moves to institute 2 and
        // is linked to contact 31. This gives the account a child in each of two nurseries.
        app.server.store.account("31")!!.json.getAsJsonArray("institution_ids").add("2")
        app.server.store.find("children", "102")!!.apply {
            addProperty("institute_id", "2")
            add("contact_ids", JsonArray().apply { add("31") })
        }
        login("omar.said@mail.example")
        // Here the landing screen shows the contact landing fragment, which lists children, and
        // loginToMain's institutions-list step would not apply.
        assertEquals(app.describe(), "ContactLandingPageFragment", app.topFragment())
        val list = app.view<RecyclerView>(R.id.children_recycler_view)
        assertEquals(listOf("Leo Novak", "Noah Said"), childNames(list))
        // Tapping Leo Novak's row picks his nursery, and follow then reaches MainActivity. There
        // the last tab is named after him, as in the one-child case.
        list.getChildAt(0).performClick()
        app.settle()
        app.follow()
        assertTrue(app.describe(), app.activity is MainActivity)
        assertEquals("child_profile" to "Leo Novak", tabs().last())
    }
}
