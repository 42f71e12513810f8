package eu.soldebex.android.app

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import eu.soldebex.android.app.main.landing.presentation.LandingPageActivity
import eu.soldebex.android.app.main.presentation.MainActivity
import eu.soldebex.android.app.splash.presentation.SplashActivity
import eu.soldebex.android.app.testing.AppDriver
import eu.soldebex.android.app.user.auth.main.presentation.AuthenticationActivity
import eu.soldebex.server.BackendServer.Companion.text
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Account, app and institution settings (area T) through the real screens against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AccountSettingsJobsTest {

    private val app = AppDriver()

    @After
    fun stop() = app.stop()

    private val tom get() = app.server.store.accounts.first { it.id == "2" }

    /** Starts the app; a cold JVM may keep the splash's first server calls busy past the driver's quiet time. */
    private fun launch() {
        app.launch()
        repeat(20) { if (app.activity is SplashActivity) app.follow() }
    }

    private fun login(email: String, password: String) {
        app.type(R.id.email_edit_text, email)
        app.type(R.id.password_edit_text, password)
        app.click(R.id.login_button)
        app.follow()
    }

    private fun loginToMain(email: String = "tom.reid@sunnydays.example", password: String = "Sunny#2026") {
        launch()
        login(email, password)
        if (app.activity is LandingPageActivity) {
            app.view<RecyclerView>(R.id.institutions_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            app.settle()
            app.follow()
        }
        assertTrue(app.describe(), app.activity is MainActivity)
    }

    /** The entries of the user menu; picks the one that starts with the given title. */
    private fun userMenu(title: String): List<String> {
        shadowOf(app.activity).clickMenuItem(R.id.main_menu_user)
        app.settle()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val titles = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        val position = titles.indexOfFirst { it.startsWith(title) }
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        app.settle()
        app.follow()
        return titles
    }

    /** Opens account settings from the user menu and selects the tab at the position. */
    private fun settingsTab(position: Int) {
        userMenu(app.activity.getString(R.string.account_settings))
        val tabs = app.view<TabLayout>(R.id.tab_layout)
        tabs.getTabAt(position)!!.select()
        app.settle()
    }

    private fun rows(id: Int) = app.view<RecyclerView>(id).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    @Test
    fun `account settings open from the user menu with a tab per setting`() {
        loginToMain()
        userMenu(app.activity.getString(R.string.account_settings))
        assertEquals("AccountSettingsFragment", app.topFragment())
        // Staff edit their profile on their staff profile, so they get notifications, language, password and PIN.
        assertEquals(4, app.view<TabLayout>(R.id.tab_layout).tabCount)
        assertTrue(app.describe(), app.texts().containsAll(listOf("News feed posts", "Messages", "Events", "Surveys")))
    }

    @Test
    fun `a parent edits her profile and picks her country`() {
        loginToMain("sara.hart@mail.example", "Parent#2026")
        settingsTab(0)
        assertEquals("sara.hart@mail.example", app.view<EditText>(R.id.email_edit_txt).text.toString())
        assertEquals("United Kingdom", app.view<TextView>(R.id.country_edit_text).text.toString())
        app.type(R.id.full_name_edit_txt, "Sara Hart-Lee")
        app.click(R.id.country_edit_text)
        val dialog = (app.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("select_country_dialog")!!.requireView()
        val countries = dialog.findViewById<RecyclerView>(R.id.countries_recycler_view)
        (0 until countries.childCount).map { countries.getChildAt(it).findViewById<TextView>(R.id.country_title_text_view) }
            .first { it.text == "Ireland" }.performClick()
        dialog.findViewById<View>(R.id.btnDone).performClick()
        app.settle()
        assertEquals("Ireland", app.view<TextView>(R.id.country_edit_text).text.toString())
        app.click(R.id.save_button)
        val sara = app.server.store.account("3")!!.user
        assertEquals("Sara Hart-Lee", sara["full_name"].text())
        assertEquals("2", sara["country_id"].text())
    }

    @Test
    fun `a profile without a name is not sent`() {
        loginToMain("sara.hart@mail.example", "Parent#2026")
        settingsTab(0)
        app.type(R.id.full_name_edit_txt, " ")
        app.click(R.id.save_button)
        assertTrue(app.view<EditText>(R.id.full_name_edit_txt).error.isNotBlank())
        assertEquals("Sara Hart", app.server.store.account("3")!!.user["full_name"].text())
    }

    @Test
    fun `notification preferences are saved per type`() {
        loginToMain()
        settingsTab(0)
        val events = rows(R.id.edit_notification_items).first { it.findViewById<TextView>(R.id.setting_name).text == "Events" }
        events.findViewById<CheckBox>(R.id.email_check).performClick()
        events.findViewById<CheckBox>(R.id.notification_check).performClick()
        app.click(R.id.save_button)
        val saved = tom.json.getAsJsonArray("notification_settings").map { it.asJsonObject }.first { it["id"].text() == "events" }
        assertTrue(saved["email"].asBoolean)
        assertFalse(saved["push"].asBoolean)
    }

    @Test
    fun `changing the language restarts the main screen in it`() {
        loginToMain()
        settingsTab(1)
        val german = rows(R.id.language_recyclerview).first { it.findViewById<TextView>(R.id.language_name_text_view).text == "Deutsch" }
        german.performClick()
        app.click(R.id.change_language_button)
        app.follow()
        assertEquals("de", tom.user.getAsJsonObject("language")["code"].text())
        assertTrue(app.activity is MainActivity)
        assertEquals("de", app.activity.resources.configuration.locales[0].language)
    }

    @Test
    fun `a changed password signs in, the old one no more`() {
        loginToMain()
        settingsTab(2)
        app.type(R.id.current_password_editText, "Sunny#2026")
        app.type(R.id.new_password_editText, "Rainy#2027")
        app.type(R.id.confirm_password_editText, "Rainy#2027")
        app.click(R.id.save_button)
        assertEquals("Rainy#2027", tom.password)

        userMenu(app.activity.getString(R.string.logout))
        app.click(R.id.switch_account_text_view)
        login("tom.reid@sunnydays.example", "Sunny#2026")
        assertTrue(app.activity is AuthenticationActivity)
        login("tom.reid@sunnydays.example", "Rainy#2027")
        assertTrue(app.describe(), app.activity is MainActivity)
    }

    @Test
    fun `a wrong current password or empty fields are refused on the form`() {
        loginToMain()
        settingsTab(2)
        app.click(R.id.save_button)
        assertTrue(app.view<EditText>(R.id.current_password_editText).error.isNotBlank())
        app.type(R.id.current_password_editText, "wrong")
        app.type(R.id.new_password_editText, "Rainy#2027")
        app.type(R.id.confirm_password_editText, "Rainy#2027")
        app.click(R.id.save_button)
        assertEquals("The current password is wrong.", app.view<EditText>(R.id.current_password_editText).error.toString())
        assertEquals("Sunny#2026", tom.password)
    }

    @Test
    fun `a newly generated PIN code is shown and signs in`() {
        loginToMain()
        userMenu(app.activity.getString(R.string.pin))
        assertEquals("1357", app.view<TextView>(R.id.pin_code_text_view).text.toString())
        app.click(R.id.generate_new_pin_code_button)
        val pin = tom.user["pin_code"].text()!!
        assertTrue(pin != "1357")
        assertEquals(pin, app.view<TextView>(R.id.pin_code_text_view).text.toString())
        assertTrue(userMenu(app.activity.getString(R.string.logout)).contains("${app.activity.getString(R.string.pin)}: $pin"))

        app.type(R.id.pin_code_widget, pin)
        app.follow()
        assertTrue(app.describe(), app.activity is MainActivity)
    }
}
