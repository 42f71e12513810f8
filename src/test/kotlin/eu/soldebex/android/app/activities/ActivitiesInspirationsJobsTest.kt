package eu.soldebex.android.app.activities

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Child activities (area L) and inspirations (area M) through the real screens, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ActivitiesInspirationsJobsTest {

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

    private fun login(email: String, password: String = "Sunny#2026") {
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

    private fun textView(text: String): TextView = views { it is TextView && it.text.toString() == text }.last() as TextView

    /** Clicks the text, or the nearest of its parents that handles clicks (such as a list row). */
    private fun clickText(text: String) {
        var view: View = textView(text)
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        app.settle()
    }

    /** Staff: Tools tab, then the tool's tile. */
    private fun openTool(email: String, tool: String, fragment: String, shows: String) {
        login(email)
        app.click(R.id.tools)
        until("the tools") { textView(tool).isShown }
        clickText(tool)
        until("the $tool list") { app.topFragment() == fragment && shows in app.texts() }
    }

    @Test
    fun `the teacher lists the activities with their reply counts`() {
        openTool("tom.reid@sunnydays.example", "Activities", "ActivitiesListFragment", "Leaf collage")
        val texts = app.texts()
        assertTrue(texts.toString(), texts.indexOf("Leaf collage") < texts.indexOf("Counting to ten"))
        assertTrue(texts.toString(), texts.containsAll(listOf("1 Done", "1 Pending")))
    }

    @Test
    fun `the teacher creates an activity for a room, and its parents are told`() {
        openTool("tom.reid@sunnydays.example", "Activities", "ActivitiesListFragment", "Leaf collage")
        app.click(R.id.add_activity_btn)
        until("the create form") { app.topFragment() == "CreateChildActivityFragment" }
        app.click(R.id.create_text_view)
        assertEquals(2, store.list("activities").size)
        assertTrue(app.texts().toString(), app.texts().contains(app.activity.getString(R.string.required_message)))

        pickRecipient("Butterflies")
        (views(app.view(R.id.activity_title_form_widget)) { it is EditText }.first() as EditText).setText("Snow painting")
        app.type(R.id.description_input_edit_text, "Paint with snow and food colouring.")
        val deadline = LocalDate.now().plusDays(7)
        views(app.view(R.id.deadline_form_widget)) { it is EditText }.first().performClick()
        pickDay(deadline)
        app.click(R.id.create_text_view)
        until("the list again") { app.topFragment() == "ActivitiesListFragment" && "Snow painting" in app.texts() }

        val created = store.list("activities").last()
        assertEquals("Snow painting", created["title"].asString)
        assertEquals(listOf("12"), created["recipients"].asJsonArray.map { it.asString })
        assertEquals(deadline.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), created["deadline"].asString)
        assertTrue(store.list("notifications").any { it["user_id"].asString == "3" && it["content_id"].asString == created["id"].asString })
        assertTrue(app.texts().indexOf("Snow painting") < app.texts().indexOf("Leaf collage"))
    }

    /** Types into the recipients search and picks the offered recipient named [name]. */
    private fun pickRecipient(name: String) {
        val search = views { it.id == R.id.search_edit_text }.first() as EditText
        search.setText(name)
        val popup = { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow }
        until("the recipients offered") { popup()?.isShowing == true && views(popup()!!.contentView) { it is TextView && it.text.toString() == name }.isNotEmpty() }
        (views(popup()!!.contentView) { v -> v.parent is RecyclerView }.first()).performClick()
        app.settle()
    }

    private fun pickDay(date: LocalDate) {
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.datePicker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.settle()
    }
}
