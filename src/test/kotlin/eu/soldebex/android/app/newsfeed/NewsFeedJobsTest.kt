/*
 * Exercises the news feed end to end under Robolectric. Each test seeds the JSON records in
 * app.server.store, signs in through AppDriver, taps the real views of MainActivity and the
 * screens it opens, and then checks both what is shown and what the store now holds. Private
 * helpers find views by walking the view tree, and they reach popups, dialogs, dialog fragments
 * and sheets through Robolectric shadows and fragment managers. The lateinit main is set only by
 * loginToMain, so any helper that reads feed, row or dialogFragment must run after it. Tests that
 * replace RxJava's error handler or WorkManager's delegate do so before signing in.
 */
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
import io.reactivex.plugins.RxJavaPlugins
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

    /**
     * One driver per test instance; JUnit creates a fresh instance for each test, so the server
     * store and its seeded records start anew every time.
     */
    private val app = AppDriver()

    /**
     * Runs after every test, including failed ones, so the driver is stopped even when an
     * assertion throws midway.
     */
    @After
    fun stop() = app.stop()

    /**
     * The defaults are the staff account that most tests use; parent and teacher tests pass their
     * own credentials. The resulting activity is kept in main for the feed helpers.
     */
    private fun loginToMain(email: String = "anna.berg@sunnydays.example", password: String = "Sunny#2026") {
        // Assigning here is the only initialisation of main, so calling feed, authors or
        // dialogFragment before loginToMain throws UninitializedPropertyAccessException.
        main = app.signIn(email, password)
    }

    private lateinit var main: MainActivity

    /**
     * This is a getter rather than a stored value, so each access looks the RecyclerView up again
     * in the current layout of main.
     */
    private val feed get() = main.findViewById<RecyclerView>(R.id.news_feed_recycler)

    /**
     * Reads only the children the RecyclerView has attached, so rows scrolled off screen are not
     * counted. mapNotNull drops rows without the title view; for example, three attached rows
     * where one has no user_title_text_view yield two names.
     */
    private fun authors() = (0 until feed.childCount).mapNotNull { feed.getChildAt(it).findViewById<TextView>(R.id.user_title_text_view)?.text?.toString() }

    /** The feed row of the post at the top of the list. */
    private fun row(position: Int): View = feed.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Looks a post up by id in the store's "newsfeeds" list; the !! makes a test fail with
     * NullPointerException if that id was deleted or never seeded.
     */
    private fun post(id: String) = app.server.store.find("newsfeeds", id)!!

    /**
     * A missing array gives an empty list rather than null, so a post without "likes" compares
     * equal to emptyList() after an unlike.
     */
    private fun ids(post: JsonObject, name: String) = post.getAsJsonArray(name)?.map { it.asString }.orEmpty()

    /**
     * Opening the feed as staff shows the newest posts first, starts on the "All news" filter, and
     * leaves user id "1" in the seen list of post 603.
     */
    @Test
    fun `staff read the institution news feed, newest first`() {
        loginToMain()
        app.click(R.id.news_feed)
        assertEquals(listOf("Lena Fox", "Tom Reid"), authors().take(2))
        assertEquals("All news", app.view<TextView>(R.id.expandable_menu_title_text_view).text.toString())
        // Nothing in the test marks the post as seen directly, so this passes only if loading or
        // showing the feed records the view in the store.
        assertTrue(ids(post("603"), "seen").contains("1"))
    }

    /**
     * The parent's feed must hold exactly these two authors in this order; posts sent to other
     * audiences must not appear among the attached rows.
     */
    @Test
    fun `a parent reads only the posts sent to the nursery, her children or their rooms`() {
        loginToMain("sara.hart@mail.example", "Parent#2026")
        app.click(R.id.news_feed)
        assertEquals(listOf("Tom Reid", "Anna Berg"), authors())
    }

    /**
     * The same view is clicked twice: the first click adds user "1" to the likes of post 603, and
     * the second click removes it again.
     */
    @Test
    fun `staff like and unlike a post`() {
        loginToMain()
        app.click(R.id.news_feed)
        row(0).findViewById<View>(R.id.comments_image_view).performClick()
        // The store is read only after settle; without it the asynchronous request may not yet
        // have reached the server replacement.
        app.settle()
        assertEquals(listOf("1"), ids(post("603"), "likes"))
        // The row is looked up again instead of being kept, because after the update the adapter
        // may rebind position 0 to a different view.
        assertEquals("1 likes", row(0).findViewById<TextView>(R.id.likes_text_view).text.toString())
        row(0).findViewById<View>(R.id.comments_image_view).performClick()
        app.settle()
        assertEquals(emptyList<String>(), ids(post("603"), "likes"))
    }

    @Test
    fun `staff comment on a post`() {
        loginToMain()
        app.click(R.id.news_feed)
        // The comment input is taken by child index: child 0 is the EditText and child 1 is the
        // send control. A change in the layout order would break both casts.
        val input = row(1).findViewById<ViewGroup>(R.id.send_message_layout)
        (input.getChildAt(0) as EditText).setText("Lovely colours!")
        input.getChildAt(1).performClick()
        app.settle()
        // last() relies on the new comment being appended to the end of the "newsfeed_comments"
        // list; row 1 is post 602, as the content_id check confirms.
        val comment = app.server.store.list("newsfeed_comments").last()
        assertEquals("602" to "Lovely colours!", comment["content_id"].asString to comment["body"].asString)
        assertTrue(app.texts(row(1)).contains("Lovely colours!"))
    }

    /**
     * Post details open from the header of the row at position 2, and both seeded comments of that
     * post must appear on the details screen.
     */
    @Test
    fun `staff open a post with its comments`() {
        loginToMain()
        app.click(R.id.news_feed)
        // The list is scrolled first so that findViewHolderForAdapterPosition(2) has a bound
        // holder; without a bound holder the !! in row would throw.
        feed.scrollToPosition(2)
        app.settle()
        row(2).findViewById<View>(R.id.news_feed_header_layout).performClick()
        app.settle()
        // topFragment is compared by simple class name, so renaming the details fragment changes
        // what this assertion expects.
        assertEquals("NewsFeedPostDetailsFragment", app.topFragment())
        assertTrue(app.texts().containsAll(listOf("Great news, the children will love it.", "Thank you!")))
    }

    /**
     * The editor sits behind the SpeedDialView: the dial must be opened and settled before the
     * addPost item exists, and its inner fab takes the click. follow then moves the driver on to
     * the screen that was started.
     */
    private fun openEditor() {
        app.view<SpeedDialView>(R.id.add_post_button).open()
        app.settle()
        app.view<FabWithLabelView>(R.id.addPost).fab.performClick()
        app.follow()
    }

    /**
     * Depth-first, pre-order search of the view tree. The root comes before its descendants, and
     * children are visited in index order. For example, a matching group with two matching
     * children gives [group, child0, child1]. The search starts from the current activity's decor
     * view unless another root is passed.
     */
    private fun views(root: View = app.activity.window.decorView, match: (View) -> Boolean): List<View> =
        (if (match(root)) listOf(root) else emptyList()) +
            ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it), match) } } ?: emptyList())

    /** Types into the recipients search and picks the offered recipient named [name]. */
    private fun pickRecipient(name: String) {
        (views { it.id == R.id.search_edit_text }.first() as EditText).setText(name)
        // Setting the text alone triggers the search; the suggestions only appear in a popup
        // window after settle.
        app.settle()
        // The suggestions come from the application's most recent popup window. The clicked entry
        // is the first view whose parent is a RecyclerView, which is the top suggestion, so the
        // name must match a single offered recipient first.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
        views(popup.contentView) { v -> v.parent is RecyclerView }.first().performClick()
        app.settle()
    }

    /** Presses Next in the editor and picks [option] ("Post" or "Save as draft") in the sheet. */
    private fun submit(option: String) {
        // After Next is tapped, the option sheet is searched only among the child fragments of
        // top-level fragments. The first DialogFragment found there is taken, so a sheet added
        // directly to the activity's manager would not be found.
        app.click(R.id.nextOptionItem)
        val sheet = (app.activity as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is DialogFragment } as DialogFragment
        // Chooses the sheet entry whose texts include option; for example, "Post" picks the
        // publish entry and "Save as draft" the draft entry. Matching uses contains on whole text
        // values, so the label has to equal one of them.
        views(sheet.dialog!!.window!!.decorView) { it.parent is RecyclerView && app.texts(it).contains(option) }.first().performClick()
        app.settle()
    }

    /**
     * The body editor is a ViewGroup whose first child is the real EditText; typing replaces the
     * current text rather than adding to it.
     */
    private fun typePost(text: String) = (app.view<ViewGroup>(R.id.post_body_edit_text).getChildAt(0) as EditText).setText(text)

    /**
     * Posting "Pyjama day on Friday!" to the room picked as "Caterpillars" finishes the editor
     * activity and stores a published post. The post has recipient id "11", and after settling the
     * signed-in author heads the feed.
     */
    @Test
    fun `staff write a post to a room`() {
        loginToMain()
        app.click(R.id.news_feed)
        openEditor()
        typePost("Pyjama day on Friday!")
        pickRecipient("Caterpillars")
        submit("Post")
        assertTrue(app.activity.isFinishing)
        // The newly created post is expected at the end of the store list; its body may hold more
        // than the typed text, so contains is used rather than equals.
        val post = app.server.store.list("newsfeeds").last()
        assertTrue(post.getAsJsonObject("newsfeed")["body"].asString.contains("Pyjama day on Friday!"))
        assertEquals("11", post.getAsJsonObject("newsfeed").getAsJsonArray("recipients")[0].asJsonObject["id"].asString)
        assertEquals("published", post.getAsJsonObject("newsfeed_status")["code"].asString)
        app.settle()
        assertEquals("Anna Berg", authors().first())
    }

    /**
     * Searches top-level fragments and then their direct children, keeping only DialogFragments
     * whose dialog is showing. The last match is taken, which is the one added most recently to
     * these lists. Dialog fragments nested deeper than one level are not found.
     */
    private fun dialogFragment(): DialogFragment = (main.supportFragmentManager.fragments + main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments })
        .last { it is DialogFragment && it.dialog?.isShowing == true } as DialogFragment

    /** Picks a feed in the feed's options menu ("All news", "My news", "Pending approval"). */
    private fun pickFeed(name: String) {
        // The header toggles the expandable menu; its entries are looked up by title prefix, so
        // "My news" also matches a title such as "My news (3)".
        app.click(R.id.expandable_menu_header)
        // Robolectric's paused main looper is advanced by 100 ms so that messages posted with a
        // delay up to that point run before the menu rows are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        views { it.id == R.id.menu_item_title_text_view && (it as TextView).text.startsWith(name) }.first().performClick()
        app.settle()
    }

    private fun status(id: String) = post(id).getAsJsonObject("newsfeed_status")

    /**
     * Staff delete their own post 601 through the row's overflow menu; after confirming, the post
     * is gone from the store and the adapter holds 4 items.
     */
    @Test
    fun `staff delete their own post`() {
        loginToMain()
        app.click(R.id.news_feed)
        feed.scrollToPosition(2)
        app.settle()
        row(2).findViewById<View>(R.id.more_image_view).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The popup is not clicked as a view. Instead, its click listener gets the item whose id
        // is 1, the id these tests use for delete; edit is id 0, history id 2 and unhide id 3.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(1))
        app.settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Settling after the positive button lets the delete request finish before the store and
        // the adapter count are checked.
        app.settle()
        assertEquals(null, app.server.store.find("newsfeeds", "601"))
        assertEquals(4, feed.adapter!!.itemCount)
    }

    /**
     * Post 604 is copied as 606 so that two pending posts exist. The manager approves the one at
     * row 1, which is 604. Then she rejects the one at row 0, which is 606, first without a
     * reason, which must be refused, and then with a reason that is stored.
     */
    @Test
    fun `a manager approves one pending post and rejects another with a reason`() {
        // The copy is appended before sign-in, so the first feed load already includes it;
        // deepCopy keeps edits to 606 from changing 604's JsonObject.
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
        // The reason field is the EditText that has an ancestor with id comment_form_field_widget.
        // generateSequence walks up from the direct parent until a parent is not a View, for
        // example stopping at the ViewRootImpl.
        val reason = views(dialog) { it is EditText && generateSequence(it.parent as? View) { p -> p.parent as? View }.any { p -> p.id == R.id.comment_form_field_widget } }.first() as EditText
        views(dialog) { it.id == R.id.reject_button }.first().performClick()
        app.settle()
        // Among all dialogs Robolectric has seen, only those still showing and containing "Give a
        // reason." are counted; exactly one means one refusal per empty submit.
        val refusal = ShadowDialog.getShownDialogs().filter { it.isShowing && app.texts(it.window!!.decorView).contains("Give a reason.") }
        assertEquals(1, refusal.size)
        // The refusal is dismissed before typing so that the second reject click reaches the
        // dialog fragment's button rather than being blocked by it.
        refusal.single().dismiss()
        reason.setText("Please add the date.")
        views(dialog) { it.id == R.id.reject_button }.first().performClick()
        app.settle()
        // Rejection stores both the status code and, under rejected_by, the comment typed as the
        // reason.
        assertEquals("rejected" to "Please add the date.", status("606")["code"].asString to status("606").getAsJsonObject("rejected_by")["comment"].asString)
    }

    @Test
    fun `a teacher sees why her post was rejected`() {
        // The teacher uses the default staff password, so only the email differs from
        // loginToMain's defaults.
        loginToMain("tom.reid@sunnydays.example")
        app.click(R.id.news_feed)
        pickFeed("My news")
        // The pending row is found by comparing its status text with the pending string resource;
        // first throws NoSuchElementException if no attached row shows it.
        val pending = (0 until feed.childCount).map { feed.getChildAt(it) }.first { it.findViewById<TextView>(R.id.post_status_text_view)?.text?.toString() == main.getString(R.string.pending) }
        // The band colour is read from the row's toolbar background. The cast throws
        // ClassCastException unless that background is a plain ColorDrawable.
        val band = (pending.findViewById<View>(R.id.toolbar_relative_layout).background as android.graphics.drawable.ColorDrawable).color
        // Only checks that the band colour and the status text colour differ; neither colour value
        // is pinned down.
        assertTrue(band != pending.findViewById<TextView>(R.id.post_status_text_view).currentTextColor)
        // The rejected row is the first attached row whose rejection icon is shown. isShown also
        // requires every ancestor to be visible, so a row with a visible icon inside a gone parent
        // would not count.
        val rejected = (0 until feed.childCount).map { feed.getChildAt(it) }.first { it.findViewById<View>(R.id.rejection_image_view)?.isShown == true }
        rejected.findViewById<View>(R.id.rejection_image_view).performClick()
        app.settle()
        // Tapping the icon opens a dialog fragment that shows the reason stored for that
        // rejection.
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
        // open runs after the feed is scrolled and settled, so it can use row(2).
        open()
        app.settle()
        val sheet = dialogFragment()
        // The texts are read before dismissing; also returns that list after the sheet is closed
        // and settled, so the next call finds no leftover showing dialog.
        return app.texts(sheet.dialog!!.window!!.decorView).also { sheet.dismiss(); app.settle() }
    }

    @Test
    fun `staff see who has seen a post, its recipients and its history`() {
        loginToMain()
        app.click(R.id.news_feed)
        feed.scrollToPosition(2)
        app.settle()
        // Three sheets are opened in turn from the same row: viewers, recipients, and, through
        // overflow item id 2, the history log. Each is closed before the next opens.
        assertTrue(sheetTexts { row(2).findViewById<View>(R.id.post_views_text_view).performClick() }.containsAll(listOf("Anna Berg", "Tom Reid")))
        // Recipient entries are shown with a type suffix or a count, so these exact strings tie
        // the test to the formatting of the recipients sheet.
        assertTrue(sheetTexts { row(2).findViewById<View>(R.id.recipients_text_view).performClick() }.containsAll(listOf("Sunny Days Nursery (Nursery)", "8 Children")))
        assertTrue(sheetTexts {
            row(2).findViewById<View>(R.id.more_image_view).performClick()
            val menu = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(2))
        }.any { it.contains("created the post") })
    }

    // Media, documents, live meetings and linked items.

    private fun media(id: String, name: String, type: String, mime: String) = JsonObject().apply {
        // Each media item's URL is built on the server replacement's base URL followed by
        // v1/files/ and the file name, which is what later intents and downloads are compared
        // against.
        addProperty("id", id); addProperty("name", name); addProperty("url", "${app.server.baseUrl}v1/files/$name")
        addProperty("file_type", type); addProperty("mime_type", mime)
    }

    /** Adds a published post of Tom Reid's, newest in the feed, with [fields] set on its post part. */
    private fun addPost(fields: JsonObject.() -> Unit) = app.server.store.list("newsfeeds")
        .add(post("602").deepCopy().apply { addProperty("id", "610"); getAsJsonObject("newsfeed").fields() })

    /**
     * addPost copies post 602 as 610, and 610 becomes the newest in the feed, so it sits at row 0.
     * withMedia stores the given items as its "media" array in their order, and the order decides
     * child indexes in the media widget.
     */
    private fun withMedia(vararg items: JsonObject) = addPost { add("media", com.google.gson.JsonArray().apply { items.forEach(::add) }) }

    /** The chooser the app started and the view intent it wraps. */
    private fun chosen(): android.content.Intent {
        // nextStartedActivity removes the intent from Robolectric's queue of started activities,
        // so each chosen() call consumes one started activity.
        val chooser = shadowOf(app.activity).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.action)
        // A chooser holds the real intent in EXTRA_INTENT; the !! fails the test when the chooser
        // wraps nothing.
        return chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT)!!
    }

    @Test
    fun `staff join a post's live meeting`() {
        // Only post 610 gets a zoom_meeting, so its row shows the meeting icon while the next row,
        // post 602, must not.
        addPost { add("zoom_meeting", JsonObject().apply { addProperty("id", "71"); addProperty("meeting_url", "https://zoom.example/j/4455") }) }
        loginToMain()
        app.click(R.id.news_feed)
        row(0).findViewById<View>(R.id.zoom_meeting_icon).performClick()
        // Joining starts a chooser around an ACTION_VIEW intent whose data is the stored
        // meeting_url, so no meeting app is named by the test.
        val view = chosen()
        assertEquals(android.content.Intent.ACTION_VIEW to "https://zoom.example/j/4455", view.action to view.dataString)
        assertEquals(false, row(1).findViewById<View>(R.id.zoom_meeting_icon).isShown)
    }

    @Test
    fun `staff open a document attached to a post`() {
        // One PDF document is attached; documents are shown in their own RecyclerView within the
        // row, separate from the photo and video widget.
        withMedia(media("701", "menu.pdf", "document", "application/pdf"))
        loginToMain()
        app.click(R.id.news_feed)
        val documents = row(0).findViewById<RecyclerView>(R.id.documents_recycler_view)
        assertTrue(app.texts(documents).contains("menu.pdf"))
        // Clicks the first attached child of the documents list, which is the single document
        // here.
        documents.getChildAt(0).performClick()
        val view = chosen()
        assertEquals(android.content.Intent.ACTION_VIEW to "${app.server.baseUrl}v1/files/menu.pdf", view.action to view.dataString)
    }

    @Test
    fun `staff view a post's photos and video full screen and download a photo`() {
        // The photo is added before the video, so in the media widget child 0 is the photo and
        // child 1 the video.
        withMedia(media("701", "garden.jpg", "photo", "image/jpeg"), media("702", "swing.mp4", "video", "video/mp4"))
        loginToMain()
        app.click(R.id.news_feed)
        // Opening the video opens the gallery at its position, and the counter shows "2/2": the
        // second item of two.
        row(0).findViewById<ViewGroup>(R.id.media_widget).getChildAt(1).performClick()
        app.follow()
        // describe() supplies the failure message, so a wrong activity reports the driver's
        // current state.
        assertTrue(app.describe(), app.activity is eu.soldebex.android.app.gallery.presentation.GalleryActivity)
        assertEquals("2/2", app.view<TextView>(R.id.counter_text_view).text.toString())
        assertTrue(app.texts().contains("swing.mp4"))
        // Switches the pager back to the photo, since the download under test is of the image and
        // not the video.
        app.view<androidx.viewpager.widget.ViewPager>(R.id.gallery_view_pager).currentItem = 0
        app.settle()
        // Storage permission is granted before the download is tapped, so no permission prompt
        // comes between the tap and the option sheet.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        app.click(R.id.download_image_view)
        // The option sheet is found by its fragment tag; the cast fails if no fragment has the tag
        // "MediaOptionDialog".
        val sheet = (app.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("MediaOptionDialog") as DialogFragment
        sheet.requireView().findViewById<View>(R.id.save_text_view).performClick()
        app.settle()
        val downloads = RuntimeEnvironment.getApplication().getSystemService(android.app.DownloadManager::class.java)
        // The first enqueued DownloadManager request is read through Robolectric's shadow and
        // holds the file URL, title and headers the app set.
        val request = shadowOf(shadowOf(downloads).getRequest(0))
        assertEquals("${app.server.baseUrl}v1/files/garden.jpg", request.uri.toString())
        assertEquals("garden.jpg", request.title.toString())
        // Only the presence of an Authorization header is checked, not its value.
        assertTrue(request.requestHeaders.any { it.first == "Authorization" })
    }

    /**
     * Opens the tag dialog from the gallery and returns the first attached child row whose texts
     * include the child's name. Rows not laid out, such as ones scrolled away, cannot be found.
     */
    private fun tagRow(child: String): View {
        app.click(R.id.tag_image_view)
        val dialog = (app.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("TagChildrenDialog") as DialogFragment
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.children_list)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { app.texts(it).contains(child) }
    }

    /**
     * Checking creates one attachment_tags record linking attachment 701 to child 101 and shows
     * the name on the photo; unchecking removes that record again.
     */
    @Test
    fun `staff tag a child in a post's photo and remove the tag`() {
        openPhoto()
        val mia = tagRow("Mia Hart")
        mia.findViewById<android.widget.CheckBox>(R.id.tag_check_box).performClick()
        app.settle()
        val tag = app.server.store.list("attachment_tags").single()
        assertEquals("701" to "101", tag["attachment_id"].asString to tag["child_id"].asString)
        assertEquals("Mia Hart", app.view<TextView>(R.id.tagged_children_text_view).text.toString())
        // The same row view is reused for the second click, which relies on the dialog not being
        // rebuilt after the first tag is saved.
        mia.findViewById<android.widget.CheckBox>(R.id.tag_check_box).performClick()
        app.settle()
        assertEquals(0, app.server.store.list("attachment_tags").size)
    }

    @Test
    fun `staff remove a tag the photo already had`() {
        // The tag is seeded before sign-in, so the box opens checked; the single click that
        // follows must delete record 9001 rather than add a tag.
        app.server.store.list("attachment_tags").add(JsonObject().apply { addProperty("id", "9001"); addProperty("attachment_id", "701"); addProperty("child_id", "101") })
        openPhoto()
        val mia = tagRow("Mia Hart")
        mia.findViewById<android.widget.CheckBox>(R.id.tag_check_box).performClick()
        app.settle()
        assertEquals(0, app.server.store.list("attachment_tags").size)
    }

    @Test
    fun `staff comment on a post with a picked photo, video and document`() {
        // backgroundWork comes before sign-in, so the uploads the comments start run through the
        // test's own WorkManager from the start.
        backgroundWork()
        loginToMain()
        app.click(R.id.news_feed)
        val png = "\u0089PNG\r\n\u001a\n"
        // Each pair is the button to tap on row 1 (post 602) and the content Uri returned by
        // PickedFiles.add. The photo and the video go through the media button and the PDF through
        // the documents button.
        val picked = listOf(
            R.id.select_media_image_view to eu.soldebex.android.app.documents.DocumentsSurveysListsJobsTest.PickedFiles.add("wellies.png", "image/png", png),
            R.id.select_media_image_view to eu.soldebex.android.app.documents.DocumentsSurveysListsJobsTest.PickedFiles.add("swing.mp4", "video/mp4", "mp4-bytes"),
            R.id.documents_image_view to eu.soldebex.android.app.documents.DocumentsSurveysListsJobsTest.PickedFiles.add("menu.pdf", "application/pdf", "%PDF-1.4"))
        // The pairs are handled in order, each as tap, settle, answer the pick with RESULT_OK and
        // the file's Uri, then settle. Each pick intent is consumed from the started-activity
        // queue before the next button is tapped.
        for ((button, file) in picked) {
            row(1).findViewById<View>(button).performClick()
            app.settle()
            val pick = shadowOf(app.activity).nextStartedActivityForResult
            shadowOf(app.activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(file))
            app.settle()
        }
        // A lambda rather than a value, so every call re-reads the store and filters comments on
        // post 602 at that moment.
        val comments = { app.server.store.list("newsfeed_comments").filter { it["content_id"].asString == "602" } }
        // Three comments are expected, one per picked file; the condition counts only those on
        // post 602.
        app.until("the three comments") { comments().size == 3 }
        // single() requires each comment to carry exactly one attachment; the types compare in
        // pick order: photo, video, then document.
        val attachments = comments().map { it.getAsJsonArray("attachments").single().asJsonObject }
        assertEquals(listOf("photo", "video", "document"), attachments.map { it["file_type"].asString })
        // Expected URLs come from the uploads list, using "name" and falling back to "file_name".
        // The upload order must therefore match the order of the comments.
        assertEquals(app.server.store.list("uploads").map { "${app.server.baseUrl}v1/files/" + (it["name"] ?: it["file_name"]).asString }, attachments.map { it["url"].asString })
        // The photo is fetched back from its URL and compared as ISO-8859-1, a charset that maps
        // every byte 0 to 255 to one char, so the bytes round-trip exactly.
        assertEquals(png, java.net.URL(attachments[0]["url"].asString).readBytes().toString(Charsets.ISO_8859_1))
        // Each of the three new comments shows the commenter's name once within row 1.
        assertEquals(3, app.texts(row(1)).count { it == "Anna Berg" })
    }

    /** Creates an event, a holiday feedback or an activity as Anna through the backend replacement's route, in the app's request shape. */
    private fun create(path: String, body: String) {
        // Creates items over plain HTTP rather than through the UI. The request is a POST with the
        // JSON body written to the output stream, which the use block closes.
        val http = java.net.URL(app.server.baseUrl + path).openConnection() as java.net.HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        // The bearer token is the first element of the pair store.signIn returns for account "1",
        // so the item is created as that account.
        http.setRequestProperty("Authorization", "Bearer " + app.server.store.signIn(app.server.store.account("1")!!).first)
        http.outputStream.use { it.write(body.toByteArray()) }
        // Reading responseCode sends the request; any status other than 200 fails the test here,
        // before sign-in.
        assertEquals(200, http.responseCode)
    }

    /**
     * The activity is sent to recipient "11", the same room id the written post tests expect,
     * which is why the parent sees it under Activities.
     */
    private fun createActivity() = create("v1/institutions/1/activities", """{"title": "Leaf prints", "description": "Print with painted leaves.", "recipients": ["11"], "deadline": "31/12/2030"}""")

    @Test
    fun `staff open the inspiration, event, holiday and activity feed items refer to`() {
        // Post 610 refers to inspiration 851; the three items created below become newer than it
        // in the feed.
        addPost { add("inspirations", com.google.gson.JsonArray().apply { add(JsonObject().apply { addProperty("id", "851"); addProperty("name", "Sensory rice tray") }) }) }
        create("v1/events", """{"title": "Sports day", "institution_id": "1", "description": "On the field.", "recipients_ids": [1], "date": "18/06/2030", "start_time": "10:00", "end_time": "12:00"}""")
        create("v1/holidays", """{"institution_id": "1", "title": "Spring break", "description": "Tell us which days.", "start_date": "08/04/2030", "end_date": "09/04/2030",
            "deadline": "01/04/2030", "recipients": ["11"], "days": [{"date": "08/04/2030", "is_enabled": true}, {"date": "09/04/2030", "is_enabled": true}]}""")
        createActivity()
        loginToMain()
        app.click(R.id.news_feed)
        // mapIndexed uses the list index as the feed position. Position 0 is opened with the
        // activity button, 1 and 2 with the RSVP button, and 3 with clickableView. The expected
        // fragments show the holiday and the event are at positions 1 and 2.
        val opened = listOf(R.id.view_activity_and_reply_button, R.id.details_rsvp_btn, R.id.details_rsvp_btn, R.id.clickableView).mapIndexed { position, button ->
            feed.scrollToPosition(position)
            app.settle()
            val date = row(position).findViewById<TextView>(R.id.post_date_text_view).text.toString()
            row(position).findViewById<View>(button).performClick()
            app.settle()
            // Each Triple holds the opened fragment's name, all texts on screen and the row's date
            // text. also then presses back and settles, so the next position is read from the feed
            // again.
            Triple(app.topFragment(), app.texts(), date).also { main.onBackPressed(); app.settle() }
        }
        // The expected order is activity, holiday, event, inspiration: newest first, the reverse
        // of the order in which they were created above.
        assertEquals(listOf("ViewActivityDetailsFragment", "HolidayDetailsReplyFragment", "EventDetailsFragment", "InspirationsDetailsFragment"), opened.map { it.first })
        listOf("Leaf prints", "Spring break", "Sports day", "Sensory rice tray").forEachIndexed { i, title -> assertTrue(opened[i].second.toString(), opened[i].second.contains(title)) }
        // The new activity's, holiday's and event's rows tell alike how long ago they were posted.
        assertTrue(opened.map { it.third }.toString(), opened.take(3).all { Regex("\\d+ (seconds|minutes?) ago").matches(it.third) })
    }

    @Test
    fun `a parent finds a new activity for her child's room under the Activities filter and opens it`() {
        createActivity()
        loginToMain("sara.hart@mail.example", "Parent#2026")
        app.click(R.id.news_feed)
        // Unlike pickFeed, this opens the menu inside options_menu_view and settles without
        // advancing the looper clock, then finds the entry by its texts.
        val menu = app.view<View>(R.id.options_menu_view)
        menu.findViewById<View>(R.id.expandable_menu_header).performClick()
        app.settle()
        val options = menu.findViewById<RecyclerView>(R.id.expandable_menu_recycler_view)
        (0 until options.childCount).map { options.getChildAt(it) }.first { "Activities" in app.texts(it) }.findViewById<View>(R.id.menu_item_title_text_view).performClick()
        app.settle()
        // Every attached row must have an activity title view; a row without one gives a null view
        // and the .text access then throws, failing the test.
        assertEquals(listOf("Leaf prints"), (0 until feed.childCount).map { feed.getChildAt(it).findViewById<TextView>(R.id.activity_title_text_view).text.toString() })
        row(0).findViewById<View>(R.id.view_activity_and_reply_button).performClick()
        app.settle()
        assertEquals("ViewActivityDetailsFragment", app.topFragment())
    }

    /** The titles of the holiday and activity items in a feed page stored for a later start. */
    private fun storedTitles(page: String) = com.google.gson.JsonParser.parseString(page).asJsonObject.getAsJsonArray("data").map { it.asJsonObject }
        .filter { it["type"].asString in listOf("holiday", "el_activity") }.map { it.getAsJsonObject(it["type"].asString.removePrefix("el_"))["title"].asString }

    /**
     * Opens the user menu from the activity's options menu, then clicks the list entry whose text
     * ends with the logout string. The click goes through performItemClick with that entry's view,
     * position and id, as a real tap would.
     */
    private fun logOut() {
        shadowOf(app.activity).clickMenuItem(R.id.main_menu_user)
        app.settle()
        val menu = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // endsWith is used because the entry's text may carry more than the bare logout label in
        // front of it.
        val logout = (0 until menu.adapter.count).first { menu.adapter.getItem(it).toString().endsWith(app.activity.getString(R.string.logout)) }
        menu.performItemClick(menu.adapter.getView(logout, null, menu), logout, menu.adapter.getItemId(logout))
    }

    @Test
    fun `feeds holding a new holiday feedback request and a new activity load again and are stored for a later start`() {
        val undelivered = mutableListOf<Throwable>()
        // Errors that RxJava cannot deliver to a subscriber go to this handler. Collecting them
        // instead of rethrowing lets the test assert at the end that none occurred.
        RxJavaPlugins.setErrorHandler { undelivered += it }
        try {
            create("v1/holidays", """{"institution_id": "1", "title": "Spring break", "description": "Tell us which days.", "start_date": "08/04/2030", "end_date": "09/04/2030",
                "deadline": "01/04/2030", "recipients": ["11"], "days": [{"date": "08/04/2030", "is_enabled": true}, {"date": "09/04/2030", "is_enabled": true}]}""")
            createActivity()
            // A second PrefsManager over the same application context reads what the app stored,
            // so it can be created before the app writes.
            val prefs = eu.soldebex.data.common.prefs.PrefsManager(RuntimeEnvironment.getApplication())
            loginToMain()
            app.click(R.id.news_feed)
            // Back from My news, All news loads again from its stored first page and stores it anew.
            pickFeed("My news")
            pickFeed("All news")
            assertTrue(app.texts(feed).toString(), app.texts(feed).containsAll(listOf("Leaf prints", "Spring break")))
            // storedTitles keeps only the items of type "holiday" and "el_activity" and reads the
            // title from the object named by the type with "el_" removed; for example,
            // "el_activity" reads key "activity". The activity, created last, comes first.
            assertEquals(listOf("Leaf prints", "Spring break"), storedTitles(prefs.getInstitutionNewsFeed("1")))
            logOut()
            loginToMain("sara.hart@mail.example", "Parent#2026")
            app.click(R.id.news_feed)
            // After logging out and in as the parent, the feed opens on "My news" rather than "All
            // news".
            assertEquals("My news", app.view<TextView>(R.id.expandable_menu_title_text_view).text.toString())
            // The parent's stored page holds the holiday only, not the activity.
            assertEquals(listOf("Spring break"), storedTitles(prefs.getUserNewsFeed("1", "3", false)))
            // Nothing went to RxJava's error handler, which on a device ends the app.
            assertEquals(emptyList<Throwable>(), undelivered)
        } finally {
            // reset restores RxJava's default plugins, including the error handler, so later tests
            // in the same JVM do not collect into this list.
            RxJavaPlugins.reset()
        }
    }

    /** Signs in and opens the gallery on the photo of a new post. */
    private fun openPhoto(email: String = "anna.berg@sunnydays.example", password: String = "Sunny#2026") {
        // The photo goes on post 610, the newest, so row 0's media widget child 0 is the photo
        // that is opened; follow then tracks the gallery activity.
        withMedia(media("701", "garden.jpg", "photo", "image/jpeg"))
        loginToMain(email, password)
        app.click(R.id.news_feed)
        row(0).findViewById<ViewGroup>(R.id.media_widget).getChildAt(0).performClick()
        app.follow()
    }

    @Test
    fun `a parent may tag only her own children`() {
        openPhoto("sara.hart@mail.example", "Parent#2026")
        app.click(R.id.tag_image_view)
        val dialog = (app.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("TagChildrenDialog") as DialogFragment
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.children_list)
        // Only rows ending in "Hart" are kept, so other texts in the dialog do not affect the
        // comparison; the list must be exactly these two children in this order.
        assertEquals(listOf("Mia Hart", "Ava Hart"), app.texts(list).filter { it.endsWith("Hart") })
        assertEquals(false, dialog.requireView().findViewById<View>(R.id.search_edit_text).isShown)
    }

    @Test
    fun `media can't be downloaded when the nursery turns saving media off`() {
        val settings = app.server.store.find("institutions", "1")!!.getAsJsonArray("institute_settings")
        // Only settings[0] is changed; the test depends on that entry being the one that controls
        // saving media.
        settings.map { it.asJsonObject }.first { it["key"].asString == "media_settings" }.getAsJsonArray("settings")[0].asJsonObject.addProperty("value", false)
        openPhoto()
        assertEquals(false, app.view<View>(R.id.download_image_view).isShown)
    }

    /** A WorkManager of the test's own (in-memory) whose uploads run in the background, and the storage permission granted. */
    private fun backgroundWork() {
        // Registers a new WorkManagerImpl as the delegate WorkManager.getInstance returns. This
        // replaces any earlier instance, so each test that calls this gets its own.
        val config = androidx.work.Configuration.Builder().build()
        androidx.work.impl.WorkManagerImpl.setDelegate(androidx.work.impl.WorkManagerImpl(RuntimeEnvironment.getApplication(), config,
            androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor(config.taskExecutor), true))
        // Reading external storage is granted up front, so picking files proceeds without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * A document picked on post 601's details screen becomes a comment on 601 with a document
     * attachment, and the details screen stays on top.
     */
    @Test
    fun `staff comment with a picked document on a post's details`() {
        backgroundWork()
        loginToMain()
        app.click(R.id.news_feed)
        feed.scrollToPosition(2)
        app.settle()
        row(2).findViewById<View>(R.id.news_feed_header_layout).performClick()
        app.settle()
        app.click(R.id.upload_document_image_view)
        // The pick intent must be taken from the queue before the result is delivered, since
        // receiveResult matches the result to that intent.
        val pick = shadowOf(app.activity).nextStartedActivityForResult
        val file = eu.soldebex.android.app.documents.DocumentsSurveysListsJobsTest.PickedFiles.add("menu.pdf", "application/pdf", "%PDF-1.4")
        shadowOf(app.activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(file))
        // Waits for at most 100 settle rounds, stopping once the store holds at least 3 comments.
        // The checks after it run either way, so a slow upload shows up as a failed assertion
        // rather than a hang.
        repeat(100) { if (app.server.store.list("newsfeed_comments").size < 3) app.settle() }
        val comment = app.server.store.list("newsfeed_comments").last()
        assertEquals("601" to "document", comment["content_id"].asString to comment.getAsJsonArray("attachments")[0].asJsonObject["file_type"].asString)
        assertEquals("NewsFeedPostDetailsFragment", app.topFragment())
    }

    @Test
    fun `staff edit their own post`() {
        loginToMain()
        app.click(R.id.news_feed)
        feed.scrollToPosition(2)
        app.settle()
        // One second of looper time passes before the overflow is tapped, so delayed work on the
        // scrolled row runs first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        row(2).findViewById<View>(R.id.more_image_view).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Item id 0 is edit; the editor opens with the existing post, showing its author.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(0))
        app.follow()
        assertEquals("Anna Berg", app.view<TextView>(R.id.post_author_name_text_view).text.toString())
        // typePost replaces the whole body text, so the old text does not stay alongside the new
        // one.
        typePost("The garden is open again from Tuesday.")
        submit("Post")
        assertTrue(app.activity.isFinishing)
        assertTrue(post("601").getAsJsonObject("newsfeed")["body"].asString.contains("The garden is open again from Tuesday."))
        // Editing adds a log entry at the end of the post's "logs", with the text "edited the
        // post".
        assertEquals("edited the post", post("601").getAsJsonArray("logs").last().asJsonObject["action_text"].asString)
    }

    /** Opens the details of the first feed post by [author]. */
    private fun openPost(author: String, from: Int = 0) {
        // Tries each position from `from` to the end, scrolling and settling before reading. The
        // first position whose first text starts with author wins. For example, from = 3 never
        // looks at rows 0 to 2, which skips earlier posts by the same author.
        val position = (from until feed.adapter!!.itemCount).first { feed.scrollToPosition(it); app.settle(100); app.texts(row(it)).first().startsWith(author) }
        row(position).findViewById<View>(R.id.news_feed_header_layout).performClick()
        app.settle()
    }

    /**
     * Finds the first attached comment row with an exact text match; edited text must be searched
     * under its new value.
     */
    private fun commentRow(text: String): View {
        val list = app.view<RecyclerView>(R.id.comments_recycler_view)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { app.texts(it).contains(text) }
    }

    /**
     * Opens a comment's overflow and invokes the menu item by its resource id, such as action_edit
     * or action_delete, through the popup's listener.
     */
    private fun commentMenu(text: String, item: Int) {
        commentRow(text).findViewById<View>(R.id.comment_more_image_view).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
        app.settle()
    }

    @Test
    fun `staff edit and delete their comment and like another`() {
        loginToMain("tom.reid@sunnydays.example")
        app.click(R.id.news_feed)
        openPost("Anna Berg")
        // Edit turns the comment row into an input, so the row is fetched again after the menu to
        // reach comment_edit_text.
        commentMenu("Great news, the children will love it.", R.id.action_edit)
        val mine = commentRow("Great news, the children will love it.")
        mine.findViewById<EditText>(R.id.comment_edit_text).setText("Great news!")
        mine.findViewById<View>(R.id.comment_save_image_view).performClick()
        app.settle()
        assertEquals("Great news!", app.server.store.find("newsfeed_comments", "651")!!["body"].asString)
        assertTrue(app.texts().contains("Great news!"))
        commentRow("Thank you!").findViewById<View>(R.id.comment_like_image_view).performClick()
        app.settle()
        // The like records user "2", the teacher's id in the store, as the first entry of comment
        // 652's likes.
        assertEquals("2", app.server.store.find("newsfeed_comments", "652")!!.getAsJsonArray("likes")[0].asString)
        assertEquals("1", commentRow("Thank you!").findViewById<TextView>(R.id.comment_likes_count_text_view).text.toString())
        // The menu is looked up by the new text, since the row now shows the edited comment.
        commentMenu("Great news!", R.id.action_delete)
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        // The confirm button is pressed only if the latest dialog is an AlertDialog; the checks
        // below then decide whether the delete happened.
        app.settle()
        assertEquals(null, app.server.store.find("newsfeed_comments", "651"))
        assertTrue(!app.texts().contains("Great news!"))
    }

    @Test
    fun `staff save a post as draft, then publish it and delete another from the drafts`() {
        loginToMain()
        app.click(R.id.news_feed)
        openEditor()
        typePost("Sports day plans")
        pickRecipient("Caterpillars")
        submit("Save as draft")
        assertTrue(app.activity.isFinishing)
        val draft = app.server.store.list("newsfeeds").last()
        assertTrue(draft["is_draft"].asBoolean)
        // A copy under id 6001 makes the draft count in the editor read "2".
        app.server.store.list("newsfeeds").add(draft.deepCopy().apply { addProperty("id", "6001") })
        main.findViewById<SpeedDialView>(R.id.add_post_button).open()
        app.settle()
        main.findViewById<FabWithLabelView>(R.id.addPost).fab.performClick()
        app.follow()
        // The count appears only when the editor is opened again through the dial, which is why
        // the same steps as openEditor are repeated here on main.
        assertEquals("2", app.view<TextView>(R.id.draft_count_tv).text.toString())
        app.click(R.id.draft_count_tv)
        app.follow()
        val drafts = app.view<RecyclerView>(R.id.news_feed_recycler)
        assertEquals(2, drafts.adapter!!.itemCount)
        // Deleting at position 0 removes the copy 6001, as the next assertion shows; the list then
        // holds the original draft only.
        discardDraft(drafts, 0, DialogInterface.BUTTON_POSITIVE)
        assertEquals(null, app.server.store.find("newsfeeds", "6001"))
        assertEquals(1, drafts.adapter!!.itemCount)
        // Opening the remaining draft restores its recipient chip, so only the body needs typing
        // before posting.
        drafts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        app.follow()
        assertEquals("Caterpillars", app.view<TextView>(R.id.chip_name_text_view).text.toString())
        typePost("Sports day on Friday")
        submit("Post")
        // These checks read the draft JsonObject taken from the store before publishing; they pass
        // only if publishing changed that same record in the store.
        assertEquals(false, draft["is_draft"].asBoolean)
        assertEquals("published", draft.getAsJsonObject("newsfeed_status")["code"].asString)
        assertTrue(draft.getAsJsonObject("newsfeed")["body"].asString.contains("Sports day on Friday"))
        // Back on main, the editor opens again for the back-press path.
        app.returnTo(main)
        openEditor()
        typePost("Cake sale plans")
        pickRecipient("Caterpillars")
        // Pressing back with unsaved text offers a choice; the save option is found by its visible
        // string.
        app.activity.onBackPressed()
        app.settle()
        app.clickText(app.activity.getString(R.string.save_as_draft))
        // Waits until the last stored post is a draft whose body contains the new text.
        app.until("the draft kept") { app.server.store.list("newsfeeds").last().let { it["is_draft"].asBoolean && it.getAsJsonObject("newsfeed")["body"].asString.contains("Cake sale plans") } }
    }

    @Test
    fun `staff cancel deleting one draft, then delete another, and the first stays`() {
        val drafts = openTwoDrafts()
        discardDraft(drafts, 0, DialogInterface.BUTTON_NEGATIVE)
        discardDraft(drafts, 1, DialogInterface.BUTTON_POSITIVE)
        assertEquals(null, app.server.store.find("newsfeeds", "6001"))
        assertTrue(app.server.store.find("newsfeeds", "6002") != null)
    }

    @Test
    fun `staff select all drafts, switch the filter, and delete one draft only`() {
        val drafts = openTwoDrafts()
        // A long click starts selection mode, in which select_all_layout selects every draft.
        drafts.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        app.settle()
        app.click(R.id.select_all_layout)
        // Switching the filter to post drafts is expected to clear the selection, so the discard
        // that follows affects only the row at position 0.
        pickFeed(main.getString(R.string.post_drafts))
        drafts.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.discard_post).performClick()
        app.settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.settle()
        // Only 6002, at position 0 after the switch, is deleted; 6001 survives, so the earlier
        // select-all had no effect on the discard.
        assertEquals(null, app.server.store.find("newsfeeds", "6002"))
        assertTrue(app.server.store.find("newsfeeds", "6001") != null)
    }

    private fun openTwoDrafts(): RecyclerView {
        // Both drafts are copies of post 601 with new ids and is_draft true, added before sign-in
        // so the draft list loads them.
        listOf("6001", "6002").forEach { id -> app.server.store.list("newsfeeds").add(post("601").deepCopy().apply { addProperty("id", id); addProperty("is_draft", true) }) }
        loginToMain()
        app.click(R.id.news_feed)
        openEditor()
        app.click(R.id.draft_count_tv)
        app.follow()
        return app.view(R.id.news_feed_recycler)
    }

    /**
     * Taps the discard control of the draft at the given adapter position, then presses the given
     * button of the confirmation dialog, such as BUTTON_NEGATIVE to cancel. There is a settle
     * after each step.
     */
    private fun discardDraft(drafts: RecyclerView, position: Int, button: Int) {
        drafts.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.discard_post).performClick()
        app.settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        app.settle()
    }

    @Test
    fun `staff find an observation saved as a draft among the drafts`() {
        // A copy of the first seeded observation, with status "draft" and creator "1", is the
        // signed-in user's only observation draft.
        app.server.store.list("development_observations").add(app.server.store.list("development_observations").first().deepCopy().apply {
            addProperty("id", "7001"); addProperty("status", "draft"); addProperty("creator_id", "1")
        })
        loginToMain()
        app.click(R.id.news_feed)
        openEditor()
        app.click(R.id.draft_count_tv)
        app.follow()
        pickFeed(main.getString(R.string.observation_drafts))
        // The filter title carries the count in brackets, for example "<label> (1)" for one
        // observation draft.
        assertEquals("${main.getString(R.string.observation_drafts)} (1)", app.view<TextView>(R.id.expandable_menu_title_text_view).text.toString())
        assertEquals(1, app.view<RecyclerView>(R.id.news_feed_recycler).adapter!!.itemCount)
    }

    @Test
    fun `staff open an observation post and an assessment post`() {
        loginToMain()
        app.click(R.id.news_feed)
        // Observation and assessment posts open the same observation details fragment. The
        // searches start at positions 3 and 4 to pass over earlier rows that begin with the same
        // author.
        openPost("Tom Reid added an observation for Mia Hart", 3)
        assertEquals("NewsFeedObservationPostDetailsFragment", app.topFragment())
        assertTrue(app.texts().contains("Next steps"))
        app.activity.onBackPressed()
        app.settle()
        openPost("Lena Fox added an assessment for Noah Said", 4)
        assertEquals("NewsFeedObservationPostDetailsFragment", app.topFragment())
        app.activity.onBackPressed()
        app.settle()
    }

    @Test
    fun `staff unhide an observation hidden from parents`() {
        loginToMain()
        app.click(R.id.news_feed)
        feed.scrollToPosition(3)
        app.settle()
        // The looper runs for a second before the label is read, so delayed binding work on the
        // scrolled row has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val label = row(3).findViewById<TextView>(R.id.hidden_from_parent_text_view)
        assertEquals(true to "Hidden from parents", label.isShown to label.text.toString())
        row(3).findViewById<View>(R.id.more_image_view).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The title of item 3 is checked before it is invoked, so a change in menu order fails
        // here instead of running another action.
        assertEquals("Unhide Observation", menu.menu.findItem(3).title.toString())
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(3))
        app.settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.settle()
        assertEquals(false, post("592").getAsJsonObject("postable")["hidden_from_parents"].asBoolean)
        // Scrolling again after the update makes row 3 bound anew, so the label's visibility
        // reflects the updated post.
        feed.scrollToPosition(3)
        app.settle()
        assertTrue(!row(3).findViewById<View>(R.id.hidden_from_parent_text_view).isShown)
    }

    @Test
    fun `staff attach an inspiration to a post`() {
        loginToMain()
        app.click(R.id.news_feed)
        openEditor()
        typePost("Try this at home")
        pickRecipient("Caterpillars")
        app.click(R.id.add_inspiration_layout)
        assertEquals("AddPostInspirationFragment", app.topFragment())
        // last() takes the last matching RecyclerView in pre-order, the one on the inspiration
        // picker now on top, rather than any earlier list with the same id.
        val library = views { it.id == R.id.inspirations_recycler_view }.last() as RecyclerView
        // Only the library's direct children are considered, and the first one whose texts include
        // the title is selected.
        views(library) { it.parent == library && app.texts(it).contains("Sensory rice tray") }.first().performClick()
        app.settle()
        // Done returns to the editor, where the chosen inspiration is sent with the post as id
        // 851.
        app.click(R.id.done_button)
        assertEquals("AddEditPostFragment", app.topFragment())
        submit("Post")
        val inspirations = app.server.store.list("newsfeeds").last().getAsJsonObject("newsfeed").getAsJsonArray("inspirations")
        assertEquals(listOf("851"), inspirations.map { it.asJsonObject["id"].asString })
    }

    @Test
    fun `staff write a live meeting post with a photo to a child`() {
        // Same WorkManager setup as backgroundWork, but the read permission is granted later, just
        // before the upload button is tapped.
        val config = androidx.work.Configuration.Builder().build()
        androidx.work.impl.WorkManagerImpl.setDelegate(androidx.work.impl.WorkManagerImpl(RuntimeEnvironment.getApplication(),
            config, androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor(config.taskExecutor), true))
        loginToMain()
        app.click(R.id.news_feed)
        openEditor()
        typePost("Story time online")
        // The recipient here is a child, stored as recipient id "101".
        pickRecipient("Mia Hart")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        app.click(R.id.upload_files_button)
        // The upload choices are a ListView in the latest popup window; position 1, with id 1, is
        // clicked, and that choice starts a picker for a result.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
        (views(popup.contentView) { it is android.widget.ListView }.first() as android.widget.ListView).run { performItemClick(getChildAt(1), 1, 1) }
        app.settle()
        val pick = shadowOf(app.activity).nextStartedActivityForResult
        val file = eu.soldebex.android.app.documents.DocumentsSurveysListsJobsTest.PickedFiles.add("Shells.png", "image/png", "png-bytes")
        shadowOf(app.activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(file))
        app.settle()
        // Making the post a live meeting asks for confirmation; the positive button accepts it.
        app.click(R.id.make_live_meeting_layout)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.settle()
        // Waits for at most 50 settle rounds until the photo has reached the uploads list;
        // submitting earlier could post without the media.
        repeat(50) { if (app.server.store.list("uploads").isEmpty()) app.settle() }
        submit("Post")
        val post = app.server.store.list("newsfeeds").last().getAsJsonObject("newsfeed")
        assertEquals("101", post.getAsJsonArray("recipients")[0].asJsonObject["id"].asString)
        // The expected meeting URL ends with the new post's id, so each post gets a distinct
        // meeting link.
        assertEquals("https://zoom.us/j/8" + app.server.store.list("newsfeeds").last()["id"].asString, post.getAsJsonObject("zoom_meeting")["meeting_url"].asString)
        // The media item keeps the picked file's mime type, image/png.
        assertEquals("image/png", post.getAsJsonArray("media")[0].asJsonObject["mime_type"].asString)
    }

    @Test
    fun `staff write a post tagged with an observation statement`() {
        loginToMain()
        app.click(R.id.news_feed)
        openEditor()
        typePost("Story corner is open")
        pickRecipient("Caterpillars")
        app.click(R.id.btnObservationType)
        // The framework choices appear in the latest popup's ListView; position 0 is taken.
        val programs = views(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView) { it is android.widget.ListView }.first() as android.widget.ListView
        programs.performItemClick(programs.getChildAt(0), 0, 0)
        app.settle()
        // Area, sub-area and statement are clicked by text in this order, each step opening the
        // next level.
        listOf("Communication and language", "Listening and attention", "Listens to familiar stories with interest").forEach(app::clickText)
        // Done is pressed twice, each time on the last done_text_view in the tree, closing the two
        // picker levels from the top down.
        repeat(2) { app.views { it.id == R.id.done_text_view }.last().performClick(); app.settle() }
        submit("Post")
        // The statement is stored nested as curriculums, "eyo", area, sub_categories, age_bands,
        // links. Area 110 and link 1001 are the ids the chosen texts map to in the seeded data.
        val area = app.server.store.list("newsfeeds").last().getAsJsonObject("newsfeed").getAsJsonObject("curriculums").getAsJsonArray("eyo")[0].asJsonObject
        val link = area.getAsJsonArray("sub_categories")[0].asJsonObject.getAsJsonArray("age_bands")[0].asJsonObject.getAsJsonArray("links")[0].asJsonObject
        assertEquals("110" to "1001", area["id"].asString to link["id"].asString)
        app.settle()
        // The new post, at row 0, shows the area name and a count of linked statements.
        assertTrue(app.texts(row(0)).containsAll(listOf("Communication and language", "1 links")))
    }

    @Test
    fun `numbering in the post editor numbers the line of the cursor only`() {
        loginToMain()
        app.click(R.id.news_feed)
        openEditor()
        typePost("Milk\nBread")
        (app.view<ViewGroup>(R.id.post_body_edit_text).getChildAt(0) as EditText).setSelection(0)
        // single() requires exactly one TextView reading "1." in the style controller, so a
        // duplicate control would fail here.
        views(app.view(R.id.html_style_controller)) { it is TextView && it.text.toString() == "1." }.single().performClick()
        app.settle()
        assertEquals("1. Milk\nBread", (app.view<ViewGroup>(R.id.post_body_edit_text).getChildAt(0) as EditText).text.toString())
    }

    @Test
    fun `in German, the activities in a feed are stored for a later start with their dates`() {
        // The language is stored before sign-in, so the app starts in German.
        val prefs = eu.soldebex.data.common.prefs.PrefsManager(RuntimeEnvironment.getApplication())
        prefs.setLanguage("de")
        app.server.store.find("institutions", "1")!!.addProperty("date_format", "")
        // The activity is created before sign-in, so the first feed load includes it.
        createActivity()
        loginToMain()
        app.click(R.id.news_feed)
        // Feed names are read from string resources, since in German the menu titles differ from
        // the English texts used by pickFeed elsewhere.
        pickFeed(app.activity.getString(R.string.my_news))
        pickFeed(app.activity.getString(R.string.all_news))
        // The stored "All news" page must hold exactly one el_activity item; its "activity" object
        // carries the dates being checked.
        val stored = com.google.gson.JsonParser.parseString(prefs.getInstitutionNewsFeed("1")).asJsonObject.getAsJsonArray("data")
            .map { it.asJsonObject }.single { it["type"].asString == "el_activity" }.getAsJsonObject("activity")
        val today = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"))
        // Both dates are stored as dd/MM/yyyy whatever the language: published_at is today's date
        // and the deadline stays as createActivity sent it.
        assertEquals(listOf(today, "31/12/2030"), listOf("published_at", "deadline").map { stored[it].asString })
    }
}
