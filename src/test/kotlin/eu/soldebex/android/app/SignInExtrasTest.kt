/*
 * Drives the sign-in side paths through real activities under Robolectric: links opened from
 * e-mails, taps on push notifications, access being withdrawn mid-session, and screens that must
 * survive a configuration change. Each test shares one AppDriver, whose backend store seeds the
 * accounts and records what the app sends back. The private helpers build on each other: `login`
 * types the credentials and, when the landing screen appears, picks the first institution before
 * asserting the main screen. Some tests reach into the driver and the server by reflection, either
 * to add a failing route ahead of the normal ones or to find the recreated activity.
 */
package eu.soldebex.android.app

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.RemoteMessage
import eu.soldebex.android.app.deeplink.presentation.DeepLinkActivity
import eu.soldebex.android.app.domain.notifications.FireBaseMessagingService
import eu.soldebex.android.app.main.landing.presentation.LandingPageActivity
import eu.soldebex.android.app.main.presentation.MainActivity
import eu.soldebex.android.app.testing.AppDriver
import eu.soldebex.android.app.user.auth.main.presentation.AuthenticationActivity
import eu.soldebex.server.BackendServer
import eu.soldebex.server.restrictAccess
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Sign-in extras (links from e-mails, pushes and deep links, access restriction, switching accounts) through the real screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SignInExtrasTest {

    /**
     * JUnit creates a new test-class instance for every test method, so each test starts with its
     * own driver and its own backend store.
     */
    private val app = AppDriver()

    /**
     * Runs after every test, including failed ones, so a test's driver is released before the next
     * test starts.
     */
    @After
    fun stop() = app.stop()

    /**
     * The `!!` makes a wrong seed id fail right at the lookup with a NullPointerException, not
     * later at a confusing assertion.
     */
    private fun account(id: String) = app.server.store.account(id)!!

    /**
     * The default password is the one these tests use for the seeded staff accounts. Pushes and
     * access checks need a signed-in session on the main screen first.
     */
    private fun loginToMain(email: String, password: String = "Sunny#2026") {
        app.launch()
        login(email, password)
    }

    private fun login(email: String, password: String) {
        app.type(R.id.email_edit_text, email)
        app.type(R.id.password_edit_text, password)
        // Submitting alone is not enough: `follow` is what moves the driver on to whatever
        // activity the login started, and the `app.activity` checks below depend on it.
        app.click(R.id.login_button)
        app.follow()
        // The landing screen appears only for some accounts. Choosing the first institution makes
        // the helper work both for one-nursery staff and for managers of several.
        if (app.activity is LandingPageActivity) chooseInstitution()
        // `describe()` is the failure message, so a wrong screen reports what was actually on
        // display.
        assertTrue(app.describe(), app.activity is MainActivity)
    }

    private fun chooseInstitution() {
        // Position 0 must already be laid out. If the list has not bound that row yet,
        // `findViewHolderForAdapterPosition` returns null and the `!!` fails.
        app.view<RecyclerView>(R.id.institutions_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The steps run in a fixed order: settle lets the click's work finish, then follow picks
        // up the activity it started.
        app.settle()
        app.follow()
    }

    /** Opens an e-mailed link the way the system hands it to the app. */
    private fun openLink(link: String) =
        app.launch(Intent(Intent.ACTION_VIEW, Uri.parse(link), RuntimeEnvironment.getApplication(), DeepLinkActivity::class.java))

    /** Hands the push service a message as the push cloud would, and taps the notification it shows. */
    private fun tapPush(data: Map<String, String>) {
        // `setupService` takes the messaging service through its creation lifecycle. The message
        // carries only a data map, so the notification the app builds comes from these keys.
        Robolectric.setupService(FireBaseMessagingService::class.java).onMessageReceived(RemoteMessage(data))
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // This takes the last notification in the list and expects it to be the one just posted.
        // The title check below confirms that, because earlier pushes in the same test stay
        // listed.
        val notification = shadowOf(manager).allNotifications.last()
        assertEquals(data["notification_title"], shadowOf(notification).contentTitle)
        // The notification's PendingIntent is unwrapped to the Intent it holds and launched, which
        // stands in for the user tapping it.
        app.launch(shadowOf(notification.contentIntent).savedIntent)
    }

    /**
     * Returns an empty string when the field shows no error, so callers can test for a message
     * with `isNotBlank()`.
     */
    private fun error(containerId: Int) = app.view<TextInputLayout>(containerId).error?.toString().orEmpty()

    /** The values the shown screen was opened with. */
    private fun shownArgs(): List<String> = (app.activity as MainActivity).supportFragmentManager.fragments
        .last { it.isVisible }.arguments?.let { args -> args.keySet().mapNotNull { args.get(it)?.toString() } }.orEmpty()

    @Test
    fun `an invited teacher activates the account from the e-mailed link`() {
        // This link carries the invitation code as a `token` query parameter. The unknown-link
        // test below uses the path form instead.
        openLink("https://app.soldebex.example/activate-account?token=invite-nora-2026")
        assertEquals("ActivateAccountFragment", app.topFragment())
        // The activate button stays disabled until the terms box is ticked.
        assertFalse(app.view<View>(R.id.activate_button).isEnabled)

        app.view<CheckBox>(R.id.terms_and_policy_check_box).isChecked = true
        // The box is ticked directly on the view, so settle gives its listener time to enable the
        // button before the click.
        app.settle()
        app.click(R.id.activate_button)
        // Activating without a password is refused with an error on the password field, and the
        // test then stays on the form.
        assertTrue(error(R.id.password_edit_text_container).isNotBlank())

        app.type(R.id.password_edit_text, "Garden#2026")
        app.click(R.id.activate_button)
        app.follow()
        if (app.activity is LandingPageActivity) chooseInstitution()
        assertTrue(app.describe(), app.activity is MainActivity)
        // Account 40 is the invited account that the link's code belongs to.
        val nora = account("40")
        assertTrue(nora.flag("activated") && nora.flag("privacy_accepted"))
        // The store keeps the password in the form the app sent it, so a direct comparison shows
        // that the typed password reached the server.
        assertEquals("Garden#2026", nora.password)
        // The user menu shows the PIN code the account signs in with.
        shadowOf(app.activity).clickMenuItem(R.id.main_menu_user)
        app.settle()
        val menu = (ShadowDialog.getLatestDialog() as AlertDialog).listView.adapter
        val pin = nora.user["pin_code"].asString
        // The menu entry has the form "<PIN label>: <code>". The test reads the code from the
        // store and requires it to be four characters long and listed among the menu's items.
        assertTrue(pin, pin.length == 4 && "${app.activity.getString(R.string.pin)}: $pin" in (0 until menu.count).map { menu.getItem(it).toString() })
    }

    @Test
    fun `an expired activation link leads to requesting a new one`() {
        // An expiry already in the past makes the server reject an otherwise valid code.
        account("40").json.addProperty("activation_expires_at", "2020-01-01")
        openLink("https://app.soldebex.example/activate-account?token=invite-nora-2026")
        app.view<CheckBox>(R.id.terms_and_policy_check_box).isChecked = true
        app.type(R.id.password_edit_text, "Garden#2026")
        app.click(R.id.activate_button)
        // An expired code leads to the request screen, which shows the account's address read from
        // the store.
        assertEquals("RequestActivationLinkFragment", app.topFragment())
        assertEquals("nora.lind@sunnydays.example", app.view<TextView>(R.id.email_text_view).text.toString())

        app.click(R.id.request_new_link_button)
        assertTrue(app.view<View>(R.id.success_text_view).isShown)
        val nora = account("40").json
        // Requesting a new link replaces the stored activation code but does not activate the
        // account.
        assertNotEquals("invite-nora-2026", nora["activation_code"].asString)
        assertFalse(account("40").flag("activated"))
    }

    @Test
    fun `an unknown activation link offers a new one, and cancel goes back to the login`() {
        // The code sits in the path here and matches no account, yet it leads to the same request
        // screen as an expired one.
        openLink("https://app.soldebex.example/activate-account/not-a-code")
        app.view<CheckBox>(R.id.terms_and_policy_check_box).isChecked = true
        app.type(R.id.password_edit_text, "Garden#2026")
        app.click(R.id.activate_button)
        assertEquals("RequestActivationLinkFragment", app.topFragment())
        assertFalse(account("40").flag("activated"))

        // A fresh, valid link is opened only to reach the activation form again, so that its
        // cancel button can be checked.
        openLink("https://app.soldebex.example/activate-account?token=invite-nora-2026")
        app.click(R.id.cancel_button)
        assertEquals("LoginFragment", app.topFragment())
    }

    @Test
    fun `the reset link from the e-mail sets a new password that signs in`() {
        // The reset code must already be in the store for the link's token to match. The seed data
        // does not contain one.
        account("3").json.addProperty("reset_code", "reset-sara-1")
        openLink("https://app.soldebex.example/reset-password?token=reset-sara-1&lang=en")
        assertEquals("ResetPasswordFragment", app.topFragment())
        app.type(R.id.password_edit_text, "Garden#2026")
        app.type(R.id.password_confirmation_edit_text, "Garden#2026")
        app.click(R.id.reset_password_button)
        app.follow()
        if (app.activity is LandingPageActivity) chooseInstitution()
        assertTrue(app.describe(), app.activity is MainActivity)
        // A successful reset stores the new password and removes the reset code, so the same link
        // cannot be used twice.
        assertEquals("Garden#2026", account("3").password)
        assertFalse(account("3").json.has("reset_code"))
    }

    @Test
    fun `get started explains how to get an account`() {
        app.launch()
        app.click(R.id.get_started_text_view)
        // The explanation is an AlertDialog, and its text is read from the standard
        // `android.R.id.message` view.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.activity.getString(R.string.login_no_account_msg), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun `tapping a push opens the post, the event or the conversation it names`() {
        loginToMain("anna.berg@sunnydays.example")
        // Each push names a type, an action, an id and an institution. The type decides which
        // details screen opens, and the id is passed along as one of its arguments.
        tapPush(mapOf("type" to "newsfeed", "action" to "create", "id" to "602", "institution_id" to "1", "notification_title" to "New post"))
        assertTrue(app.activity is MainActivity)
        assertEquals("NewsFeedPostDetailsFragment", app.topFragment())
        // The post body is loaded into a WebView with `loadDataWithBaseURL`, so the shadow's
        // record of that call is what holds the rendered text.
        val body = shadowOf(app.view<android.webkit.WebView>(R.id.news_post_body_text_view)).lastLoadDataWithBaseURL?.data.orEmpty()
        assertTrue(body, body.contains("The Caterpillars painted with autumn leaves today."))

        tapPush(mapOf("type" to "event", "action" to "create", "id" to "502", "institution_id" to "1", "notification_title" to "Winter walk"))
        assertEquals("EventDetailsFragment", app.topFragment())
        // Events and conversations are checked by their id among the arguments the shown fragment
        // was opened with.
        assertTrue(shownArgs().contains("502"))

        tapPush(mapOf("type" to "message", "action" to "send", "id" to "801", "institution_id" to "1", "notification_title" to "New message"))
        assertEquals("ConversationFragment", app.topFragment())
        assertTrue(shownArgs().contains("801"))
    }

    @Test
    fun `a token from the push service is registered for the signed-in user`() {
        // The token arrives before anyone has signed in. The test then checks, after sign-in and a
        // second launch, that the token stored on account 2 is this one.
        Robolectric.setupService(FireBaseMessagingService::class.java).onNewToken("device-token-1")
        loginToMain("tom.reid@sunnydays.example")
        app.launch()
        assertEquals("device-token-1", account("2").json["notification_token"]?.asString)
    }

    @Test
    fun `a push for the other institution switches to it, and without a session it leads to the login`() {
        // With no session, tapping a push opens the authentication screen and not the content it
        // names.
        tapPush(mapOf("type" to "event", "action" to "create", "id" to "502", "institution_id" to "1", "notification_title" to "Winter walk"))
        assertTrue(app.activity is AuthenticationActivity)

        // The plain `login` is used because the authentication screen is already showing. It still
        // picks an institution if the landing screen asks.
        login("anna.berg@sunnydays.example", "Sunny#2026")
        // A delete push for the second institution cannot open its post, so the app lands on the
        // news feed of that institution instead. The header text shows that the institution was
        // switched.
        tapPush(mapOf("type" to "newsfeed", "action" to "delete", "id" to "902", "institution_id" to "2", "notification_title" to "Post removed"))
        assertEquals("NewsFeedFragment", app.topFragment())
        assertTrue(app.describe(), app.texts().contains("Little Oaks Nursery"))
    }

    @Test
    fun `a user whose access is withdrawn retries, then logs out`() {
        loginToMain("tom.reid@sunnydays.example")
        // Access is withdrawn in the store while the main screen is open, and settle gives the app
        // time to notice it.
        app.server.store.restrictAccess("2", "1")
        app.settle()
        val warning = (app.activity as MainActivity).supportFragmentManager.findFragmentByTag("user_access_warning")
        assertTrue(warning?.isVisible == true)

        warning!!.requireView().findViewById<View>(R.id.retry_button).performClick()
        app.settle()
        // Retrying while access is still withdrawn leaves the same warning fragment visible.
        assertTrue(warning.isVisible)

        warning.requireView().findViewById<View>(R.id.log_out_button).performClick()
        app.settle()
        // Logging out starts the authentication activity, which `follow` then picks up.
        app.follow()
        assertTrue(app.activity is AuthenticationActivity)
    }

    @Test
    fun `a manager who lost one nursery switches to the other from the warning`() {
        loginToMain("anna.berg@sunnydays.example")
        // This manager belongs to two institutions, so losing one leaves the other to switch to.
        app.server.store.restrictAccess("1", "1")
        app.settle()
        val warning = (app.activity as MainActivity).supportFragmentManager.findFragmentByTag("user_access_warning")!!
        val message = warning.requireView().findViewById<TextView>(R.id.warning_msg)
        val switch = app.activity.getString(R.string.switch_text)
        assertTrue(message.text.contains(switch))
        (message.text as android.text.Spanned).getSpans(0, message.text.length, android.text.style.ClickableSpan::class.java)
            .single().onClick(message)
        app.settle()
        app.follow()
        assertTrue(app.activity is LandingPageActivity)
        val list = app.view<RecyclerView>(R.id.institutions_list)
        (0 until list.childCount).map { list.getChildAt(it) }.first { "Little Oaks Nursery" in app.texts(it) }.performClick()
        app.settle()
        app.follow()
        assertTrue(app.activity is MainActivity)
        assertTrue(app.texts().contains("Little Oaks Nursery"))
        // After switching, the access warning is gone from the main screen.
        assertTrue((app.activity as MainActivity).supportFragmentManager.findFragmentByTag("user_access_warning") == null)
    }

    @Test
    fun `an expired reset link offers to request a new one, which is sent, and a used one leads to forgot password`() {
        // The test seeds a reset code together with an expiry already in the past, so the link is
        // recognised but refused.
        account("3").json.apply { addProperty("reset_code", "reset-sara-1"); addProperty("reset_expires_at", "2020-01-01") }
        openLink("https://app.soldebex.example/reset-password?token=reset-sara-1")
        assertEquals("RequestResetPasswordLinkFragment", app.topFragment())
        assertEquals(app.activity.getString(R.string.reset_password_link_expired), app.view<TextView>(R.id.message_text_view).text.toString())
        assertEquals("sara.hart@mail.example", app.view<TextView>(R.id.email_text_view).text.toString())
        app.click(R.id.request_new_link_button)
        assertTrue(app.view<View>(R.id.success_text_view).isShown)
        // Requesting a new reset link replaces the stored code, so the old one stops matching.
        assertNotEquals("reset-sara-1", account("3").json["reset_code"].asString)

        openLink("https://app.soldebex.example/reset-password?token=reset-sara-1")
        // The replaced code no longer matches any account, so the same link now leads to the
        // forgot-password screen instead.
        assertEquals("ForgotPasswordFragment", app.topFragment())
    }

    /** Turns the phone: the activity is recreated with its screens and dialogs, and the driver follows the new one. */
    private fun turnPhone() {
        // Recreating the activity follows the same path as a rotation: a new instance is built
        // from the saved state of the old one.
        app.activity.recreate()
        app.settle()
        // This reads the driver's private `started` list by reflection. Renaming that field makes
        // `getDeclaredField` throw NoSuchFieldException.
        val started = AppDriver::class.java.getDeclaredField("started").apply { isAccessible = true }.get(app) as List<*>
        // The last controller in `started` is taken as the recreated activity, and `returnTo`
        // points the driver at it so later lookups hit live views.
        app.returnTo((started.last() as org.robolectric.android.controller.ActivityController<*>).get() as android.app.Activity)
    }

    @Test
    fun `an account already active says so once after the phone turns, and OK goes back to the login`() {
        // The server refuses the activation of an account that is already active.
        @Suppress("UNCHECKED_CAST")
        val routes = BackendServer::class.java.getDeclaredField("routes").apply { isAccessible = true }.get(app.server) as MutableList<BackendServer.Route>
        // The route is inserted at index 0, ahead of the server's own routes, and answers every
        // activation with a 409 carrying this message.
        routes.add(0, BackendServer.Route("POST", listOf("v1", "auth", "activate")) { BackendServer.error(409, "This account is already active.") })
        openLink("https://app.soldebex.example/activate-account?token=invite-nora-2026")
        app.view<CheckBox>(R.id.terms_and_policy_check_box).isChecked = true
        app.type(R.id.password_edit_text, "Garden#2026")
        app.click(R.id.activate_button)
        turnPhone()
        // After the rotation, the message must appear exactly once; a second copy would mean the
        // dialog was restored and shown again.
        assertEquals(app.shownTexts().toString(), 1, app.shownTexts().count { it == "This account is already active." })
        app.clickText(app.activity.getString(R.string.ok_button))
        assertEquals("LoginFragment", app.topFragment())
    }

    @Test
    fun `retry on the lost-connection dialog still signs in after the phone turns`() {
        // The connection drops on the first sign-in; the failing route is taken out before the retry.
        @Suppress("UNCHECKED_CAST")
        val routes = BackendServer::class.java.getDeclaredField("routes").apply { isAccessible = true }.get(app.server) as MutableList<BackendServer.Route>
        // This handler throws instead of answering, so the first sign-in fails as if the
        // connection had dropped.
        routes.add(0, BackendServer.Route("POST", listOf("v1", "auth", "login")) { throw IllegalStateException("connection dropped") })
        app.launch()
        app.type(R.id.email_edit_text, "anna.berg@sunnydays.example")
        app.type(R.id.password_edit_text, "Sunny#2026")
        app.click(R.id.login_button)
        // The failing route is removed right after the click, so the retry reaches the server's
        // normal login route.
        routes.removeAt(0)
        turnPhone()
        // The retry action is found by its text on the dialog, which must survive the rotation for
        // the click to sign in.
        app.clickText(app.activity.getString(R.string.retry_action))
        app.follow()
        if (app.activity is LandingPageActivity) chooseInstitution()
        assertTrue(app.describe(), app.activity is MainActivity)
    }
}
