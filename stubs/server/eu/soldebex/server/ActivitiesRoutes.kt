// Backend replacement: child activities (e-learning). An activity lives under "activities" in the shape the app
// posts (CreateChildActivityRequestRemote, plus "id", "institution_id", "posted_by" user id and "published_at");
// its recipients (the institution, rooms or children) ask the children they stand for. A child's reply lives
// under "activity_replies" ("activity_id", "child_id", "replied_by" user id, "description", "attachments",
// "status" pending/done), a reply's comments under "activity_comments" ("reply_id", "user_id", "body").
// Contacts see the activities that ask one of their children and only those children's replies.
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
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

private const val ACTIVITIES_PAGE = 10
private val activityDate = DateTimeFormatter.ofPattern("dd/MM/yyyy")
private val activityTime = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")

private fun BackendServer.Call.isContact() = account.user["is_contact"].text() == "1"

private fun BackendServer.Call.page() = query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1

/** One page of [items] with the app's pagination meta. */
private fun paged(items: List<Any>, page: Int) = ok(items.drop((page - 1) * ACTIVITIES_PAGE).take(ACTIVITIES_PAGE),
    meta = RemoteMeta(pagination = PaginationMetaRemote(page, ACTIVITIES_PAGE, items.size, (items.size + ACTIVITIES_PAGE - 1) / ACTIVITIES_PAGE, items.size)))

private fun JsonObject.ids(name: String) = getAsJsonArray(name)?.map { it.asString }.orEmpty()

/** The children an activity asks: those of its institution, rooms and children among the recipients. */
private fun Store.askedChildren(activity: JsonObject): List<JsonObject> {
    val institutionId = activity["institution_id"].text()
    val ids = activity.ids("recipients")
    return list("children").filter { child ->
        child["institute_id"].text() == institutionId && (institutionId in ids || child["class_id"].text() in ids || child["id"].text() in ids)
    }
}

/** The asked children the account may see: a contact's own, all for staff. */
private fun Store.visibleChildren(activity: JsonObject, call: BackendServer.Call) = askedChildren(activity)
    .filter { !call.isContact() || call.account.id in it.ids("contact_ids") }

private fun Store.replies(activityId: String) = list("activity_replies").filter { it["activity_id"].text() == activityId }

private fun Store.userName(id: String?) = account(id.orEmpty())?.user?.get("full_name").text().orEmpty()

private fun Store.childJson(child: JsonObject) = JsonObject().apply {
    listOf("id", "full_name", "avatar", "gender").forEach { add(it, child[it]) }
    add("age_text", childData(child)["age_text"])
    addProperty("institution_id", child["institute_id"].text())
    add("class", JsonObject().apply { addProperty("id", child["class_id"].text()); addProperty("name", find("classes", child["class_id"].text().orEmpty())?.get("name").text()) })
}

private fun Store.recipientJson(institutionId: String, id: String): JsonObject? {
    val (type, source) = list("institutions").firstOrNull { it["id"].text() == id && id == institutionId }?.let { "institution" to it }
        ?: list("classes").firstOrNull { it["id"].text() == id && it["institute_id"].text() == institutionId }?.let { "class" to it }
        ?: list("children").firstOrNull { it["id"].text() == id && it["institute_id"].text() == institutionId }?.let { "child" to it }
        ?: return null
    return JsonObject().apply {
        addProperty("id", id)
        addProperty("name", source["name"]?.text() ?: source["full_name"].text())
        addProperty("type", type)
        addProperty("image", source["avatar"].text().orEmpty())
    }
}

private fun isPassed(activity: JsonObject) =
    activity["deadline"].text()?.takeIf { it.isNotBlank() }?.let { LocalDate.parse(it, activityDate).isBefore(LocalDate.now()) } ?: false

/** An activity in the wire shape of ActivityDetailsRemoteModel, counted from the stored replies. */
private fun Store.activityJson(activity: JsonObject, call: BackendServer.Call): JsonObject = JsonObject().apply {
    val id = activity["id"].text().orEmpty()
    val replies = replies(id)
    listOf("id", "title", "description", "published_at", "deadline", "attachments").forEach { add(it, activity[it]) }
    addProperty("deadline_text", activity["deadline"].text().orEmpty())
    addProperty("status", if (isPassed(activity)) "passed" else "active")
    add("posted_by", JsonObject().apply { addProperty("id", activity["posted_by"].text()); addProperty("name", userName(activity["posted_by"].text())); addProperty("type", "user") })
    add("recipients", JsonArray().also { array -> activity.ids("recipients").mapNotNull { recipientJson(activity["institution_id"].text().orEmpty(), it) }.forEach(array::add) })
    addProperty("done_replies_count", replies.count { it["status"].text() == "done" })
    addProperty("pending_replies_count", replies.count { it["status"].text() == "pending" })
    addProperty("not_replied_count", askedChildren(activity).count { child -> replies.none { it["child_id"].text() == child["id"].text() } })
    add("children", JsonArray().also { array -> visibleChildren(activity, call).map { childJson(it) }.forEach(array::add) })
    addProperty("is_passed", isPassed(activity))
}

private fun Store.replyJson(reply: JsonObject, activity: JsonObject, call: BackendServer.Call) = JsonObject().apply {
    listOf("id", "description", "status", "attachments").forEach { add(it, reply[it]) }
    add("child", find("children", reply["child_id"].text().orEmpty())?.let { childJson(it) })
    add("replied_by", JsonObject().apply { addProperty("name", userName(reply["replied_by"].text())) })
    addProperty("created_at_text", reply["created_at"].text())
    addProperty("can_delete", reply["replied_by"].text() == call.account.id)
    addProperty("is_done", reply["status"].text() == "done")
    add("activity", activityJson(activity, call))
}

private fun Store.commentJson(comment: JsonObject) = JsonObject().apply {
    listOf("id", "body", "attachments").forEach { add(it, comment[it]) }
    add("user", JsonObject().apply {
        addProperty("id", comment["user_id"].text())
        addProperty("full_name", userName(comment["user_id"].text()))
        addProperty("avatar", "")
    })
}

/** The activity of the path, when the account sees it (401 / 403 / 404). */
private fun Store.activityOf(call: BackendServer.Call): JsonObject {
    val activity = find("activities", call.path.getValue("activity_id"))?.takeIf { it["institution_id"].text() == call.institutionId }
        ?: fail(404, "The activity does not exist.")
    if (call.isContact() && visibleChildren(activity, call).isEmpty()) fail(403, "You have no access to this activity.")
    return activity
}

private fun Store.replyOf(call: BackendServer.Call, activity: JsonObject): JsonObject {
    val reply = find("activity_replies", call.path.getValue("reply_id"))?.takeIf { it["activity_id"].text() == activity["id"].text() }
        ?: fail(404, "The reply does not exist.")
    if (call.isContact() && visibleChildren(activity, call).none { it["id"].text() == reply["child_id"].text() }) fail(403, "You have no access to this reply.")
    return reply
}

/** Tells the user about an activity, a reply or a comment, in the app's notification shape. */
fun Store.notifyActivity(userId: String, activity: JsonObject, action: String, verb: String, byId: String, replyId: String? = null) =
    notify(
        userId, activity["institution_id"].text().orEmpty(), userName(byId), verb, activity["title"].text(),
        if (replyId == null) "el_activity" else "el_activity_reply", replyId ?: activity["id"].text(), action
    ) { addProperty("activity_id", activity["id"].text()) }

internal fun BackendServer.activitiesRoutes() {
    route("GET", "v1/institutions/{institution_id}/activities") { call ->
        val institutionId = call.institutionId
        val shown = store.list("activities").filter { it["institution_id"].text() == institutionId }
            .filter { !call.isContact() || store.visibleChildren(it, call).isNotEmpty() }
            .sortedByDescending { LocalDateTime.parse(it["published_at"].text(), activityTime) }
        paged(shown.map { store.activityJson(it, call) }, call.page())
    }
    route("POST", "v1/institutions/{institution_id}/activities") { call ->
        val institutionId = call.institutionId
        if (call.isContact()) fail(403, "Only staff can create activities.")
        val body = call.json()
        val errors = mutableMapOf<String, String>()
        if (body["title"].text().isNullOrBlank()) errors["title"] = "The title is required."
        if (body["description"].text().isNullOrBlank()) errors["description"] = "The description is required."
        val recipients = body.ids("recipients")
        if (recipients.isEmpty() || recipients.any { store.recipientJson(institutionId, it) == null }) errors["recipients"] = "Choose recipients of this institution."
        if (errors.isNotEmpty()) return@route invalid("The given data was invalid.", errors)
        val activity = body.deepCopy().apply {
            addProperty("id", store.nextId())
            addProperty("institution_id", institutionId)
            addProperty("posted_by", call.account.id)
            addProperty("published_at", LocalDateTime.now().format(activityTime))
            add("attachments", served(getAsJsonArray("attachments") ?: JsonArray(), baseUrl))
        }
        store.list("activities").add(activity)
        store.addFeedItem(call, "el_activity", institutionId, recipients, store.activityJson(activity, call))
        store.askedChildren(activity).flatMap { it.ids("contact_ids") }.distinct()
            .forEach { store.notifyActivity(it, activity, "activity_created", "added the activity", call.account.id) }
        ok(message = "The activity was created.")
    }
    route("GET", "v1/institutions/{institution_id}/activities/{activity_id}") { call ->
        ok(store.activityJson(store.activityOf(call), call))
    }
    route("DELETE", "v1/institutions/{institution_id}/activities/{activity_id}") { call ->
        val activity = store.activityOf(call)
        if (call.isContact() || (activity["posted_by"].text() != call.account.id && call.account.user["role_code"].text() != "admin"))
            fail(403, "You can't delete this activity.")
        val replyIds = store.replies(activity["id"].text().orEmpty()).map { it["id"].text() }
        store.list("activity_comments").removeIf { it["reply_id"].text() in replyIds }
        store.list("activity_replies").removeIf { it["activity_id"].text() == activity["id"].text() }
        store.list("activities").remove(activity)
        store.removeFeedItem("el_activity", activity["id"].text())
        ok(message = "The activity was deleted.")
    }
    route("GET", "v1/institutions/{institution_id}/activities/{activity_id}/children") { call ->
        val activity = store.activityOf(call)
        val replies = store.replies(activity["id"].text().orEmpty())
        val status = call.query["status"]
        val children = store.visibleChildren(activity, call).filter { child ->
            val reply = replies.firstOrNull { it["child_id"].text() == child["id"].text() }
            if (status == "not_replied") reply == null else reply?.get("status").text() == status
        }
        paged(children.map { store.childJson(it) }, call.page())
    }
    route("GET", "v1/institutions/{institution_id}/activities/{activity_id}/replies") { call ->
        val activity = store.activityOf(call)
        val childIds = store.visibleChildren(activity, call).map { it["id"].text() }
        paged(store.replies(activity["id"].text().orEmpty()).filter { it["child_id"].text() in childIds }.reversed()
            .map { store.replyJson(it, activity, call) }, call.page())
    }
    route("POST", "v1/institutions/{institution_id}/activities/{activity_id}/children/{child_id}/replies") { call ->
        val activity = store.activityOf(call)
        val childId = call.path.getValue("child_id")
        if (!call.isContact() || store.visibleChildren(activity, call).none { it["id"].text() == childId }) fail(403, "You can't reply for this child.")
        if (isPassed(activity)) fail(400, "The deadline of this activity has passed.")
        if (store.replies(activity["id"].text().orEmpty()).any { it["child_id"].text() == childId }) fail(400, "This child has already replied.")
        val body = call.json()
        if (body["description"].text().isNullOrBlank() && (body.getAsJsonArray("attachments")?.size() ?: 0) == 0)
            return@route invalid("Write a reply or attach a file.", mapOf("description" to "Write a reply or attach a file."))
        val reply = JsonObject().apply {
            addProperty("id", store.nextId())
            addProperty("activity_id", activity["id"].text())
            addProperty("child_id", childId)
            addProperty("replied_by", call.account.id)
            addProperty("description", body["description"].text().orEmpty())
            add("attachments", served(body.getAsJsonArray("attachments") ?: JsonArray(), baseUrl))
            addProperty("status", "pending")
            addProperty("created_at", LocalDateTime.now().format(activityTime))
        }
        store.list("activity_replies").add(reply)
        store.notifyActivity(activity["posted_by"].text().orEmpty(), activity, "activity_reply_created", "replied to the activity", call.account.id, reply["id"].text())
        ok(message = "Your reply was sent.")
    }
    route("GET", "v1/institutions/{institution_id}/activities/{activity_id}/replies/{reply_id}") { call ->
        val activity = store.activityOf(call)
        ok(store.replyJson(store.replyOf(call, activity), activity, call))
    }
    route("PUT", "v1/institutions/{institution_id}/activities/{activity_id}/replies/{reply_id}") { call ->
        val reply = store.replyOf(call, store.activityOf(call))
        if (reply["replied_by"].text() != call.account.id) fail(403, "You can't edit this reply.")
        val body = call.json()
        reply.addProperty("description", body["description"].text().orEmpty())
        reply.add("attachments", served(body.getAsJsonArray("attachments") ?: JsonArray(), baseUrl))
        ok(message = "Your reply was saved.")
    }
    route("DELETE", "v1/institutions/{institution_id}/activities/{activity_id}/replies/{reply_id}") { call ->
        val reply = store.replyOf(call, store.activityOf(call))
        if (reply["replied_by"].text() != call.account.id) fail(403, "You can't delete this reply.")
        store.list("activity_comments").removeIf { it["reply_id"].text() == reply["id"].text() }
        store.list("activity_replies").remove(reply)
        ok(message = "The reply was deleted.")
    }
    for (status in listOf("done", "pending")) {
        route("PUT", "v1/institutions/{institution_id}/activities/{activity_id}/replies/{reply_id}/$status") { call ->
            val reply = store.replyOf(call, store.activityOf(call))
            if (store.permissions(call.account.user["role_code"].text().orEmpty()).none { it["code"] == "mark_child_activity" }) fail(403, "You can't mark replies.")
            reply.addProperty("status", status)
            ok(message = "The reply was marked as $status.")
        }
    }
    route("GET", "v1/institutions/{institution_id}/activities/{activity_id}/replies/{reply_id}/comments") { call ->
        val reply = store.replyOf(call, store.activityOf(call))
        paged(store.list("activity_comments").filter { it["reply_id"].text() == reply["id"].text() }.map { store.commentJson(it) }, call.page())
    }
    route("POST", "v1/institutions/{institution_id}/activities/{activity_id}/replies/{reply_id}/comments") { call ->
        val activity = store.activityOf(call)
        val reply = store.replyOf(call, activity)
        val body = call.json()
        if (body["body"].text().isNullOrBlank() && (body.getAsJsonArray("attachments")?.size() ?: 0) == 0)
            return@route invalid("Write a comment or attach a file.", mapOf("body" to "The comment is empty."))
        val comment = JsonObject().apply {
            addProperty("id", store.nextId())
            addProperty("reply_id", reply["id"].text())
            addProperty("user_id", call.account.id)
            addProperty("body", body["body"].text().orEmpty())
            add("attachments", served(body.getAsJsonArray("attachments") ?: JsonArray(), baseUrl))
        }
        store.list("activity_comments").add(comment)
        listOf(reply["replied_by"].text(), activity["posted_by"].text()).filterNotNull().filter { it != call.account.id }.distinct()
            .forEach { store.notifyActivity(it, activity, "reply_comment_added", "commented on a reply", call.account.id, reply["id"].text()) }
        ok(store.commentJson(comment))
    }
    route("DELETE", "v1/institutions/{institution_id}/activities/{activity_id}/replies/{reply_id}/comments/{comment_id}") { call ->
        val reply = store.replyOf(call, store.activityOf(call))
        val comment = store.list("activity_comments").firstOrNull { it["id"].text() == call.path["comment_id"] && it["reply_id"].text() == reply["id"].text() }
            ?: fail(404, "The comment does not exist.")
        if (comment["user_id"].text() != call.account.id) fail(403, "You can't delete this comment.")
        store.list("activity_comments").remove(comment)
        ok(message = "The comment was deleted.")
    }
    // Recipients an activity can ask: the institution, its rooms and its children whose name holds the keyword.
    route("GET", "v2/recipients/{institute_id}/e-learning-activities") { call ->
        val institutionId = call.path.getValue("institute_id")
        if (institutionId !in call.account.institutionIds) fail(403, "You have no access to this institution.")
        val keyword = call.query["keyword"].orEmpty().trim()
        val ids = listOf(institutionId) + listOf("classes", "children").flatMap { kind ->
            store.list(kind).filter { it["institute_id"].text() == institutionId }.map { it["id"].text().orEmpty() }
        }
        ok(mapOf("data" to ids.mapNotNull { store.recipientJson(institutionId, it) }.filter { it["name"].text().orEmpty().contains(keyword, true) }))
    }
}
