/*
 * Runs billing flows end to end under Robolectric through the app's real screens. Each test signs
 * in through AppDriver, then moves by clicking texts, ids and tabs. It waits with app.until for
 * either the UI or the server's JSON store to reach a state, and asserts on shown texts and stored
 * records. Every helper shares the one driver and reads the store's billing root directly, so a
 * test can edit seed records before sign-in and check the records after UI actions. Downloads are
 * taken from the shadow DownloadManager and fetched again over HTTP, so the server's response body
 * can be checked.
 */
package eu.soldebex.android.app.billing

import android.Manifest
import android.app.DownloadManager
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.soldebex.domain.entities.ChildProfileTab
import eu.soldebex.android.app.R
import eu.soldebex.android.app.testing.AppDriver
import eu.soldebex.android.app.common.presentation.widgets.FormFieldWidget
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import eu.soldebex.server.confirmPayment
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.net.HttpURLConnection
import java.net.URL

/** Billing through the real screens, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BillingJobsTest {

    private val app = AppDriver()
    /**
     * This is a getter rather than a stored value: it reads app.server.store again on each access.
     */
    private val store get() = app.server.store

    @After
    fun stop() = app.stop()

    /** Clicks the text, or the nearest of its parents that handles clicks (such as a list row). */
    private fun clickText(text: String) {
        // This takes the last matching TextView in app.views order, so when a text appears more
        // than once, the later view is clicked. If nothing matches, last() throws.
        var view: View = app.views { it is TextView && it.text.toString() == text }.last()
        // The loop climbs until it finds a view with a click listener or the parent is no longer a
        // View. A label inside a row therefore fires the row's handler. If no ancestor has a
        // listener, the topmost View gets the click.
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        app.settle()
    }

    /** Options tab → Billing, then the tab at [position]. */
    private fun billingTab(position: Int) {
        app.click(R.id.options)
        clickText("Billing transaction")
        // The wait needs more tabs than the position, so getTabAt below cannot be null. For
        // example, position 4 needs at least 5 tabs.
        app.until("the billing tabs") { app.view<TabLayout>(R.id.billing_transactions_tabs_layout).tabCount > position }
        app.view<TabLayout>(R.id.billing_transactions_tabs_layout).getTabAt(position)!!.select()
        app.settle()
    }

    /**
     * This is a depth-first search that returns the first EditText in child order, or null when
     * the subtree has none. Here it finds the search field inside the toolbar's expanded action
     * view.
     */
    private fun findEditText(root: View): android.widget.EditText? = when (root) {
        is android.widget.EditText -> root
        is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { findEditText(root.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /** Search → the child's profile → More → the entry. */
    private fun childMore(name: String, entry: String) {
        // Clicking the search action view expands it, so its text field exists in the toolbar
        // before findEditText looks for it.
        app.view<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.main_menu_search).actionView!!.performClick()
        app.settle()
        // Only the first word is typed: for a name "A B" the query is "A". The result row is then
        // clicked by the full name below.
        findEditText(app.view(R.id.toolbar))!!.setText(name.substringBefore(' '))
        // A larger quietMillis gives the search results time to appear before clickText looks for
        // the full name.
        app.settle(quietMillis = 800)
        clickText(name)
        // This selects the profile tab whose ChildProfileTab tag has id 6. first() throws if no
        // tab carries that id, and the cast throws if a tag is another type.
        val tabs = app.view<TabLayout>(R.id.child_profile_tabs_layout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { (it.tag as ChildProfileTab).id == 6 }.select()
        app.settle()
        // The entry, such as Invoices or Plans in these tests, is clicked by its text only after
        // the tab's content has settled.
        clickText(entry)
    }

    /** Grants storage, lets [action] start a download and returns its address and what the server answers there. */
    private fun download(action: () -> Unit): Pair<String, String> {
        // The write-storage permission is granted before the action runs, so the app can enqueue
        // the download without a permission request.
        shadowOf(app.activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val downloads = shadowOf(app.activity.getSystemService(DownloadManager::class.java))
        // The request count is taken before the action, so the wait below succeeds only on a newly
        // enqueued request and not on one left from an earlier download.
        val before = downloads.requestCount
        action()
        app.until("the download") { downloads.requestCount > before }
        // The newest request is at index requestCount - 1, so this reads the request the action
        // enqueued last.
        val request = shadowOf(downloads.getRequest(downloads.requestCount - 1L))
        // The URI is fetched again with the request's headers copied onto the connection, so the
        // server sees the same headers the app attached.
        val connection = URL(request.uri.toString()).openConnection() as HttpURLConnection
        request.requestHeaders.forEach { connection.setRequestProperty(it.first, it.second) }
        // The whole body is read as text, even for a PDF. That is why the tests check for %PDF and
        // plain strings inside it.
        return request.uri.toString() to connection.inputStream.bufferedReader().readText()
    }

    /**
     * Every given text must be among app.texts(). The failure message lists all shown texts next
     * to the missing one.
     */
    private fun shows(vararg texts: String) = app.texts().let { shown -> texts.forEach { assertTrue("$it not in $shown", it in shown) } }

    /** The seeded billing moves with today (seeded as of 14/12/2026), so due, past-due and current stay so on any run date. */
    @Before
    fun moveSeededBilling() {
        // This is the number of days from the seed date to today. For example, a run 30 days after
        // it gives 30. A run before it gives a negative shift, which moves dates earlier.
        val shift = ChronoUnit.DAYS.between(LocalDate.of(2026, 12, 14), LocalDate.now())
        // Parsing and formatting use the same day/month/year pattern, so each stored string keeps
        // its shape after the shift.
        val days = DateTimeFormatter.ofPattern("dd/MM/yyyy")
        // This walks every array under the billing root and every object in each array. A
        // non-array value or a non-object item makes asJsonArray or asJsonObject throw. Only
        // listed date fields that are present and non-empty are shifted; missing or empty ones
        // stay as they are.
        store.root("billing")!!.entrySet().flatMap { it.value.asJsonArray.map { item -> item.asJsonObject } }.forEach { item ->
            listOf("date", "due_date", "start_date", "end_date", "created_at").filter { item[it]?.asString.orEmpty().isNotEmpty() }
                .forEach { item.addProperty(it, LocalDate.parse(item[it].asString, days).plusDays(shift).format(days)) }
        }
    }

    /**
     * The returned objects are the store's own JsonObjects, so tests can read current records and
     * also mutate seed entries before signing in. It throws if the billing root is missing.
     */
    private fun billing(kind: String) = store.root("billing")!!.getAsJsonArray(kind).map { it.asJsonObject }

    /** Clicks the row of the list that shows [text]. */
    private fun clickIn(listId: Int, text: String) {
        // Only rows currently attached as children of the list are searched, so the text must be
        // in a laid-out row; otherwise first() throws.
        val list = app.view<RecyclerView>(listId)
        (0 until list.childCount).map { list.getChildAt(it) }.first { text in app.texts(it) }.performClick()
        app.settle()
    }

    /** Scrolls the statement row by row until [text] shows: with the bottom navigation shown, its older rows lie below the visible area. */
    private fun statementRow(text: String): Boolean {
        val list = app.view<RecyclerView>(R.id.statement_list_container)
        // The list is scrolled to each adapter position in turn, with a short settle each time,
        // and the loop stops at the first position where the text shows. It returns false after
        // the last position without a match. The list stays scrolled wherever it stopped.
        return (0 until list.adapter!!.itemCount).any { list.scrollToPosition(it); app.settle(100); text in app.texts(list) }
    }

    /** Opens the list's filter dialog, fills its text fields and applies it. */
    private fun filter(vararg fields: Pair<Int, String>, change: (Dialog) -> Unit = {}) {
        // The screen's filter_btn opens the dialog. The dialog's apply button shares that id and
        // is looked up inside the dialog below.
        app.click(R.id.filter_btn)
        val dialog = ShadowDialog.getLatestDialog()
        // Each pair is a FormFieldWidget id in the dialog and the text to put in it.
        fields.forEach { (id, text) -> dialog.findViewById<FormFieldWidget>(id).setText(text) }
        // This runs after the text fields are filled, so a caller can also pick statuses or
        // sorting before the apply click.
        change(dialog)
        dialog.findViewById<View>(R.id.filter_btn).performClick()
        app.settle()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun `a manager reads a child's statement with its balance, the payers, deposits and reports`() {
        app.signIn()
        childMore("Mia Hart", "Invoices")
        app.until("the statement") { "INV-1002" in app.texts() }
        // Balance: payments 645 + 200 less invoices 645 (10 days and 10 lunches) + 510 (8 days and an extra session).
        shows("INV-1002", "PAY-2002", "Sara Hart", "Balance £ -310.00", "£ -510.00", "£ 200.00", "Paid externally")
        // The return value is not checked here; shows below asserts that the row appeared.
        statementRow("PAY-2001")
        shows("PAY-2001")
        // The report list is reached through the same tab_layout that the plans screens use, with
        // the tab picked by its text.
        plansTab("Reports")
        app.until("the reports") { app.views { it.id == R.id.open_btn }.isNotEmpty() }
        // single() asserts that exactly one report row with an Open button is listed.
        val open = app.views { it.id == R.id.open_btn }.single()
        // With real text widths (native graphics) the date beside the period, payer and Open reads on one line.
        val date = (open.parent as View).findViewById<TextView>(R.id.date_text_view)
        // The date text and its line count are compared as one list, so a failure shows both. The
        // expected value is today's date on one line.
        assertEquals(listOf(LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), "1"), listOf(date.text.toString(), date.lineCount.toString()))
        // Sara's report lists her transactions.
        open.performClick()
        app.until("the report") { app.topFragment() == "BillingDocumentsDetailsFragment" }
        // The download button enqueues a DownloadManager request, and download() then fetches that
        // same URL.
        val (url, body) = download { app.click(R.id.download_button) }
        // The path carries the child id and payer id from the seed, so it shows the report was
        // requested for the right payer.
        assertTrue(url, url.endsWith("/billing/children/101/payers/p1/report"))
        assertTrue(body, body.startsWith("%PDF") && "Statement Sara Hart" in body && "INV-1002" in body && "PAY-2002" in body)
    }

    @Test
    fun `a manager opens an invoice with its payments and downloads its PDF`() {
        app.signIn()
        childMore("Mia Hart", "Invoices")
        app.until("the statement") { "INV-1002" in app.texts() }
        clickText("INV-1002")
        // The wait needs both the fragment and the amount due. Invoice total 510 less the 200
        // payment gives 310, so seeing it means the payments have loaded before the assertions.
        app.until("the invoice's payments") { app.topFragment() == "InvoiceDetailsFragment" && "£ 310.00" in app.texts() }
        shows("PAY-2002", "£ 200.00", "Amount due")
        val (url, body) = download { app.click(R.id.download_button) }
        assertTrue(url, url.endsWith("/billing/children/101/invoices/1002"))
        // The PDF is checked as text for the invoice number and for the total as the server writes
        // it.
        assertTrue(body, body.startsWith("%PDF") && "INV-1002" in body && "Total 510.0" in body)
    }

    @Test
    fun `a manager opens a credit note from the statement and downloads it`() {
        app.signIn()
        childMore("Leo Novak", "Invoices")
        app.until("the statement") { "CN-3001" in app.texts() }
        // The running balance counts the pending payment as the balance does: the oldest line shows what its invoice left.
        shows("Balance £ -200.00")
        statementRow("INV-1003")
        // isShown keeps only the balance views now on screen, and last() takes the last of them in
        // views order. After scrolling to the oldest invoice, that is its running balance.
        assertEquals("£ -315.00", app.views { it.id == R.id.balance_text_view && it.isShown }.map { (it as TextView).text.toString() }.last())
        statementRow("CN-3001")
        clickText("CN-3001")
        app.until("the credit note") { app.topFragment() == "BillingDocumentsDetailsFragment" }
        val (url, body) = download { app.click(R.id.download_button) }
        assertTrue(url, url.endsWith("/billing/children/102/credit-notes/cn1"))
        // The credit note's PDF must contain its number and its line as the server writes them.
        assertTrue(body, body.startsWith("%PDF") && "CN-3001" in body && "Closed day 15.0" in body)
    }

    /** Sara opens her child's invoices: the children tab → the child → More → Invoices. */
    private fun parentInvoices(name: String) {
        // This signs in with the parent's own credentials instead of app.signIn()'s defaults.
        app.signIn("sara.hart@mail.example", "Parent#2026")
        app.click(R.id.children)
        // The parent reaches the child through the children tab instead of search; the tab and
        // entry steps then match childMore.
        clickText(name)
        val tabs = app.view<TabLayout>(R.id.child_profile_tabs_layout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { (it.tag as ChildProfileTab).id == 6 }.select()
        app.settle()
        clickText("Invoices")
    }

    /** The payment page the app opened: its web view, and the session it belongs to in the server's store. */
    private fun paymentPage(): Pair<WebView, com.google.gson.JsonObject> {
        // The ?. makes the wait return false while no dialog exists yet, instead of throwing.
        app.until("the payment page") { ShadowDialog.getLatestDialog()?.findViewById<WebView>(R.id.parent_pay_web_view) != null }
        val web = ShadowDialog.getLatestDialog().findViewById<WebView>(R.id.parent_pay_web_view)
        // The newest stored session is taken to be the one this click created.
        val session = billing("payment_sessions").last()
        // The web view must have loaded the server's checkout page for that session's id, which
        // ties the page to the stored session.
        assertEquals("${app.server.baseUrl}v1/checkout/${session["id"].asString}", shadowOf(web).lastLoadedUrl)
        return web to session
    }

    /** The payment page sends the app back with the session and its outcome. */
    private fun returnFrom(web: WebView, session: String, status: String) {
        // The app's WebViewClient is called directly with the return URL, as if the page had
        // redirected there. The anonymous request describes a main-frame GET redirect made without
        // a gesture.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            // The status query parameter carries the outcome, such as success, together with the
            // session id the app checks it against.
            override fun getUrl() = Uri.parse("${app.server.baseUrl}v1/checkout/done?session_id=$session&status=$status")
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        app.settle()
    }

    /**
     * This reads the texts of the newest dialog's whole window, so status dialogs shown over the
     * screen can be checked.
     */
    private fun dialogTexts() = app.texts(ShadowDialog.getLatestDialog().window!!.decorView)

    @Test
    fun `a parent pays her balance online and sees the payment succeed`() {
        parentInvoices("Mia Hart")
        // The wait needs the button both shown and enabled before its label and click are checked.
        app.until("the pay button") { app.view<TextView>(R.id.pay_balance_button).let { it.isShown && it.isEnabled } }
        // The statement shows Balance £ -310.00, and the button shows the same 310 without the
        // sign.
        assertEquals("Pay balance (£ 310.00)", app.view<TextView>(R.id.pay_balance_button).text.toString())
        app.click(R.id.pay_balance_button)
        val (web, session) = paymentPage()
        // A balance payment carries an empty invoice_id, unlike the invoice payment test, where it
        // is 1002.
        assertEquals(listOf("p1", "unpaid", ""), listOf("payer_id", "status", "invoice_id").map { session[it].asString })
        assertEquals(310.0, session["amount"].asDouble, 0.0)
        // The session is confirmed in the store before the return URL is sent, so the balance the
        // app fetches afterwards already counts the payment.
        store.confirmPayment(session["id"].asString)
        returnFrom(web, session["id"].asString, "success")
        app.until("the payment's status") { "Payment successful" in dialogTexts() }
        // Closing the status dialog lets the invoices screen show again for the balance check.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_close).performClick()
        // Once the 310 is paid, the balance must read 0.00 and the pay button must hide.
        app.until("the balance paid") { "Balance £ 0.00" in app.texts() && !app.view<View>(R.id.pay_balance_button).isShown }
        // The stored payment is linked to the session through online_ref and must be marked paid.
        assertTrue(billing("payments").any { it["online_ref"]?.asString == session["id"].asString && it["status"].asString == "paid" })
    }

    @Test
    fun `a parent closes an invoice's payment page, which stays unpaid`() {
        parentInvoices("Mia Hart")
        // Used as the wait condition, statementRow scrolls through the whole list on every retry
        // until the invoice row shows.
        app.until("the statement") { statementRow("INV-1002") }
        clickText("INV-1002")
        app.until("the pay button") { app.topFragment() == "InvoiceDetailsFragment" && app.activity.findViewById<View>(R.id.pay_invoice_button)?.isShown == true }
        app.click(R.id.pay_invoice_button)
        val (_, session) = paymentPage()
        // Both values are compared as strings, so the amount is expected as the stored number
        // prints, 310.0.
        assertEquals(listOf("1002", "310.0"), listOf("invoice_id", "amount").map { session[it].asString })
        // The payment dialog is dismissed without any return URL. The app must then show the
        // canceled status and the session must be stored as canceled.
        ShadowDialog.getLatestDialog().dismiss()
        app.settle()
        app.until("the payment's status") { "Payment canceled" in dialogTexts() }
        app.until("the session canceled") { billing("payment_sessions").last()["status"].asString == "canceled" }
        // No payment is added: the count stays at the 3 seeded payments.
        assertEquals(3, billing("payments").size)
    }

    private fun openDepositForm() {
        app.signIn()
        childMore("Mia Hart", "Invoices")
        app.until("the statement") { "INV-1002" in app.texts() }
        // The wait below detects the form by its save button existing, not by a fragment name.
        app.click(R.id.add_deposit_btn)
        app.until("the deposit form") { app.activity.findViewById<View>(R.id.save_btn) != null }
    }

    @Test
    fun `a manager adds a paid deposit for a child, not without a payer`() {
        openDepositForm()
        app.type(R.id.amount_edit_text, "120")
        // Saving with an amount but no payer must show the payer error.
        app.click(R.id.save_btn)
        assertTrue(app.view<View>(R.id.payer_error_text_view).isShown)
        // Nothing is stored on that failed save: deposits stay at the 3 seeded.
        assertEquals(3, billing("deposits").size)
        app.click(R.id.payer_edit_text)
        // This picks the first entry of the payer dropdown through Robolectric's latest list
        // popup.
        shadowOf(RuntimeEnvironment.getApplication()).latestListPopupWindow.performItemClick(0)
        app.type(R.id.notes_edit_text, "Trip deposit")
        // With this box checked, the stored status is expected to be paid.
        app.view<CompoundButton>(R.id.check_box).isChecked = true
        app.click(R.id.save_btn)
        app.until("the deposit stored") { billing("deposits").size == 4 }
        val deposit = billing("deposits").last()
        // The fields are compared as strings in one list, so a failure shows them together.
        assertEquals(listOf("101", "p1", "paid", "Trip deposit"), listOf("child_id", "payer_id", "status", "note").map { deposit[it].asString })
        assertEquals(120.0, deposit["amount"].asDouble, 0.0)
        // The amount of 120 must be listed with two decimals.
        app.until("the deposit listed") { "£ 120.00" in app.texts() }
    }

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.settle()
    }

    @Test
    fun `a manager returns a paid deposit`() {
        app.signIn()
        childMore("Mia Hart", "Invoices")
        app.until("the deposits") { "Return" in app.texts() }
        clickText("Return")
        confirm()
        // The seeded deposit d1 stays in the store with its status changed to returned.
        app.until("the deposit returned") { billing("deposits").first { it["id"].asString == "d1" }["status"].asString == "returned" }
        app.until("no action left") { "Return" !in app.texts() }
    }

    @Test
    fun `a manager deletes a pending deposit`() {
        app.signIn()
        childMore("Leo Novak", "Invoices")
        app.until("the deposits") { "Delete" in app.texts() }
        clickText("Delete")
        confirm()
        // Deleting removes the record d2 from the store entirely, unlike a return.
        app.until("the deposit deleted") { billing("deposits").none { it["id"].asString == "d2" } }
        app.until("the list emptied") { "Delete" !in app.texts() }
    }

    @Test
    fun `a manager views a child's plans with their monthly prices and opens one`() {
        app.signIn()
        childMore("Mia Hart", "Plans")
        app.until("the plans") { "Current" in app.texts() }
        // 5 full days a week at 60: 300 a week, 1300 a month; the scheduled plan 3 days and 3 lunches: 838.50.
        shows("Current", "£ 1300.00", "Scheduled", "£ 838.50")
        // This clicks the first text that ends with " - " and does not contain 2030, opening that
        // plan's details.
        clickText(app.texts().first { it.endsWith(" - ") && "2030" !in it })
        app.until("the plan") { app.topFragment() == "ChildPlanFragment" }
        // The details must show a monthly period and the same 1300 total as the plans list.
        shows("Plan period", "Monthly", "Full day", "Total", "£ 1300.00")
    }

    private fun plansTab(name: String) {
        val tabs = app.view<TabLayout>(R.id.tab_layout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == name }.select()
        app.settle()
    }

    @Test
    fun `a manager views a child's ad hocs and charges, invoiced and not`() {
        app.signIn()
        childMore("Mia Hart", "Plans")
        app.until("the plans") { "Current" in app.texts() }
        plansTab("Ad hocs")
        // The wait needs two rows for the same extra session, plus the Invoiced label, before the
        // not-invoiced price is checked.
        app.until("the ad hocs") { "Invoiced" in app.texts() && app.texts().count { it == "1x Extra session" } == 2 }
        shows("Not invoiced", "£ 30.00")
        plansTab("Charges")
        app.until("the charges") { "2x Extra hour" in app.texts() && "10x Lunch" in app.texts() }
        shows("£ 16.00", "£ 45.00")
    }

    @Test
    fun `a manager adds a charge for today to a child's charges`() {
        app.signIn()
        childMore("Mia Hart", "Plans")
        app.until("the plans") { "Current" in app.texts() }
        plansTab("Charges")
        app.until("the charges") { "2x Extra hour" in app.texts() }
        app.click(R.id.add_fab)
        app.until("the charges to add") { app.topFragment() == "ManageChargesFragment" && "Lunch" in app.texts() }
        // This picks Lunch from the rows of charges that can be added.
        clickIn(R.id.charges_recycler_view, "Lunch")
        app.click(R.id.save_btn)
        // The new charge is expected to be dated today, in the store's day/month/year format.
        val today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
        app.until("the charge stored") { billing("charges").any { it["child_id"].asString == "101" && it["title"].asString == "Lunch" && it["date"].asString == today } }
        // The existing extra-hour charge keeps an empty invoice_id, so adding a charge leaves it
        // uninvoiced.
        assertTrue(billing("charges").any { it["child_id"].asString == "101" && it["title"].asString == "Extra hour" && it["invoice_id"].asString.isEmpty() })
        // Back on the charges list, the new charge shows as 1x Lunch.
        app.until("the charges listed again") { app.topFragment() != "ManageChargesFragment" && "1x Lunch" in app.texts() }
    }

    @Test
    fun `a manager reviews the invoices, picks a status, filters by payer and exports them`() {
        // This edits invoice 1002's end date before sign-in, so the long date form checked below
        // comes from the stored value.
        billing("invoices").first { it["id"].asString == "1002" }.addProperty("end_date", "31/12/2026")
        app.signIn()
        billingTab(0)
        app.until("the invoices") { "4 Invoices" in app.texts() }
        shows("£ 1770.00", "INV-1001", "INV-1004", "Past due", "Partially paid", "£ 825.00")
        assertTrue(app.texts().toString(), app.texts().any { "31 Dec 2026" in it } && app.texts().any { it.startsWith("14/03/2024") })
        // This clicks the Partially paid status chip by its text among the attached status rows.
        clickIn(R.id.statuses_filters_recycler_view, "Partially paid")
        app.until("the partly paid invoices") { "2 Invoices" in app.texts() }
        // The payer name narrows the two partly paid invoices down to one.
        filter(R.id.payer_name_edit_text to "Ivan")
        app.until("Ivan's invoice") { "1 Invoices" in app.texts() }
        shows("INV-1003", "£ 315.00")
        val (url, body) = download { app.click(R.id.download_view) }
        // The export URL carries the active status and payer filters as query parameters.
        assertTrue(url, "status=partially" in url && "payer_name=Ivan" in url)
        // The export's first line is its header. The second line's first three cells, with quotes
        // trimmed, give invoice number, child and payer.
        assertEquals(body, listOf("INV-1003", "Leo Novak", "Ivan Novak"), body.lines()[1].split(',').take(3).map { it.trim('"') })
    }

    @Test
    fun `a manager reviews the payments, filters them by payer and exports them`() {
        app.signIn()
        billingTab(1)
        app.until("the payments") { "3 Payments" in app.texts() }
        shows("£ 945.00", "PAY-2002", "Cash", "Pending")
        assertTrue(app.texts().toString(), app.texts().any { it.startsWith("02/07/2024") })
        filter(R.id.payer_name_edit_text to "Sara")
        app.until("Sara's payments") { "2 Payments" in app.texts() }
        // The payer's two payments, 645 and 200, add up to 845; the 100 left of the 945 total
        // belongs to another payer.
        shows("£ 845.00")
        val (url, body) = download { app.click(R.id.download_view) }
        assertTrue(url, "payer_name=Sara" in url)
        // lines() gives 3 entries for a header plus two rows with no trailing newline.
        assertEquals(body, 3, body.lines().size)
    }

    @Test
    fun `a manager reviews the deposits, filters them by status and exports them`() {
        app.signIn()
        billingTab(2)
        app.until("the deposits") { "2 Deposits" in app.texts() }
        shows("£ 350.00", "Paid externally", "Leo Novak")
        assertTrue(app.texts().toString(), app.texts().any { "02/07/2024" in it })
        // This adds Returned to the selected statuses by clicking its row, found by text among the
        // attached rows.
        filter { dialog -> dialog.findViewById<RecyclerView>(R.id.statuses_recycler_view).let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }.first { "Returned" in app.texts(it) }.performClick()
        } }
        app.until("the returned deposit too") { "3 Deposits" in app.texts() }
        // Adding the returned deposit takes the total from 350 to 450, so it is 100.
        shows("£ 450.00", "Noah Said")
        val (_, body) = download { app.click(R.id.download_view) }
        // A header plus the three filtered deposits gives 4 lines.
        assertEquals(body, 4, body.lines().size)
    }

    @Test
    fun `a manager reviews the payers with their balances, sorts them by balance and exports them`() {
        app.signIn()
        billingTab(3)
        app.until("the payers") { "4 Payers" in app.texts() }
        shows("£ -810.00", "sara.hart@mail.example", "£ -310.00")
        assertTrue(app.texts().toString(), app.texts().any { "14/03/2024" in it })
        filter { dialog ->
            dialog.findViewById<View>(R.id.sorting_edit_text).performClick()
            shadowOf(RuntimeEnvironment.getApplication()).latestListPopupWindow.performItemClick(1)
        }
        // The first shown text ending in the mail domain is taken as the first payer row.
        app.until("the lowest balance first") { app.texts().firstOrNull { it.endsWith("@mail.example") } == "sara.hart@mail.example" }
        val (url, body) = download { app.click(R.id.download_view) }
        // The chosen sorting reaches the export as order_by=payer_balance.
        assertTrue(url, "order_by=payer_balance" in url)
        // The first cell of the export's first data row must be the same payer shown first on
        // screen.
        assertEquals(body, "Sara Hart", body.lines()[1].split(',')[0].trim('"'))
    }

    @Test
    fun `a manager reviews the institution's plans and filters them by status`() {
        app.signIn()
        billingTab(4)
        app.until("the plans") { "3 Plans" in app.texts() }
        shows("Mia Hart", "Noah Said", "£ 1300.00", "£ 780.00")
        filter { dialog -> dialog.findViewById<RecyclerView>(R.id.plan_statuses_recycler_view).let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }.first { "Expired" in app.texts(it) }.performClick()
        } }
        app.until("the expired plan too") { "4 Plans" in app.texts() }
        shows("Leo Novak", "Expired", "£ 682.50")
    }

    @Test
    fun `a manager leaves the charges to add of a child without a plan, nothing changed`() {
        app.signIn()
        childMore("Leo Novak", "Plans")
        plansTab("Charges")
        app.click(R.id.add_fab)
        app.until("the charges to add") { app.topFragment() == "ManageChargesFragment" }
        // Going back must leave the charges-to-add screen. The wait checks only that its fragment
        // is no longer on top.
        app.activity.onBackPressed()
        app.settle()
        app.until("the charges again") { app.topFragment() != "ManageChargesFragment" }
    }

    @Test
    fun `a manager clears the invoice filters and opens them again`() {
        app.signIn()
        billingTab(0)
        app.until("the invoices") { "4 Invoices" in app.texts() }
        app.click(R.id.filter_btn)
        // Cancel in the filter dialog clears the filters before it closes.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cancel_button).performClick()
        app.settle()
        app.click(R.id.filter_btn)
        // After reopening, the invoice date field must be empty.
        assertEquals("", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.invoice_date_edit_text).text.toString())
    }

    @Test
    fun `a manager exports the invoices of a payer named in full`() {
        // Invoice 1001 is moved five months back before sign-in, so the default list the wait
        // expects holds three invoices without it.
        billing("invoices").first { it["id"].asString == "1001" }.addProperty("date", LocalDate.now().minusMonths(5).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")))
        app.signIn()
        billingTab(0)
        app.until("the invoices of the last three months") { "3 Invoices" in app.texts() }
        // The full name, space included, is the filter value, and the export must still contain
        // only that payer's invoice.
        filter(R.id.payer_name_edit_text to "Sara Hart")
        app.until("Sara's invoice") { "1 Invoices" in app.texts() }
        val (url, body) = download { app.click(R.id.download_view) }
        // This skips the header and blank lines and keeps each row's first cell without quotes;
        // the URL serves as the failure message.
        assertEquals(url, listOf("INV-1002"), body.lines().drop(1).filter { it.isNotBlank() }.map { it.split(',')[0].trim('"') })
    }

    @Test
    fun `a manager types a deposit amount with a decimal comma and is asked for the amount`() {
        openDepositForm()
        // An amount with a decimal comma must fail the amount check, even with a payer chosen
        // below.
        app.type(R.id.amount_edit_text, "12,50")
        app.click(R.id.payer_edit_text)
        shadowOf(RuntimeEnvironment.getApplication()).latestListPopupWindow.performItemClick(0)
        app.click(R.id.save_btn)
        assertTrue(app.view<View>(R.id.amount_error_text_view).isShown)
        // The failed save stores nothing: deposits stay at the 3 seeded.
        assertEquals(3, billing("deposits").size)
    }

    @Test
    fun `a manager sees a one-time charge of a monthly plan at its own price`() {
        // A one-time item is appended to the seeded plan pl1 before sign-in; parseString builds
        // the JsonObject from the literal.
        billing("plans").first { it["id"].asString == "pl1" }.getAsJsonArray("items").add(com.google.gson.JsonParser.parseString(
            """{"id": "r1", "title": "Registration", "price": 50.0, "quantity": 1, "pricing_option": "one_time_charge", "color": "#3F51B5"}"""))
        app.signIn()
        childMore("Mia Hart", "Plans")
        app.until("the plans") { "Current" in app.texts() }
        clickText(app.texts().first { it.endsWith(" - ") && "2030" !in it })
        app.until("the plan") { app.topFragment() == "ChildPlanFragment" }
        // The registration is invoiced once at 50; the weekly full days still come to 1300 a month.
        shows("Registration", "£ 50.00", "£ 1300.00")
    }
}
