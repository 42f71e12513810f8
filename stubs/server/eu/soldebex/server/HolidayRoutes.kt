// Backend replacement: holiday feedback. A request is kept under "holidays" in the shape the app posts
// (AddEditHolidayRemoteRequest, plus an id per day), the children's replies under "holiday_replies" (one per
// holiday and child, in the shape of HolidayReplyRemoteRequestModel, with a day_id per reply), the closing days
// under "closing_days". Lists, details, counts, per-day attendance and the export are computed from them.
package eu.soldebex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import eu.soldebex.data.entities.RemoteMeta
import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.invalid
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.time.temporal.IsoFields
import java.util.Locale

private val serverDate = DateTimeFormatter.ofPattern("dd/MM/yyyy")
private const val REPLIES_PAGE_SIZE = 20

private fun holidayDate(text: String?): LocalDate? = try { LocalDate.parse(text.orEmpty(), serverDate) } catch (e: Exception) { null }

private fun JsonObject.array(name: String): List<JsonObject> = getAsJsonArray(name)?.map { it.asJsonObject }.orEmpty()

private fun JsonObject.flag(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asBoolean ?: false

private fun jsonArray(items: List<Any>): JsonArray = BackendServer.gson.toJsonTree(items).asJsonArray

/** The permission codes of the signed-in account's role. */
private fun BackendServer.Call.can(code: String, store: Store) = store.permissions(account.user["role_code"].text().orEmpty()).any { it["code"] == code }

private fun BackendServer.Call.isContact() = account.user["is_contact"].text() == "1"

/** The holiday of the path, once the signed-in account is seen to belong to its institution. */
private fun Store.holiday(call: BackendServer.Call): JsonObject {
    val holiday = find("holidays", call.path.getValue("holiday_id")) ?: fail(404, "The holiday feedback does not exist.")
    if (holiday["institution_id"].text() !in call.account.institutionIds) fail(403, "You have no access to this holiday feedback.")
    call.path["institution_id"]?.let { if (it != holiday["institution_id"].text()) fail(404, "The holiday feedback does not exist.") }
    return holiday
}

/** A recipient id resolved against the institution's own entities (ids are unique across them). */
private fun Store.recipient(institutionId: String, id: String): JsonObject? {
    val institution = list("institutions").firstOrNull { it["id"].text() == id && id == institutionId }
    val room = list("classes").firstOrNull { it["id"].text() == id && it["institute_id"].text() == institutionId }
    val child = list("children").firstOrNull { it["id"].text() == id && it["institute_id"].text() == institutionId }
    val (type, source) = when {
        institution != null -> "institution" to institution
        room != null -> "class" to room
        child != null -> "child" to child
        else -> return null
    }
    return JsonObject().apply {
        addProperty("id", id)
        addProperty("name", source["name"]?.text() ?: source["full_name"].text())
        addProperty("type", type)
        addProperty("image", source["avatar"].text().orEmpty())
    }
}

/** The children a holiday asks: those of its institution, rooms and children among the recipients. */
private fun Store.holidayChildren(holiday: JsonObject): List<JsonObject> {
    val institutionId = holiday["institution_id"].text()
    val ids = holiday.getAsJsonArray("recipients").map { it.asString }
    return list("children").filter { child ->
        child["institute_id"].text() == institutionId &&
            (institutionId in ids || child["class_id"].text() in ids || child["id"].text() in ids)
    }
}

/** The days children reply for: enabled and not closed. */
private fun replyDays(holiday: JsonObject) = holiday.array("days").filter { it.flag("is_enabled") && !it.flag("is_closed") }

private fun Store.reply(holidayId: String, childId: String): JsonObject? =
    list("holiday_replies").firstOrNull { it["holiday_id"].text() == holidayId && it["child_id"].text() == childId }

/** The child's answer for one day: its day reply, or else the reply for all days; null when not replied. */
private fun Store.dayReply(holidayId: String, childId: String, dayId: String): JsonObject? {
    val reply = reply(holidayId, childId) ?: return null
    return reply.array("replies").firstOrNull { it["day_id"].text() == dayId } ?: JsonObject().apply {
        addProperty("is_attending", reply.flag("is_attending"))
        addProperty("comment", "")
        add("attendance", reply["attendance"])
    }
}

private fun Store.isComing(holidayId: String, childId: String, dayId: String) = dayReply(holidayId, childId, dayId)?.flag("is_attending") == true

private fun Store.className(child: JsonObject) = find("classes", child["class_id"].text().orEmpty())?.get("name").text().orEmpty()

/** A child in the wire shape of HolidayComingChildRemote, with its answer for the day when one is given. */
private fun Store.comingChild(holiday: JsonObject, child: JsonObject, dayId: String?): JsonObject = JsonObject().apply {
    val holidayId = holiday["id"].text().orEmpty()
    val reply = reply(holidayId, child["id"].text().orEmpty())
    val day = dayId?.let { dayReply(holidayId, child["id"].text().orEmpty(), it) }
    val attendance = (day?.get("attendance") ?: reply?.get("attendance"))?.takeIf { it.isJsonObject }?.asJsonObject
    addProperty("id", child["id"].text())
    addProperty("name", child["full_name"].text())
    addProperty("class_name", className(child))
    addProperty("image", child["avatar"].text().orEmpty())
    addProperty("comment", day?.get("comment").text()?.takeIf { it.isNotBlank() } ?: reply?.get("parent_all_days_comment").text().orEmpty())
    addProperty("is_full_day", reply?.flag("is_full_day") ?: true)
    addProperty("from", attendance?.get("from").text().orEmpty())
    addProperty("to", attendance?.get("to").text().orEmpty())
    addProperty("age", child["birth_date"].text()?.let { LocalDate.parse(it) }?.let { "${ChronoUnit.YEARS.between(it, LocalDate.now())}y" }.orEmpty())
}

/** The children grouped by room, in the wire shape of HolidayComingGroupRemote. */
private fun Store.roomGroups(holiday: JsonObject, children: List<JsonObject>, dayId: String?, all: List<JsonObject>): List<JsonObject> {
    val holidayId = holiday["id"].text().orEmpty()
    return children.groupBy { it["class_id"].text().orEmpty() }.map { (classId, members) ->
        val room = all.filter { it["class_id"].text() == classId }
        JsonObject().apply {
            addProperty("id", classId)
            addProperty("name", find("classes", classId)?.get("name").text().orEmpty())
            addProperty("coming", members.size)
            addProperty("reply_count", room.count { reply(holidayId, it["id"].text().orEmpty()) != null })
            addProperty("not_reply_count", room.count { reply(holidayId, it["id"].text().orEmpty()) == null })
            add("coming_children", jsonArray(members.map { comingChild(holiday, it, dayId) }))
        }
    }
}

/** One reply day in the wire shape of DayRemote: who comes (per room), and the answers of [own] children. */
private fun Store.dayJson(holiday: JsonObject, day: JsonObject, children: List<JsonObject>, own: List<JsonObject>): JsonObject = JsonObject().apply {
    val holidayId = holiday["id"].text().orEmpty()
    val dayId = day["id"].text().orEmpty()
    val coming = children.filter { isComing(holidayId, it["id"].text().orEmpty(), dayId) }
    addProperty("id", dayId)
    addProperty("day_date", day["date"].text())
    addProperty("comment", day["comment"].text().orEmpty())
    addProperty("coming", coming.size.toString())
    add("classes", jsonArray(roomGroups(holiday, coming, dayId, children)))
    add("attending", jsonArray(own.map { child ->
        val answer = dayReply(holidayId, child["id"].text().orEmpty(), dayId)
        mapOf("id" to child["id"].text(), "name" to child["full_name"].text(), "image" to child["avatar"].text().orEmpty(),
            "day_id" to dayId, "is_attending" to when (answer?.flag("is_attending")) { true -> "1"; false -> "0"; null -> "" },
            "comment" to answer?.get("comment").text().orEmpty())
    }))
    if (own.size == 1) {
        val answer = dayReply(holidayId, own[0]["id"].text().orEmpty(), dayId)
        val attendance = answer?.get("attendance")?.takeIf { it.isJsonObject }?.asJsonObject
        addProperty("is_attending", answer?.flag("is_attending") ?: false)
        addProperty("is_full_day", if (reply(holidayId, own[0]["id"].text().orEmpty())?.flag("is_full_day") == false) 0 else 1)
        addProperty("from", attendance?.get("from").text().orEmpty())
        addProperty("to", attendance?.get("to").text().orEmpty())
        if (answer?.get("comment").text()?.isNotBlank() == true) addProperty("comment", answer?.get("comment").text())
    }
}

/** The reply days by ISO week, in the wire shape of WeekRemote. */
private fun Store.weeks(holiday: JsonObject, children: List<JsonObject>, own: List<JsonObject>): List<JsonObject> {
    val label = DateTimeFormatter.ofPattern("dd MMM", Locale.ENGLISH)
    return replyDays(holiday).mapNotNull { day -> holidayDate(day["date"].text())?.let { it to day } }
        .groupBy { (date, _) -> date.get(IsoFields.WEEK_BASED_YEAR) * 100 + date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) }
        .toSortedMap().values.map { days ->
            val dates = days.map { it.first }
            val json = days.map { dayJson(holiday, it.second, children, own) }
            JsonObject().apply {
                addProperty("number", dates.first().get(IsoFields.WEEK_OF_WEEK_BASED_YEAR).toString())
                addProperty("from", dates.first().format(label))
                addProperty("to", dates.last().format(label))
                addProperty("coming", json.sumOf { it["coming"].asString.toInt() })
                add("days", jsonArray(json))
            }
        }
}

/** One of [own]'s children in the wire shape of HolidayChildRemoteModel, with its answers by week. */
private fun Store.childJson(holiday: JsonObject, child: JsonObject, children: List<JsonObject>): JsonObject = JsonObject().apply {
    val holidayId = holiday["id"].text().orEmpty()
    val reply = reply(holidayId, child["id"].text().orEmpty())
    val attendance = reply?.get("attendance")?.takeIf { it.isJsonObject }?.asJsonObject
    val days = replyDays(holiday)
    addProperty("child_id", child["id"].text()?.toIntOrNull() ?: 0)
    addProperty("name", child["full_name"].text())
    addProperty("image", child["avatar"].text().orEmpty())
    addProperty("class_name", className(child))
    add("weeks", jsonArray(weeks(holiday, children, listOf(child))))
    addProperty("is_replied", reply != null)
    addProperty("is_attending", reply?.flag("is_attending") ?: false)
    addProperty("attending_count", days.count { isComing(holidayId, child["id"].text().orEmpty(), it["id"].text().orEmpty()) })
    addProperty("total_days", days.size)
    addProperty("is_full_day", if (reply?.flag("is_full_day") == false) 0 else 1)
    addProperty("from", attendance?.get("from").text().orEmpty())
    addProperty("to", attendance?.get("to").text().orEmpty())
    addProperty("parent_all_days_comment", reply?.get("parent_all_days_comment").text().orEmpty())
}

/**
 * A holiday in the wire shape of HolidayFeedbackRemote as [call]'s account sees it: a contact gets the
 * answers of their own children among the asked ones (or of [childId]), staff the counts and who comes
 * (is_replied: whether any asked child has replied).
 */
private fun Store.holidayJson(holiday: JsonObject, call: BackendServer.Call, childId: String? = null): JsonObject {
    val holidayId = holiday["id"].text().orEmpty()
    val children = holidayChildren(holiday)
    val own = when {
        childId != null -> children.filter { it["id"].text() == childId }
        call.isContact() -> children.filter { child -> child.getAsJsonArray("contact_ids")?.any { it.asString == call.account.id } == true }
        else -> emptyList()
    }
    val start = holidayDate(holiday["start_date"].text())
    val deadline = holidayDate(holiday["deadline"].text())
    val today = LocalDate.now()
    val replied = children.count { reply(holidayId, it["id"].text().orEmpty()) != null }
    val institutionId = holiday["institution_id"].text().orEmpty()
    val recipients = holiday.getAsJsonArray("recipients").mapNotNull { recipient(institutionId, it.asString) }
    return JsonObject().apply {
        listOf("id", "institution_id", "title", "description", "start_date", "end_date", "deadline").forEach { add(it, holiday[it]) }
        add("recipients", jsonArray(recipients))
        addProperty("remaining_recipients", "0")
        add("days", holiday["days"])
        add("weeks", jsonArray(weeks(holiday, children, own)))
        add("recipients_can_reply", jsonArray(own.mapNotNull { recipient(institutionId, it["id"].text().orEmpty()) }))
        addProperty("can_reply", own.isNotEmpty() && deadline != null && !deadline.isBefore(today))
        addProperty("total_replied", replied.toString())
        addProperty("total_no_replied", (children.size - replied).toString())
        addProperty("is_replied", if (own.isEmpty()) replied > 0 else own.all { reply(holidayId, it["id"].text().orEmpty()) != null })
        addProperty("remaining_days", deadline?.let { maxOf(0, ChronoUnit.DAYS.between(today, it)).toString() }.orEmpty())
        addProperty("holiday_start_date", holiday["start_date"].text())
        addProperty("days_count", replyDays(holiday).size)
        add("request_attendance", holiday["request_attendance"])
        add("reminders", holiday["reminders"])
        add("children", jsonArray(own.map { childJson(holiday, it, children) }))
        addProperty("date_time", holiday["created_at"].text().orEmpty())
        addProperty("date_time_text", start?.format(serverDate).orEmpty())
    }
}

/** A contact sees the holidays that ask one of their children; staff see all of the institution's. */
private fun Store.visibleHolidays(call: BackendServer.Call, institutionId: String): List<JsonObject> =
    list("holidays").filter { it["institution_id"].text() == institutionId }.filter { holiday ->
        !call.isContact() || holidayChildren(holiday).any { child -> child.getAsJsonArray("contact_ids")?.any { it.asString == call.account.id } == true }
    }.sortedBy { holidayDate(it["start_date"].text()) }

/** Checks a posted holiday and gives each day an id; the field errors in the app's validation shape otherwise. */
private fun Store.checkedHoliday(call: BackendServer.Call, old: JsonObject?): JsonObject {
    val body = call.json()
    val institutionId = body["institution_id"].text().orEmpty()
    if (institutionId !in call.account.institutionIds) fail(403, "You have no access to this institution.")
    val start = holidayDate(body["start_date"].text())
    val end = holidayDate(body["end_date"].text())
    val deadline = holidayDate(body["deadline"].text())
    val recipients = body.getAsJsonArray("recipients")?.map { it.asString }.orEmpty()
    val errors = mutableMapOf<String, String>()
    if (body["title"].text().isNullOrBlank()) errors["title"] = "The title is required."
    if (start == null) errors["start_date"] = "The start date is required."
    if (end == null || (start != null && end.isBefore(start))) errors["end_date"] = "The end date must be on or after the start date."
    if (deadline == null || (start != null && deadline.isAfter(start))) errors["reply_date"] = "The reply deadline must be before the start date."
    if (recipients.isEmpty() || recipients.any { recipient(institutionId, it) == null }) errors["recipients"] = "Choose recipients of this institution."
    if (body.array("days").none { it.flag("is_enabled") && !it.flag("is_closed") }) errors["days"] = "Choose at least one day."
    if (errors.isNotEmpty()) throw Invalid(invalid("The given data was invalid.", errors))
    val oldIds = old?.array("days").orEmpty().associate { it["date"].text() to it["id"] }
    body.array("days").forEach { day -> day.add("id", oldIds[day["date"].text()] ?: com.google.gson.JsonPrimitive(nextId())) }
    return body
}

private class Invalid(val reply: BackendServer.Reply) : RuntimeException()

private fun guarded(block: () -> BackendServer.Reply): BackendServer.Reply = try { block() } catch (e: Invalid) { e.reply }

/** Stores the posted replies (a list of HolidayReplyRemoteRequestModel) of children the account may answer for. */
private fun Store.storeReplies(call: BackendServer.Call, holiday: JsonObject,
                               replies: List<JsonObject> = BackendServer.gson.fromJson(call.body, JsonArray::class.java)?.map { it.asJsonObject }.orEmpty()): BackendServer.Reply {
    val holidayId = holiday["id"].text().orEmpty()
    if (replies.isEmpty()) return invalid("Choose the children to reply for.", mapOf("children" to "required"))
    val children = holidayChildren(holiday)
    val staff = !call.isContact() && call.can("edit_holiday_feedback_replies", this)
    val deadline = holidayDate(holiday["deadline"].text())
    if (!staff && deadline != null && deadline.isBefore(LocalDate.now())) fail(409, "The reply deadline has passed.")
    val days = replyDays(holiday)
    replies.forEach { reply ->
        val child = children.firstOrNull { it["id"].text() == reply["child_id"].text() }
            ?: return invalid("This child is not asked by this holiday feedback.", mapOf("child_id" to "invalid"))
        val mine = child.getAsJsonArray("contact_ids")?.any { it.asString == call.account.id } == true
        if (!mine && !staff) fail(403, "You can't reply for this child.")
        // The app sends its whole month grids (a day can show in two months): one answer per asked day is kept.
        val answered = reply.array("replies").filter { day -> days.any { it["id"].text() == day["day_id"].text() } }
        reply.add("replies", jsonArray(answered.associateBy { it["day_id"].text() }.values.toList()))
    }
    replies.forEach { reply ->
        list("holiday_replies").removeIf { it["holiday_id"].text() == holidayId && it["child_id"].text() == reply["child_id"].text() }
        list("holiday_replies").add(reply.deepCopy().apply {
            addProperty("holiday_id", holidayId)
            addProperty("contact_id", call.account.id)
        })
    }
    return ok(message = "Your reply has been saved.")
}

internal fun BackendServer.holidayRoutes() {
    route("GET", "v2/institutions/{institution_id}/holidays") { call ->
        val today = LocalDate.now()
        val holidays = store.visibleHolidays(call, call.institutionId)
        val (past, upcoming) = holidays.partition { holidayDate(it["end_date"].text())?.isBefore(today) == true }
        ok(mapOf("past" to past.reversed().map { store.holidayJson(it, call) }, "upcoming" to upcoming.map { store.holidayJson(it, call) }))
    }
    route("GET", "v1/institutions/{institution_id}/holidays") { call ->
        val page = call.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val holidays = store.visibleHolidays(call, call.institutionId).drop((page - 1) * REPLIES_PAGE_SIZE).take(REPLIES_PAGE_SIZE)
        ok(mapOf("holidays" to holidays.map { store.holidayJson(it, call) }))
    }
    route("POST", "v1/holidays") { call ->
        if (!call.can("create_holiday", store)) fail(403, "You may not create holiday feedback.")
        guarded {
            val holiday = store.checkedHoliday(call, null).apply {
                addProperty("id", store.nextId())
                addProperty("created_by", call.account.id)
                addProperty("created_at", LocalDate.now().format(serverDate))
            }
            store.list("holidays").add(holiday)
            store.addFeedItem(call, "holiday", holiday["institution_id"].asString, holiday.getAsJsonArray("recipients").map { it.asString }, store.holidayJson(holiday, call))
            ok(mapOf("id" to holiday["id"].text()), "The holiday feedback has been created.")
        }
    }
    route("PUT", "v1/holidays/{holiday_id}") { call ->
        val old = store.holiday(call)
        if (!call.can("edit_holiday", store)) fail(403, "You may not edit holiday feedback.")
        guarded {
            val holiday = store.checkedHoliday(call, old)
            listOf("id", "created_by", "created_at").forEach { holiday.add(it, old[it]) }
            val dayIds = replyDays(holiday).map { it["id"].text() }
            val changed = holiday.flag("is_date_changed") || dayIds != replyDays(old).map { it["id"].text() }
            if (changed) store.list("holiday_replies").removeIf { it["holiday_id"].text() == old["id"].text() }
            val list = store.list("holidays")
            list[list.indexOfFirst { it["id"].text() == old["id"].text() }] = holiday
            ok(mapOf("id" to holiday["id"].text()), "The holiday feedback has been updated.")
        }
    }
    route("DELETE", "v1/holidays/{holiday_id}") { call ->
        val holiday = store.holiday(call)
        if (!call.can("delete_holiday", store)) fail(403, "You may not delete holiday feedback.")
        store.list("holidays").removeIf { it["id"].text() == holiday["id"].text() }
        store.removeFeedItem("holiday", holiday["id"].text())
        store.list("holiday_replies").removeIf { it["holiday_id"].text() == holiday["id"].text() }
        ok(message = "The holiday feedback has been deleted.")
    }
    route("GET", "v1/holidays/{holiday_id}/admin") { call ->
        val holiday = store.holiday(call)
        if (!call.can("view_holiday_admin", store)) fail(403, "You may not follow the replies.")
        ok(store.holidayJson(holiday, call))
    }
    // Before the details route, whose {holiday_id} would take "check-range".
    route("GET", "v1/institutions/{institution_id}/holidays/check-range") { call ->
        val institutionId = call.institutionId
        val start = holidayDate(call.query["start_date"])
        val end = holidayDate(call.query["end_date"])
        if (start == null || end == null) return@route invalid("The dates must be given as dd/MM/yyyy.", mapOf("start_date" to "invalid"))
        val recipients = call.queryValues("recipients[]").toSet()
        val exists = store.list("holidays").filter { it["institution_id"].text() == institutionId }.any { holiday ->
            val from = holidayDate(holiday["start_date"].text()) ?: return@any false
            val to = holidayDate(holiday["end_date"].text()) ?: return@any false
            !from.isAfter(end) && !to.isBefore(start) && holiday.getAsJsonArray("recipients").any { it.asString in recipients }
        }
        ok(mapOf("is_days_exist" to exists))
    }
    for (version in listOf("v1", "v3")) {
        route("GET", "$version/institutions/{institution_id}/holidays/{holiday_id}") { call ->
            val holiday = store.holiday(call)
            ok(store.holidayJson(holiday, call, call.query["child_id"]?.takeIf { it.isNotBlank() }))
        }
    }
    route("GET", "v1/institutions/{institution_id}/holidays/{holiday_id}/days") { call ->
        ok(mapOf("days" to store.holiday(call)["days"]))
    }
    // Replied or not replied children by room, a page of rooms at a time; the meta carries both counts.
    route("GET", "v2/holidays/{holiday_id}/replies") { call ->
        val holiday = store.holiday(call)
        val holidayId = holiday["id"].text().orEmpty()
        val isReply = call.query["is_reply"] == "true"
        val page = call.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val children = store.holidayChildren(holiday)
        val (replied, notReplied) = children.partition { store.reply(holidayId, it["id"].text().orEmpty()) != null }
        val groups = store.roomGroups(holiday, if (isReply) replied else notReplied, null, children)
        val shown = groups.drop((page - 1) * REPLIES_PAGE_SIZE).take(REPLIES_PAGE_SIZE)
        ok(mapOf("classes" to shown), meta = RemoteMeta(nextPage = groups.size > page * REPLIES_PAGE_SIZE,
            previousPage = page > 1, repliedCount = replied.size, notRepliedCount = notReplied.size))
    }
    route("GET", "v1/holidays/{holiday_id}/replies") { call ->
        val holiday = store.holiday(call)
        val children = store.holidayChildren(holiday)
        val (replied, notReplied) = children.partition { store.reply(holiday["id"].text().orEmpty(), it["id"].text().orEmpty()) != null }
        fun group(members: List<JsonObject>) = mapOf("coming" to members.size.toString(), "classes" to store.roomGroups(holiday, members, null, children))
        ok(mapOf("reply" to group(replied), "no_reply" to group(notReplied)))
    }
    route("POST", "v1/institutions/{institution_id}/holidays/{holiday_id}/children-replies") { call ->
        store.storeReplies(call, store.holiday(call))
    }
    route("PUT", "v1/holidays/{holiday_id}/children-replies") { call ->
        store.storeReplies(call, store.holiday(call))
    }
    // The older per-day answers: holiday_days [{child_id, day_id, is_attending, comment}].
    route("POST", "v1/holidays/{holiday_id}/replies") { call ->
        val holiday = store.holiday(call)
        val byChild = call.json().getAsJsonArray("holiday_days")?.map { it.asJsonObject }.orEmpty().groupBy { it["child_id"].text().orEmpty() }
        store.storeReplies(call, holiday, byChild.map { (childId, days) -> JsonObject().apply {
            addProperty("child_id", childId.toIntOrNull() ?: 0)
            addProperty("is_full_day", true)
            addProperty("is_attending", days.any { it["is_attending"].text() == "1" })
            add("replies", jsonArray(days.map { mapOf("day_id" to it["day_id"].text(), "is_attending" to (it["is_attending"].text() == "1"), "comment" to it["comment"].text().orEmpty()) }))
        } })
    }
    route("GET", "v1/institutions/{institution_id}/holidays/{holiday_id}/days/{day_id}/entities") { call ->
        val holiday = store.holiday(call)
        ok(mapOf("entities" to store.entities(holiday, call, store.holidayChildren(holiday))))
    }
    route("GET", "v1/institutions/{institution_id}/holidays/{holiday_id}/days/{day_id}/classes/{class_id}/entities") { call ->
        val holiday = store.holiday(call)
        val classId = call.path.getValue("class_id")
        val room = store.find("classes", classId) ?: fail(404, "The room does not exist.")
        ok(mapOf("class" to mapOf("id" to classId, "name" to room["name"].text()),
            "entities" to store.entities(holiday, call, store.holidayChildren(holiday).filter { it["class_id"].text() == classId })))
    }
    // Closing days between two dates; with_weekends adds Saturdays and Sundays as closed.
    route("GET", "v1/institutions/{institution_id}/closing-days") { call ->
        val institutionId = call.institutionId
        val start = holidayDate(call.query["start_date"])
        val end = holidayDate(call.query["end_date"])
        if (start == null || end == null || end.isBefore(start)) return@route invalid("The dates must be given as dd/MM/yyyy.", mapOf("end_date" to "invalid"))
        val closing = store.list("closing_days").filter { it["institution_id"].text() == institutionId }
            .filter { holidayDate(it["date"].text())?.let { d -> !d.isBefore(start) && !d.isAfter(end) } == true }
            .map { mapOf("date" to it["date"].text(), "reason" to it["reason"].text(), "type" to it["type"].text()) }
        val weekends = if (call.query["with_weekends"] != "true") emptyList() else
            generateSequence(start) { it.plusDays(1) }.takeWhile { !it.isAfter(end) }
                .filter { it.dayOfWeek == DayOfWeek.SATURDAY || it.dayOfWeek == DayOfWeek.SUNDAY }
                .map { mapOf("date" to it.format(serverDate), "reason" to "Weekend", "type" to "weekend") }.toList()
        ok(mapOf("days" to closing + weekends.filter { w -> closing.none { it["date"] == w["date"] } }))
    }
    // The replies as a spreadsheet (CSV): one row per asked child and reply day between the given dates.
    route("GET", "institutions/{institution_id}/holidays/{holiday_id}/export/excel") { call ->
        val holiday = store.holiday(call)
        if (!call.can("view_holiday_admin", store)) fail(403, "You may not export the replies.")
        val holidayId = holiday["id"].text().orEmpty()
        fun date(text: String?) = holidayDate(text) ?: runCatching { LocalDate.parse(text.orEmpty()) }.getOrNull()
        val from = date(call.query["start_date"])
        val to = date(call.query["end_date"])
        val days = replyDays(holiday).filter { day ->
            val date = holidayDate(day["date"].text())
            date != null && (from == null || !date.isBefore(from)) && (to == null || !date.isAfter(to))
        }
        val rows = listOf("Child,Room,Date,Attending,Comment") + store.holidayChildren(holiday).flatMap { child ->
            days.map { day ->
                val answer = store.dayReply(holidayId, child["id"].text().orEmpty(), day["id"].text().orEmpty())
                listOf(child["full_name"].text(), store.className(child), day["date"].text(),
                    when (answer?.flag("is_attending")) { true -> "yes"; false -> "no"; null -> "no reply" },
                    answer?.get("comment").text().orEmpty()).joinToString(",") { "\"" + it.orEmpty().replace("\"", "\"\"") + "\"" }
            }
        }
        BackendServer.Reply(200, rows.joinToString("\n"), "text/csv")
    }
    // Recipients a holiday can ask: the institution, its rooms and its children whose name holds the keyword.
    route("GET", "v2/recipients/{institute_id}/holiday") { call ->
        val institutionId = call.path.getValue("institute_id")
        if (institutionId !in call.account.institutionIds) fail(403, "You have no access to this institution.")
        val keyword = call.query["keyword"].orEmpty().trim()
        val ids = listOf(institutionId) +
            store.list("classes").filter { it["institute_id"].text() == institutionId }.map { it["id"].text().orEmpty() } +
            store.list("children").filter { it["institute_id"].text() == institutionId }.map { it["id"].text().orEmpty() }
        val found = ids.mapNotNull { store.recipient(institutionId, it) }.filter { it["name"].text().orEmpty().contains(keyword, true) }
        val page = call.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        ok(mapOf("data" to found.drop((page - 1) * REPLIES_PAGE_SIZE).take(REPLIES_PAGE_SIZE)))
    }
}

/** The children of [children] who come (is_coming=true) or don't on the path's day, in the HolidayComingChildRemote shape. */
private fun Store.entities(holiday: JsonObject, call: BackendServer.Call, children: List<JsonObject>): List<JsonObject> {
    val dayId = call.path.getValue("day_id")
    if (replyDays(holiday).none { it["id"].text() == dayId }) fail(404, "This day is not part of the holiday feedback.")
    val coming = call.query["is_coming"] != "false"
    return children.filter { isComing(holiday["id"].text().orEmpty(), it["id"].text().orEmpty(), dayId) == coming }
        .map { comingChild(holiday, it, dayId) }
}
