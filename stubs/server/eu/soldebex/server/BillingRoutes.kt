// Backend replacement: billing. The seed's "billing" object keeps payers (per child, with their share), charges
// (per child and day; an invoice_id once invoiced), invoices (a payer's period), payments, credit notes, deposits,
// plans (weekly items), the price lists and the online-payment sessions. Invoice amounts, statuses, balances,
// statements, plan prices and every list's totals are computed from them.
package eu.soldebex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import eu.soldebex.data.entities.PaginationMetaRemote
import eu.soldebex.data.entities.RemoteMeta
import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.invalid
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlin.math.round

private val billingDate = DateTimeFormatter.ofPattern("dd/MM/yyyy")
private const val BILLING_PAGE_SIZE = 20

private fun date(text: String?): LocalDate? = text?.takeIf { it.isNotBlank() }?.let {
    runCatching { LocalDate.parse(it, billingDate) }.getOrNull() ?: runCatching { LocalDate.parse(it.take(10)) }.getOrNull()
}

private fun day(text: String?) = date(text)?.toEpochDay()

private fun money(value: Double) = round(value * 100) / 100

private fun JsonObject.num(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asDouble ?: 0.0

private fun JsonObject.str(name: String) = get(name).text().orEmpty()

private fun json(value: Any?) = BackendServer.gson.toJsonTree(value)

/** One kind of billing record, kept in the seed's "billing" object. */
private fun Store.billing(kind: String): JsonArray {
    val root = root("billing")!!
    return root.getAsJsonArray(kind) ?: JsonArray().also { root.add(kind, it) }
}

private fun Store.records(kind: String): List<JsonObject> = billing(kind).map { it.asJsonObject }

private fun Store.record(kind: String, id: String): JsonObject? = records(kind).firstOrNull { it.str("id") == id }

/** The child of the path at the path's institution, once the caller may see it (a contact only its own). */
private fun BackendServer.billingChild(call: BackendServer.Call): JsonObject {
    val child = store.find("children", call.path.getValue("child_id"))?.takeIf { it["institute_id"].text() == call.institutionId }
        ?: fail(404, "No such child.")
    if (call.account.user["is_contact"].text() == "1" && child.getAsJsonArray("contact_ids")?.any { it.asString == call.account.id } != true)
        fail(403, "This is not your child.")
    return child
}

private fun Store.children(institutionId: String) = list("children").filter { it["institute_id"].text() == institutionId }

private fun Store.childIds(institutionId: String) = children(institutionId).map { it.str("id") }.toSet()

private fun Store.childJson(childId: String) = find("children", childId)?.let { childData(it) }

/** Charges net of their discounts. */
private fun Store.chargeTotal(charge: JsonObject): Double {
    val percent = charge.getAsJsonArray("discounts")?.sumOf { id -> record("discounts", id.asString)?.num("percentage") ?: 0.0 } ?: 0.0
    return charge.num("price") * charge.num("quantity") * (1 - percent / 100)
}

private fun Store.invoiceAmount(invoice: JsonObject) =
    money(records("charges").filter { it.str("invoice_id") == invoice.str("id") }.sumOf { chargeTotal(it) })

private fun Store.invoicePayments(invoice: JsonObject) = records("payments").filter { it.str("invoice_id") == invoice.str("id") }

private fun Store.invoicePaid(invoice: JsonObject) = money(invoicePayments(invoice).filter { it.str("status") == "paid" }.sumOf { it.num("amount") } +
    records("credit_notes").filter { it.str("invoice_id") == invoice.str("id") }.sumOf { it.num("amount") })

/** paid, partially (paid in part), past_due (nothing paid after the due date) or due. */
private fun Store.invoiceStatus(invoice: JsonObject): String {
    val paid = invoicePaid(invoice)
    return when {
        paid >= invoiceAmount(invoice) -> "paid"
        paid > 0 -> "partially"
        date(invoice.str("due_date"))?.isBefore(LocalDate.now()) == true -> "past_due"
        else -> "due"
    }
}

/** What the payer owes (negative) or has in credit: paid payments and credit notes less invoiced amounts. */
private fun Store.payerBalance(payerId: String) = money(
    records("payments").filter { it.str("payer_id") == payerId }.sumOf { it.num("amount") } +
        records("credit_notes").filter { it.str("payer_id") == payerId }.sumOf { it.num("amount") } -
        records("invoices").filter { it.str("payer_id") == payerId }.sumOf { invoiceAmount(it) })

private fun Store.payersOf(childId: String) = records("payers").filter { it.str("child_id") == childId }

/** A payer of the child by the id the app knows it by: its user's id where it has one, else its own. */
private fun Store.childPayer(childId: String, ref: String) = payersOf(childId).firstOrNull { it.str("id") == ref || it.str("user_id") == ref }

private fun Store.payerJson(payer: JsonObject, withChildren: Boolean = false) = JsonObject().apply {
    listOf("full_name", "email", "user_id", "relation").forEach { add(it, payer[it]) }
    addProperty("id", payer.str("user_id").ifEmpty { payer.str("id") })
    addProperty("avatar", "")
    addProperty("percentage", payer.num("percentage"))
    addProperty("balance", payerBalance(payer.str("id")))
    addProperty("balance_payment_in_process", records("payment_sessions").any { it.str("payer_id") == payer.str("id") && it.str("status") == "unpaid" })
    if (withChildren) add("children", json(records("payers").filter { it.str("full_name") == payer.str("full_name") }.mapNotNull { childJson(it.str("child_id")) }))
}

private fun Store.invoiceRef(invoice: JsonObject) = JsonObject().apply {
    listOf("id", "due_date", "start_date", "end_date").forEach { add(it, invoice[it]) }
    addProperty("status", invoiceStatus(invoice))
}

private fun Store.methodJson(key: String) = (record("payment_methods", key) ?: records("payment_methods").firstOrNull { it.str("key") == key })

/** A statement line (TransactionRemote) for an invoice, payment or credit note. */
private fun Store.transaction(type: String, item: JsonObject): JsonObject = JsonObject().apply {
    val invoice = item.str("invoice_id").takeIf { it.isNotEmpty() }?.let { record("invoices", it) }
    addProperty("id", item.str("id"))
    addProperty("type", type)
    addProperty("trans_type", type.replace('_', ' ').replaceFirstChar { it.uppercase() })
    addProperty("trans_ref", item.str("trans_ref"))
    addProperty("date", item.str("date"))
    addProperty("note", item.str("note"))
    record("payers", item.str("payer_id"))?.let { add("payer", payerJson(it)) }
    if (type == "invoice") {
        add("invoice", invoiceRef(item))
        addProperty("amount", invoiceAmount(item))
        addProperty("amount_due", money(invoiceAmount(item) - invoicePaid(item)))
        addProperty("status", invoiceStatus(item))
    } else {
        invoice?.let { add("invoice", invoiceRef(it)) }
        addProperty("amount", item.num("amount"))
        addProperty("payment_invoice_amount", item.num("amount"))
        addProperty("status", item.str("status").ifEmpty { "paid" })
        methodJson(item.str("method"))?.let { method ->
            add("payment_method", JsonObject().apply {
                listOf("id", "name", "key").forEach { add(it, method[it]) }
                addProperty("date", item.str("date"))
                addProperty("transfer_number", item.str("trans_ref"))
            })
        }
    }
}

private fun Store.childTransactions(childId: String): List<JsonObject> =
    (records("invoices").filter { it.str("child_id") == childId }.map { transaction("invoice", it) } +
        records("payments").filter { it.str("child_id") == childId }.map { transaction("payment", it) } +
        records("credit_notes").filter { it.str("child_id") == childId }.map { transaction("credit_note", it) })
        .sortedByDescending { day(it.str("date")) }

private fun Store.depositJson(deposit: JsonObject) = JsonObject().apply {
    listOf("id", "date", "status", "note", "amount").forEach { add(it, deposit[it]) }
    record("payers", deposit.str("payer_id"))?.let { add("payer", payerJson(it)) }
    childJson(deposit.str("child_id"))?.let { add("child", it) }
    add("related_ref", JsonArray())
}

private fun page(call: BackendServer.Call) = call.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1

private fun <T> List<T>.pageOf(call: BackendServer.Call, size: Int = BILLING_PAGE_SIZE) = drop((page(call) - 1) * size).take(size)

private fun meta(call: BackendServer.Call, total: Int, size: Int = BILLING_PAGE_SIZE) = RemoteMeta(
    pagination = PaginationMetaRemote(page(call), size, total, (total + size - 1) / size, minOf(size, (total - (page(call) - 1) * size).coerceAtLeast(0))),
    nextPage = page(call) * size < total)

private fun BackendServer.Call.values(name: String) = query[name]?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() && it != "all" }?.takeIf { it.isNotEmpty() }

private fun BackendServer.Call.has(name: String, text: String) = query[name]?.takeIf { it.isNotBlank() }?.let { text.contains(it, ignoreCase = true) } ?: true

private fun BackendServer.Call.inRange(from: String, to: String, day: String) =
    (date(query[from])?.let { date(day)?.isBefore(it) != true } ?: true) && (date(query[to])?.let { date(day)?.isAfter(it) != true } ?: true)

private fun Store.childName(childId: String) = find("children", childId)?.str("full_name").orEmpty()

private fun Store.roomOf(childId: String) = find("children", childId)?.str("class_id").orEmpty()

/** Children filters shared by the institution lists: name, rooms and status (every seeded child is active). */
private fun Store.childMatches(call: BackendServer.Call, childId: String, statusParam: String) =
    call.has("child_name", childName(childId)) && (call.values("class_id")?.contains(roomOf(childId)) ?: true) &&
        (call.values(statusParam)?.contains(find("children", childId)?.str("status")?.ifEmpty { "active" } ?: "active") ?: true)

private fun <T> List<T>.ordered(call: BackendServer.Call, key: (T, String) -> Comparable<*>?): List<T> {
    val field = call.query["order_by"]?.takeIf { it.isNotBlank() } ?: return this
    @Suppress("UNCHECKED_CAST")
    val sorted = sortedWith(compareBy { key(it, field) as Comparable<Any>? })
    return if (call.query["order"] == "desc") sorted.reversed() else sorted
}

private fun Store.invoiceRows(call: BackendServer.Call, institutionId: String): List<JsonObject> {
    val ids = childIds(institutionId)
    return records("invoices").filter { it.str("child_id") in ids }
        .filter { invoice ->
            val payer = record("payers", invoice.str("payer_id"))
            childMatches(call, invoice.str("child_id"), "child_status") && call.has("payer_name", payer?.str("full_name").orEmpty()) &&
                call.inRange("invoice_date_start_date", "invoice_date_end_date", invoice.str("date")) &&
                call.inRange("invoice_start_date", "invoice_end_date", invoice.str("start_date"))
        }
}

private fun Store.instituteInvoiceJson(invoice: JsonObject) = JsonObject().apply {
    listOf("id", "due_date", "date", "start_date", "end_date", "trans_ref", "notes").forEach { add(it, invoice[it]) }
    addProperty("amount", invoiceAmount(invoice))
    addProperty("status", invoiceStatus(invoice))
    record("payers", invoice.str("payer_id"))?.let { add("payer", payerJson(it)) }
    childJson(invoice.str("child_id"))?.let { add("child", it) }
}

private fun Store.paymentRows(call: BackendServer.Call, institutionId: String): List<JsonObject> {
    val ids = childIds(institutionId)
    return records("payments").filter { it.str("child_id") in ids }.filter { payment ->
        childMatches(call, payment.str("child_id"), "child_statuses") &&
            call.has("payer_name", record("payers", payment.str("payer_id"))?.str("full_name").orEmpty()) &&
            call.has("trans_ref", payment.str("trans_ref")) &&
            (call.values("payment_method")?.contains(payment.str("method")) ?: true) &&
            (call.values("payment_statuses")?.contains(payment.str("status")) ?: true) &&
            (call.values("types")?.contains(payment.str("type").ifEmpty { "payment" }) ?: true) &&
            call.inRange("payment_date_start_date", "payment_date_end_date", payment.str("date")) &&
            call.inRange("created_at_start_date", "created_at_end_date", payment.str("created_at"))
    }
}

private fun Store.paymentJson(payment: JsonObject) = JsonObject().apply {
    listOf("id", "date", "created_at", "amount", "note").forEach { add(it, payment[it]) }
    addProperty("type", payment.str("type").ifEmpty { "payment" })
    addProperty("transfer_ref", payment.str("trans_ref"))
    addProperty("online_payment_ref_no", payment.str("online_ref"))
    record("payers", payment.str("payer_id"))?.let { add("payer", payerJson(it)) }
    childJson(payment.str("child_id"))?.let { add("child", it) }
    methodJson(payment.str("method"))?.let { method ->
        add("payment", JsonObject().apply {
            listOf("name", "key").forEach { add(it, method[it]) }
            addProperty("transfer_number", payment.str("trans_ref"))
            addProperty("date", payment.str("date"))
        })
    }
    records("payment_statuses").firstOrNull { it.str("key") == payment.str("status") }?.let { add("status", it) }
}

/** The deposit filters' codes for the stored statuses. */
private val depositFilters = mapOf("paid_externally" to "paid", "pending_invoiced" to "pending")

private fun Store.depositRows(call: BackendServer.Call, institutionId: String): List<JsonObject> {
    val ids = childIds(institutionId)
    return records("deposits").filter { it.str("child_id") in ids }.filter { deposit ->
        childMatches(call, deposit.str("child_id"), "child_status") &&
            call.has("payer_name", record("payers", deposit.str("payer_id"))?.str("full_name").orEmpty()) &&
            (call.values("status")?.map { depositFilters[it] ?: it }?.contains(deposit.str("status")) ?: true) && call.inRange("from_date", "to_date", deposit.str("date"))
    }
}

/** One payer per person (by name) over the institution's children, with the children they pay for. */
private fun Store.payerRows(call: BackendServer.Call, institutionId: String): List<JsonObject> {
    val ids = childIds(institutionId)
    val payers = records("payers").filter { it.str("child_id") in ids }.distinctBy { it.str("full_name") }
    return payers.map { payerJson(it, withChildren = true).apply { addProperty("balance", payersNamed(it).sumOf { p -> payerBalance(p.str("id")) }) } }
        .filter { payer ->
            call.has("payer_name", payer.str("full_name")) &&
                (call.query["child_name"]?.takeIf { it.isNotBlank() }?.let { name -> payer.getAsJsonArray("children").any { it.asJsonObject.str("full_name").contains(name, true) } } ?: true) &&
                (call.query["balance"]?.toDoubleOrNull()?.let { limit ->
                    val balance = payer.num("balance")
                    when (call.query["balance_operator"]) { ">", "gt" -> balance > limit; "<", "lt" -> balance < limit; else -> balance == limit }
                } ?: true)
        }
}

private fun Store.payersNamed(payer: JsonObject) = records("payers").filter { it.str("full_name") == payer.str("full_name") }

/** An export of rows as CSV (every format the app asks for is answered as comma-separated text). */
internal fun csv(header: List<String>, rows: List<List<Any?>>) = BackendServer.Reply(200,
    (listOf(header) + rows).joinToString("\n") { row -> row.joinToString(",") { "\"${it ?: ""}\"" } }, "text/csv")

/** The plan's status on [day]: current, schedule_change (starts later) or expired. */
private fun planKey(plan: JsonObject, day: LocalDate = LocalDate.now()) = when {
    date(plan.str("start_date"))?.isAfter(day) == true -> "schedule_change"
    date(plan.str("end_date"))?.isBefore(day) == true -> "expired"
    else -> "current"
}

/** The monthly price of a plan: its weekly items over 52 weeks a year, less the plan's discounts. */
private fun Store.planAmount(plan: JsonObject): Double {
    val weekly = plan.getAsJsonArray("items").sumOf { it.asJsonObject.num("price") * it.asJsonObject.num("quantity") }
    val percent = plan.getAsJsonArray("discounts")?.sumOf { id -> record("discounts", id.asString)?.num("percentage") ?: 0.0 } ?: 0.0
    return money(weekly * 52 / 12 * (1 - percent / 100))
}

private fun Store.planJson(plan: JsonObject) = JsonObject().apply {
    listOf("id", "start_date", "end_date", "calculation_method", "items").forEach { add(it, plan[it]) }
    addProperty("key", planKey(plan))
    addProperty("amount", planAmount(plan))
    addProperty("number_of_hours", plan.str("number_of_hours"))
    addProperty("can_edit", false)
    addProperty("can_delete", false)
    addProperty("is_invoiced", plan.get("is_invoiced")?.asBoolean ?: false)
    add("discounts", json(plan.getAsJsonArray("discounts")?.mapNotNull { record("discounts", it.asString) }.orEmpty()))
    add("days", JsonArray())
    add("packages", JsonArray())
    add("charges", JsonArray())
}

internal fun BackendServer.billingRoutes() {
    route("GET", "v1/institutions/{institution_id}/billing/classes") { call ->
        ok(store.list("classes").filter { it["institute_id"].text() == call.institutionId }.map { room ->
            JsonObject().apply { listOf("id", "name", "avatar").forEach { add(it, room[it]) }; addProperty("institute_id", call.institutionId) }
        })
    }
    route("GET", "v1/institutions/{institution_id}/billing/payment-methods") { call -> call.institutionId; ok(store.records("payment_methods")) }
    route("GET", "v1/institutions/{institution_id}/billing/payment-statuses") { call -> call.institutionId; ok(store.records("payment_statuses")) }
    route("GET", "v1/institutions/{institution_id}/billing/pricing-groups") { call -> call.institutionId; ok(store.records("pricing_groups")) }
    route("GET", "v1/institutions/{institution_id}/billing/discounts") { call -> call.institutionId; ok(store.records("discounts")) }

    // A child's statement, payers, deposits and reports.
    route("GET", "v1/institutions/{institution_id}/billing/children/{child_id}/child-statement") { call ->
        val childId = billingChild(call).str("id")
        val lines = store.childTransactions(childId)
        ok(mapOf("balance" to money(store.payersOf(childId).sumOf { store.payerBalance(it.str("id")) }), "transactions" to lines.pageOf(call)),
            meta = meta(call, lines.size))
    }
    route("GET", "v1/institutions/{institution_id}/billing/children/{child_id}/payers") { call ->
        val payers = store.payersOf(billingChild(call).str("id"))
        ok(mapOf("payers" to payers.map { store.payerJson(it) }, "balance" to money(payers.sumOf { store.payerBalance(it.str("id")) })))
    }
    route("GET", "v1/institutions/{institution_id}/billing/children/{child_id}/deposits") { call ->
        val childId = billingChild(call).str("id")
        ok(store.records("deposits").filter { it.str("child_id") == childId }.sortedByDescending { day(it.str("date")) }.map { store.depositJson(it) })
    }
    route("GET", "v1/institutions/{institution_id}/billing/children/{child_id}/payer_invoice_reports") { call ->
        val child = billingChild(call)
        val reports = store.payersOf(child.str("id")).mapNotNull { payer ->
            val invoices = store.records("invoices").filter { it.str("payer_id") == payer.str("id") }.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            mapOf("generation_date" to LocalDate.now().format(billingDate), "payer_name" to payer.str("full_name"),
                "from_date" to invoices.minByOrNull { day(it.str("start_date")) ?: 0 }!!.str("start_date"),
                "to_date" to invoices.maxByOrNull { day(it.str("end_date")) ?: 0 }!!.str("end_date"),
                "pdf_link" to "${baseUrl}v1/institutions/${call.institutionId}/billing/children/${child.str("id")}/payers/${payer.str("id")}/report")
        }
        ok(mapOf("reports_list" to reports.pageOf(call)), meta = meta(call, reports.size))
    }
    // The reports' pdf_link, which the app opens and downloads without its token.
    route("GET", "v1/institutions/{institution_id}/billing/children/{child_id}/payers/{payer_id}/report") { call ->
        val childId = store.find("children", call.path.getValue("child_id"))?.takeIf { it["institute_id"].text() == call.path["institution_id"] }?.str("id")
            ?: fail(404, "No such child.")
        val payer = store.record("payers", call.path.getValue("payer_id"))?.takeIf { it.str("child_id") == childId } ?: fail(404, "No such payer.")
        pdf("Statement ${payer.str("full_name")}", store.childTransactions(childId).filter { it["payer"]?.asJsonObject?.str("id") == payer.str("user_id").ifEmpty { payer.str("id") } }
            .map { "${it.str("date")} ${it.str("trans_type")} ${it.str("trans_ref")} ${it.num("amount")}" })
    }

    // Invoices, credit notes and payments of a child: their documents and an invoice's payments.
    route("GET", "v1/institutions/{institution_id}/billing/children/{child_id}/invoices/{invoice_id}") { call ->
        val invoice = childRecord(call, "invoices", "invoice_id")
        pdf("Invoice ${invoice.str("trans_ref")}", store.records("charges").filter { it.str("invoice_id") == invoice.str("id") }
            .map { "${it.str("date")} ${it.str("title")} x${it.num("quantity")} ${money(store.chargeTotal(it))}" } + "Total ${store.invoiceAmount(invoice)}")
    }
    route("GET", "v1/institutions/{institution_id}/billing/children/{child_id}/credit-notes/{credit_note_id}") { call ->
        val note = childRecord(call, "credit_notes", "credit_note_id")
        pdf("Credit note ${note.str("trans_ref")}", listOf("${note.str("date")} ${note.str("note")} ${note.num("amount")}"))
    }
    route("GET", "v1/institutions/{institution_id}/billing/children/{child_id}/payments/{payment_id}") { call ->
        val payment = childRecord(call, "payments", "payment_id")
        pdf("Payment ${payment.str("trans_ref")}", listOf("${payment.str("date")} ${payment.str("method")} ${payment.num("amount")}"))
    }
    route("GET", "v1/institutions/{institution_id}/billing/children/{child_id}/invoices/{invoice_id}/payments") { call ->
        val invoice = childRecord(call, "invoices", "invoice_id")
        val amount = store.invoiceAmount(invoice)
        val paid = store.invoicePaid(invoice)
        ok(mapOf("id" to invoice.str("id"), "invoice_amount" to amount, "total_payments" to paid, "remaining_amount" to money(amount - paid),
            "is_cancelled" to false, "status" to store.invoiceStatus(invoice),
            "payer" to store.record("payers", invoice.str("payer_id"))?.let { store.payerJson(it) },
            "payments" to store.invoicePayments(invoice).filter { it.str("status") == "paid" }.map { store.transaction("payment", it) } +
                store.records("credit_notes").filter { it.str("invoice_id") == invoice.str("id") }.map { store.transaction("credit_note", it) },
            "outstanding_payments" to store.invoicePayments(invoice).filter { it.str("status") != "paid" }.map { store.transaction("payment", it) }))
    }

    // Deposits: add, return, delete.
    route("POST", "v1/institutions/{institution_id}/billing/children/{child_id}/deposits") { call ->
        val childId = billingChild(call).str("id")
        val body = call.json()
        val payer = store.childPayer(childId, body["payer_id"].text().orEmpty())
        val amount = body["amount"].text()?.toDoubleOrNull() ?: 0.0
        val day = date(body["date"].text())
        if (payer == null || amount <= 0 || day == null)
            return@route invalid("The given data was invalid.", listOfNotNull(
                ("payer_id" to "Choose a payer.").takeIf { payer == null }, ("amount" to "Enter an amount.").takeIf { amount <= 0 },
                ("date" to "Enter a date.").takeIf { day == null }).toMap())
        store.billing("deposits").add(JsonObject().apply {
            addProperty("id", store.nextId()); addProperty("child_id", childId); addProperty("payer_id", payer.str("id"))
            addProperty("amount", amount); addProperty("date", day.format(billingDate)); addProperty("note", body["note"].text().orEmpty())
            addProperty("status", if (body["is_paid"]?.asBoolean == true) "paid" else "pending")
        })
        ok(message = "Deposit added.")
    }
    route("POST", "v1/institutions/{institution_id}/billing/children/{child_id}/deposits/{deposit_id}/return") { call ->
        val deposit = childRecord(call, "deposits", "deposit_id")
        if (deposit.str("status") != "paid") fail(422, "Only a paid deposit can be returned.")
        deposit.addProperty("status", "returned")
        ok(message = "Deposit returned.")
    }
    route("DELETE", "v1/institutions/{institution_id}/billing/children/{child_id}/deposits/{deposit_id}") { call ->
        val deposit = childRecord(call, "deposits", "deposit_id")
        if (deposit.str("status") != "pending") fail(422, "Only a pending deposit can be deleted.")
        store.billing("deposits").remove(deposit)
        ok(message = "Deposit deleted.")
    }

    // Online payment: a session that stays unpaid; only the payment provider (a test's own call) marks it paid.
    route("POST", "v1/institutions/{institution_id}/billing/children/{child_id}/payments/stripe") { call -> paymentSession(call, null) }
    route("POST", "v1/institutions/{institution_id}/billing/children/{child_id}/payers/{payer_id}/payments/stripe") { call ->
        paymentSession(call, call.path.getValue("payer_id"))
    }
    route("GET", "v1/institutions/{institution_id}/billing/checkout-session-status") { call ->
        call.institutionId
        val session = store.record("payment_sessions", call.query["session_id"].orEmpty()) ?: fail(404, "No such payment session.")
        if (call.query["status"] == "cancel" && session.str("status") == "unpaid") session.addProperty("status", "canceled")
        ok(mapOf("payment_status" to session.str("status")))
    }

    // The institution's lists and their exports.
    route("GET", "v1/institutions/{institution_id}/billing/invoices") { call ->
        val rows = store.invoiceRows(call, call.institutionId)
        val shown = rows.filter { call.values("status")?.contains(store.invoiceStatus(it)) ?: true }.ordered(call, store::invoiceSortKey)
        val stats = listOf("due" to "Due", "past_due" to "Past due", "partially" to "Partially paid", "paid" to "Paid").map { (type, name) ->
            val these = rows.filter { store.invoiceStatus(it) == type }
            mapOf("type" to type, "name" to name, "count" to these.size, "amount" to money(these.sumOf { store.invoiceAmount(it) }))
        }
        ok(mapOf("invoices" to shown.pageOf(call).map { store.instituteInvoiceJson(it) }, "stats" to stats,
            "total_amount" to money(shown.sumOf { store.invoiceAmount(it) })), meta = meta(call, shown.size))
    }
    route("GET", "v1/institutions/{institution_id}/billing/invoices/download") { call ->
        val rows = store.invoiceRows(call, call.institutionId).filter { call.values("status")?.contains(store.invoiceStatus(it)) ?: true }
            .ordered(call, store::invoiceSortKey)
        csv(listOf("Reference", "Child", "Payer", "Date", "Due date", "Amount", "Status"), rows.map {
            listOf(it.str("trans_ref"), store.childName(it.str("child_id")), store.record("payers", it.str("payer_id"))?.str("full_name"),
                it.str("date"), it.str("due_date"), store.invoiceAmount(it), store.invoiceStatus(it))
        })
    }
    route("GET", "v1/institutions/{institution_id}/billing/payments") { call ->
        val rows = store.paymentRows(call, call.institutionId).ordered(call, store::paymentSortKey)
        ok(mapOf("payments" to rows.pageOf(call).map { store.paymentJson(it) }, "total_amount" to money(rows.sumOf { it.num("amount") })),
            meta = meta(call, rows.size))
    }
    route("GET", "v1/institutions/{institution_id}/billing/payments/download") { call ->
        csv(listOf("Reference", "Child", "Payer", "Date", "Method", "Amount", "Status"), store.paymentRows(call, call.institutionId).ordered(call, store::paymentSortKey).map {
            listOf(it.str("trans_ref"), store.childName(it.str("child_id")), store.record("payers", it.str("payer_id"))?.str("full_name"),
                it.str("date"), it.str("method"), it.num("amount"), it.str("status"))
        })
    }
    route("GET", "v1/institutions/{institution_id}/billing/deposits") { call ->
        val rows = store.depositRows(call, call.institutionId).ordered(call, store::depositSortKey)
        ok(mapOf("deposits" to rows.pageOf(call).map { store.depositJson(it) }, "amount" to money(rows.sumOf { it.num("amount") })),
            meta = meta(call, rows.size))
    }
    route("GET", "v1/institutions/{institution_id}/billing/deposits/download") { call ->
        csv(listOf("Child", "Payer", "Date", "Amount", "Status"), store.depositRows(call, call.institutionId).ordered(call, store::depositSortKey).map {
            listOf(store.childName(it.str("child_id")), store.record("payers", it.str("payer_id"))?.str("full_name"), it.str("date"), it.num("amount"), it.str("status"))
        })
    }
    route("GET", "v1/institutions/{institution_id}/billing/payers") { call ->
        val size = call.query["per_page"]?.toIntOrNull()?.coerceAtLeast(1) ?: BILLING_PAGE_SIZE
        val rows = store.payerRows(call, call.institutionId).ordered(call, ::payerSortKey)
        ok(mapOf("payers" to rows.pageOf(call, size), "balance" to money(rows.sumOf { it.num("balance") })), meta = meta(call, rows.size, size))
    }
    route("GET", "v1/institutions/{institution_id}/billing/payers/download") { call ->
        csv(listOf("Payer", "Email", "Children", "Balance"), store.payerRows(call, call.institutionId).ordered(call, ::payerSortKey).map { payer ->
            listOf(payer.str("full_name"), payer.str("email"), payer.getAsJsonArray("children").joinToString("; ") { it.asJsonObject.str("full_name") }, payer.num("balance"))
        })
    }
    route("GET", "v1/institutions/{institution_id}/billing/plans") { call ->
        val size = call.query["per_page"]?.toIntOrNull()?.coerceAtLeast(1) ?: BILLING_PAGE_SIZE
        val statuses = call.values("plan_statuses")
        val groups = call.values("pricing_groups")
        val items = store.children(call.institutionId).filter { child ->
            call.has("child_name", child.str("full_name")) && (call.values("rooms")?.contains(child.str("class_id")) ?: true) &&
                (call.values("child_statuses")?.contains(child.str("status").ifEmpty { "active" }) ?: true)
        }.mapNotNull { child ->
            val plans = store.records("plans").filter { it.str("child_id") == child.str("id") }.filter { plan ->
                (statuses?.contains(planKey(plan)) ?: true) && (groups?.contains(plan.str("pricing_group")) ?: true) &&
                    (call.values("calculation_method")?.contains(plan.str("calculation_method")) ?: true)
            }
            val unplanned = store.records("plans").none { it.str("child_id") == child.str("id") }
            when {
                plans.isNotEmpty() -> mapOf("child" to store.childData(child), "plans" to plans.map { store.planJson(it) })
                unplanned && (statuses?.contains("not_planned") ?: true) && groups == null -> mapOf("child" to store.childData(child), "plans" to emptyList<Any>())
                else -> null
            }
        }
        ok(mapOf("plans_count" to items.sumOf { (it["plans"] as List<*>).size }, "items" to items.pageOf(call, size)), meta = meta(call, items.size, size))
    }

    // A child's plans.
    route("GET", "v1/institutions/{institution_id}/billing/children/{child_id}/plans") { call ->
        val childId = billingChild(call).str("id")
        val plans = store.records("plans").filter { it.str("child_id") == childId }.sortedByDescending { day(it.str("start_date")) }
        ok(plans.pageOf(call).map { store.planJson(it) }, meta = meta(call, plans.size))
    }
    route("GET", "v1/institutions/{institution_id}/billing/children/{child_id}/plans/{plan_id}") { call ->
        ok(store.planJson(childRecord(call, "plans", "plan_id")))
    }

    // A child's ad hocs and charges, the charges that may be added, and saving them.
    route("GET", "v1/institutions/{institution_id}/billing/children/{child_id}/ad-hocs") { call ->
        val (days, total) = store.chargeDays(call, billingChild(call).str("id"), true) { store.chargeJson(it) }
        ok(mapOf("days" to days), meta = meta(call, total))
    }
    route("GET", "v1/institutions/{institution_id}/billing/children/{child_id}/charges") { call ->
        val childId = billingChild(call).str("id")
        val (days, total) = store.chargeDays(call, childId, false) { store.chargeJson(it) }
        ok(mapOf("days" to days, "discounts" to store.records("charges").filter { it.str("child_id") == childId && it.str("invoice_id").isEmpty() }
            .flatMap { it.getAsJsonArray("discounts")?.map { id -> id.asString }.orEmpty() }.distinct().mapNotNull { store.record("discounts", it) }),
            meta = meta(call, total))
    }
    route("GET", "v1/institutions/{institution_id}/billing/children/{child_id}/charges-to-add") { call ->
        val childId = billingChild(call).str("id")
        val day = call.query["date"].orEmpty()
        val own = store.records("charges").filter { it.str("child_id") == childId && it.str("date") == day && it.str("invoice_id").isEmpty() }
        ok(mapOf("charges" to store.records("charge_types").map { type ->
            type.deepCopy().apply {
                val taken = own.firstOrNull { it.str("charge_id") == type.str("id") }
                addProperty("quantity", taken?.num("quantity")?.toInt() ?: 1)
                addProperty("is_selected", taken != null)
                addProperty("is_exist", true)
            }
        }, "discounts" to store.records("discounts"),
            "selected_pricing_group" to store.records("plans").firstOrNull { it.str("child_id") == childId && planKey(it) == "current" }?.str("pricing_group")))
    }
    route("POST", "v1/institutions/{institution_id}/billing/children/{child_id}/charges") { call ->
        val childId = billingChild(call).str("id")
        val body = call.json()
        val items = body.getAsJsonArray("charges")?.map { it.asJsonObject }.orEmpty()
        val unknown = items.filter { store.record("charge_types", it.str("charge_id")) == null || date(it.str("date")) == null || it.num("quantity") < 1 }
        if (unknown.isNotEmpty()) return@route invalid("The given data was invalid.", mapOf("charges" to "Unknown charge, date or quantity."))
        val charges = store.billing("charges")
        // The posted days hold every charge not yet invoiced: what was there before is replaced.
        store.records("charges").filter {
            it.str("child_id") == childId && it.str("charge_id").isNotEmpty() && it.str("invoice_id").isEmpty() && it.get("ad_hoc")?.asBoolean != true
        }.forEach { charges.remove(it) }
        items.forEach { item ->
            val type = store.record("charge_types", item.str("charge_id"))!!
            charges.add(JsonObject().apply {
                addProperty("id", store.nextId()); addProperty("child_id", childId); addProperty("charge_id", type.str("id"))
                addProperty("date", item.str("date")); addProperty("invoice_id", ""); addProperty("quantity", item.num("quantity").toInt())
                listOf("title", "price", "color", "pricing_option").forEach { add(it, type[it]) }
                add("discounts", body.getAsJsonArray("discounts") ?: JsonArray())
                addProperty("pricing_group", body["pricing_group"].text().orEmpty())
            })
        }
        ok(message = "Charges saved.")
    }
}

/** A child's charges (ad hocs or catalog charges), invoiced or not, grouped by day, latest first. */
private fun Store.chargeDays(call: BackendServer.Call, childId: String, adHoc: Boolean, item: (JsonObject) -> JsonObject): Pair<List<JsonObject>, Int> {
    val invoiced = call.query["is_invoiced"] == "1"
    val days = records("charges").filter {
        it.str("child_id") == childId && (it.get("ad_hoc")?.asBoolean == true) == adHoc && (adHoc || it.str("charge_id").isNotEmpty()) &&
            it.str("invoice_id").isNotEmpty() == invoiced
    }.groupBy { it.str("date") }.toList().sortedByDescending { day(it.first) }
    return days.pageOf(call).map { (date, charges) ->
        JsonObject().apply { addProperty("date", date); add(if (adHoc) "items" else "charges", json(charges.map(item))) }
    } to days.size
}

private fun Store.chargeJson(charge: JsonObject) = JsonObject().apply {
    listOf("title", "price", "quantity", "color", "pricing_option", "start_time", "end_time").forEach { add(it, charge[it]) }
    addProperty("id", charge.str("charge_id").ifEmpty { charge.str("id") })
    addProperty("total_price", money(chargeTotal(charge)))
    addProperty("type", if (charge.get("ad_hoc")?.asBoolean == true) "session" else "charge")
    addProperty("is_selected", true)
    addProperty("is_exist", true)
    add("applied_discounts", json(charge.getAsJsonArray("discounts")?.mapNotNull { record("discounts", it.asString) }.orEmpty()))
    add("applied_taxes", JsonArray())
}

private fun BackendServer.childRecord(call: BackendServer.Call, kind: String, param: String): JsonObject {
    val childId = billingChild(call).str("id")
    return store.record(kind, call.path.getValue(param))?.takeIf { it.str("child_id") == childId } ?: fail(404, "Not found.")
}

private fun BackendServer.paymentSession(call: BackendServer.Call, payerId: String?): BackendServer.Reply {
    val childId = billingChild(call).str("id")
    val body = call.json()
    val amount = body["amount"].text()?.toDoubleOrNull() ?: 0.0
    val invoice = body["invoice_id"].text()?.let { store.record("invoices", it) }?.takeIf { it.str("child_id") == childId }
    val payer = (if (payerId != null) store.childPayer(childId, payerId) else invoice?.let { store.record("payers", it.str("payer_id")) })
        ?: fail(404, "No such invoice or payer.")
    if (amount <= 0) return invalid("The given data was invalid.", mapOf("amount" to "Enter an amount."))
    val id = "cs_" + store.nextId()
    store.billing("payment_sessions").add(JsonObject().apply {
        addProperty("id", id); addProperty("child_id", childId); addProperty("payer_id", payer.str("id"))
        addProperty("invoice_id", invoice?.str("id").orEmpty()); addProperty("amount", amount); addProperty("status", "unpaid")
    })
    return ok(mapOf("url" to "${baseUrl}v1/checkout/$id", "session_id" to id))
}

/** The payment provider's confirmation, which only a test makes here: the session is paid and its payment recorded. */
internal fun Store.confirmPayment(sessionId: String) {
    val session = record("payment_sessions", sessionId)!!
    session.addProperty("status", "paid")
    val today = LocalDate.now().format(billingDate)
    billing("payments").add(JsonObject().apply {
        addProperty("id", nextId()); listOf("child_id", "payer_id", "invoice_id", "amount").forEach { add(it, session[it]) }
        addProperty("date", today); addProperty("created_at", today); addProperty("method", "card")
        addProperty("trans_ref", "PAY-" + nextId()); addProperty("online_ref", sessionId); addProperty("status", "paid")
    })
}

/** A one-page PDF listing [lines] under [title]. */
internal fun pdf(title: String, lines: List<String>): BackendServer.Reply {
    // Each line is written as a PDF literal string with "(" and ")" turned into "[" and "]", so a
    // name such as "A (B)" prints as "A [B]". The PDF format itself can keep parentheses in such a
    // string by escaping them with a backslash.
    val text = (listOf(title) + lines).mapIndexed { i, line -> "BT /F1 11 Tf 50 ${780 - i * 16} Td (${line.replace("(", "[").replace(")", "]")}) Tj ET" }.joinToString("\n")
    val objects = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
        "<< /Length ${text.length} >>\nstream\n$text\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
    val out = StringBuilder("%PDF-1.4\n")
    val offsets = objects.mapIndexed { i, body -> out.length.also { out.append("${i + 1} 0 obj\n$body\nendobj\n") } }
    val xref = out.length
    out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
    out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF")
    return BackendServer.Reply(200, out.toString(), "application/pdf")
}

private fun Store.invoiceSortKey(invoice: JsonObject, field: String): Comparable<*>? = when (field) {
    "child_name" -> childName(invoice.str("child_id"))
    "payer_name" -> record("payers", invoice.str("payer_id"))?.str("full_name")
    "reference_number" -> invoice.str("trans_ref")
    "due_date" -> day(invoice.str("due_date"))
    "status" -> invoiceStatus(invoice)
    "amount" -> invoiceAmount(invoice)
    else -> day(invoice.str("date"))
}

private fun Store.paymentSortKey(payment: JsonObject, field: String): Comparable<*>? = when (field) {
    "child_name" -> childName(payment.str("child_id"))
    "payer_name" -> record("payers", payment.str("payer_id"))?.str("full_name")
    "amount" -> payment.num("amount")
    "created_at" -> day(payment.str("created_at"))
    "trans_ref", "reference_number" -> payment.str("trans_ref")
    else -> day(payment.str("date"))
}

private fun Store.depositSortKey(deposit: JsonObject, field: String): Comparable<*>? = when (field) {
    "child_name" -> childName(deposit.str("child_id"))
    "payer_name" -> record("payers", deposit.str("payer_id"))?.str("full_name")
    "amount" -> deposit.num("amount")
    "status" -> deposit.str("status")
    else -> day(deposit.str("date"))
}

private fun payerSortKey(payer: JsonObject, field: String): Comparable<*>? = when (field) {
    "balance", "payer_balance" -> payer.num("balance")
    "email" -> payer.str("email")
    else -> payer.str("full_name")
}
