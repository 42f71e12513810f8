/*
 * Drives the real app under Robolectric through AppDriver, which runs the screens against a
 * backend replacement; the tests read its store to check what was sent. The helpers build on each
 * other: launch gets past the splash screen, login fills the sign-in form, and loginToMain also
 * picks the first institution when a landing page appears. userMenu, settingsTab and
 * instituteOptions then open screens from the main one. After each action the driver's settle and
 * follow are called, so the app has finished its work or moved to the next activity before the
 * test reads views or the store. Each test gets its own driver, which is stopped after it.
 */
package eu.soldebex.android.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import eu.soldebex.android.app.employee.PickedPhotoProvider
import eu.soldebex.android.app.main.landing.presentation.LandingPageActivity
import eu.soldebex.android.app.main.presentation.MainActivity
import eu.soldebex.android.app.splash.presentation.SplashActivity
import eu.soldebex.android.app.testing.AppDriver
import eu.soldebex.android.app.user.auth.main.presentation.AuthenticationActivity
import com.soldebex.domain.datetime.DateFormatter
import eu.soldebex.server.BackendServer.Companion.text
import org.joda.time.LocalDateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.KodeinAware
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** Account, app and institution settings through the real screens against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AccountSettingsJobsTest {

    /**
     * JUnit makes a new instance per test, so each test starts from a fresh driver.
     */
    private val app = AppDriver()

    @After
    fun stop() = app.stop()

    /**
     * The store account with id 2, the one loginToMain's default credentials sign in to. The
     * getter looks it up on each access, so it reflects the latest saved state.
     */
    private val tom get() = app.server.store.accounts.first { it.id == "2" }

    /** Starts the app; a cold JVM may keep the splash's first server calls busy past the driver's quiet time. */
    private fun launch() {
        app.launch()
        // At most twenty extra follow calls, and none once the splash has handed over.
        repeat(20) { if (app.activity is SplashActivity) app.follow() }
    }

    private fun login(email: String, password: String) {
        app.type(R.id.email_edit_text, email)
        app.type(R.id.password_edit_text, password)
        app.click(R.id.login_button)
        // follow lets the app move to whatever screen the sign-in leads to.
        app.follow()
    }

    private fun loginToMain(email: String = "tom.reid@sunnydays.example", password: String = "Sunny#2026") {
        launch()
        login(email, password)
        // If sign-in lands on the landing page, the first institution in its list is picked before
        // the main screen is expected.
        if (app.activity is LandingPageActivity) {
            app.view<RecyclerView>(R.id.institutions_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            app.settle()
            app.follow()
        }
        // describe() supplies the failure message, telling what is on screen when the check fails.
        assertTrue(app.describe(), app.activity is MainActivity)
    }

    /** The entries of the user menu; picks the one that starts with the given title. */
    private fun userMenu(title: String): List<String> {
        shadowOf(app.activity).clickMenuItem(R.id.main_menu_user)
        app.settle()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val titles = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        // Matched by prefix because some entries carry more text after the title, as the PIN entry
        // does with ": " and the code.
        val position = titles.indexOfFirst { it.startsWith(title) }
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        app.settle()
        app.follow()
        // All titles are taken before the click and returned, so a caller can also check what the
        // menu contained.
        return titles
    }

    /** Opens account settings from the user menu and selects the tab at the position. */
    private fun settingsTab(position: Int) {
        userMenu(app.activity.getString(R.string.account_settings))
        val tabs = app.view<TabLayout>(R.id.tab_layout)
        // The tab must exist; !! fails the test otherwise.
        tabs.getTabAt(position)!!.select()
        app.settle()
    }

    /** Opens the Options tab and its "Nursery options" entry. */
    private fun instituteOptions() {
        app.click(R.id.options)
        // rows sees only the views the RecyclerView has laid out, so the entry has to be on
        // screen.
        rows(R.id.options_recycler_view).first { it.findViewById<TextView>(R.id.option_title_text_view)?.text == "Nursery options" }.performClick()
        app.settle()
        // topFragment names the fragment now in front, which must be the options screen.
        assertEquals(app.describe(), "InstituteOptionsFragment", app.topFragment())
    }

    /** Picks the entry with the given text in the select pop-up that a click captor opened. */
    private fun pick(captor: Int, text: String) {
        app.click(captor)
        // The pop-up is the latest window the application shadow has seen, so the click must open
        // it first.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // Walks the view tree depth first and collects every ListView; the first one found is
        // taken as the entry list.
        fun lists(v: View): List<ListView> = if (v is ListView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } }.orEmpty()
        val list = lists(popup.contentView).first()
        // first throws NoSuchElementException when no entry has that text, which fails the test.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == text }
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        app.settle()
    }

    /** Opens the photo picker with [open], picks a photo there and answers the name the server stored the upload under. */
    private fun pickPhoto(open: () -> Unit): String? {
        // Registers the provider that stands for the photo the user picks.
        Robolectric.setupContentProvider(PickedPhotoProvider::class.java, PickedPhotoProvider.AUTHORITY)
        // Reads of the picked URI through the content resolver return PickedPhotoProvider.bytes.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver)
            .registerInputStreamSupplier(PickedPhotoProvider.uri) { PickedPhotoProvider.bytes.inputStream() }
        // Granted beforehand so that a permission request does not come between open and the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        open()
        // The picker itself does not run; its intent is taken from the activity shadow and
        // answered below.
        val picker = shadowOf(app.activity).nextStartedActivityForResult
        // The picker must ask for images only.
        assertEquals(listOf("image/*"), picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.toList())
        // Hands the provider's URI back as if the user had picked it.
        shadowOf(app.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(PickedPhotoProvider.uri))
        app.settle()
        // single requires exactly one upload in the store, so a test can pick only one photo. The
        // stored name is what the saved form must reference.
        return app.server.store.list("uploads").single()["name"].text()
    }

    /**
     * Only attached children are listed, so rows scrolled out of view are missing.
     */
    private fun rows(id: Int) = app.view<RecyclerView>(id).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    @Test
    fun `account settings open from the user menu with a tab per setting`() {
        loginToMain()
        userMenu(app.activity.getString(R.string.account_settings))
        assertEquals("AccountSettingsFragment", app.topFragment())
        // Staff edit their profile on their staff profile, so they get notifications, language, password and PIN.
        assertEquals(4, app.view<TabLayout>(R.id.tab_layout).tabCount)
        // The notification types appear as rows of the first tab.
        assertTrue(app.describe(), app.texts().containsAll(listOf("News feed posts", "Messages", "Events", "Surveys")))
    }

    @Test
    fun `a parent edits her profile and picks her country`() {
        loginToMain("sara.hart@mail.example", "Parent#2026")
        settingsTab(0)
        // The form opens filled from the account, and the country field shows the country's name.
        assertEquals("sara.hart@mail.example", app.view<EditText>(R.id.email_edit_txt).text.toString())
        assertEquals("United Kingdom", app.view<TextView>(R.id.country_edit_text).text.toString())
        app.type(R.id.full_name_edit_txt, "Sara Hart-Lee")
        app.click(R.id.country_edit_text)
        // The country list is a dialog fragment found by its tag; its view holds the list and the
        // done button.
        val dialog = (app.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("select_country_dialog")!!.requireView()
        val countries = dialog.findViewById<RecyclerView>(R.id.countries_recycler_view)
        (0 until countries.childCount).map { countries.getChildAt(it).findViewById<TextView>(R.id.country_title_text_view) }
            .first { it.text == "Ireland" }.performClick()
        dialog.findViewById<View>(R.id.btnDone).performClick()
        app.settle()
        assertEquals("Ireland", app.view<TextView>(R.id.country_edit_text).text.toString())
        // A contact signs in with her mobile number, so once set it is not edited here.
        assertFalse(app.view<EditText>(R.id.mobile_number_edit_txt).isEnabled)
        val photo = pickPhoto {
            app.click(R.id.user_avatar)
            val menu = ShadowPopupMenu.getLatestPopupMenu()
            // The pop-up menu's listener is called directly with the upload item, as a tap on that
            // item would.
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.action_upload_photo))
        }
        app.click(R.id.save_button)
        // The parent's account, id 3, holds what the save sent.
        val sara = app.server.store.account("3")!!.user
        // The avatar is the name under which the upload was stored.
        assertEquals(photo, sara["avatar"].text())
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
        // The stored name is unchanged, so nothing was sent.
        assertEquals("Sara Hart", app.server.store.account("3")!!.user["full_name"].text())
    }

    @Test
    fun `a manager edits the nursery options and the dates follow its format`() {
        loginToMain("anna.berg@sunnydays.example")
        instituteOptions()
        // takeIf returns null for a hidden field, and null?.text.toString() gives "null", so this
        // check also requires the name field to be shown.
        assertEquals("Sunny Days Nursery", app.view<EditText>(R.id.name_edit_text).takeIf { it.isShown }?.text.toString())
        assertEquals("31/12/2026", app.view<EditText>(R.id.date_format_edit_text).text.toString())
        app.type(R.id.name_edit_text, "Sunny Days Preschool")
        app.type(R.id.street_edit_text, "14 Garden Lane")
        val logo = pickPhoto { app.click(R.id.avatar_image_view) }
        // The pick helpers choose by the label shown. The store receives the format pattern for
        // the date label and 7 for Sunday, as asserted below.
        pick(R.id.date_format_click_captor, "2026-12-31")
        pick(R.id.week_start_click_captor, "Sunday")
        pick(R.id.time_format_click_captor, "12 hours (01:30 PM)")
        // The save sends the whole form, including the name of the uploaded logo.
        app.click(R.id.save_button)
        val institution = app.server.store.find("institutions", "1")!!
        assertEquals("Sunny Days Preschool", institution["name"].text())
        assertEquals("14 Garden Lane", institution["street"].text())
        assertEquals(logo, institution["avatar"].text())
        assertEquals("yyyy-MM-dd", institution["date_format"].text())
        assertEquals("7", institution["week_start"].text())

        // The refreshed session carries the new formats, which the app's date formatter shows dates in.
        val formatter = (app.activity.application as KodeinAware).kodein.direct.instance<DateFormatter>()
        // The formatter comes from the app's own Kodein container. The moment is a local date-time
        // turned into epoch milliseconds, and its 14:30 shows as 02:30 PM in the 12-hour format.
        val moment = LocalDateTime(2026, 12, 18, 14, 30).toDate().time
        assertEquals("2026-12-18", formatter.formatDisplayDate(moment))
        assertEquals("02:30 PM", formatter.formatDisplayTime(moment))
    }

    @Test
    fun `nursery options without a name are not sent`() {
        loginToMain("anna.berg@sunnydays.example")
        instituteOptions()
        app.type(R.id.name_edit_text, "")
        app.click(R.id.save_button)
        // The name's error shows on its TextInputLayout, not on the EditText.
        assertTrue(app.view<TextInputLayout>(R.id.name_text_input_layout).error!!.isNotBlank())
        assertEquals("Sunny Days Nursery", app.server.store.find("institutions", "1")!!["name"].text())
    }

    @Test
    fun `notification preferences are saved per type`() {
        loginToMain()
        settingsTab(0)
        val events = rows(R.id.edit_notification_items).first { it.findViewById<TextView>(R.id.setting_name).text == "Events" }
        // One click on each box flips both; afterwards the events entry has email on and push off.
        events.findViewById<CheckBox>(R.id.email_check).performClick()
        events.findViewById<CheckBox>(R.id.notification_check).performClick()
        app.click(R.id.save_button)
        // The stored settings are a JSON array whose entries are matched by their id, events.
        val saved = tom.json.getAsJsonArray("notification_settings").map { it.asJsonObject }.first { it["id"].text() == "events" }
        assertTrue(saved["email"].asBoolean)
        assertFalse(saved["push"].asBoolean)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun `changing the language restarts the main screen in it`() {
        loginToMain("sara.hart@mail.example", "Parent#2026")
        // For this parent account, tab 2 holds the language list.
        settingsTab(2)
        val german = rows(R.id.language_recyclerview).first { it.findViewById<TextView>(R.id.language_name_text_view).text == "Deutsch" }
        german.performClick()
        app.click(R.id.change_language_button)
        // The language change restarts the main screen, so follow waits for the new activity.
        app.follow()
        // The server stores the new language as its code.
        assertEquals("de", app.server.store.account("3")!!.user.getAsJsonObject("language")["code"].text())
        assertTrue(app.activity is MainActivity)
        assertTrue(app.describe(), app.texts().containsAll(listOf("Menü", "Meine Neuigkeiten")))
        // The texts of the project's own layouts follow, and beside the back button the tool bar keeps "Menü" on one line.
        settingsTab(0)
        assertTrue(app.describe(), app.texts().contains("Kontoeinstellungen"))
        assertEquals("Telefon (privat)", app.view<EditText>(R.id.home_number_edit_txt).hint.toString())
        assertEquals(1, app.textView("Menü").lineCount)
    }

    @Test
    fun `a changed password signs in, the old one no more`() {
        loginToMain()
        // For this staff account, tab 2 holds the password form.
        settingsTab(2)
        app.type(R.id.current_password_editText, "Sunny#2026")
        app.type(R.id.new_password_editText, "Rainy#2027")
        app.type(R.id.confirm_password_editText, "Rainy#2027")
        app.click(R.id.save_button)
        // The store keeps the new password the form sent.
        assertEquals("Rainy#2027", tom.password)

        userMenu(app.activity.getString(R.string.logout))
        // After logout, the switch-account link leads back to the sign-in form.
        app.click(R.id.switch_account_text_view)
        login("tom.reid@sunnydays.example", "Sunny#2026")
        // The old password no longer signs in, so the app stays on the authentication screen.
        assertTrue(app.activity is AuthenticationActivity)
        login("tom.reid@sunnydays.example", "Rainy#2027")
        assertTrue(app.describe(), app.activity is MainActivity)
    }

    @Test
    fun `a wrong current password or empty fields are refused on the form`() {
        loginToMain()
        settingsTab(2)
        // Saving the empty form puts an error on the current password field.
        app.click(R.id.save_button)
        assertTrue(app.view<EditText>(R.id.current_password_editText).error.isNotBlank())
        app.type(R.id.current_password_editText, "wrong")
        app.type(R.id.new_password_editText, "Rainy#2027")
        app.type(R.id.confirm_password_editText, "Rainy#2027")
        app.click(R.id.save_button)
        assertEquals("The current password is wrong.", app.view<EditText>(R.id.current_password_editText).error.toString())
        // The wrong current password leaves the stored password as it was.
        assertEquals("Sunny#2026", tom.password)
    }

    @Test
    fun `a newly generated PIN code is shown and signs in`() {
        loginToMain()
        userMenu(app.activity.getString(R.string.pin))
        // The PIN screen first shows the code already in the store for this account.
        assertEquals("1357", app.view<TextView>(R.id.pin_code_text_view).text.toString())
        app.click(R.id.generate_new_pin_code_button)
        // The newly generated code is read from the store, where the server put it.
        val pin = tom.user["pin_code"].text()!!
        assertTrue(pin != "1357")
        assertEquals(pin, app.view<TextView>(R.id.pin_code_text_view).text.toString())
        // Logging out through the user menu returns the titles; one of them now shows the new code
        // after the PIN title and ": ".
        assertTrue(userMenu(app.activity.getString(R.string.logout)).contains("${app.activity.getString(R.string.pin)}: $pin"))

        // The PIN widget on the screen after logout takes the new code and signs in with it.
        app.type(R.id.pin_code_widget, pin)
        app.follow()
        assertTrue(app.describe(), app.activity is MainActivity)
    }

    @Test
    fun `notification preferences are saved and the app goes on when the user refresh after them fails`() {
        val undelivered = mutableListOf<Throwable>()
        // Collects the errors RxJava could not deliver to a subscriber, in place of the default
        // handler.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler { undelivered += it }
        try {
            loginToMain()
            settingsTab(0)
            // The user can no longer be fetched (terms to accept again) when the saved preferences refresh it.
            tom.json.addProperty("privacy_accepted", false)
            rows(R.id.edit_notification_items).first { it.findViewById<TextView>(R.id.setting_name).text == "Events" }
                .findViewById<CheckBox>(R.id.email_check).performClick()
            app.click(R.id.save_button)
            // The preference is stored even though the refresh after it fails.
            assertTrue(tom.json.getAsJsonArray("notification_settings").map { it.asJsonObject }.first { it["id"].text() == "events" }["email"].asBoolean)
            // Nothing went to RxJava's error handler, which on a device ends the app.
            assertEquals(emptyList<Throwable>(), undelivered)
        } finally {
            // reset restores RxJava's global handler so it does not carry into later tests in the
            // same JVM.
            io.reactivex.plugins.RxJavaPlugins.reset()
        }
    }

    @Test
    fun `account settings show their tabs again when the screen opened over them is closed`() {
        loginToMain()
        userMenu(app.activity.getString(R.string.account_settings))
        // The PIN screen opened from the menu goes in front of account settings.
        userMenu(app.activity.getString(R.string.pin))
        assertEquals("PinCodeFragment", app.topFragment())
        // Back closes the PIN screen, and account settings must then show their four tabs again.
        app.activity.onBackPressed()
        app.settle()
        assertEquals("AccountSettingsFragment", app.topFragment())
        assertEquals(4, app.view<TabLayout>(R.id.tab_layout).tabCount)
    }
}
