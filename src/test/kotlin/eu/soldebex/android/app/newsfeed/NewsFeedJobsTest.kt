package eu.soldebex.android.app.newsfeed

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.leinardi.android.speeddial.FabWithLabelView
import com.leinardi.android.speeddial.SpeedDialView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.main.presentation.MainActivity
import eu.soldebex.android.app.testing.AppDriver
import android.content.DialogInterface
import android.os.Looper
import java.time.Duration
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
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
import org.robolectric.shadows.ShadowPopupMenu

/** The news feed through the real screens against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NewsFeedJobsTest {

    private val app = AppDriver()

    @After
    fun stop() = app.stop()

    private fun loginToMain(email: String = "anna.berg@sunnydays.example", password: String = "Sunny#2026") {
        main = app.signIn(email, password)
    }

    private lateinit var main: MainActivity

    private val feed get() = main.findViewById<RecyclerView>(R.id.news_feed_recycler)

    private fun authors() = (0 until feed.childCount).mapNotNull { feed.getChildAt(it).findViewById<TextView>(R.id.user_title_text_view)?.text?.toString() }

    /** The feed row of the post at the top of the list. */
    private fun row(position: Int): View = feed.findViewHolderForAdapterPosition(position)!!.itemView

    private fun post(id: String) = app.server.store.find("newsfeeds", id)!!

    private fun ids(post: JsonObject, name: String) = post.getAsJsonArray(name)?.map { it.asString }.orEmpty()

    @Test
    fun `staff read the institution news feed, newest first`() {
        loginToMain()
        app.click(R.id.news_feed)
        assertEquals(listOf("Lena Fox", "Tom Reid"), authors().take(2))
        assertEquals("All news", app.view<TextView>(R.id.expandable_menu_title_text_view).text.toString())
        assertTrue(ids(post("603"), "seen").contains("1"))
    }

    @Test
    fun `a parent reads only the posts sent to the nursery, her children or their rooms`() {
        loginToMain("sara.hart@mail.example", "Parent#2026")
        app.click(R.id.news_feed)
        assertEquals(listOf("Tom Reid", "Anna Berg"), authors())
    }

    @Test
    fun `staff like and unlike a post`() {
        loginToMain()
        app.click(R.id.news_feed)
        row(0).findViewById<View>(R.id.comments_image_view).performClick()
        app.settle()
        assertEquals(listOf("1"), ids(post("603"), "likes"))
        assertEquals("1 likes", row(0).findViewById<TextView>(R.id.likes_text_view).text.toString())
        row(0).findViewById<View>(R.id.comments_image_view).performClick()
        app.settle()
        assertEquals(emptyList<String>(), ids(post("603"), "likes"))
    }

    @Test
    fun `staff comment on a post`() {
        loginToMain()
        app.click(R.id.news_feed)
        val input = row(1).findViewById<ViewGroup>(R.id.send_message_layout)
        (input.getChildAt(0) as EditText).setText("Lovely colours!")
        input.getChildAt(1).performClick()
        app.settle()
        val comment = app.server.store.list("newsfeed_comments").last()
        assertEquals("602" to "Lovely colours!", comment["content_id"].asString to comment["body"].asString)
        assertTrue(app.texts(row(1)).contains("Lovely colours!"))
    }

    @Test
    fun `staff open a post with its comments`() {
        loginToMain()
        app.click(R.id.news_feed)
        feed.scrollToPosition(2)
        app.settle()
        row(2).findViewById<View>(R.id.news_feed_header_layout).performClick()
        app.settle()
        assertEquals("NewsFeedPostDetailsFragment", app.topFragment())
        assertTrue(app.texts().containsAll(listOf("Great news, the children will love it.", "Thank you!")))
    }

    private fun openEditor() {
        app.view<SpeedDialView>(R.id.add_post_button).open()
        app.settle()
        app.view<FabWithLabelView>(R.id.addPost).fab.performClick()
        app.follow()
    }

    private fun views(root: View = app.activity.window.decorView, match: (View) -> Boolean): List<View> =
        (if (match(root)) listOf(root) else emptyList()) +
            ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it), match) } } ?: emptyList())

    /** Types into the recipients search and picks the offered recipient named [name]. */
    private fun pickRecipient(name: String) {
        (views { it.id == R.id.search_edit_text }.first() as EditText).setText(name)
        app.settle()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
        views(popup.contentView) { v -> v.parent is RecyclerView }.first().performClick()
        app.settle()
    }

    /** Presses Next in the editor and picks [option] ("Post" or "Save as draft") in the sheet. */
    private fun submit(option: String) {
        app.click(R.id.nextOptionItem)
        val sheet = (app.activity as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is DialogFragment } as DialogFragment
        views(sheet.dialog!!.window!!.decorView) { it.parent is RecyclerView && app.texts(it).contains(option) }.first().performClick()
        app.settle()
    }

    private fun typePost(text: String) = (app.view<ViewGroup>(R.id.post_body_edit_text).getChildAt(0) as EditText).setText(text)

    @Test
    fun `staff write a post to a room`() {
        loginToMain()
        app.click(R.id.news_feed)
        openEditor()
        typePost("Pyjama day on Friday!")
        pickRecipient("Caterpillars")
        submit("Post")
        assertTrue(app.activity.isFinishing)
        val post = app.server.store.list("newsfeeds").last()
        assertTrue(post.getAsJsonObject("newsfeed")["body"].asString.contains("Pyjama day on Friday!"))
        assertEquals("11", post.getAsJsonObject("newsfeed").getAsJsonArray("recipients")[0].asJsonObject["id"].asString)
        assertEquals("published", post.getAsJsonObject("newsfeed_status")["code"].asString)
        app.settle()
        assertEquals("Anna Berg", authors().first())
    }

    private fun dialogFragment(): DialogFragment = (main.supportFragmentManager.fragments + main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments })
        .last { it is DialogFragment && it.dialog?.isShowing == true } as DialogFragment

    /** Picks a feed in the feed's options menu ("All news", "My news", "Pending approval"). */
    private fun pickFeed(name: String) {
        app.click(R.id.expandable_menu_header)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        views { it.id == R.id.menu_item_title_text_view && (it as TextView).text.startsWith(name) }.first().performClick()
        app.settle()
    }

    private fun status(id: String) = post(id).getAsJsonObject("newsfeed_status")

    @Test
    fun `staff delete their own post`() {
        loginToMain()
        app.click(R.id.news_feed)
        feed.scrollToPosition(2)
        app.settle()
        row(2).findViewById<View>(R.id.more_image_view).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(1))
        app.settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.settle()
        assertEquals(null, app.server.store.find("newsfeeds", "601"))
        assertEquals(2, feed.adapter!!.itemCount)
    }

    @Test
    fun `a manager approves one pending post and rejects another with a reason`() {
        app.server.store.list("newsfeeds").add(post("604").deepCopy().apply { addProperty("id", "606") })
        loginToMain()
        app.click(R.id.news_feed)
        pickFeed("Pending approval")
        assertEquals(listOf("Tom Reid", "Tom Reid"), authors())
        row(1).findViewById<View>(R.id.approve_button).performClick()
        app.settle()
        assertEquals("published", status("604")["code"].asString)
        row(0).findViewById<View>(R.id.reject_button).performClick()
        app.settle()
        val dialog = dialogFragment().dialog!!.window!!.decorView
        val reason = views(dialog) { it is EditText && generateSequence(it.parent as? View) { p -> p.parent as? View }.any { p -> p.id == R.id.comment_form_field_widget } }.first() as EditText
        reason.setText("Please add the date.")
        views(dialog) { it.id == R.id.reject_button }.first().performClick()
        app.settle()
        assertEquals("rejected" to "Please add the date.", status("606")["code"].asString to status("606").getAsJsonObject("rejected_by")["comment"].asString)
    }

    @Test
    fun `a teacher sees why her post was rejected`() {
        loginToMain("tom.reid@sunnydays.example")
        app.click(R.id.news_feed)
        pickFeed("My news")
        val rejected = (0 until feed.childCount).map { feed.getChildAt(it) }.first { it.findViewById<View>(R.id.rejection_image_view)?.isShown == true }
        rejected.findViewById<View>(R.id.rejection_image_view).performClick()
        app.settle()
        assertTrue(app.texts(dialogFragment().dialog!!.window!!.decorView).contains("The date is not fixed yet."))
    }

    @Test
    fun `staff see who liked a post`() {
        loginToMain()
        app.click(R.id.news_feed)
        feed.scrollToPosition(2)
        app.settle()
        row(2).findViewById<View>(R.id.likes_text_view).performClick()
        app.settle()
        assertTrue(app.texts(dialogFragment().dialog!!.window!!.decorView).contains("Tom Reid"))
    }

    /** Opens a sheet from the post's row and returns its texts, then closes it. */
    private fun sheetTexts(open: () -> Unit): List<String> {
        open()
        app.settle()
        val sheet = dialogFragment()
        return app.texts(sheet.dialog!!.window!!.decorView).also { sheet.dismiss(); app.settle() }
    }

    @Test
    fun `staff see who has seen a post, its recipients and its history`() {
        loginToMain()
        app.click(R.id.news_feed)
        feed.scrollToPosition(2)
        app.settle()
        assertTrue(sheetTexts { row(2).findViewById<View>(R.id.post_views_text_view).performClick() }.containsAll(listOf("Anna Berg", "Tom Reid")))
        assertTrue(sheetTexts { row(2).findViewById<View>(R.id.recipients_text_view).performClick() }.contains("Sunny Days Nursery (Nursery)"))
        assertTrue(sheetTexts {
            row(2).findViewById<View>(R.id.more_image_view).performClick()
            val menu = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(2))
        }.any { it.contains("created the post") })
    }
}
