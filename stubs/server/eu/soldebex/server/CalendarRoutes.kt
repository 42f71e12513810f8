// Backend replacement: the institution calendar (month overview, one day, one ISO week), computed from the
// seed's "events" (items in the app's calendar day item wire shape, plus the owning "institute_id") and the reported
// leaves (StatusRoutes' leaveItems).
package eu.soldebex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.invalid
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.temporal.IsoFields
import java.time.temporal.TemporalAdjusters
import java.util.Locale

/** The institution's calendar items on one day (only those for [forWhom] when given), in the wire shape, ordered by start time. */
internal fun Store.dayItems(institutionId: String, date: LocalDate, forWhom: ((JsonObject) -> Boolean)? = null): List<JsonObject> =
    (calendarItems(institutionId) + leaveItems(institutionId)).filter { it["date"].text() == date.toString() && forWhom?.invoke(it) != false }
        .sortedBy { it["start_time"].text().orEmpty() }
        .map { event -> event.deepCopy().apply {
            remove("institute_id")
            if (event["content_type"].text() == "event") eventTotals(event).let { (adults, children, noReply) ->
                addProperty("total_adults", adults); addProperty("total_children", children); addProperty("total_no_reply", noReply)
            }
        } }

/** Whether an item is for the child, or (without one) for the signed-in account: its children, or itself as staff. */
private fun Store.forWhom(call: BackendServer.Call, childId: String?): (JsonObject) -> Boolean = { item ->
    if (childId != null) audience(item).any { it["id"].text() == childId }
    else audience(item).any { child -> child.getAsJsonArray("contact_ids")?.any { it.asString == call.account.id } == true } ||
        staffAudience(item).any { it.id == call.account.id }
}

private fun calendarDate(text: String?): LocalDate? = try { LocalDate.parse(text.orEmpty()) } catch (e: Exception) { null }

private fun calendarMonth(text: String): YearMonth? = try { YearMonth.parse(text) } catch (e: Exception) { null }

internal fun BackendServer.calendarRoutes() {
    // months: "yyyy-MM" comma separated; answers one entry per day that has items, with the item types of that day.
    monthOverview("v1/institutions/{institution_id}/calendar/month-overview") { null }
    monthOverview("v1/institutions/{institution_id}/my-calendar/month-overview") { call -> store.forWhom(call, call.query["child_id"]) }
    day("v1/institutions/{institution_id}/calendar/day") { null }
    day("v1/institutions/{institution_id}/my-calendar/day") { call -> store.forWhom(call, call.query["child_id"]) }
    week("v1/institutions/{institution_id}/calendar") { null }
    week("v1/institutions/{institution_id}/users/{user_id}/calendar") { call ->
        if (call.path["user_id"] != call.account.id) fail(403, "You can only see your own calendar.")
        store.forWhom(call, call.query["child_id"])
    }
    week("v1/institutions/{institution_id}/children/{child_id}/calendar") { call -> store.forWhom(call, call.path.getValue("child_id")) }
}

private fun BackendServer.monthOverview(path: String, forWhom: (BackendServer.Call) -> ((JsonObject) -> Boolean)?) {
    route("GET", path) { call ->
        val institutionId = call.institutionId
        val test = forWhom(call)
        val texts = call.query["months"].orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val months = texts.map { calendarMonth(it) }
        if (months.isEmpty() || months.any { it == null }) {
            return@route invalid("The months must be given as yyyy-MM, comma separated.", mapOf("months" to "invalid"))
        }
        val days = (store.calendarItems(institutionId) + store.leaveItems(institutionId))
            .filter { test?.invoke(it) != false }
            .mapNotNull { event -> calendarDate(event["date"].text())?.let { it to event["content_type"].text().orEmpty() } }
            .filter { (date, _) -> YearMonth.from(date) in months }
            .groupBy({ it.first }, { it.second })
        ok(days.entries.sortedBy { it.key.toEpochDay() }.map { (date, types) -> JsonObject().apply {
            addProperty("date", date.toString())
            add("types", JsonArray().also { array -> types.distinct().forEach { array.add(it) } })
        } })
    }
}

// date: "yyyy-MM-dd"; answers the day's items.
private fun BackendServer.day(path: String, forWhom: (BackendServer.Call) -> ((JsonObject) -> Boolean)?) {
    route("GET", path) { call ->
        val institutionId = call.institutionId
        val date = calendarDate(call.query["date"])
            ?: return@route invalid("The date must be given as yyyy-MM-dd.", mapOf("date" to "invalid"))
        ok(store.dayItems(institutionId, date, forWhom(call)))
    }
}

// week / year: ISO week number and week-based year, each defaulting to the current one; answers that one week.
private fun BackendServer.week(path: String, forWhom: (BackendServer.Call) -> ((JsonObject) -> Boolean)?) {
    route("GET", path) { call ->
        val institutionId = call.institutionId
        val test = forWhom(call)
        val today = LocalDate.now()
        val year = call.query["year"]?.toIntOrNull() ?: today.get(IsoFields.WEEK_BASED_YEAR)
        val week = call.query["week"]?.toIntOrNull() ?: today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
        val sample = LocalDate.of(year, 6, 1)
        if (week < 1 || week > sample.range(IsoFields.WEEK_OF_WEEK_BASED_YEAR).maximum) {
            return@route invalid("The week is out of range.", mapOf("week" to "invalid"))
        }
        val start = sample.with(IsoFields.WEEK_OF_WEEK_BASED_YEAR, week.toLong()).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        val end = start.plusDays(6)
        val label = DateTimeFormatter.ofPattern("dd MMM", Locale.ENGLISH)
        ok(listOf(JsonObject().apply {
            addProperty("week", week.toString())
            addProperty("current_day", if (!today.isBefore(start) && !today.isAfter(end)) today.toString() else "")
            addProperty("start_date", start.toString())
            addProperty("start_day", start.format(label))
            addProperty("end_day", end.format(label))
            add("calendar_day_remote_model", JsonArray().also { days ->
                (0L..6L).map { start.plusDays(it) }.forEach { day ->
                    days.add(JsonObject().apply {
                        add("calendar_day_items_remote_model", JsonArray().also { items -> store.dayItems(institutionId, day, test).forEach(items::add) })
                    })
                }
            })
        }))
    }
}
