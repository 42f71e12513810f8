// Backend replacement: events, calendar activities, event replies, Apetito food plans and the Zoom login link.
// Events and activities are calendar items under "events" (the calendar day item wire shape plus "institute_id",
// and "reply_date", "event_for", "photo", "attachments" where given); replies are kept under "event_replies" (one
// per event and child or staff member, in the shape the app puts, plus "event_id"); food plans under
// "apetito_food_plans" (ApetitoMealsRemote plus "id" and "institute_id").
package eu.soldebex.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import eu.soldebex.data.entities.ActivityDetailsRemote
import eu.soldebex.data.entities.AttendingUserRemote
import eu.soldebex.data.entities.CreateActivityRequest
import eu.soldebex.data.entities.CreateEditEventRequest
import eu.soldebex.data.entities.EventClassReplyRemote
import eu.soldebex.data.entities.EventDetailsRemoteResponse
import eu.soldebex.data.entities.EventRepliesRemoteModel
import eu.soldebex.data.entities.RecipientRemote
import eu.soldebex.data.entities.ZoomMeetingRemoteModel
import eu.soldebex.data.events.revamped.ZoomLoginLinkRemote
import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.gson
import eu.soldebex.server.BackendServer.Companion.invalid
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text
import java.time.LocalDate
import java.time.format.DateTimeFormatter

private val serverDate = DateTimeFormatter.ofPattern("dd/MM/yyyy")

/** A date-time as the event's edit form reads its date (with the start time) and reply date (at midnight). */
private fun dateTime(day: LocalDate?, time: String = "00:00:00") = day?.format(serverDate)?.let { "$it $time" }

/** A date as the calendar keeps it (yyyy-MM-dd) or as the app sends it (dd/MM/yyyy). */
private fun date(text: String?): LocalDate? =
    runCatching { LocalDate.parse(text.orEmpty()) }.getOrNull() ?: runCatching { LocalDate.parse(text.orEmpty(), serverDate) }.getOrNull()

private fun seconds(time: String?) = time.orEmpty().let { if (it.length == 5) "$it:00" else it }

private fun BackendServer.Call.isContact() = account.user["is_contact"].text() == "1"

private fun BackendServer.Call.can(code: String, store: Store) = store.permissions(account.user["role_code"].text().orEmpty()).any { it["code"] == code }

private fun JsonElement?.int() = if (this == null || isJsonNull) 0 else asInt

/** The calendar item of that kind and id, once the signed-in account is seen to belong to its institution. */
private fun Store.item(call: BackendServer.Call, type: String, id: String): JsonObject {
    val item = list("events").firstOrNull { it["content_type"].text() == type && it["content_id"].text() == id } ?: fail(404, "The $type does not exist.")
    if (item["institute_id"].text() !in call.account.institutionIds) fail(403, "You have no access to this $type.")
    return item
}

private fun recipientIds(item: JsonObject) = item.getAsJsonArray("recipients").map { it.asJsonObject["id"].asString }

/** The children an item is for: those of its institution, rooms and children among the recipients. */
internal fun Store.audience(item: JsonObject): List<JsonObject> {
    val institutionId = item["institute_id"].text()
    val ids = recipientIds(item)
    return list("children").filter { it["institute_id"].text() == institutionId && (institutionId in ids || it["class_id"].text() in ids || it["id"].text() in ids) }
}

/** The staff an item is for: the institution's staff when it is addressed to it, else those of its rooms. */
internal fun Store.staffAudience(item: JsonObject): List<Store.Account> {
    val institutionId = item["institute_id"].text()
    val ids = recipientIds(item)
    return accounts.filter { account ->
        account.user["is_contact"].text() != "1" && institutionId.orEmpty() in account.institutionIds &&
            (institutionId in ids || account.user.getAsJsonArray("assigned_classes")?.any { it.asJsonObject["id"].text() in ids } == true)
    }
}

private fun Store.replies(eventId: String) = list("event_replies").filter { it["event_id"].text() == eventId }

private fun Store.reply(eventId: String, type: String, id: String) = replies(eventId).firstOrNull { it["type"].text() == type && it["chidrenId"].text() == id }

/** The institution's events, activities and meals, and one item per enabled day of its holiday-feedback requests. */
internal fun Store.calendarItems(institutionId: String): List<JsonObject> = list("events").filter { it["institute_id"].text() == institutionId } +
    list("holidays").filter { it["institution_id"].text() == institutionId }.flatMap { holiday ->
        holiday.getAsJsonArray("days").map { it.asJsonObject }.filter { it["is_enabled"]?.asBoolean == true }.map { day ->
            JsonObject().apply {
                addProperty("id", day["id"].text()); addProperty("institute_id", institutionId); addProperty("content_type", "holiday")
                addProperty("content_id", holiday["id"].text()); addProperty("title", holiday["title"].text()); addProperty("date", date(day["date"].text()).toString())
                addProperty("description", holiday["description"].text()); addProperty("start_time", ""); addProperty("end_time", ""); addProperty("remaining_recipients", "0")
                add("recipients", JsonArray().also { a -> holiday.getAsJsonArray("recipients").mapNotNull { recipient(institutionId, it.asString) }.forEach(a::add) })
            }
        }
    }

/** The attending adults and children and the number of invited children and staff without a reply. */
internal fun Store.eventTotals(event: JsonObject): Triple<Int, Int, Int> {
    val replies = replies(event["content_id"].text().orEmpty())
    return Triple(replies.sumOf { it["adults"].int() }, replies.sumOf { it["children"].int() },
        audience(event).size + staffAudience(event).size - replies.size)
}

/** What the signed-in account replies for: a contact its children among the invited, staff itself. */
private fun Store.ownReplies(call: BackendServer.Call, event: JsonObject): List<EventRepliesRemoteModel> {
    val eventId = event["content_id"].text().orEmpty()
    fun model(id: String, name: String, avatar: String, type: String, replyType: String) = reply(eventId, replyType, id).let { reply ->
        EventRepliesRemoteModel(id, name, avatar, (reply != null && reply["adults"].int() + reply["children"].int() > 0).toString(), reply != null,
            reply?.get("comment").text().orEmpty(), reply?.get("children").int(), reply?.get("adults").int(), type, name)
    }
    return if (call.isContact()) audience(event).filter { child -> child.getAsJsonArray("contact_ids")?.any { it.asString == call.account.id } == true }
        .map { model(it["id"].asString, it["full_name"].text().orEmpty(), it["avatar"].text().orEmpty(), EventRepliesRemoteModel.TYPE.CHILDREN, "child") }
    else staffAudience(event).filter { it.id == call.account.id }
        .map { model(it.id, it.user["full_name"].text().orEmpty(), it.user["avatar"].text().orEmpty(), EventRepliesRemoteModel.TYPE.STAFF, "staff") }
}

private fun recipients(item: JsonObject): List<RecipientRemote> = gson.fromJson(item.getAsJsonArray("recipients"), Array<RecipientRemote>::class.java).toList()

private fun Store.eventDetails(call: BackendServer.Call, event: JsonObject): EventDetailsRemoteResponse {
    val day = date(event["date"].text())
    val (adults, children, noReply) = eventTotals(event)
    val own = ownReplies(call, event)
    return EventDetailsRemoteResponse(
        event["content_id"].text(), event["title"].text(), event["description"].text(), dateTime(day, seconds(event["start_time"].text())), seconds(event["start_time"].text()),
        seconds(event["end_time"].text()), event["photo"].text().orEmpty(), dateTime(date(event["reply_date"].text()) ?: day), children, adults, noReply,
        recipients(event), own, "", own.isNotEmpty() && own.all { it.isReplied == true }, event["event_for"].text().orEmpty(), day?.isBefore(LocalDate.now()) ?: false,
        own.isNotEmpty(), event["is_rsvp"]?.asBoolean ?: false, event["institute_id"].text(), event["is_reminder"]?.asBoolean ?: false,
        event.getAsJsonArray("attachments")?.let { gson.fromJson(it, Array<com.soldebex.domain.entities.MediaModelRemote>::class.java).toList() }.orEmpty(),
        event["zoom_meeting"]?.takeIf { !it.isJsonNull }?.let { gson.fromJson(it, ZoomMeetingRemoteModel::class.java) })
}

/** A recipient id resolved against the institution's own entities (ids are unique across them). */
private fun Store.recipient(institutionId: String, id: String): JsonObject? {
    val source = list("institutions").firstOrNull { it["id"].text() == id && id == institutionId }?.let { "institution" to it }
        ?: list("classes").firstOrNull { it["id"].text() == id && it["institute_id"].text() == institutionId }?.let { "class" to it }
        ?: list("children").firstOrNull { it["id"].text() == id && it["institute_id"].text() == institutionId }?.let { "child" to it }
        ?: return null
    return JsonObject().apply {
        addProperty("id", id)
        addProperty("name", source.second["name"]?.text() ?: source.second["full_name"].text())
        addProperty("type", source.first)
        addProperty("image", source.second["avatar"].text().orEmpty())
    }
}

/** A calendar item from what the app posts, checked; the fields a kind has beyond these are set by the caller. */
private fun Store.calendarItem(call: BackendServer.Call, type: String, id: String, institutionId: String, title: String?, day: String?,
                               start: String?, end: String?, recipientIds: List<String>): JsonObject {
    if (institutionId !in call.account.institutionIds) fail(403, "You have no access to this institution.")
    val errors = mutableMapOf<String, String>()
    if (title.isNullOrBlank()) errors["title"] = "The title is required."
    val date = date(day) ?: null.also { errors["date"] = "The date is invalid." }
    if (start.orEmpty().isEmpty() || end.orEmpty().isEmpty() || end.orEmpty() <= start.orEmpty()) errors["end_time"] = "The end time must be after the start time."
    val recipients = recipientIds.map { recipient(institutionId, it) ?: fail(422, "Unknown recipient $it.") }
    if (recipients.isEmpty()) errors["recipients"] = "Choose at least one recipient."
    if (errors.isNotEmpty()) throw InvalidEvent(errors)
    return JsonObject().apply {
        addProperty("id", id); addProperty("institute_id", institutionId); addProperty("content_type", type); addProperty("content_id", id)
        addProperty("title", title); addProperty("date", date.toString()); addProperty("start_time", start!!.take(5)); addProperty("end_time", end!!.take(5))
        addProperty("remaining_recipients", "0"); add("recipients", JsonArray().also { a -> recipients.forEach(a::add) })
        addProperty("note", ""); addProperty("closing_day_type", ""); add("meals", JsonArray()); addProperty("has_apetito", false); addProperty("food_plan_id", "")
    }
}

private class InvalidEvent(val fields: Map<String, String>) : RuntimeException()

private fun Store.saveEvent(call: BackendServer.Call, id: String, request: CreateEditEventRequest, old: JsonObject?, baseUrl: String): JsonObject {
    val event = calendarItem(call, "event", id, request.institutionId, request.title, request.date, request.startTime, request.endTime, request.recipients.map { it.toString() })
    if (request.rsvbRequired && date(request.replyDate)?.isAfter(date(request.date)) != false) throw InvalidEvent(mapOf("reply_date" to "The reply date must be on or before the event date."))
    val zoom = if (request.isZoomMeeting != true) null else old?.get("zoom_meeting")?.takeIf { !it.isJsonNull }
        ?: call.account.json["zoom_integration"]?.text()?.let { gson.toJsonTree(ZoomMeetingRemoteModel(id, "https://zoom.us/j/9$id", "9$id", "pw$id")) }
        ?: throw InvalidEvent(mapOf("is_zoom_meeting" to "Connect your Zoom account first."))
    return event.apply {
        addProperty("description", request.description.orEmpty()); addProperty("is_reminder", request.sendReminder); addProperty("is_rsvp", request.rsvbRequired)
        addProperty("reply_date", date(request.replyDate)?.toString() ?: ""); addProperty("event_for", request.eventFor.orEmpty()); addProperty("photo", served(request.photo ?: old?.get("photo").text().orEmpty(), baseUrl))
        add("attachments", served(gson.toJsonTree(request.attachments.orEmpty()).asJsonArray, baseUrl)); addProperty("is_zoom_meeting", zoom != null); add("zoom_meeting", zoom)
    }
}

private fun Store.saveActivity(call: BackendServer.Call, id: String, request: CreateActivityRequest, baseUrl: String): JsonObject =
    calendarItem(call, "activity", id, request.institutionID, request.title, request.date, request.startTime, request.endTime, request.recipients).apply {
        addProperty("description", request.description); addProperty("photo", served(request.photo, baseUrl)); addProperty("is_reminder", request.isReminder)
        addProperty("is_rsvp", false); addProperty("is_zoom_meeting", false); add("zoom_meeting", null)
        addProperty("total_adults", 0); addProperty("total_children", 0); addProperty("total_no_reply", 0)
    }

/** An event in the shape a feed item carries it (EventModelRemoteData), posted now. */
private fun feedEvent(event: JsonObject) = JsonObject().apply {
    addProperty("id", event["content_id"].text())
    listOf("title", "description", "recipients", "date", "start_time", "end_time", "event_for", "reply_date", "photo", "zoom_meeting").forEach { add(it, event[it]) }
    addProperty("is_reservation_needed", if (event["is_rsvp"]?.asBoolean == true) "1" else "0")
    addProperty("date_time", java.time.LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")))
}

private fun Store.replace(old: JsonObject, new: JsonObject) = list("events").let { it[it.indexOf(old)] = new }

private fun checked(body: () -> BackendServer.Reply): BackendServer.Reply =
    try { body() } catch (e: InvalidEvent) { invalid(e.fields.values.first(), e.fields) }

internal fun BackendServer.eventsRoutes() {
    route("GET", "v2/events/{event_id}") { call -> ok(store.eventDetails(call, store.item(call, "event", call.path.getValue("event_id")))) }
    // Admin view of the replies: per invited room, its children and staff, replied or not.
    route("GET", "v2/events/{event_id}/replies") { call ->
        val event = store.item(call, "event", call.path.getValue("event_id"))
        if (call.isContact()) fail(403, "Only staff can see all replies.")
        val eventId = event["content_id"].text().orEmpty()
        fun user(id: String, name: String, avatar: String, type: String) = store.reply(eventId, type, id).let { r ->
            AttendingUserRemote(id.toInt(), name, avatar, r != null, r != null && r["adults"].int() + r["children"].int() > 0, r?.get("comment").text().orEmpty(), r?.get("children").int(), r?.get("adults").int(), false)
        }
        val children = store.audience(event)
        val staff = store.staffAudience(event)
        ok(children.map { it["class_id"].text().orEmpty() }.distinct().mapNotNull { store.find("classes", it) }.map { room ->
            EventClassReplyRemote(room["name"].text(),
                staff.filter { s -> s.user.getAsJsonArray("assigned_classes")?.any { it.asJsonObject["id"].text() == room["id"].text() } == true }
                    .map { user(it.id, it.user["full_name"].text().orEmpty(), it.user["avatar"].text().orEmpty(), "staff") },
                children.filter { it["class_id"].text() == room["id"].text() }.map { user(it["id"].asString, it["full_name"].text().orEmpty(), it["avatar"].text().orEmpty(), "child") })
        })
    }
    // The whole set of the caller's replies (one per child, or its own as staff) replaces what it replied before.
    route("PUT", "v2/events/{event_id}/replies") { call ->
        val event = store.item(call, "event", call.path.getValue("event_id"))
        val eventId = event["content_id"].text().orEmpty()
        if (date(event["date"].text())?.isBefore(LocalDate.now()) != false) fail(422, "The event has passed.")
        if (event["is_rsvp"]?.asBoolean != true) fail(422, "This event takes no replies.")
        val own = store.ownReplies(call, event).map { it.id to if (it.type == EventRepliesRemoteModel.TYPE.STAFF) "staff" else "child" }
        val replies = gson.fromJson(call.body, JsonArray::class.java)?.map { it.asJsonObject } ?: fail(400, "Missing body")
        if (replies.isEmpty()) return@route invalid("The given data was invalid.", mapOf("replies" to "Reply for at least one."))
        replies.forEach { r ->
            if ((r["chidrenId"].text() to r["type"].text()) !in own) fail(403, "You cannot reply for ${r["chidrenId"].text()}.")
            if (r["adults"].int() < 0 || r["children"].int() < 0) return@route invalid("The given data was invalid.", mapOf("adults" to "The numbers cannot be negative."))
        }
        store.list("event_replies").removeAll { it["event_id"].text() == eventId && (it["chidrenId"].text() to it["type"].text()) in replies.map { r -> r["chidrenId"].text() to r["type"].text() } }
        replies.forEach { store.list("event_replies").add(it.deepCopy().apply { addProperty("event_id", eventId); addProperty("replied_by", call.account.id) }) }
        ok(message = "Your reply has been saved.")
    }
    route("POST", "v1/events") { call ->
        if (!call.can("create_event", store)) fail(403, "You may not create events.")
        checked {
            val event = store.saveEvent(call, store.nextId(), call.body(CreateEditEventRequest::class.java), null, baseUrl)
            store.list("events").add(event)
            store.addFeedItem(call, "event", event["institute_id"].asString, recipientIds(event), feedEvent(event))
            ok(message = "The event has been created.")
        }
    }
    route("PUT", "v1/events/{event_id}") { call ->
        val old = store.item(call, "event", call.path.getValue("event_id"))
        if (!call.can("edit_event", store)) fail(403, "You may not edit events.")
        checked { store.replace(old, store.saveEvent(call, old["content_id"].asString, call.body(CreateEditEventRequest::class.java), old, baseUrl)); ok(message = "The event has been updated.") }
    }
    route("DELETE", "v1/events/{event_id}") { call ->
        val event = store.item(call, "event", call.path.getValue("event_id"))
        if (!call.can("delete_event", store)) fail(403, "You may not delete events.")
        store.list("events").remove(event)
        store.removeFeedItem("event", event["content_id"].text())
        store.list("event_replies").removeAll { it["event_id"].text() == event["content_id"].text() }
        ok(message = "The event has been deleted.")
    }
    route("GET", "v1/calendar-activities/{activity_id}") { call ->
        val item = store.item(call, "activity", call.path.getValue("activity_id"))
        val day = date(item["date"].text())
        ok(ActivityDetailsRemote(item["content_id"].text(), item["title"].text(), item["description"].text(), day?.format(serverDate), seconds(item["start_time"].text()),
            seconds(item["end_time"].text()), item["photo"].text().orEmpty(), item["is_reminder"]?.asBoolean, item["institute_id"].text(), recipients(item), 0,
            store.audience(item).size, store.staffAudience(item).size, call.can("delete_activity", store) && day?.isBefore(LocalDate.now()) == false))
    }
    // A weekly activity comes as one request per week.
    route("POST", "v1/calendar-activities") { call ->
        if (!call.can("create_activity", store)) fail(403, "You may not create activities.")
        val requests = gson.fromJson(call.body, Array<CreateActivityRequest>::class.java)?.toList().orEmpty()
        if (requests.isEmpty()) return@route invalid("The given data was invalid.", mapOf("activities" to "Add at least one activity."))
        checked { requests.map { store.saveActivity(call, store.nextId(), it, baseUrl) }.forEach { store.list("events").add(it) }; ok(message = "The activity has been created.") }
    }
    route("PUT", "v1/calendar-activities/{activity_id}") { call ->
        val old = store.item(call, "activity", call.path.getValue("activity_id"))
        if (!call.can("edit_activity", store)) fail(403, "You may not edit activities.")
        checked { store.replace(old, store.saveActivity(call, old["content_id"].asString, call.body(CreateActivityRequest::class.java), baseUrl)); ok(message = "The activity has been updated.") }
    }
    route("DELETE", "v1/calendar-activities/{activity_id}") { call ->
        val item = store.item(call, "activity", call.path.getValue("activity_id"))
        if (!call.can("delete_activity", store)) fail(403, "You may not delete activities.")
        store.list("events").remove(item)
        ok(message = "The activity has been deleted.")
    }
    route("GET", "v1/institutions/{institution_id}/apetito/food-plans/{food_plan_id}") { call ->
        val institutionId = call.institutionId
        val plan = store.find("apetito_food_plans", call.path.getValue("food_plan_id"))?.takeIf { it["institute_id"].text() == institutionId }
            ?: fail(404, "The food plan does not exist.")
        ok(plan.deepCopy().apply { remove("id"); remove("institute_id") })
    }
    // Recipients an event or activity can invite: the institution, its rooms and its children whose name holds the keyword.
    for (type in listOf("event", "activity")) route("GET", "v2/recipients/{institute_id}/$type") { call ->
        val institutionId = call.path.getValue("institute_id")
        if (institutionId !in call.account.institutionIds) fail(403, "You have no access to this institution.")
        val ids = listOf(institutionId) + listOf("classes", "children").flatMap { kind -> store.list(kind).filter { it["institute_id"].text() == institutionId }.map { it["id"].asString } }
        val found = ids.mapNotNull { store.recipient(institutionId, it) }.filter { it["name"].text().orEmpty().contains(call.query["keyword"].orEmpty().trim(), true) }
        val page = call.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        ok(mapOf("data" to found.drop((page - 1) * 20).take(20)))
    }
    // The link that lets the signed-in account connect its Zoom account (the state names the account).
    route("GET", "v1/zoom/login-link") { call ->
        ok(ZoomLoginLinkRemote("https://zoom.us/oauth/authorize?response_type=code&client_id=nursery-app&state=${call.account.id}"))
    }
}
