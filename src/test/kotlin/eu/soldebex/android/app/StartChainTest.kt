/*
 * Checks the path from app start to the main screen under Robolectric, against the backend
 * replacement held by AppDriver. It covers the splash and its version check, password and PIN
 * sign-in, the landing screen for multi-institution managers, the privacy-policy gate, logout, and
 * forgot password. `login` only submits the form and follows. `loginToMain` adds the
 * landing-screen choice and asserts the main screen, and `userMenu` drives the main screen's user
 * dialog. Expected numbers on the landing screen are computed from the same store the server
 * answers from, so the checks hold when the seed data changes.
 */
package eu.soldebex.android.app

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import eu.soldebex.android.app.main.landing.presentation.LandingPageActivity
import eu.soldebex.android.app.main.presentation.MainActivity
import eu.soldebex.android.app.privacypolicy.presentation.PrivacyPolicyActivity
import eu.soldebex.android.app.splash.presentation.SplashActivity
import eu.soldebex.android.app.testing.AppDriver
import eu.soldebex.android.app.user.auth.main.presentation.AuthenticationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The start chain through the real screens, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartChainTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own driver and its own seeded
     * store.
     */
    private val app = AppDriver()

    /**
     * Runs after every test, including failed ones, so the driver is released between tests.
     */
    @After
    fun stop() = app.stop()

    /**
     * This helper does not handle the landing screen. The tests that use it check which activity
     * they end up on themselves.
     */
    private fun login(email: String, password: String) {
        app.type(R.id.email_edit_text, email)
        app.type(R.id.password_edit_text, password)
        app.click(R.id.login_button)
        app.follow()
    }

    /** Signs in with a password and chooses the (only) institution when the landing screen asks. */
    private fun loginToMain(email: String = "anna.berg@sunnydays.example", password: String = "Sunny#2026") {
        app.launch()
        login(email, password)
        // Only accounts with more than one institution see the landing screen. For the others the
        // main screen follows directly.
        if (app.activity is LandingPageActivity) chooseInstitution()
        assertTrue(app.describe(), app.activity is MainActivity)
    }

    private fun chooseInstitution() {
        val list = app.view<RecyclerView>(R.id.institutions_list)
        // The first row must already be bound, otherwise `findViewHolderForAdapterPosition`
        // returns null and the `!!` fails.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        app.settle()
        app.follow()
    }

    /** Opens the user menu of the main screen and picks the entry with the given title. */
    private fun userMenu(title: String) {
        // The user menu is opened through the options-menu item, and it shows up as an AlertDialog
        // with a list.
        shadowOf(app.activity).clickMenuItem(R.id.main_menu_user)
        app.settle()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Entries are matched by their ending, because some carry a prefix (the PIN entry reads
        // "<label>: <code>"). If no entry matches, `first` throws NoSuchElementException.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString().endsWith(title) }
        // `performItemClick` needs a row view, so one is built from the adapter for that position.
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        app.settle()
        app.follow()
    }

    /**
     * Returns an empty string when the field has no error, so callers can check for a message with
     * `isNotBlank()`.
     */
    private fun error(containerId: Int) = app.view<TextInputLayout>(containerId).error?.toString().orEmpty()

    @Test
    fun `a fresh start routes through the splash to the login form`() {
        app.launch()
        // The splash forwards a new install straight to the authentication activity.
        assertTrue(app.activity is AuthenticationActivity)
        assertTrue(app.view<View>(R.id.login_button).isShown)
    }

    @Test
    fun `a version below the server's minimum stops at the splash with the update dialog`() {
        // The first settings record gets a minimum build far above the app's own, so the splash
        // refuses to go on.
        app.server.store.list("settings")[0].addProperty("minimum_android_build", "99.0")
        app.launch()
        assertTrue(app.activity is SplashActivity)
        // The app stays on the splash and shows the update dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun `a seeded account signs in with its password and reaches the main screen`() {
        loginToMain()
        assertTrue(app.texts().isNotEmpty())
    }

    @Test
    fun `empty fields and a wrong password are refused with messages`() {
        app.launch()
        // With both fields empty, each field gets its own error.
        app.click(R.id.login_button)
        assertTrue(error(R.id.email_edit_text_container).isNotBlank())
        assertTrue(error(R.id.password_edit_text_container).isNotBlank())

        login("anna.berg@sunnydays.example", "wrong")
        assertTrue(app.activity is AuthenticationActivity)
        // A wrong password keeps the login screen and shows the server's message word for word.
        assertEquals("These credentials do not match our records.", app.view<TextView>(R.id.error_text_view).text.toString())
    }

    @Test
    fun `the tabs of the main screen switch the shown screen`() {
        loginToMain()
        val first = app.topFragment()
        app.click(R.id.calendar)
        // Any change of the top fragment counts. The test checks only that the calendar tab
        // replaced the first screen.
        assertTrue(app.topFragment() != first)
    }

    @Test
    fun `a manager of two nurseries chooses one on the landing screen`() {
        app.launch()
        login("anna.berg@sunnydays.example", "Sunny#2026")
        assertTrue(app.activity is LandingPageActivity)
        // Two rows for two institutions.
        assertEquals(2, app.view<RecyclerView>(R.id.institutions_list).adapter!!.itemCount)
        // The header counts the company's children and staff (checked in / all) and its classes.
        val store = app.server.store
        // The expected header figures are derived from the store for both institutions. With three
        // of five children checked in, for example, the children figure reads "3/5".
        val ids = listOf("1", "2")
        val children = store.list("children").filter { it["institute_id"].asString in ids }
        // A staff member counts if the store flags the account as staff and it belongs to either
        // institution. Check-in is read from the account's own JSON, not its user record.
        val staff = store.accounts.filter { it.user["is_staff"].asString == "1" && it.institutionIds.any { id -> id in ids } }
        assertTrue(app.texts().contains("Sunny Days Group"))
        assertEquals("${children.count { it["check_in_out_status"]?.asString == "check_in" }}/${children.size}", app.view<TextView>(R.id.children_number).text.toString())
        assertEquals("${store.list("classes").count { it["institute_id"].asString in ids }}", app.view<TextView>(R.id.classes_number).text.toString())
        assertEquals("${staff.count { it.json["check_in_out_status"]?.asString == "check_in" }}/${staff.size}", app.view<TextView>(R.id.employees_number).text.toString())
        // Each nursery's row counts its own children (checked in / all).
        ids.forEachIndexed { i, id ->
            val own = children.filter { it["institute_id"].asString == id }
            // Row i belongs to institution `ids[i]`, so the test assumes the list shows the
            // institutions in the same order as `ids`.
            val row = app.view<RecyclerView>(R.id.institutions_list).findViewHolderForAdapterPosition(i)!!.itemView
            assertEquals("${own.count { it["check_in_out_status"]?.asString == "check_in" }}/${own.size}", row.findViewById<TextView>(R.id.institution_children_text_view).text.toString())
        }
        chooseInstitution()
        assertTrue(app.activity is MainActivity)
        assertTrue(app.describe(), app.texts().contains("Sunny Days Nursery"))
    }

    @Test
    fun `logging out keeps the account on the device, and its PIN signs in again`() {
        loginToMain("tom.reid@sunnydays.example")
        userMenu(app.activity.getString(R.string.logout))
        assertTrue(app.activity is AuthenticationActivity)
        assertTrue(app.texts().contains("Tom Reid"))

        // A wrong PIN leaves the authentication screen in place.
        app.type(R.id.pin_code_widget, "0000")
        assertTrue(app.activity is AuthenticationActivity)
        // The correct PIN signs the remembered account in without a password.
        app.type(R.id.pin_code_widget, "1357")
        app.follow()
        assertTrue(app.describe(), app.activity is MainActivity)
    }

    @Test
    fun `a remembered account removed on the login screen stays removed after a restart`() {
        loginToMain("tom.reid@sunnydays.example")
        userMenu(app.activity.getString(R.string.logout))
        assertTrue(app.texts().contains("Tom Reid"))
        // Removing the remembered account takes its name off the login screen, and the relaunch
        // shows that the removal was stored on the device.
        app.click(R.id.remove_account_text_view)
        assertFalse(app.texts().contains("Tom Reid"))
        app.launch()
        assertTrue(app.activity is AuthenticationActivity)
        assertFalse(app.texts().contains("Tom Reid"))
    }

    @Test
    fun `a user who has not accepted the privacy policy accepts it before the main screen`() {
        // Clearing the flag in the store makes the server report the policy as not accepted.
        app.server.store.accounts.first { it.id == "2" }.json.addProperty("privacy_accepted", false)
        app.launch()
        login("tom.reid@sunnydays.example", "Sunny#2026")
        assertTrue(app.describe(), app.activity is PrivacyPolicyActivity)
        // Relaunching the app returns to the policy screen, so the gate cannot be skipped by
        // restarting.
        app.launch()
        assertTrue(app.activity is PrivacyPolicyActivity)
        app.click(R.id.accept_privacy_policy_btn)
        app.follow()
        // Accepting sends the acceptance to the server, whose store now has the flag set.
        assertTrue(app.server.store.accounts.first { it.id == "2" }.flag("privacy_accepted"))
        assertTrue(app.activity is MainActivity)
    }

    @Test
    fun `forgot password sends a reset link to a known address and refuses an unknown one`() {
        app.launch()
        app.click(R.id.forgot_password_text_view)
        app.follow()
        // An unknown address gets an error on the field and no success message.
        app.type(R.id.email_or_mobile_edit_text, "nobody@mail.example")
        app.click(R.id.send_button)
        assertTrue(error(R.id.email_or_mobile_edit_text_container).isNotBlank())

        app.type(R.id.email_or_mobile_edit_text, "sara.hart@mail.example")
        app.click(R.id.send_button)
        assertTrue(app.view<View>(R.id.success_text_view).isShown)
        // A known address gets a reset code stored on its account, which is what the reset link
        // would carry.
        assertTrue(app.server.store.accounts.first { it.id == "3" }.json.has("reset_code"))
    }
}
