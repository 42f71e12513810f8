/*
 * Runs the staff and parent flows for child activities and the inspirations library through real
 * screens against the backend replacement, checking both what is shown and what the store records.
 * `openTool`, `openActivity`, `clickText` and `row` find screens and rows by their visible text.
 * `app.until` waits for asynchronous loads before any assertion. Attachment tests first call
 * `attachable`, which runs WorkManager on a single-thread executor and serves a picked photo from
 * a test content provider; `attachPhoto` then takes the upload path through the system picker.
 * Some tests seed extra records to force paging, or insert a failing route at the head of the
 * server's private route list by reflection.
 */
package eu.soldebex.android.app.activities

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import eu.soldebex.android.app.R
import eu.soldebex.android.app.testing.AppDriver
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
import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import eu.soldebex.android.app.employee.PickedPhotoProvider
import org.robolectric.Robolectric
import java.util.concurrent.Executors
import org.robolectric.shadows.ShadowPopupMenu
import eu.soldebex.server.notifyActivity
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Child activities and inspirations through the real screens, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ActivitiesInspirationsJobsTest {

    /**
     * JUnit makes a new instance per test, so each test works on its own driver and its own seeded
     * store.
     */
    private val app = AppDriver()
    /**
     * A getter, not a stored value, so every use reads the store of the current server.
     */
    private val store get() = app.server.store

    /**
     * Runs after every test, including failed ones, so the driver is released between tests.
     */
    @After
    fun stop() = app.stop()

    /**
     * Takes the last view whose text matches exactly; if none matches, `last()` throws
     * NoSuchElementException.
     */
    private fun textView(text: String): TextView = app.views { it is TextView && it.text.toString() == text }.last() as TextView

    /** Clicks the text, or the nearest of its parents that handles clicks (such as a list row). */
    private fun clickText(text: String) {
        var view: View = textView(text)
        // The walk stops at the first view with a click listener, or at the root if none has one;
        // the root is then clicked.
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        app.settle()
    }

    /** The open dialogs that show [message]. */
    private fun dialogsShowing(message: String) = ShadowDialog.getShownDialogs().filter { it.isShowing && message in app.texts(it.window!!.decorView) }

    /** Staff: Tools tab, then the tool's tile. */
    private fun openTool(email: String, tool: String, fragment: String, shows: String) {
        // Signs in, opens the Tools tab and waits for the tool's tile to be shown before clicking
        // it.
        app.signIn(email)
        app.click(R.id.tools)
        app.until("the tools") { textView(tool).isShown }
        clickText(tool)
        // Waiting for both the fragment name and one known text makes sure the list has actually
        // loaded, not just appeared.
        app.until("the $tool list") { app.topFragment() == fragment && shows in app.texts() }
    }

    @Test
    fun `the teacher lists the activities with their reply counts`() {
        openTool("tom.reid@sunnydays.example", "Activities", "ActivitiesListFragment", "Leaf collage")
        val texts = app.texts()
        // The list is ordered with "Leaf collage" above "Counting to ten".
        assertTrue(texts.toString(), texts.indexOf("Leaf collage") < texts.indexOf("Counting to ten"))
        // Reply counts appear as "<n> Done" and "<n> Pending".
        assertTrue(texts.toString(), texts.containsAll(listOf("1 Done", "1 Pending")))
    }

    @Test
    fun `the teacher creates an activity for a room, and its parents are told`() {
        openTool("tom.reid@sunnydays.example", "Activities", "ActivitiesListFragment", "Leaf collage")
        app.click(R.id.add_activity_btn)
        app.until("the create form") { app.topFragment() == "CreateChildActivityFragment" }
        app.click(R.id.create_text_view)
        // Submitting the empty form creates nothing: the store still holds its two seeded
        // activities, and the required-field message is shown.
        assertEquals(2, store.list("activities").size)
        assertTrue(app.texts().toString(), app.texts().contains(app.activity.getString(R.string.required_message)))

        pickRecipient("Butterflies")
        (app.views(app.view(R.id.activity_title_form_widget)) { it is EditText }.first() as EditText).setText("Snow painting")
        app.type(R.id.description_input_edit_text, "Paint with snow and food colouring.")
        // The deadline is a week from the day the test runs, so it is always in the future.
        val deadline = LocalDate.now().plusDays(7)
        app.views(app.view(R.id.deadline_form_widget)) { it is EditText }.first().performClick()
        pickDay(deadline)
        app.click(R.id.create_text_view)
        app.until("the list again") { app.topFragment() == "ActivitiesListFragment" && "Snow painting" in app.texts() }

        val created = store.list("activities").last()
        assertEquals("Snow painting", created["title"].asString)
        assertEquals(listOf("12"), created["recipients"].asJsonArray.map { it.asString })
        // The deadline is stored as text in day/month/year form, which the test rebuilds with the
        // same pattern.
        assertEquals(deadline.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), created["deadline"].asString)
        // The server notifies the parent account 3 about the new activity by its id.
        assertTrue(store.list("notifications").any { it["user_id"].asString == "3" && it["content_id"].asString == created["id"].asString })
        // The new activity is listed above the older ones.
        assertTrue(app.texts().indexOf("Snow painting") < app.texts().indexOf("Leaf collage"))
    }

    /** The texts of the fragment on top. */
    private fun topTexts() = app.texts((app.activity as FragmentActivity).supportFragmentManager.fragments.last { it.isVisible }.requireView())

    /** The list row (a direct child of a RecyclerView) that shows [text]. */
    private fun row(text: String): View =
        app.views { v -> v.parent is RecyclerView && app.views(v) { it is TextView && it.text.toString() == text }.isNotEmpty() }.first()

    /**
     * Opens the Activities tool, clicks the activity by its title and waits until the details show
     * the given text.
     */
    private fun openActivity(email: String, title: String, shows: String) {
        openTool(email, "Activities", "ActivitiesListFragment", title)
        clickText(title)
        app.until("the details of $title") { app.topFragment() == "ViewActivityDetailsFragment" && shows in app.texts() }
    }

    @Test
    fun `the teacher opens an activity with each child's reply, marks one done and lists who did not reply`() {
        openActivity("tom.reid@sunnydays.example", "Counting to ten", "Mia counted ten spoons and drew them.")
        // The details show each reply's text, the counts, and "6 Did not reply" for the children
        // of the room who have not answered.
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("Ava drew ten stars.", "1 Done", "1 Pending", "6 Did not reply")))
        // The child's age is computed with Period.between from the birth date to today. With 1
        // year and 7 months, for example, the row starts with "1 years, 7 months | Caterpillars".
        val age = java.time.Period.between(LocalDate.of(2024, 3, 14), LocalDate.now())
        assertTrue(app.texts(row("Mia Hart")).toString(), app.texts(row("Mia Hart")).any { it.startsWith("${age.years} years, ${age.months} months | Caterpillars") })

        // A lambda, so each call finds the status view in the row as it is now, after any
        // rebinding.
        val status = { app.views(row("Mia Hart")) { it.id == R.id.textview_status }.first() as TextView }
        val pending = status().currentTextColor
        status().performClick()
        // Clicking the status marks reply 811 done in the store, and the status text changes
        // colour.
        app.until("the reply marked done") { store.find("activity_replies", "811")!!["status"].asString == "done" }
        assertTrue(status().currentTextColor != pending)

        app.click(R.id.didnt_reply_text_view)
        // The did-not-reply list excludes children who have replied and includes those who have
        // not.
        app.until("the children who did not reply") { app.topFragment() == "ActivityChildrenFragment" && "Leo Novak" in topTexts() }
        assertTrue(topTexts().toString(), "Mia Hart" !in topTexts() && "Noah Said" in topTexts())
    }

    @Test
    fun `the teacher opens a reply and comments on it`() {
        openActivity("tom.reid@sunnydays.example", "Counting to ten", "Ava drew ten stars.")
        app.views(row("Ava Hart")) { it.id == R.id.add_comments_button }.first().performClick()
        app.until("the reply details") { app.topFragment() == "ActivityReplyDetailsFragment" && "Lovely stars!" in app.texts() }
        assertTrue(app.texts().contains("Thank you!"))

        val input = app.view<ViewGroup>(R.id.comment_input_view)
        // Child 1 of the comment input is the send control and child 0 is its text field. Sending
        // while empty shows one prompting dialog.
        input.getChildAt(1).performClick()
        app.settle()
        assertEquals(1, dialogsShowing("Write a comment or attach a file.").size)
        dialogsShowing("Write a comment or attach a file.").single().dismiss()
        (input.getChildAt(0) as EditText).setText("Well done, Ava!")
        input.getChildAt(1).performClick()
        app.until("the comment shown") { "Well done, Ava!" in app.texts() }
        val comment = store.list("activity_comments").last()
        // The comment is stored against reply 812 with the teacher's user id and the typed body.
        assertEquals(listOf("812", "2", "Well done, Ava!"), listOf("reply_id", "user_id", "body").map { comment[it].asString })
        // The parent account 3 is notified about the comment on the reply.
        assertTrue(store.list("notifications").any { it["user_id"].asString == "3" && it["content_type"].asString == "el_activity_reply" })

        val done = app.view<TextView>(R.id.mark_reply_text_view).currentTextColor
        app.click(R.id.mark_reply_text_view)
        // Clicking the mark control on a done reply sets it back to pending, and its colour
        // changes.
        app.until("the reply pending again") { store.find("activity_replies", "812")!!["status"].asString == "pending" }
        assertTrue(app.view<TextView>(R.id.mark_reply_text_view).currentTextColor != done)
    }

    @Test
    fun `a parent sees only her own children's replies, and no reply once the deadline has passed`() {
        // Seeds a notification for the parent account about activity 802, so the parent can reach
        // it from the notifications menu.
        store.notifyActivity("31", store.find("activities", "802")!!, "activity_created", "added the activity", "1")
        app.signIn("omar.said@mail.example", "Parent#2026")
        shadowOf(app.activity).clickMenuItem(R.id.main_menu_notifications)
        app.until("the notification") { "Counting to ten" in app.texts().joinToString() }
        // The notification's full text is looked up first, because `clickText` needs an exact
        // match.
        clickText(app.views { it is TextView && it.text.contains("Counting to ten") }.map { (it as TextView).text.toString() }.first())
        app.until("the activity") { app.topFragment() == "ViewActivityDetailsFragment" && "Count ten things at home and draw them." in app.texts() }
        app.settle()
        // The parent sees no reply rows for other children and no did-not-reply count.
        assertTrue(app.texts().toString(), app.texts().none { it.startsWith("Mia") || it.startsWith("Ava") || it.endsWith("Did not reply") })
        // Per the test's name, the deadline of this activity has passed, and the reply button is
        // not shown.
        assertTrue(!app.view<View>(R.id.add_reply_button).isShown)
    }

    @Test
    fun `the manager deletes an activity`() {
        openActivity("anna.berg@sunnydays.example", "Leaf collage", "Collect autumn leaves together and glue them into a picture.")
        app.click(R.id.more_image_view)
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's listener is called directly with the delete item, which stands in for
        // tapping it.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.action_delete))
        app.settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.until("the list without it") { app.topFragment() == "ActivitiesListFragment" && "Counting to ten" in app.texts() && "Leaf collage" !in app.texts() }
        // The activity is gone from the store as well as from the list.
        assertEquals(null, store.find("activities", "801"))
    }

    @Test
    fun `a parent opens the activity from a notification and replies for her child`() {
        store.notifyActivity("3", store.find("activities", "801")!!, "activity_created", "added the activity", "2")
        app.signIn("sara.hart@mail.example", "Parent#2026")
        shadowOf(app.activity).clickMenuItem(R.id.main_menu_notifications)
        app.until("the notification") { "Leaf collage" in app.texts().joinToString() }
        clickText(app.views { it is TextView && it.text.contains("Leaf collage") }.map { (it as TextView).text.toString() }.first())
        app.until("the activity") { app.topFragment() == "ViewActivityDetailsFragment" && app.view<View>(R.id.add_reply_button).isShown }
        // Before she replies, the parent does not see the done count.
        assertTrue("1 Done" !in app.texts())

        app.click(R.id.add_reply_button)
        app.until("the reply form") { app.topFragment() == "ReplyToActivityFragment" && "Mia Hart" in app.texts() }
        app.click(R.id.create_text_view)
        // An empty reply is refused with one prompting dialog, which the test dismisses before
        // typing.
        assertEquals(1, dialogsShowing("Write a reply or attach a file.").size)
        dialogsShowing("Write a reply or attach a file.").single().dismiss()
        app.type(R.id.description_input_edit_text, "We made a hedgehog from oak leaves.")
        app.click(R.id.create_text_view)
        app.until("the reply stored") { store.list("activity_replies").any { it["activity_id"].asString == "801" } }
        val reply = store.list("activity_replies").last()
        // The reply is stored for child 101, as given by account 3, and starts as pending.
        assertEquals(listOf("101", "3", "pending"), listOf("child_id", "replied_by", "status").map { reply[it].asString })
        // The teacher's account 2 is notified about the new reply.
        assertTrue(store.list("notifications").any { it["user_id"].asString == "2" && it["content_id"].asString == reply["id"].asString })
    }

    /**
     * A like list holds ids as strings.
     */
    private fun likes(item: JsonObject) = item["likes"].asJsonArray.map { it.asString }

    @Test
    fun `the manager browses the inspirations library and likes one`() {
        openTool("anna.berg@sunnydays.example", "Inspirations library", "InspirationsLibraryFragment", "Sensory rice tray")
        // The library lists "Shadow puppets" above "Sensory rice tray" and does not list "Puddle
        // jumping songs".
        assertTrue(topTexts().toString(), topTexts().indexOf("Shadow puppets") < topTexts().indexOf("Sensory rice tray") && "Puddle jumping songs" !in topTexts())
        // The cover address is read from the adapter's data, not from a view, because the image
        // view does not expose it.
        val cover = ((row("Shadow puppets").parent as RecyclerView).adapter as eu.soldebex.android.app.inspirations.presentation.InspirationLibraryAdapter).data.first { it.name == "Shadow puppets" }.coverImage.url
        // Fetching the cover over HTTP must return bytes that begin with the PNG file signature.
        assertEquals("\u0089PNG", java.net.URL(cover).readBytes().copyOf(4).toString(Charsets.ISO_8859_1))
        app.views(row("Shadow puppets")) { it.id == R.id.total_likes_text_view }.first().performClick()
        // A tap on the like counter stores the like as the id list ["1"] on inspiration 853, and
        // the counter then starts with 1.
        app.until("the like stored") { likes(store.find("inspirations", "853")!!) == listOf("1") }
        app.until("the like counted") { (app.views(row("Shadow puppets")) { it.id == R.id.total_likes_text_view }.first() as TextView).text.startsWith("1") }
    }

    @Test
    fun `the teacher reads an inspiration with related ones, comments, likes a comment and deletes his own`() {
        // Adds three copies of inspiration 852, with ids 890 to 892 and names ending 0 to 2, so
        // that the related list holds more than fits at first.
        repeat(3) { n -> store.list("inspirations").add(store.find("inspirations", "852")!!.deepCopy().apply { addProperty("id", "89$n"); addProperty("name", "Rain song $n") }) }
        openTool("tom.reid@sunnydays.example", "Inspirations library", "InspirationsLibraryFragment", "Sensory rice tray")
        clickText("Sensory rice tray")
        app.until("the details") { app.topFragment() == "InspirationsDetailsFragment" && "Dyed rice, scoops and cups for little hands." in app.texts() }
        app.until("the related and the comments") { "Puddle jumping songs" in topTexts() && "Try lentils too." in topTexts() }
        // The details show the tools and the existing comments, and no unrelated inspiration.
        assertTrue(topTexts().toString(), topTexts().containsAll(listOf("Scoops", "The toddlers loved this.")) && "Shadow puppets" !in topTexts())

        val input = app.view<ViewGroup>(R.id.comment_input_view)
        (input.getChildAt(0) as EditText).setText("We used pasta shapes.")
        input.getChildAt(1).performClick()
        app.until("the comment shown") { "We used pasta shapes." in topTexts() }
        val comment = store.list("inspiration_comments").last()
        // The new comment is stored against inspiration 851 with the teacher's user id 2.
        assertEquals(listOf("851", "2", "We used pasta shapes."), listOf("inspiration_id", "user_id", "body").map { comment[it].asString })

        app.views(row("Try lentils too.")) { it.id == R.id.comment_likes_text_view }.first().performClick()
        // The teacher's id 2 is added to the likes of comment 882, and its counter reads "1".
        app.until("the comment like stored") { likes(store.find("inspiration_comments", "882")!!) == listOf("2") }
        app.until("the comment like counted") { (app.views(row("Try lentils too.")) { it.id == R.id.comment_likes_text_view }.first() as TextView).text.toString() == "1" }

        app.views(row("We used pasta shapes.")) { it.id == R.id.delete_comment_image_view }.first().performClick()
        app.settle()
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        app.until("the comment gone") { store.find("inspiration_comments", comment["id"].asString) == null && "We used pasta shapes." !in topTexts() }
        app.click(R.id.show_more_button)
        // "Show more" opens the full related list, which must contain the added copies.
        app.until("the related list") { app.topFragment() == "RelatedInspirationsFragment" && "Rain song 1" in topTexts() }
        (app.views { it.id == R.id.inspirations_recycler_view }.last() as RecyclerView).scrollToPosition(3)
        app.until("all the related") { "Rain song 2" in topTexts() }
    }

    @Test
    fun `the manager deletes her own inspiration from the library`() {
        openTool("anna.berg@sunnydays.example", "Inspirations library", "InspirationsLibraryFragment", "Shadow puppets")
        app.views(row("Shadow puppets")) { it.id == R.id.delete_image_view }.first().performClick()
        app.settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting from the row removes inspiration 853 from the store and from the list.
        app.until("the inspiration gone") { store.find("inspirations", "853") == null && "Shadow puppets" !in topTexts() }
        assertTrue("Sensory rice tray" in topTexts())
    }

    /**
     * Form widgets wrap their input, so the text goes into the first EditText inside the widget.
     */
    private fun typeInto(widget: Int, text: String) = (app.views(app.view(widget)) { it is EditText }.first() as EditText).setText(text)

    @Test
    fun `the manager creates an inspiration for the nursery with areas, ages, a tool and a cover`() {
        openTool("anna.berg@sunnydays.example", "Inspirations library", "InspirationsLibraryFragment", "Shadow puppets")
        app.click(R.id.add_inspiration_btn)
        // The wait includes the first row of the media widget, so the clicks on it below find a
        // bound row.
        app.until("the create form") { app.topFragment() == "CreateInspirationFragment" && app.view<RecyclerView>(R.id.media_widget).findViewHolderForAdapterPosition(0) != null }
        app.click(R.id.submit_button)
        // Submitting the empty form leaves the store at its three inspirations and shows the
        // required-field message.
        assertEquals(3, store.list("inspirations").size)
        assertTrue(app.texts().toString(), app.texts().contains(app.activity.getString(R.string.required_message)))

        typeInto(R.id.inspiration_title_form, "Ice painting")
        typeInto(R.id.description_form_widget, "Freeze paint in ice cube trays and paint outdoors.")
        app.type(R.id.from_field_edit_text, "2")
        app.type(R.id.to_field_edit_text, "4")
        // Clicking row 1 of the media widget opens the area search, whose matches appear in a
        // popup.
        app.view<RecyclerView>(R.id.media_widget).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        app.type(R.id.search_input_edit_text, "Physical")
        val popup = { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow }
        app.until("the areas offered") { popup()?.isShowing == true && app.views(popup()!!.contentView) { it is TextView && it.text.toString() == "PD: Physical development" }.isNotEmpty() }
        // The first row of the popup's list is the offered area, and clicking it adds the area to
        // the form.
        app.views(popup()!!.contentView) { v -> v.parent is RecyclerView }.first().performClick()
        app.settle()

        // This opens the tool search, where the tool is ticked and confirmed with done.
        app.click(R.id.layout)
        app.until("the tools") { app.topFragment() == "SearchToolsFragment" && "Torch" in topTexts() }
        app.views(row("Torch")) { it.id == R.id.tool_check_box }.first().performClick()
        app.view<View>(R.id.done_text_view).performClick()
        app.until("the form again with the tool") { app.topFragment() == "CreateInspirationFragment" && "Torch" in topTexts() }
        // Ticking the nursery box stores the status as institution level. In the photo test below,
        // the box is left clear and the status is private.
        app.view<CompoundButton>(R.id.nursery_check_box).isChecked = true
        app.click(R.id.submit_button)
        app.until("the inspiration stored") { store.list("inspirations").size == 4 }

        val created = store.list("inspirations").last()
        // Expected values in order: name, status, ages 2 to 4, cover image id 872, and creator 1.
        assertEquals(listOf("Ice painting", "institution_level", "2", "4", "872", "1"),
            listOf("name", "status", "age_from", "age_to").map { created[it].asString } + created["cover_image"].asJsonObject["id"].asString + created["creator"].asString)
        // Areas and tools are stored as id lists: area 862 for the physical-development entry and
        // tool 866 for the torch.
        assertEquals(listOf("862"), created["areas"].asJsonArray.map { it.asString })
        assertEquals(listOf("866"), created["tools"].asJsonArray.map { it.asString })
        app.until("the library again") { app.topFragment() == "InspirationsLibraryFragment" }
    }

    /** Types into the recipients search and picks the offered recipient named [name]. */
    private fun pickRecipient(name: String) {
        // The first search field found is used, which the test expects to be the recipients search
        // of the form.
        val search = app.views { it.id == R.id.search_edit_text }.first() as EditText
        search.setText(name)
        val popup = { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow }
        app.until("the recipients offered") { popup()?.isShowing == true && app.views(popup()!!.contentView) { it is TextView && it.text.toString() == name }.isNotEmpty() }
        (app.views(popup()!!.contentView) { v -> v.parent is RecyclerView }.first()).performClick()
        app.settle()
    }

    private fun pickDay(date: LocalDate) {
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from zero, so the month value is lowered by one.
        dialog.datePicker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.settle()
    }

    /** WorkManager (on an in-memory database) runs the uploads and the work chained on them; the picker offers a photo. */
    private fun attachable() {
        // One single-thread executor serves as both the work executor and the task executor, so
        // uploads and their chained work run one after another.
        val worker = Executors.newSingleThreadExecutor()
        val config = Configuration.Builder().setExecutor(worker).setTaskExecutor(worker).build()
        // The delegate replaces the WorkManager instance the app gets, so its uploads run on this
        // configuration.
        WorkManagerImpl.setDelegate(WorkManagerImpl(RuntimeEnvironment.getApplication(), config, WorkManagerTaskExecutor(config.taskExecutor), true))
        // Registers the provider under its authority, so the app can resolve the picked photo's
        // URI.
        Robolectric.setupContentProvider(PickedPhotoProvider::class.java, PickedPhotoProvider.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication().contentResolver)
            .registerInputStreamSupplier(PickedPhotoProvider.uri) { PickedPhotoProvider.bytes.inputStream() }
        // Storage permissions are granted up front, so the picker flow is not stopped by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** Upload button → "photos and videos" → the system picker, which gives back the photo. */
    private fun attachPhoto(button: Int, list: Int) {
        app.click(button)
        // Item 1 of the list popup is the photos-and-videos choice.
        shadowOf(RuntimeEnvironment.getApplication()).latestListPopupWindow.performItemClick(1)
        app.settle()
        // Reading the started activity for result also takes it off the started queue, so it does
        // not linger for later checks.
        val picker = shadowOf(app.activity).nextStartedActivityForResult.also { shadowOf(app.activity).nextStartedActivity }
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        // Answers the picker as a system document picker would, with the picked photo's URI.
        shadowOf(app.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(PickedPhotoProvider.uri))
        // Waits until the attachment list holds exactly one item.
        app.until("the photo attached") { app.view<RecyclerView>(list).adapter!!.itemCount == 1 }
    }

    /** The one attachment is the picked photo, answered at its address (the editor may have uploaded it before the worker). */
    private fun uploadedPhoto(attachments: com.google.gson.JsonArray) = attachments.single().asJsonObject["url"].asString.let { url ->
        assertTrue(url, url.endsWith("garden.jpg"))
        // The bytes served at the address must equal the picked photo's bytes.
        org.junit.Assert.assertArrayEquals(url, PickedPhotoProvider.bytes, java.net.URL(url).readBytes())
    }

    @Test
    fun `the teacher creates an activity with a photo attached`() {
        attachable()
        openTool("tom.reid@sunnydays.example", "Activities", "ActivitiesListFragment", "Leaf collage")
        app.click(R.id.add_activity_btn)
        app.until("the create form") { app.topFragment() == "CreateChildActivityFragment" }
        pickRecipient("Butterflies")
        (app.views(app.view(R.id.activity_title_form_widget)) { it is EditText }.first() as EditText).setText("Leaf prints")
        app.type(R.id.description_input_edit_text, "Print with painted leaves.")
        attachPhoto(R.id.upload_files_button, R.id.attachments_recycler_view)
        app.click(R.id.create_text_view)
        // Two seeded activities plus this one make three.
        app.until("the activity stored") { store.list("activities").size == 3 }
        val created = store.list("activities").last()
        assertEquals("Leaf prints", created["title"].asString)
        uploadedPhoto(created["attachments"].asJsonArray)
        app.until("the list again") { app.topFragment() == "ActivitiesListFragment" && "Leaf prints" in app.texts() }
    }

    @Test
    fun `a parent replies for her child with a photo attached`() {
        attachable()
        store.notifyActivity("3", store.find("activities", "801")!!, "activity_created", "added the activity", "2")
        app.signIn("sara.hart@mail.example", "Parent#2026")
        shadowOf(app.activity).clickMenuItem(R.id.main_menu_notifications)
        app.until("the notification") { "Leaf collage" in app.texts().joinToString() }
        clickText(app.views { it is TextView && it.text.contains("Leaf collage") }.map { (it as TextView).text.toString() }.first())
        app.until("the activity") { app.topFragment() == "ViewActivityDetailsFragment" && app.view<View>(R.id.add_reply_button).isShown }
        app.click(R.id.add_reply_button)
        app.until("the reply form") { app.topFragment() == "ReplyToActivityFragment" && "Mia Hart" in app.texts() }
        app.type(R.id.description_input_edit_text, "Our leaf hedgehog.")
        attachPhoto(R.id.upload_files_button, R.id.attachments_recycler_view)
        app.click(R.id.create_text_view)
        app.until("the reply stored") { store.list("activity_replies").any { it["activity_id"].asString == "801" } }
        val reply = store.list("activity_replies").last()
        assertEquals(listOf("101", "Our leaf hedgehog."), listOf("child_id", "description").map { reply[it].asString })
        uploadedPhoto(reply["attachments"].asJsonArray)
        // After the reply is sent, the reply form and the activity close, and the notifications
        // list is on top again.
        app.until("the reply form and the activity closed") { app.topFragment() == "NotificationsFragment" }
    }

    @Test
    fun `the manager creates an inspiration with a photo attached`() {
        attachable()
        openTool("anna.berg@sunnydays.example", "Inspirations library", "InspirationsLibraryFragment", "Shadow puppets")
        app.click(R.id.add_inspiration_btn)
        // Waits for row 1 of the media widget, which the area search below is opened from.
        app.until("the create form") { app.topFragment() == "CreateInspirationFragment" && app.view<RecyclerView>(R.id.media_widget).findViewHolderForAdapterPosition(1) != null }
        typeInto(R.id.inspiration_title_form, "Leaf rubbing")
        typeInto(R.id.description_form_widget, "Crayons over leaves under paper.")
        app.type(R.id.from_field_edit_text, "3")
        app.type(R.id.to_field_edit_text, "5")
        app.view<RecyclerView>(R.id.media_widget).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        app.type(R.id.search_input_edit_text, "Physical")
        val popup = { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow }
        app.until("the areas offered") { popup()?.isShowing == true && app.views(popup()!!.contentView) { it is TextView && it.text.toString() == "PD: Physical development" }.isNotEmpty() }
        app.views(popup()!!.contentView) { v -> v.parent is RecyclerView }.first().performClick()
        app.settle()
        attachPhoto(R.id.upload_files_button, R.id.attachments_recycler_view)
        app.click(R.id.submit_button)
        app.until("the inspiration stored") { store.list("inspirations").size == 4 }
        val created = store.list("inspirations").last()
        // The nursery box is left clear, so the status is stored as private.
        assertEquals(listOf("Leaf rubbing", "private"), listOf("name", "status").map { created[it].asString })
        // The inspiration's photo is stored under its media list.
        uploadedPhoto(created["media"].asJsonArray)
        app.until("the library again") { app.topFragment() == "InspirationsLibraryFragment" }
    }

    @Test
    fun `the manager deletes her inspiration from its details`() {
        openTool("anna.berg@sunnydays.example", "Inspirations library", "InspirationsLibraryFragment", "Shadow puppets")
        clickText("Shadow puppets")
        // Waits until the more button is shown, because it opens the delete menu.
        app.until("the details") { app.topFragment() == "InspirationsDetailsFragment" && app.view<View>(R.id.more_image_view).isShown }
        app.click(R.id.more_image_view)
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.action_delete))
        app.settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.until("the library without it") { app.topFragment() == "InspirationsLibraryFragment" && "Shadow puppets" !in topTexts() && "Sensory rice tray" in topTexts() }
        // The inspiration is gone from the store as well as from the library.
        assertEquals(null, store.find("inspirations", "853"))
    }

    @Test
    fun `the teacher switches the filter of the children and still gets every page of those who did not reply`() {
        val mia = store.find("children", "101")!!
        // Adds 15 copies of child 101 with ids 930 to 944. With the 6 children who already had not
        // replied, the did-not-reply list should reach 21.
        repeat(15) { n -> store.list("children").add(mia.deepCopy().apply { addProperty("id", "${930 + n}"); addProperty("full_name", "Kim Lee$n"); addProperty("first_name", "Kim") }) }
        openActivity("tom.reid@sunnydays.example", "Counting to ten", "Ava drew ten stars.")
        app.click(R.id.didnt_reply_text_view)
        val list = { app.view<RecyclerView>(R.id.children_recycler_view) }
        val children = { list().adapter!!.itemCount }
        // Scrolling down asks for the next page.
        app.until("all who did not reply") { app.topFragment() == "ActivityChildrenFragment" && list().scrollBy(0, 3000).let { children() == 21 } }
        fun pick(option: String) {
            // The last options menu found is the one on the current screen.
            val menu = app.views { it.id == R.id.options_menu_view }.last()
            menu.findViewById<View>(R.id.expandable_menu_header).performClick()
            app.settle()
            val options = menu.findViewById<RecyclerView>(R.id.expandable_menu_recycler_view)
            (0 until options.childCount).map { options.getChildAt(it) }.first { app.texts(it).any { t -> t.startsWith(option) } }.findViewById<View>(R.id.menu_item_title_text_view).performClick()
            app.settle()
        }
        pick("Pending")
        // The pending filter shows one child.
        app.until("the pending one") { children() == 1 }
        pick("Did not reply")
        // Going back to did-not-reply must again load every page, up to 21.
        app.until("all who did not reply again") { list().scrollBy(0, 3000).let { children() == 21 } }
    }
    @Test
    fun `the teacher scrolls on after the next page of activities failed to load and gets it`() {
        val counting = store.find("activities", "802")!!
        // Adds 11 copies of activity 802, making 13 activities, while the first page shows 10.
        repeat(11) { n -> store.list("activities").add(counting.deepCopy().apply { addProperty("id", "${890 + n}"); addProperty("title", "Puzzle $n") }) }
        openTool("tom.reid@sunnydays.example", "Activities", "ActivitiesListFragment", "Leaf collage")
        val list = app.view<RecyclerView>(R.id.activities_recycler_view)
        assertEquals(10, list.adapter!!.itemCount)
        @Suppress("UNCHECKED_CAST")
        val routes = eu.soldebex.server.BackendServer::class.java.getDeclaredField("routes").apply { isAccessible = true }.get(app.server) as MutableList<eu.soldebex.server.BackendServer.Route>
        var failed = 0
        // The inserted route answers every request for the activities list with a 503 and counts
        // the requests.
        routes.add(0, eu.soldebex.server.BackendServer.Route("GET", listOf("v1", "institutions", "{institution_id}", "activities")) { failed++; eu.soldebex.server.BackendServer.error(503, "Activities are unavailable.") })
        list.scrollBy(0, 10000)
        // Scrolling to the bottom asks for the next page, which fails once.
        app.until("the next page asked for") { failed == 1 }
        // Removing the route makes later page requests reach the normal handler.
        routes.removeAt(0)
        // Scrolling up and down again asks for the page once more.
        app.until("the next page") { list.scrollBy(0, -200).let { list.scrollBy(0, 10000) }.let { list.adapter!!.itemCount == 13 } }
    }
}
