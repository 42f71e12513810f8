/*
 * Robolectric tests that drive the real calendar, event, activity, meal and leave screens against
 * the in-memory backend that AppDriver serves. Most tests first edit the seeded JSON records in
 * app.server.store, for example moving an item onto today, so that the calendar, which opens on
 * today, shows it on any run date. They then sign in, open the calendar tab, and move through the
 * screens with clicks, popup menus and dialogs. Each step is gated by an app.until condition with
 * a readable label. Finally each test asserts on the store's records, or on the intents the
 * activity hands to the system.
 */
package eu.soldebex.android.app.calendar

import android.Manifest
import android.app.Activity
import android.view.View
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.employee.PickedPhotoProvider
import eu.soldebex.android.app.events.create.edit.presentation.CreateEditEventFragment
import eu.soldebex.android.app.testing.AppDriver
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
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
    /**
     * A getter rather than a stored value, so every use reads the store of the driver's current
     * server.
     */
    private val store get() = app.server.store

    @After
    fun stop() = app.stop()

    /**
     * Clicks the last visible TextView whose text equals text. The default root is the whole
     * window, but a narrower root, such as the calendar grid in selectDay, keeps other views with
     * the same text out of the match.
     */
    private fun clickText(text: String, root: View = app.activity.window.decorView) {
        // The last match is usually the most deeply drawn one. With no match at all, last() throws
        // NoSuchElementException and the test fails here.
        var view: View = app.views(root) { it is TextView && it.text.toString() == text }.last()
        // Labels often sit inside a clickable row, so this climbs parents until one has a click
        // listener. If none has one, it stops at the topmost View, and that view's click does
        // nothing.
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        app.settle()
    }

    /**
     * Fixed once, when the test instance is constructed. Seeded dates, pickers and assertions all
     * measure from this same value, so they agree within one test.
     */
    private val today = LocalDate.now()

    /** Moves the seeded calendar item to [day] (the calendar opens on today), so the test runs the same on any date. */
    private fun move(id: String, day: LocalDate = today) = store.list("events").first { it["content_id"].asString == id }.addProperty("date", day.toString())

    /** Signs in and opens the calendar tab (the month grid, today selected). */
    private fun openCalendar(email: String = "anna.berg@sunnydays.example", password: String = "Sunny#2026") {
        // The default credentials belong to the manager account used by most tests, and the parent
        // tests pass their own.
        app.signIn(email, password)
        app.click(R.id.calendar)
        app.until("the calendar") { app.topFragment() == "CalendarFragment" }
    }

    /**
     * The title must be on screen before it can be clicked. Screen is the simple class name that
     * app.topFragment() is compared against once the click lands.
     */
    private fun openFromCalendar(title: String, screen: String) {
        app.until("$title in the calendar") { app.texts().contains(title) }
        clickText(title)
        app.until(screen) { app.topFragment() == screen }
    }

    /**
     * Every stored reply row of the event, whether it is for a child or for staff. reply() narrows
     * this to one child.
     */
    private fun replies(eventId: String) = store.list("event_replies").filter { it["event_id"].asString == eventId }

    @Test
    fun `the manager views the calendar as a month grid and as a week list`() {
        // 501 and 701 go onto today. 503 goes two months ahead, so it is out of the opened month
        // and must stay hidden in both views.
        move("501")
        move("701")
        move("503", today.plusMonths(2))
        openCalendar()
        app.until("today's items") { app.texts().containsAll(listOf("Nativity play", "Finger painting")) }
        assertTrue(!app.texts().contains("Parents' evening"))
        // Finger painting is an activity, so its row must carry neither the RSVP tag nor the reply
        // icon.
        assertTrue(app.views(row("Finger painting")) { it.id == R.id.rsvp_tag_text_view || it.id == R.id.reply_image_view }.isEmpty())
        // Switches the month grid to the week list. The week list counts as shown only once its
        // recycler view exists and still holds both of today's items.
        app.click(R.id.view_mode_image_view)
        app.until("the week list") { app.views { it.id == R.id.calender_recycler_view }.isNotEmpty() && app.texts().containsAll(listOf("Nativity play", "Finger painting")) }
        assertTrue(!app.texts().contains("Parents' evening"))
        // An activity has no RSVP and no Zoom meeting.
        assertEquals(listOf("Finger painting", "09:30 - 10:30", "Caterpillars"), app.texts(row("Finger painting")))
    }

    /** The calendar row titled [title] (the innermost list item holding it). */
    private fun row(title: String) = app.views { v -> v.parent is RecyclerView && app.views(v) { it is TextView && it.text.toString() == title }.isNotEmpty() }.last()

    @Test
    fun `the manager opens an event from the calendar`() {
        move("501")
        openCalendar()
        openFromCalendar("Nativity play", "EventDetailsFragment")
        app.until("the details") { app.texts().contains("The children perform for their families in the big hall.") }
        // Leo's family brings two adults and Leo, Tom comes alone; eleven of the eight children and five staff have not replied.
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("Nativity play", "Sunny Days Nursery", "3 Adults, 1 Children, 11 No reply")))
    }

    /**
     * Matches on type "child" and on the field chidrenId, spelled as the backend stores it. It
     * returns null when that child has no reply yet.
     */
    private fun reply(eventId: String, childId: Int) = replies(eventId).firstOrNull { it["type"].asString == "child" && it["chidrenId"].asInt == childId }

    /**
     * All spinners with this id on screen, in layout order. Index 0 is the first child's form and
     * index 1 the second's.
     */
    private fun spinners(id: Int) = app.views { it.id == id }.map { it as Spinner }

    /**
     * Returns the texts of the latest AlertDialog only while it is showing. A dismissed dialog, a
     * different dialog type or no dialog at all gives an empty list, so contains() checks simply
     * stay false.
     */
    private fun dialogTexts(): List<String> = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.let { app.texts(it.window!!.decorView) }.orEmpty()

    @Test
    fun `a parent replies attending for her children`() {
        move("501")
        openCalendar("sara.hart@mail.example", "Parent#2026")
        openFromCalendar("Nativity play", "EventDetailsFragment")
        // Two adults spinners means both of Sara's children, Mia and Ava, have a reply form.
        app.until("the reply form") { app.texts().containsAll(listOf("Mia Hart", "Ava Hart")) && spinners(R.id.adults_spinner).size == 2 }
        // All replies are for staff only.
        assertTrue(app.views { it.id == R.id.view_replies_button }.isEmpty())
        // Nothing chosen yet: the reply is refused.
        app.click(R.id.attending_button)
        // With every spinner still at position 0, attending is refused with the
        // validate_children_number message. The dialog is dismissed next so that it does not cover
        // the form.
        app.until("the refusal") { dialogTexts().contains(app.activity.getString(R.string.validate_children_number)) }
        (ShadowDialog.getLatestDialog() as AlertDialog).dismiss()
        // Mia: adults at position 2 and children at position 1. Ava: children at position 1. The
        // asserts below show that each position is stored as that count.
        spinners(R.id.adults_spinner)[0].setSelection(2)
        spinners(R.id.children_spinner)[0].setSelection(1)
        spinners(R.id.children_spinner)[1].setSelection(1)
        app.settle()
        app.click(R.id.attending_button)
        // Child ids 101 and 103 are the two forms filled above. The wait ends only once both
        // replies are in the store.
        app.until("the stored replies") { reply("501", 101) != null && reply("501", 103) != null }
        // Mia's reply is stored as 2 adults and 1 child, and Ava's as 0 adults and 1 child.
        assertEquals(listOf(2, 1), reply("501", 101)!!.let { listOf(it["adults"].asInt, it["children"].asInt) })
        assertEquals(listOf(0, 1), reply("501", 103)!!.let { listOf(it["adults"].asInt, it["children"].asInt) })
    }

    @Test
    fun `a parent reviews her reply and changes it`() {
        move("503")
        openCalendar("sara.hart@mail.example", "Parent#2026")
        openFromCalendar("Parents' evening", "EventDetailsFragment")
        app.until("the replies") { app.texts().containsAll(listOf("Mia Hart", "Ava Hart")) && app.views { it.id == R.id.respond_edit_button }.isNotEmpty() }
        // The seeded reply to the Parents' evening is "not attending". The respond_edit_button
        // waited for above is how it is changed.
        assertTrue(app.texts().toString(), app.texts().contains(app.activity.getString(R.string.not_attending)))
        app.click(R.id.respond_edit_button)
        app.until("the reply form") { spinners(R.id.children_spinner).size == 2 }
        // Ava comes after all.
        spinners(R.id.children_spinner)[1].setSelection(1)
        app.settle()
        app.click(R.id.attending_button)
        // The non-null assertion assumes that a reply for child 103 already exists in the seed,
        // which it must for an edit. The wait ends once Ava's children count reads 1.
        app.until("the changed reply") { reply("503", 103)!!["children"].asInt == 1 }
        // Mia's adults count from the seed must survive the change to Ava's reply.
        assertEquals(1, reply("503", 101)!!["adults"].asInt)
    }

    /** The manager opens the replies of the Nativity play (moved into this week) from the calendar. */
    private fun openNativityPlayReplies() {
        move("501")
        openCalendar()
        openFromCalendar("Nativity play", "EventDetailsFragment")
        app.until("the replies button") { app.views { it.id == R.id.view_replies_button }.isNotEmpty() }
        app.click(R.id.view_replies_button)
        // The replies screen counts as open once the Caterpillars room group has been drawn.
        app.until("the replies") { app.topFragment() == "EventAdminRepliesFragment" && app.texts().contains("Caterpillars") }
    }

    @Test
    fun `the manager views all replies of an event`() {
        openNativityPlayReplies()
        // Expands the first room group, which lists that room's children.
        app.views { it.id == R.id.chevron }.first().performClick()
        app.until("the room's children") { app.texts().containsAll(listOf("Leo Novak", "Mia Hart", "Tom Reid")) }
        // Only those attending: Leo's family and Tom.
        app.click(R.id.filter)
        // The filter opens a PopupMenu. The item is chosen by calling its click listener through
        // the shadow, because Robolectric draws no real menu to tap.
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.action_attending))
        app.settle()
        // Mia Hart's reply is not attending, so the attending filter must drop her while Leo and
        // Tom stay.
        app.until("the attending ones") { app.texts().containsAll(listOf("Leo Novak", "Tom Reid")) && !app.texts().contains("Mia Hart") }
    }

    @Test
    fun `the manager opens an activity and a holiday-feedback request from the calendar`() {
        move("701")
        // Holiday days are stored as dd/MM/yyyy, unlike the ISO dates of events. Moving day index
        // 1 of holiday 602 to today puts the feedback request in today's list.
        store.find("holidays", "602")!!.getAsJsonArray("days")[1].asJsonObject.addProperty("date", today.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")))
        openCalendar()
        openFromCalendar("Finger painting", "ActivityDetailsFragment")
        app.until("the activity") { app.texts().containsAll(listOf("Finger painting", "Painting with colours we mixed ourselves.", "Caterpillars", "09:30 - 10:30")) }
        // Returns to the calendar, so the second openFromCalendar finds the holiday row there.
        app.activity.onBackPressed()
        openFromCalendar("Easter holidays", "HolidayDetailsReplyFragment")
        app.until("the request") { app.texts().contains("Easter holidays") }
    }

    /** Opens the add button's action named [label] (speed dial). */
    private fun addFromCalendar(label: String, screen: String) {
        // The main button of the speed dial opens its labelled actions, and the one whose text
        // equals label is clicked.
        app.click(R.id.sd_main_fab)
        clickText(label)
        app.until(screen) { app.topFragment() == screen }
    }

    /** Types into the recipients search and picks the offered recipient named [name]. */
    private fun pickRecipient(name: String) {
        (app.views { it.id == R.id.search_edit_text }.first() as EditText).setText(name)
        // A function rather than a value, so each call reads whichever popup window the
        // application shadow has recorded most recently.
        val popup = { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow }
        // The search offers results in a popup window. The wait requires that popup to be showing
        // and to contain a TextView with exactly the searched name.
        app.until("the recipients offered") { popup()?.isShowing == true && app.views(popup()!!.contentView) { it is TextView && it.text.toString() == name }.isNotEmpty() }
        // Clicks the first list row in the popup, which assumes that the searched name is offered
        // first.
        app.views(popup()!!.contentView) { v -> v.parent is RecyclerView }.first().performClick()
        app.settle()
    }

    /**
     * Answers the DatePickerDialog that the preceding click opened, by setting the date and
     * pressing OK.
     */
    private fun pickDay(date: LocalDate) {
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based, so a LocalDate in month 12 is passed as 11.
        dialog.datePicker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.settle()
    }

    /**
     * Answers the TimePickerDialog that the preceding click opened. The hour is in 24-hour form,
     * so pickTime(11, 30) is stored as "11:30".
     */
    private fun pickTime(hour: Int, minute: Int) {
        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        dialog.updateTime(hour, minute)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.settle()
    }

    /**
     * Events and activities share the events list, so this finds either kind by its title. It
     * returns null when no record has the title, which is how the delete tests see that a record
     * is gone.
     */
    private fun item(title: String) = store.list("events").firstOrNull { it["title"].asString == title }

    @Test
    fun `the manager creates an event from the calendar`() {
        openCalendar()
        addFromCalendar(app.activity.getString(R.string.event), "CreateEditEventFragment")
        app.until("the form") { app.views { it.id == R.id.save_button }.isNotEmpty() }
        app.click(R.id.save_button)
        // Saving with an empty title is refused and sets the required_message error on the title
        // field, without leaving the form.
        assertEquals(app.activity.getString(R.string.required_message), app.view<TextView>(R.id.event_title_edit_text).error)
        fillEvent("Carol singing")
        // The cover: "Upload photo" → the system picker, which gives back a photo the editor uploads.
        Robolectric.setupContentProvider(PickedPhotoProvider::class.java, PickedPhotoProvider.AUTHORITY)
        // Makes openInputStream on the picked uri return the provider's bytes, which the editor
        // then uploads.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(PickedPhotoProvider.uri) { PickedPhotoProvider.bytes.inputStream() }
        // The editor reads the picked photo only when storage reading is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // The cover area opens a popup menu, and Upload photo starts the system picker for a
        // result.
        app.click(R.id.event_cover_container)
        popupAction(R.id.action_upload_photo)
        // Takes the picker launch from the for-result queue. It also drains the same launch from
        // the plain started-activity queue, so a later handedOver() does not return the picker.
        val picker = shadowOf(app.activity).nextStartedActivityForResult.also { shadowOf(app.activity).nextStartedActivity }
        // Feeds the picker's result back to the activity with RESULT_OK and the photo's uri as
        // data.
        shadowOf(app.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(PickedPhotoProvider.uri))
        // the server stores the upload before it answers; the editor holds the name once the answer is in
        val editor = { (app.activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<CreateEditEventFragment>().first() }
        // The view model's photoName stays empty until the upload answer arrives. Saving before
        // that would store the event without the photo.
        app.until("the cover uploaded") { editor().viewModel.photoName.isNotEmpty() }
        app.click(R.id.save_button)
        app.until("the stored event") { item("Carol singing") != null }
        val event = item("Carol singing")!!
        // fillEvent chose a week from today, 10:00 to 11:30, and the description, and the store
        // keeps the date as ISO and the times as HH:mm.
        assertEquals(listOf(today.plusDays(7).toString(), "10:00", "11:30", "Songs by the tree"), listOf("date", "start_time", "end_time", "description").map { event[it].asString })
        // The single recipient must be the Butterflies group, which the test expects under id 12.
        assertEquals("12", event.getAsJsonArray("recipients")[0].asJsonObject["id"].asString)
        // The event's photo URL must serve exactly the bytes that the picker supplied, proving
        // that the upload reached the server intact.
        assertArrayEquals(PickedPhotoProvider.bytes, java.net.URL(event["photo"].asString).readBytes())
        app.until("back on the calendar") { app.topFragment() == "CalendarFragment" }
    }

    /** Fills the open event form: [title], "Songs by the tree", for the Butterflies, a week from today 10:00-11:30. */
    private fun fillEvent(title: String) {
        // Assumes the event form is already open. Each picker is opened by its captor view and
        // answered straight away.
        app.type(R.id.event_title_edit_text, title)
        app.type(R.id.event_desc_edit_text, "Songs by the tree")
        pickRecipient("Butterflies")
        app.click(R.id.date_click_captor)
        pickDay(today.plusDays(7))
        app.click(R.id.start_time_input_captor)
        pickTime(10, 0)
        app.click(R.id.end_time_input_captor)
        pickTime(11, 30)
    }

    @Test
    fun `the manager adds a live Zoom meeting to a new event`() {
        openCalendar()
        addFromCalendar(app.activity.getString(R.string.event), "CreateEditEventFragment")
        app.until("the form") { app.views { it.id == R.id.save_button }.isNotEmpty() }
        fillEvent("Story time online")
        // Turns on the Zoom meeting for the new event before it is saved.
        app.click(R.id.zoom_switch)
        // Her Zoom connection is revoked meanwhile: the form says what to do.
        val account = store.list("accounts").first { it.getAsJsonObject("user")["id"].asString == "1" }
        val zoom = account.remove("zoom_integration")
        app.click(R.id.save_button)
        // Without an integration, saving shows the connect-Zoom message instead of storing the
        // event. The dialog is dismissed, and the integration is restored, before saving again.
        app.until("the message") { app.shownTexts().contains("Connect your Zoom account first.") }
        ShadowDialog.getLatestDialog().dismiss()
        account.add("zoom_integration", zoom)
        app.click(R.id.save_button)
        app.until("the stored event") { item("Story time online") != null }
        val event = item("Story time online")!!
        // The created meeting's URL must be the server's fixed meeting prefix followed by the
        // event's content_id, which ties the meeting to the stored event.
        assertEquals("https://zoom.us/j/9" + event["content_id"].asString, event.getAsJsonObject("zoom_meeting")["meeting_url"].asString)
    }

    @Test
    fun `the manager edits an event from its details`() {
        move("501", today.plusDays(1))
        // An image on the test server itself, so the edit form has a cover that it must carry over
        // unchanged.
        val photo = "${app.server.baseUrl}v1/files/media/picture.png"
        store.list("events").first { it["content_id"].asString == "501" }.addProperty("photo", photo)
        openCalendar()
        // The event is moved to tomorrow, which may fall in the next month, so the day is selected
        // in the grid first.
        selectDay(today.plusDays(1))
        openFromCalendar("Nativity play", "EventDetailsFragment")
        app.until("the actions") { app.views { it.id == R.id.more_imageview }.isNotEmpty() }
        app.views { it.id == R.id.more_imageview }.first().performClick()
        popupAction(R.id.action_edit)
        // The edit form counts as ready only when its title field is filled from the event, so
        // typing does not race the prefill.
        app.until("the edit form") { app.topFragment() == "CreateEditEventFragment" && app.view<TextView>(R.id.event_title_edit_text).text.toString() == "Nativity play" }
        app.type(R.id.event_title_edit_text, "Nativity play and carols")
        app.click(R.id.save_button)
        // An edit is confirmed before it is saved.
        confirm()
        app.until("the stored change") { item("Nativity play and carols") != null }
        // The photo, left as it was, stays.
        assertEquals(listOf(today.plusDays(1).toString(), "14:00", "15:30", photo), item("Nativity play and carols")!!.let { e -> listOf("date", "start_time", "end_time", "photo").map { e[it].asString } })
    }

    /** Picks [id] in the popup menu just opened (the row's or the screen's actions). */
    private fun popupAction(id: Int) {
        // Only the most recently shown PopupMenu is used, so the menu must have been opened by the
        // click just before this call.
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(id))
        app.settle()
    }

    /**
     * Waits for a showing AlertDialog and presses its positive button. Used after edit and delete
     * actions, which ask before acting.
     */
    private fun confirm() {
        app.until("the confirmation") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.settle()
    }

    /** The actions button of the calendar row titled [title]. */
    private fun rowActions(title: String) =
        app.views { v -> v.id == R.id.more_image_view && app.views(v.parent as View) { it is TextView && it.text.toString() == title }.isNotEmpty() }.first()

    @Test
    fun `the manager deletes an event from its details`() {
        move("502")
        openCalendar()
        openFromCalendar("Winter walk", "EventDetailsFragment")
        app.until("the actions") { app.views { it.id == R.id.more_imageview }.isNotEmpty() }
        app.views { it.id == R.id.more_imageview }.first().performClick()
        popupAction(R.id.action_delete)
        confirm()
        app.until("the event gone") { item("Winter walk") == null && app.topFragment() == "CalendarFragment" }
    }

    @Test
    fun `the manager deletes an activity from the calendar`() {
        move("701")
        openCalendar()
        app.until("the activity") { app.texts().contains("Finger painting") }
        rowActions("Finger painting").performClick()
        popupAction(R.id.action_delete)
        confirm()
        app.until("the activity gone") { item("Finger painting") == null && !app.texts().contains("Finger painting") }
    }

    @Test
    fun `the manager creates an activity from the calendar`() {
        openCalendar()
        addFromCalendar(app.activity.getString(R.string.activity), "CreateActivityFragment")
        app.type(R.id.title_edit_text, "Baking biscuits")
        pickRecipient("Caterpillars")
        // Three days ahead can fall in the next month. The date picker takes the date directly, so
        // no grid navigation is needed.
        val day = today.plusDays(3)
        app.click(R.id.date_text_view)
        pickDay(day)
        app.click(R.id.start_time_text_view)
        pickTime(9, 0)
        app.click(R.id.end_time_text_view)
        pickTime(10, 0)
        app.click(R.id.create_button)
        app.until("the stored activity") { item("Baking biscuits") != null }
        val activity = item("Baking biscuits")!!
        // The record stored from the activity form carries content_type "activity", so activities
        // and events share one list.
        assertEquals(listOf("activity", day.toString(), "09:00", "10:00"), listOf("content_type", "date", "start_time", "end_time").map { activity[it].asString })
        // The single recipient must be the Caterpillars group, which the test expects under id 11.
        assertEquals("11", activity.getAsJsonArray("recipients")[0].asJsonObject["id"].asString)
    }

    /** Selects [day] in the month grid (today's month or the next). */
    private fun selectDay(day: LocalDate) {
        // Moves at most one month forward, so day must be in today's month or the next. The day
        // number is then clicked within the calendar grid only, not in the item lists.
        if (day.month != today.month) app.click(R.id.next_month_image_view)
        clickText(day.dayOfMonth.toString(), app.view(R.id.calendar_view))
    }

    @Test
    fun `the manager edits an activity from the calendar`() {
        // Tomorrow: an activity can't be moved to a time already past.
        move("702", today.plusDays(1))
        openCalendar()
        selectDay(today.plusDays(1))
        app.until("the activity") { app.texts().contains("Music and movement") }
        rowActions("Music and movement").performClick()
        popupAction(R.id.action_edit)
        app.until("the edit form") { app.topFragment() == "EditActivityFragment" && app.view<TextView>(R.id.title_edit_text).text.toString() == "Music and movement" }
        assertEquals(listOf("11:00", "11:45"), listOf(R.id.start_time_text_view, R.id.end_time_text_view).map { app.view<TextView>(it).text.toString() })
        app.type(R.id.title_edit_text, "Music and dance")
        app.click(R.id.save_button)
        app.until("the stored change") { item("Music and dance") != null }
        assertEquals(listOf("11:00", "11:45"), item("Music and dance")!!.let { listOf(it["start_time"].asString, it["end_time"].asString) })
    }

    /** The intent the app handed to the system last (a chooser's target is unwrapped). */
    private fun handedOver(): Intent {
        // The non-null assertion fails the test if the app started no activity since the last
        // call. Each call consumes one started intent.
        val intent = shadowOf(app.activity).nextStartedActivity!!
        // A chooser wraps the real intent in EXTRA_INTENT. Unwrapping it lets callers assert on
        // the action and data either way.
        return if (intent.action == Intent.ACTION_CHOOSER) intent.getParcelableExtra(Intent.EXTRA_INTENT)!! else intent
    }

    @Test
    fun `the manager joins an event's Zoom meeting from the calendar and from its details`() {
        move("504")
        openCalendar()
        // The join button is shown on the calendar row itself only for an event that has a Zoom
        // meeting.
        app.until("the meeting") { app.texts().contains("Online story time") && app.views { it.id == R.id.join_zoom_meeting_button }.isNotEmpty() }
        app.views { it.id == R.id.join_zoom_meeting_button }.first().performClick()
        // Joining hands the meeting URL to the system as ACTION_VIEW, both from the row and from
        // the details link below.
        assertEquals(listOf(Intent.ACTION_VIEW, "https://zoom.us/j/95041234"), handedOver().let { listOf(it.action, it.dataString) })
        openFromCalendar("Online story time", "EventDetailsFragment")
        app.until("the meeting link") { app.texts().contains("https://zoom.us/j/95041234") }
        app.click(R.id.meeting_url_text_view)
        assertEquals(listOf(Intent.ACTION_VIEW, "https://zoom.us/j/95041234"), handedOver().let { listOf(it.action, it.dataString) })
    }

    @Test
    fun `the manager opens an event's document and cover photo`() {
        move("504")
        openCalendar()
        openFromCalendar("Online story time", "EventDetailsFragment")
        // The attachments list must hold two items, the document and the cover. A missing adapter
        // counts as zero, so the wait keeps going.
        app.until("the attachments") { app.views { it.id == R.id.attachments_recycler_view }.isNotEmpty() && (app.view<RecyclerView>(R.id.attachments_recycler_view).adapter?.itemCount ?: 0) == 2 }
        // Position 0 is the document, which is handed to the system as a view intent on its URL.
        app.view<RecyclerView>(R.id.attachments_recycler_view).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        app.settle()
        val document = handedOver()
        assertEquals(Intent.ACTION_VIEW, document.action)
        // Fetches that URL and checks that the body starts with the PDF header, proving that the
        // link serves the document.
        assertTrue(java.net.URL(document.dataString).readText().startsWith("%PDF-1.4"))
        app.click(R.id.ivHeaderImage)
        val gallery = handedOver()
        // The header image opens the app's GalleryActivity, which is compared by simple class
        // name.
        assertEquals("GalleryActivity", gallery.component!!.className.substringAfterLast('.'))
        // The gallery gets exactly one media item. single() throws if there are none or more than
        // one.
        val photo = gallery.getParcelableArrayListExtra<eu.soldebex.android.app.entities.MediaModelView>("media_items")!!.single().url
        // The first four bytes, read as ISO-8859-1, must be the PNG signature, proving that the
        // URL serves an image.
        assertEquals("\u0089PNG", java.net.URL(photo).readBytes().copyOf(4).toString(Charsets.ISO_8859_1))
    }

    @Test
    fun `a parent views the Apetito meal plan of a day`() {
        move("801")
        openCalendar("sara.hart@mail.example", "Parent#2026")
        app.until("the meals") { app.texts().contains("Vegetable lasagne") }
        clickText("Vegetable lasagne")
        app.until("the meal plan") { app.topFragment() == "ApetitoMealDetailsFragment" && app.texts().containsAll(listOf("Vegetable lasagne", "Apple slices")) }
    }

    @Test
    fun `the manager opens the holiday-feedback form from the calendar`() {
        openCalendar()
        addFromCalendar(app.activity.getString(R.string.holiday_feedback), "CreateEditHolidayFragment")
    }
    /**
     * Returns null once the leave is deleted. The edit test also relies on a non-null result.
     */
    private fun leave(id: String) = store.list("leaves").firstOrNull { it["id"].asString == id }

    /** A leave as reported from a room (see StatusJobsTest): [days] days from today, of one child or staff member. */
    private fun addLeave(id: String, type: String, child: String?, staff: String?, days: Long) = store.list("leaves").add(com.google.gson.JsonObject().apply {
        // The same fields as a leave reported from a room: institute 1, reported by user 1, and an
        // empty note.
        addProperty("id", id); addProperty("institute_id", "1"); addProperty("type", type); addProperty("note", ""); addProperty("reported_by", "1")
        // The child or staff id goes into its own array, and the other array stays empty when its
        // argument is null.
        add("children_ids", com.google.gson.JsonArray().apply { child?.let { add(it) } }); add("staff_ids", com.google.gson.JsonArray().apply { staff?.let { add(it) } })
        // Starts today and spans days days, so days=3 ends today+2 and days=1 starts and ends
        // today.
        addProperty("start_date", today.toString()); addProperty("end_date", today.plusDays(days - 1).toString())
    })

    @Test
    fun `the manager cancels a child's vacation from the calendar`() {
        // A three-day vacation for child 152 and a one-day sick leave for staff 52, both starting
        // today.
        addLeave("651", "vacation", "152", null, 3)
        addLeave("652", "sick", null, "52", 1)
        openCalendar()
        app.until("the vacation") { app.texts().contains("Ella Stone") }
        rowActions("Ella Stone").performClick()
        popupAction(R.id.action_delete)
        assertTrue(dialogTexts().toString(), "Are you sure you want to delete this vacation period?" in dialogTexts())
        confirm()
        app.until("the vacation gone") { leave("651") == null }
        // Deleting the vacation must leave the other leave, 652, in the store.
        assertTrue(store.list("leaves").any { it["id"].asString == "652" })
    }

    @Test
    fun `the manager moves a teacher's sick day to tomorrow from the calendar, with a note`() {
        addLeave("652", "sick", null, "52", 1)
        openCalendar()
        app.until("the sick day") { app.texts().contains("Sam Cole") }
        rowActions("Sam Cole").performClick()
        popupAction(R.id.action_edit)
        // The edit dialog is a DialogFragment found by tag in the activity's fragment manager. It
        // is read again on each poll until its view exists.
        val dialog = { (app.activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentByTag("edit_staff_leave_fragment") as androidx.fragment.app.DialogFragment? }
        app.until("the edit dialog") { dialog()?.view != null }
        val view = dialog()!!.requireView()
        view.findViewById<View>(R.id.date_container).performClick()
        // Tomorrow may fall in the next month. The date picker takes it directly.
        pickDay(today.plusDays(1))
        view.findViewById<EditText>(R.id.notes_optional_edit_text).setText("Flu")
        view.findViewById<View>(R.id.submit_button).performClick()
        // The wait ends once start_date reads tomorrow, and the note typed before submitting must
        // be stored with it.
        app.until("the leave moved") { leave("652")!!["start_date"].asString == today.plusDays(1).toString() }
        assertEquals("Flu", leave("652")!!["note"].asString)
    }

    @Test
    fun `the rooms of an event's replies keep one divider each as the manager opens and closes them`() {
        openNativityPlayReplies()
        // Three toggles of the first room group leave it open. Each toggle must not add another
        // divider to a room's list.
        repeat(3) {
            app.views { it.id == R.id.chevron }.first().performClick()
            app.settle()
        }
        // Counts the item decorations of every room replies list found anywhere in the window.
        val dividers = app.all(app.activity.window.decorView).filter { it.id == R.id.class_replies }.map { (it as RecyclerView).itemDecorationCount }
        // Two room lists are drawn, and each must still hold exactly one divider after the
        // toggles.
        assertEquals(listOf(1, 1), dividers)
    }
}
