/*
 * Drives the app's messaging screens under Robolectric as a signed-in user and checks each step
 * against the fake server's store, whose conversations are JSON objects holding arrays of user
 * ids. Each test signs in through AppDriver and reaches a screen by clicking real views, popup
 * menus, bottom sheets and dialogs. It calls settle after each interaction and before asserting on
 * on-screen texts or stored fields. Live events are published on Ably channels named after a
 * conversation id. Picked files come from a shared fake file source. The driver is stopped after
 * every test, and the two tests that send picked files in a chat first install a WorkManager of
 * their own.
 */
package eu.soldebex.android.app.messaging

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import eu.soldebex.android.app.R
import eu.soldebex.android.app.main.presentation.MainActivity
import eu.soldebex.android.app.testing.AppDriver
import eu.soldebex.server.post
import eu.soldebex.server.unreadMessages
import io.ably.lib.realtime.AblyRealtime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** Messaging through the real screens: conversations, live messages, new conversations, groups. */
@RunWith(RobolectricTestRunner::class)
class MessagingJobsTest {

    /**
     * One driver per test instance; JUnit makes a new instance for each test, so no screen or
     * store state is shared between tests through this field.
     */
    private val app = AppDriver()

    /**
     * Runs after every test, including failed ones, so the driver is always stopped.
     */
    @After
    fun stop() = app.stop()

    /**
     * A getter, so each use reads app.server.store again instead of keeping a reference from
     * construction time.
     */
    private val store get() = app.server.store

    /**
     * Signs in, then opens messages through the main menu item; every test that starts in the
     * conversation list goes through here.
     */
    private fun openMessages(email: String, password: String = "Sunny#2026") {
        app.signIn(email, password)
        shadowOf(app.activity).clickMenuItem(R.id.main_menu_messages)
        app.settle()
    }

    /**
     * Both are getters, so each access looks the RecyclerView up again; this picks up the current
     * view after navigation or recreation.
     */
    private val list get() = app.view<RecyclerView>(R.id.conversations_recycler)
    private val chat get() = app.view<RecyclerView>(R.id.conversation_recyclerview)

    /**
     * Collects the texts of the attached children only; rows scrolled out of view are not laid out
     * and so are missing from the list.
     */
    private fun RecyclerView.texts(): List<String> = (0 until childCount).flatMap { app.texts(getChildAt(it)) }

    /**
     * Returns the first attached child whose texts contain the given text exactly; first throws
     * NoSuchElementException when no visible row matches, which fails the test at the lookup.
     */
    private fun RecyclerView.row(text: String) = (0 until childCount).map { getChildAt(it) }.first { text in app.texts(it) }

    /** Opens a conversation row's options and picks the entry. */
    private fun conversationOption(name: String, option: Int) {
        // Clicks the row's own options icon, which opens a popup menu that Robolectric records as
        // the latest one.
        list.row(name).findViewById<android.view.View>(R.id.options_image_view).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        // Matches the item by its title against the string resource, so a test names the option by
        // resource instead of by menu id; first throws if the menu has no such title.
        val item = (0 until menu.size()).map { menu.getItem(it) }.first { it.title == app.activity.getString(option) }
        menu.performIdentifierAction(item.itemId, 0)
        app.settle()
    }

    /**
     * The double bang makes a missing conversation id fail at once instead of on a later field
     * access.
     */
    private fun conversation(id: String) = store.find("conversations", id)!!
    private fun messages(id: String) = conversation(id).getAsJsonArray("messages").map { it.asJsonObject }
    /**
     * A missing array yields an empty list, so a field the server dropped or never wrote compares
     * equal to emptyList() in the assertions.
     */
    private fun JsonObject.ids(key: String) = getAsJsonArray(key)?.map { it.asString }.orEmpty()

    @Test
    fun `the messages action lists my conversations with their unread counts, and archived ones apart`() {
        // Anna Berg signs in; the later archive assertion shows her user id is "1".
        openMessages("anna.berg@sunnydays.example")
        assertTrue(app.texts().contains("Inbox (3)"))
        // The unread counts appear as their own texts in the rows: "2" beside the group's last
        // message and "1" beside Sara Hart's.
        assertTrue(list.texts().containsAll(listOf("Caterpillars team", "Can we order more this week?", "2", "Sara Hart", "Is the nativity play on Friday?", "1")))

        conversationOption("Sara Hart", R.string.archive)
        // Archiving adds only the acting user's id to the conversation's archived array.
        assertEquals(listOf("1"), conversation("802").ids("archived"))
        assertFalse(list.texts().contains("Sara Hart"))

        val menu = app.view<android.view.View>(R.id.options_menu_view)
        // The archived filter sits in an expandable menu; the header must be clicked and settled
        // first so its recycler has rows to search.
        menu.findViewById<android.view.View>(R.id.expandable_menu_header).performClick()
        app.settle()
        menu.findViewById<RecyclerView>(R.id.expandable_menu_recycler_view).row("Archived").findViewById<android.view.View>(R.id.menu_item_title_text_view).performClick()
        app.settle()
        // The failure message prints every on-screen text, so a wrong header count is visible in
        // the report.
        assertTrue(app.texts().toString(), app.texts().contains("Archived (1)"))
        assertTrue(list.texts().contains("Sara Hart"))
        assertFalse(list.texts().contains("Caterpillars team"))
        conversationOption("Sara Hart", R.string.unarchive)
        // Unarchiving removes the id again; the helper's empty fallback covers an array left empty
        // or removed.
        assertEquals(emptyList<String>(), conversation("802").ids("archived"))
    }

    @Test
    fun `a teacher and a parent talk live`() {
        // Tom Reid signs in; later assertions show his user id is "2" and Sara Hart's is "3".
        openMessages("tom.reid@sunnydays.example")
        assertTrue(list.texts().containsAll(listOf("Sara Hart", "Yes please, we go to the park")))
        list.row("Sara Hart").performClick()
        app.settle()
        assertEquals("ConversationFragment", app.topFragment())
        assertTrue(chat.texts().containsAll(listOf("Yes please, we go to the park", "Will Mia need wellies tomorrow?")))

        app.type(R.id.message_edittext, "See you at pick-up")
        app.click(R.id.sendBtn)
        assertEquals("See you at pick-up", messages("803").last()["text"].asString)
        // After Tom's send, Sara's unread counter in the store reads 2.
        assertEquals(2, conversation("803").getAsJsonObject("unread")["3"].asInt)
        // Checks the sent text appears exactly once, so the local echo and any live copy of the
        // same message are not both shown.
        assertEquals(1, chat.texts().count { it == "See you at pick-up" })

        // A message from user "3" written straight into the store reaches Tom's open chat as a
        // live message.
        store.post(conversation("803"), "3", "Thank you!")
        app.settle()
        assertTrue(chat.texts().contains("Thank you!"))
        // Because Tom has the conversation open, the incoming message is recorded as seen by "2"
        // only.
        assertEquals(listOf("2"), messages("803").last().ids("seen"))

        // The typing event carries the sender id 3, and the label shows the matching member's
        // name, here Sara Hart.
        AblyRealtime("sara").channels["channelConversation-803"].publish("messageTyping", JsonObject().apply { addProperty("id", 3); addProperty("isTyping", true) })
        app.settle()
        assertEquals("Sara Hart is typing…", app.view<TextView>(R.id.typingView).text.toString())
    }

    @Test
    fun `a teacher sees who is still typing in her group`() {
        openMessages("tom.reid@sunnydays.example")
        list.row("Caterpillars team").performClick()
        app.settle()
        // Events are published on the group's channel, named after conversation id 801.
        val channel = AblyRealtime("staff").channels["channelConversation-801"]
        // Three events in order: "1" starts, "51" starts, then "51" stops. Only "1" is still
        // typing at the end, so the label names Anna Berg alone.
        listOf("1" to true, "51" to true, "51" to false).forEach { (id, typing) ->
            channel.publish("messageTyping", JsonObject().apply { addProperty("id", id.toInt()); addProperty("isTyping", typing) })
        }
        app.settle()
        assertEquals("Anna Berg is typing…", app.view<TextView>(R.id.typingView).text.toString())
    }

    /**
     * The new-message sheet is found by tag in the activity's fragment manager; the double bang
     * fails the test if it was not added.
     */
    private fun sheet() = (app.activity as MainActivity).supportFragmentManager.findFragmentByTag("newMessageFragment")!!.requireView()

    @Test
    fun `a teacher starts a conversation with a colleague`() {
        openMessages("tom.reid@sunnydays.example")
        // Each later step calls sheet() again instead of holding a view from this point.
        app.click(R.id.send_new_message_button)
        val staff = sheet().findViewById<RecyclerView>(R.id.rv_staff)
        staff.row("Lena Fox").performClick()
        app.settle()
        sheet().findViewById<android.view.View>(R.id.tv_chat).performClick()
        app.settle()
        // The text is set directly on the field instead of typed through the driver, because the
        // field belongs to the sheet, not the activity's main layout.
        sheet().findViewById<TextView>(R.id.message_edittext).text = "Can you cover my break?"
        app.settle()
        sheet().findViewById<android.view.View>(R.id.sendBtn).performClick()
        app.settle()
        // The new conversation is taken as the last one in the store's list.
        val created = store.list("conversations").last()
        // Users hold Tom ("2") first, then Lena Fox ("51"), the colleague picked in the staff
        // list.
        assertEquals(listOf("2", "51"), created.ids("users"))
        assertEquals("Can you cover my break?", messages(created["id"].asString).single()["text"].asString)
        assertEquals("ConversationFragment", app.topFragment())
        assertTrue(chat.texts().contains("Can you cover my break?"))
    }

    /**
     * Same lookup as sheet() for any tag; used for the message options dialog.
     */
    private fun fragmentView(tag: String) = (app.activity as MainActivity).supportFragmentManager.findFragmentByTag(tag)!!.requireView()

    /**
     * Takes the most recently shown dialog, which must be an AppCompat AlertDialog, presses its
     * positive button, then settles.
     */
    private fun confirm() {
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        app.settle()
    }

    @Test
    fun `a parent copies a message and deletes her own`() {
        // Sara Hart uses her own password; the other sign-ins rely on openMessages' default.
        openMessages("sara.hart@mail.example", "Parent#2026")
        // Opening the list as Sara already marks the last message of 803 as delivered to "3".
        assertEquals(listOf("3"), messages("803").last().ids("delivered"))
        list.row("Tom Reid").performClick()
        app.settle()
        // Opening the chat resets Sara's unread counter to 0 and adds "3" to the message's seen
        // list.
        assertEquals(0, conversation("803").getAsJsonObject("unread")["3"].asInt)
        assertEquals(listOf("3"), messages("803").last().ids("seen"))

        // A long click on a chat row opens the message options dialog, found afterwards by its
        // tag.
        chat.row("Yes please, we go to the park").performLongClick()
        app.settle()
        fragmentView("MessageOptionsDialogFragment").findViewById<android.view.View>(R.id.rlCopy).performClick()
        app.settle()
        val clipboard = app.activity.getSystemService(android.content.ClipboardManager::class.java)
        // The clipboard's first item holds the copied message text.
        assertEquals("Yes please, we go to the park", clipboard.primaryClip!!.getItemAt(0).text.toString())

        app.type(R.id.message_edittext, "Wrong chat, sorry")
        app.click(R.id.sendBtn)
        chat.row("Wrong chat, sorry").performLongClick()
        app.settle()
        fragmentView("MessageOptionsDialogFragment").findViewById<android.view.View>(R.id.rlDelete).performClick()
        app.settle()
        // Deleting keeps the message in the store with is_deleted set, so it stays the last
        // message of 803.
        assertTrue(messages("803").last()["is_deleted"].asBoolean)
        // The chat then shows the deleted-message placeholder string instead of the text.
        assertTrue(chat.texts().contains(app.activity.getString(R.string.this_message_was_deleted)))
    }

    @Test
    fun `a manager mutes, reads the contact info of and deletes a conversation`() {
        openMessages("anna.berg@sunnydays.example")
        conversationOption("Sara Hart", R.string.mute)
        assertEquals(listOf("1"), conversation("802").ids("muted"))
        // The mute icon is shown on the muted row; isShown also requires every parent to be
        // visible.
        assertTrue(list.row("Sara Hart").findViewById<android.view.View>(R.id.mute_image_view).isShown)
        conversationOption("Sara Hart", R.string.unmute)
        assertEquals(emptyList<String>(), conversation("802").ids("muted"))

        conversationOption("Sara Hart", R.string.contact_info)
        assertEquals("ContactInfoFragment", app.topFragment())
        // The contact info screen shows the other member's name and the role text "Parent".
        assertTrue(app.texts().containsAll(listOf("Sara Hart", "Parent")))
        app.click(R.id.delete_conversation_label)
        // Deleting adds only Anna's id "1" to the deleted array; the conversation stays in the
        // store.
        assertEquals(listOf("1"), conversation("802").ids("deleted"))
        assertEquals(2, store.unreadMessages("1", "1"))
        // Moves the main looper's clock forward four seconds so delayed work posted after the
        // delete runs; without it the screen stays on contact info.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4))
        app.settle()
        assertEquals("MessagesListFragment", app.topFragment())
    }

    /**
     * Returns the fragment, not its view, because the tests also need its childFragmentManager and
     * parentFragmentManager.
     */
    private fun groupInfo() = (app.activity as MainActivity).supportFragmentManager.findFragmentByTag("GroupInfoFragment")!!

    /**
     * Finds the row by text as row() does, clicks it and settles.
     */
    private fun RecyclerView.clickRow(text: String) {
        row(text).performClick()
        app.settle()
    }

    @Test
    fun `a teacher renames her group, adds a colleague, makes her admin and removes her`() {
        openMessages("tom.reid@sunnydays.example")
        conversationOption("Caterpillars team", R.string.group_info)
        val info = groupInfo()
        // The edit icon switches the screen into editing, which shows the name field and the
        // update button.
        info.requireView().findViewById<android.view.View>(R.id.edit_image_view).performClick()
        info.requireView().findViewById<eu.soldebex.android.app.common.presentation.widgets.FormFieldWidget>(R.id.group_name_form_field).setText("Caterpillars staff")
        app.settle()
        info.requireView().findViewById<android.view.View>(R.id.update_group_info_btn).performClick()
        app.settle()
        assertEquals("Caterpillars staff", conversation("801")["name"].asString)

        info.requireView().findViewById<android.view.View>(R.id.tv_add_participant).performClick()
        app.settle()
        // The add-participant sheet is a child fragment of group info, so it is looked up through
        // info's childFragmentManager.
        val add = info.childFragmentManager.findFragmentByTag("AddParticipantBottomSheetFragment")!!.requireView()
        add.findViewById<RecyclerView>(R.id.rv_staff).clickRow("Sam Cole")
        add.findViewById<android.view.View>(R.id.tv_add_participant).performClick()
        app.settle()
        // The new member "52" is appended after the existing users "2", "1" and "51".
        assertEquals(listOf("2", "1", "51", "52"), conversation("801").ids("users"))

        val members = info.requireView().findViewById<RecyclerView>(R.id.group_members_recycler_view)
        members.clickRow("Sam Cole")
        // Clicking a member opens an options sheet whose rows are picked by their string
        // resources.
        info.childFragmentManager.findFragmentByTag("BottomSheetOptionsFragment")!!.requireView()
            .findViewById<RecyclerView>(R.id.options_recycler_view).clickRow(app.activity.getString(R.string.make_admin))
        // Making Sam Cole admin appends "52" to the admins, which already held "2".
        assertEquals(listOf("2", "52"), conversation("801").ids("admins"))
        members.clickRow("Sam Cole")
        info.childFragmentManager.findFragmentByTag("BottomSheetOptionsFragment")!!.requireView()
            .findViewById<RecyclerView>(R.id.options_recycler_view).clickRow(app.activity.getString(R.string.remove_from_group))
        // Removal waits on a confirmation dialog; the store changes only after confirm().
        confirm()
        // The users go back to the three they had before the add.
        assertEquals(listOf("2", "1", "51"), conversation("801").ids("users"))

        info.requireView().findViewById<android.view.View>(R.id.search_image_view).performClick()
        app.settle()
        // Exactly one search fragment must exist among the children; single() throws on none or
        // several.
        val search = info.childFragmentManager.fragments.filterIsInstance<eu.soldebex.android.app.messaging.groupinfo.SearchConversationParticipantsFragment>().single().requireView()
        (search.findViewById<android.view.ViewGroup>(R.id.search_widget).getChildAt(0) as TextView).text = "Lena"
        // Results are read only after a settle with an 800 ms quiet period.
        app.settle(quietMillis = 800)
        val found = search.findViewById<RecyclerView>(R.id.participants_recycler_view)
        // Only Lena Fox matches "Lena", read from each visible result's user_name view.
        assertEquals(listOf("Lena Fox"), (0 until found.childCount).map { found.getChildAt(it).findViewById<TextView>(R.id.user_name).text.toString() })
    }

    @Test
    fun `a manager leaves a group and then deletes it from her list`() {
        openMessages("anna.berg@sunnydays.example")
        conversationOption("Caterpillars team", R.string.group_info)
        // Leaving needs the same confirm dialog as removing a member.
        groupInfo().requireView().findViewById<android.view.View>(R.id.exit_group_label).performClick()
        app.settle()
        confirm()
        // Leaving drops "1" from users and records it in exited.
        assertEquals(listOf("2", "51"), conversation("801").ids("users"))
        assertEquals(listOf("1"), conversation("801").ids("exited"))

        // The group info screen stays open after leaving, so delete is reached from it.
        groupInfo().requireView().findViewById<android.view.View>(R.id.delete_conversation_label).performClick()
        app.settle()
        // Deleting then adds "1" to deleted as well.
        assertEquals(listOf("1"), conversation("801").ids("deleted"))
    }

    /** A WorkManager of this test's own (in-memory), as the process-wide one outlives earlier tests. */
    private fun ownWorkManager() {
        // A default configuration; its task executor is passed to the WorkManager built next.
        val config = androidx.work.Configuration.Builder().build()
        // Must run before sign-in so that work enqueued during the test goes to this instance.
        androidx.work.impl.WorkManagerImpl.setDelegate(androidx.work.impl.WorkManagerImpl(org.robolectric.RuntimeEnvironment.getApplication(),
            config, androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor(config.taskExecutor), true))
    }

    /** Picks the file through the button's picker (the picker's result) and sends it; the upload and the sending run as background work. */
    private fun sendPicked(button: Int, name: String, mimeType: String) {
        // The message count before sending; the loop below waits until it changes.
        val count = messages("803").size
        app.click(button)
        // Takes the picker intent the button started and checks it is an open-document request.
        val pick = shadowOf(app.activity).nextStartedActivityForResult
        assertEquals(android.content.Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        // Registers the file in the shared picked-file source; its content is the name followed by
        // "-bytes".
        val file = eu.soldebex.android.app.documents.DocumentsSurveysListsJobsTest.PickedFiles.add(name, mimeType, "$name-bytes")
        // Delivers the file as the picker's OK result to the activity.
        shadowOf(app.activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(file))
        app.settle()
        app.click(R.id.sendBtn)
        // Settles up to 100 times until the count grows, since the upload and the send finish as
        // background work; once it grows, the remaining iterations do nothing. If it never grows,
        // the loop simply ends and the test's own assertions fail.
        repeat(100) { if (messages("803").size == count) app.settle() }
    }

    @Test
    fun `a teacher sends a parent a picked photo`() {
        ownWorkManager()
        openMessages("tom.reid@sunnydays.example")
        list.row("Sara Hart").performClick()
        app.settle()
        // Storage read permission is granted before the picker button is clicked.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        app.click(R.id.upload_media_image_view)
        val pick = shadowOf(app.activity).nextStartedActivityForResult
        assertEquals(android.content.Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        val photo = eu.soldebex.android.app.documents.DocumentsSurveysListsJobsTest.PickedFiles.add("wellies.png", "image/png", "png-bytes")
        shadowOf(app.activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(photo))
        app.settle()
        app.click(R.id.sendBtn)
        // The upload and the sending run as background work.
        repeat(100) { if (messages("803").size == 2) app.settle() }
        val sent = messages("803").last().getAsJsonArray("attachments").single().asJsonObject
        assertEquals("image/png", sent["mime_type"].asString)
        // The stored attachment carries both the MIME type and the type "photo".
        assertEquals("photo", sent["type"].asString)
        // The editor uploaded the photo on attach; the worker skips it (one stored upload), which answers at the sent address.
        assertEquals(1, app.server.store.list("uploads").size)
        // Reading the stored URL returns exactly the bytes registered for the picked file.
        assertEquals("png-bytes", java.net.URL(sent["url"].asString).readText())
        assertTrue(chat.findViewById<android.view.View>(R.id.media_image_view).isShown)

        // Back returns to the conversation list, where the row's options lead to contact info.
        app.activity.onBackPressed()
        app.settle()
        conversationOption("Sara Hart", R.string.contact_info)
        val info = (app.activity as MainActivity).supportFragmentManager.findFragmentByTag("ContactInfoFragment")!!
        // The media counter reads "1", counting the single photo.
        assertEquals("1", info.requireView().findViewById<TextView>(R.id.media_count_text_view).text.toString())
        info.requireView().findViewById<android.view.View>(R.id.media_count_text_view).performClick()
        app.settle()
        val media = info.childFragmentManager.findFragmentByTag("ConversationMediaDocsBottomSheetFragment")!!.requireView()
        // The media sheet shows part of the message's stored time string, characters 3 through 9.
        assertTrue(app.texts(media).contains(messages("803").last()["time"].asString.substring(3, 10)))
    }

    /**
     * Returns a list, so tests can check both for a single sheet and for none after sending.
     */
    private fun sendNewMessage() = (app.activity as MainActivity).supportFragmentManager.fragments.filterIsInstance<eu.soldebex.android.app.messaging.send.presentation.SendNewMessageFragment>()

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun `a manager messages the contacts of a child selected in a room`() {
        app.signIn()
        // Goes to the overview only if sign-in did not already land there.
        if (app.topFragment() != "OverviewFragment") app.click(R.id.institute_overview)
        val rooms = app.view<RecyclerView>(R.id.classes_recycler_view)
        @Suppress("UNCHECKED_CAST")
        val entries = (rooms.adapter as com.chad.library.adapter.base.BaseQuickAdapter<com.chad.library.adapter.base.entity.MultiItemEntity, *>).data
        // The index of the Caterpillars header; indexOfFirst gives -1 if it is missing.
        val position = entries.indexOfFirst { (it as? eu.soldebex.android.app.overview.classes.model.ClassHeaderView)?.classView?.name == "Caterpillars" }
        // Scrolling and settling first make sure a view holder exists for that position; otherwise
        // the lookup below returns null and the double bang fails.
        rooms.scrollToPosition(position)
        app.settle()
        rooms.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<android.view.View>(R.id.class_avatar).performClick()
        app.settle()
        assertEquals("ClassOverviewFragment", app.topFragment())
        app.clickText("Mia")
        app.clickText(app.activity.getString(R.string.class_option_message))

        val send = sendNewMessage().single().requireView()
        assertTrue(app.texts(send).toString(), app.texts(send).contains("Mia Hart"))
        // Send stays disabled while the message field is empty.
        assertFalse(send.findViewById<android.view.View>(R.id.sendBtn).isEnabled)
        send.findViewById<TextView>(R.id.message_edittext).text = "Mia's wellies are in lost property"
        app.settle()
        send.findViewById<android.view.View>(R.id.sendBtn).performClick()
        app.settle()
        // The message joins the existing conversation 802 with Mia's contacts, sent by user "1".
        assertEquals("Mia's wellies are in lost property", messages("802").last()["text"].asString)
        assertEquals("1", messages("802").last()["user_id"].asString)
        // The send sheet is gone after sending.
        assertTrue(sendNewMessage().isEmpty())
    }

    @Test
    fun `a teacher sends a parent a video and a document, and the document is listed in the contact info`() {
        ownWorkManager()
        openMessages("tom.reid@sunnydays.example")
        list.row("Sara Hart").performClick()
        app.settle()
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        // The video is sent first, then the document, each waiting for its own new message.
        sendPicked(R.id.upload_media_image_view, "park.mp4", "video/mp4")
        assertEquals("video", messages("803").last().getAsJsonArray("attachments").single().asJsonObject["type"].asString)
        sendPicked(R.id.upload_document_image_view, "menu.pdf", "application/pdf")
        val document = messages("803").last().getAsJsonArray("attachments").single().asJsonObject
        assertEquals(listOf("document", "application/pdf"), listOf(document["type"].asString, document["mime_type"].asString))
        assertTrue(chat.texts().toString(), chat.texts().contains("menu.pdf"))

        app.activity.onBackPressed()
        app.settle()
        conversationOption("Sara Hart", R.string.contact_info)
        val info = (app.activity as MainActivity).supportFragmentManager.findFragmentByTag("ContactInfoFragment")!!
        // The media counter still reads "1": the video counts, the document does not.
        assertEquals("1", info.requireView().findViewById<TextView>(R.id.media_count_text_view).text.toString())
        info.requireView().findViewById<android.view.View>(R.id.media_count_text_view).performClick()
        app.settle()
        val sheet = info.childFragmentManager.findFragmentByTag("ConversationMediaDocsBottomSheetFragment")!!.requireView()
        // The document appears on the second tab, index 1, of the media and documents sheet.
        sheet.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        app.settle()
        assertTrue(app.texts(sheet).toString(), app.texts(sheet).contains("menu.pdf"))
    }

    @Test
    fun `a teacher gives her group a picked photo`() {
        openMessages("tom.reid@sunnydays.example")
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        conversationOption("Caterpillars team", R.string.group_info)
        val info = groupInfo().requireView()
        info.findViewById<android.view.View>(R.id.edit_image_view).performClick()
        // Editing must be on before the group picture can be clicked.
        info.findViewById<android.view.View>(R.id.edit_group_picture_image_view).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's listener through its shadow, because the upload action is handled
        // there rather than as a menu item action.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.action_upload_photo))
        app.settle()
        // The photo picker is started by that action, and its result is delivered like in
        // sendPicked.
        val pick = shadowOf(app.activity).nextStartedActivityForResult
        val photo = eu.soldebex.android.app.documents.DocumentsSurveysListsJobsTest.PickedFiles.add("team.png", "image/png", "png-bytes")
        shadowOf(app.activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(photo))
        app.settle()
        info.findViewById<android.view.View>(R.id.update_group_info_btn).performClick()
        app.settle()
        // The avatar path is "photos/", digits, then "-team.png"; the failure message prints the
        // stored value.
        assertTrue(conversation("801")["avatar"].asString, conversation("801")["avatar"].asString.matches(Regex("photos/\\d+-team.png")))
        // The name stays as it was, since only the picture changed.
        assertEquals("Caterpillars team", conversation("801")["name"].asString)
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun `a manager messages a child's contacts and a teacher selected in a group`() {
        app.signIn()
        // Opens the toolbar's search action view, then types into the first EditText inside the
        // toolbar.
        app.view<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.main_menu_search).actionView!!.performClick()
        app.settle()
        app.all(app.view(R.id.toolbar)).filterIsInstance<android.widget.EditText>().first().setText("Forest")
        app.settle(quietMillis = 800)
        app.clickText("Forest school")
        assertEquals("GroupOverviewFragment", app.topFragment())
        app.clickText("Mia")
        // Selecting both Mia and Tom sends one text to two places.
        app.clickText("Tom")
        app.clickText(app.activity.getString(R.string.class_option_message))
        val send = sendNewMessage().single().requireView()
        send.findViewById<TextView>(R.id.message_edittext).text = "Forest school starts at nine"
        app.settle()
        send.findViewById<android.view.View>(R.id.sendBtn).performClick()
        app.settle()
        assertEquals("Forest school starts at nine", messages("802").last()["text"].asString)
        val withTom = store.list("conversations").last()
        // Besides 802, a new conversation holds "1" and "2" with the same single message.
        assertEquals(listOf("1", "2"), withTom.ids("users"))
        assertEquals("Forest school starts at nine", messages(withTom["id"].asString).single()["text"].asString)
    }

    @Test
    fun `a manager messages a child's contacts from the child's profile`() {
        app.signIn()
        app.view<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.main_menu_search).actionView!!.performClick()
        app.settle()
        app.all(app.view(R.id.toolbar)).filterIsInstance<android.widget.EditText>().first().setText("Mia")
        app.settle(quietMillis = 800)
        app.clickText("Mia Hart")
        // Opens the speed-dial menu so its message action exists as a view.
        app.view<com.leinardi.android.speeddial.SpeedDialView>(R.id.add_button).open()
        app.settle()
        (app.views { it.id == R.id.action_add_message }.single() as com.leinardi.android.speeddial.FabWithLabelView).fab.performClick()
        app.settle()
        val send = sendNewMessage().single().requireView()
        send.findViewById<TextView>(R.id.message_edittext).text = "Mia was brave at the dentist visit"
        app.settle()
        send.findViewById<android.view.View>(R.id.sendBtn).performClick()
        app.settle()
        assertEquals("Mia was brave at the dentist visit", messages("802").last()["text"].asString)
    }

    @Test
    fun `a teacher renaming her group again stays in editing when the screen resumes`() {
        openMessages("tom.reid@sunnydays.example")
        conversationOption("Caterpillars team", R.string.group_info)
        val info = groupInfo()
        val view = info.requireView()
        view.findViewById<android.view.View>(R.id.edit_image_view).performClick()
        view.findViewById<eu.soldebex.android.app.common.presentation.widgets.FormFieldWidget>(R.id.group_name_form_field).setText("Caterpillars staff")
        app.settle()
        view.findViewById<android.view.View>(R.id.update_group_info_btn).performClick()
        app.settle()
        view.findViewById<android.view.View>(R.id.edit_image_view).performClick()
        // Capping the lifecycle at STARTED and then RESUMED pauses and resumes the fragment while
        // keeping the same view, so the view read earlier is still the live one.
        info.parentFragmentManager.beginTransaction().setMaxLifecycle(info, androidx.lifecycle.Lifecycle.State.STARTED).commitNow()
        info.parentFragmentManager.beginTransaction().setMaxLifecycle(info, androidx.lifecycle.Lifecycle.State.RESUMED).commitNow()
        app.settle()
        // The update button is still shown, so editing survived the pause and resume.
        assertTrue(view.findViewById<android.view.View>(R.id.update_group_info_btn).isShown)
    }

    @Test
    fun `a teacher sees typing from a member her open group did not list yet`() {
        openMessages("tom.reid@sunnydays.example")
        list.row("Caterpillars team").performClick()
        app.settle()
        // User "52" is not in group 801's users, yet the typing label is still shown.
        AblyRealtime("sam").channels["channelConversation-801"].publish("messageTyping", JsonObject().apply { addProperty("id", 52); addProperty("isTyping", true) })
        app.settle()
        assertTrue(app.view<TextView>(R.id.typingView).isShown)
    }

    @Test
    fun `a new message sheet recreated with its activity keeps one set of recipient tabs`() {
        openMessages("tom.reid@sunnydays.example")
        app.click(R.id.send_new_message_button)
        // Recreation runs with the new-message sheet open, so its fragments are restored.
        app.activity.recreate()
        app.settle()
        // The activity the recreation made, as the driver still holds the old one.
        val started = AppDriver::class.java.getDeclaredField("started").apply { isAccessible = true }.get(app) as List<*>
        val recreated = (started.last() as org.robolectric.android.controller.ActivityController<*>).get() as MainActivity
        val sheet = recreated.supportFragmentManager.findFragmentByTag("newMessageFragment")!!
        // Exactly one child fragment, NewMessageFragment, must remain; a duplicate after
        // recreation would make this list longer.
        assertEquals(listOf("NewMessageFragment"), sheet.childFragmentManager.fragments.map { it.javaClass.simpleName })
    }
}
