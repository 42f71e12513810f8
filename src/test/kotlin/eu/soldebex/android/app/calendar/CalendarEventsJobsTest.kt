package eu.soldebex.android.app.calendar

import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.main.landing.presentation.LandingPageActivity
import eu.soldebex.android.app.main.presentation.MainActivity
import eu.soldebex.android.app.testing.AppDriver
import eu.soldebex.android.app.user.auth.main.presentation.AuthenticationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Calendar and events (areas I and J) through the real screens, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CalendarEventsJobsTest {

    private val app = AppDriver()
    private val store get() = app.server.store

    @After
    fun stop() = app.stop()

    private fun until(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!runCatching(condition).getOrDefault(false)) {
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

    private fun views(root: View = app.activity.window.decorView, test: (View) -> Boolean): List<View> =
        (if (root.isShown && test(root)) listOf(root) else emptyList()) +
            if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it), test) } else emptyList()

    private fun clickText(text: String, root: View = app.activity.window.decorView) {
        var view: View = views(root) { it is TextView && it.text.toString() == text }.last()
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        app.settle()
    }

    private val today = LocalDate.now()

    /** Moves the seeded calendar item to [day] (the calendar opens on today), so the test runs the same on any date. */
    private fun move(id: String, day: LocalDate = today) = store.list("events").first { it["content_id"].asString == id }.addProperty("date", day.toString())

    /** Signs in and opens the calendar tab (the month grid, today selected). */
    private fun openCalendar(email: String = "anna.berg@sunnydays.example", password: String = "Sunny#2026") {
        loginToMain(email, password)
        app.click(R.id.calendar)
        until("the calendar") { app.topFragment() == "CalendarFragment" }
    }

    private fun openFromCalendar(title: String, screen: String) {
        until("$title in the calendar") { app.texts().contains(title) }
        clickText(title)
        until(screen) { app.topFragment() == screen }
    }

    private fun replies(eventId: String) = store.list("event_replies").filter { it["event_id"].asString == eventId }

    @Test
    fun `the manager views the calendar as a month grid and as a week list`() {
        move("501")
        move("701")
        move("503", today.plusMonths(2))
        openCalendar()
        until("today's items") { app.texts().containsAll(listOf("Nativity play", "Finger painting")) }
        assertTrue(!app.texts().contains("Parents' evening"))
        app.click(R.id.view_mode_image_view)
        until("the week list") { views { it.id == R.id.calender_recycler_view }.isNotEmpty() && app.texts().containsAll(listOf("Nativity play", "Finger painting")) }
        assertTrue(!app.texts().contains("Parents' evening"))
    }

    @Test
    fun `the manager opens an event from the calendar`() {
        move("501")
        openCalendar()
        openFromCalendar("Nativity play", "EventDetailsFragment")
        until("the details") { app.texts().contains("The children perform for their families in the big hall.") }
        // Leo's family brings two adults and Leo, Tom comes alone; eleven of the eight children and five staff have not replied.
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("Nativity play", "Sunny Days Nursery", "3 Adults, 1 Children, 11 No reply")))
    }

    private fun reply(eventId: String, childId: Int) = replies(eventId).firstOrNull { it["type"].asString == "child" && it["chidrenId"].asInt == childId }

    private fun spinners(id: Int) = views { it.id == id }.map { it as Spinner }

    private fun dialogTexts(): List<String> = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.let { app.texts(it.window!!.decorView) }.orEmpty()

    @Test
    fun `a parent replies attending for her children`() {
        move("501")
        openCalendar("sara.hart@mail.example", "Parent#2026")
        openFromCalendar("Nativity play", "EventDetailsFragment")
        until("the reply form") { app.texts().containsAll(listOf("Mia Hart", "Ava Hart")) && spinners(R.id.adults_spinner).size == 2 }
        // Nothing chosen yet: the reply is refused.
        app.click(R.id.attending_button)
        until("the refusal") { dialogTexts().contains(app.activity.getString(R.string.validate_children_number)) }
        (ShadowDialog.getLatestDialog() as AlertDialog).dismiss()
        spinners(R.id.adults_spinner)[0].setSelection(2)
        spinners(R.id.children_spinner)[0].setSelection(1)
        spinners(R.id.children_spinner)[1].setSelection(1)
        app.settle()
        app.click(R.id.attending_button)
        until("the stored replies") { reply("501", 101) != null && reply("501", 103) != null }
        assertEquals(listOf(2, 1), reply("501", 101)!!.let { listOf(it["adults"].asInt, it["children"].asInt) })
        assertEquals(listOf(0, 1), reply("501", 103)!!.let { listOf(it["adults"].asInt, it["children"].asInt) })
    }

    @Test
    fun `a parent reviews her reply and changes it`() {
        move("503")
        openCalendar("sara.hart@mail.example", "Parent#2026")
        openFromCalendar("Parents' evening", "EventDetailsFragment")
        until("the replies") { app.texts().containsAll(listOf("Mia Hart", "Ava Hart")) && views { it.id == R.id.respond_edit_button }.isNotEmpty() }
        assertTrue(app.texts().toString(), app.texts().contains(app.activity.getString(R.string.not_attending)))
        app.click(R.id.respond_edit_button)
        until("the reply form") { spinners(R.id.children_spinner).size == 2 }
        // Ava comes after all.
        spinners(R.id.children_spinner)[1].setSelection(1)
        app.settle()
        app.click(R.id.attending_button)
        until("the changed reply") { reply("503", 103)!!["children"].asInt == 1 }
        assertEquals(1, reply("503", 101)!!["adults"].asInt)
    }

    @Test
    fun `the manager views all replies of an event`() {
        move("501")
        openCalendar()
        openFromCalendar("Nativity play", "EventDetailsFragment")
        until("the replies button") { views { it.id == R.id.view_replies_button }.isNotEmpty() }
        app.click(R.id.view_replies_button)
        until("the replies") { app.topFragment() == "EventAdminRepliesFragment" && app.texts().contains("Caterpillars") }
        views { it.id == R.id.chevron }.first().performClick()
        until("the room's children") { app.texts().containsAll(listOf("Leo Novak", "Mia Hart", "Tom Reid")) }
        // Only those attending: Leo's family and Tom.
        app.click(R.id.filter)
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.action_attending))
        app.settle()
        until("the attending ones") { app.texts().containsAll(listOf("Leo Novak", "Tom Reid")) && !app.texts().contains("Mia Hart") }
    }

    @Test
    fun `the manager opens an activity and a holiday-feedback request from the calendar`() {
        move("701")
        store.find("holidays", "602")!!.getAsJsonArray("days")[1].asJsonObject.addProperty("date", today.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")))
        openCalendar()
        openFromCalendar("Finger painting", "ActivityDetailsFragment")
        until("the activity") { app.texts().containsAll(listOf("Finger painting", "Painting with colours we mixed ourselves.", "Caterpillars", "09:30 - 10:30")) }
        app.activity.onBackPressed()
        openFromCalendar("Easter holidays", "HolidayDetailsReplyFragment")
        until("the request") { app.texts().contains("Easter holidays") }
    }
}
