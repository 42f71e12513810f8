package eu.soldebex.android.app.holiday

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.main.landing.presentation.LandingPageActivity
import eu.soldebex.android.app.main.presentation.MainActivity
import eu.soldebex.android.app.testing.AppDriver
import eu.soldebex.android.app.user.auth.main.presentation.AuthenticationActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Holiday feedback (area K) through the real screens, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HolidayJobsTest {

    private val app = AppDriver()

    @After
    fun stop() = app.stop()

    /** Lets the app work (following the activities it starts) until [condition] holds; a loaded machine answers slower. */
    private fun until(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what on\n${app.describe()}" }
            app.settle()
            app.follow()
        }
    }

    private fun loginToMain(email: String = "anna.berg@sunnydays.example", password: String = "Sunny#2026") {
        app.launch()
        until("the login form") { app.activity is AuthenticationActivity && app.activity.findViewById<View>(R.id.email_edit_text) != null }
        app.type(R.id.email_edit_text, email)
        app.type(R.id.password_edit_text, password)
        app.click(R.id.login_button)
        until("the main screen") { app.activity is MainActivity || app.activity is LandingPageActivity }
        if (app.activity is LandingPageActivity) {
            until("the institutions") { app.view<RecyclerView>(R.id.institutions_list).findViewHolderForAdapterPosition(0) != null }
            app.view<RecyclerView>(R.id.institutions_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            until("the main screen") { app.activity is MainActivity }
        }
    }

    private fun openHolidayList() {
        loginToMain()
        app.click(R.id.tools)
        val tools = app.view<RecyclerView>(R.id.tools_recycler_view)
        println(app.describe())
        tools.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        app.settle()
    }

    @Test
    fun `the manager lists the holiday-feedback requests`() {
        openHolidayList()
        println(app.describe())
        val list = app.view<RecyclerView>(R.id.holidays_recycler_view)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        app.settle()
        println(app.describe())
    }
}
