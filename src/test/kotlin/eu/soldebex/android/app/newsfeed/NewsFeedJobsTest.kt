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
import eu.soldebex.android.app.main.landing.presentation.LandingPageActivity
import eu.soldebex.android.app.main.presentation.MainActivity
import eu.soldebex.android.app.splash.presentation.SplashActivity
import eu.soldebex.android.app.testing.AppDriver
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

/** The news feed through the real screens against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NewsFeedJobsTest {

    private val app = AppDriver()

    @After
    fun stop() = app.stop()

    private fun loginToMain(email: String = "anna.berg@sunnydays.example", password: String = "Sunny#2026") {
        app.launch()
        repeat(20) { if (app.activity is SplashActivity) app.follow() }
        app.type(R.id.email_edit_text, email)
        app.type(R.id.password_edit_text, password)
        app.click(R.id.login_button)
        app.follow()
        if (app.activity is LandingPageActivity) {
            app.view<RecyclerView>(R.id.institutions_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            app.settle()
            app.follow()
        }
        assertTrue(app.describe(), app.activity is MainActivity)
        main = app.activity as MainActivity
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
}
