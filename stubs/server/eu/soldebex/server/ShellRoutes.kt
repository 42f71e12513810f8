// Backend replacement: the main shell's endpoints. Notifications (the seed's "notifications": items in the app's
// notification wire shape plus their "user_id", "institute_id" and "seen"): list by page (listing marks them seen),
// unseen count (unread and not yet listed), mark read; every change of a user's unseen count is published on the
// realtime channel the app subscribes to, as the real backend does. Also the unread-messages count (the seed's "conversations": "institute_id" and "unread" per user id), the
// product-board token, the help links of a page (the seed's "boarding_links" by "page_code"), and search: each account's history, and the institution's profiles (people, rooms and
// groups; the "profiles" index) and posts (the "newsfeed" index).
package eu.soldebex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text
import io.ably.lib.realtime.AblyRealtime
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

private const val NOTIFICATIONS_PER_PAGE = 10

/** The account's notifications at the institution, newest first. */
fun Store.notificationsOf(userId: String, institutionId: String): List<JsonObject> =
    list("notifications").filter { it["user_id"].text() == userId && it["institute_id"].text() == institutionId }
        .sortedByDescending { it["notification_date_time"].text().orEmpty() }

fun Store.unseenNotifications(userId: String, institutionId: String) =
    notificationsOf(userId, institutionId).count { it["is_read"].text() == "0" && it["seen"]?.asBoolean != true }

/** Publishes the user's unseen count on the institution's realtime channel. */
fun Store.publishUnseenCount(userId: String, institutionId: String) {
    val data = JsonObject().apply { addProperty("unseenCount", unseenNotifications(userId, institutionId)) }
    AblyRealtime("backend").channels["channelInstitution-$institutionId"].publish("unseenNotificationsCount-$userId", data)
}

/** Stores a new unread notification for the user and publishes the new count. */
fun Store.notify(userId: String, institutionId: String, notification: JsonObject): JsonObject {
    val item = notification.deepCopy().apply {
        addProperty("id", nextId())
        addProperty("user_id", userId)
        addProperty("institute_id", institutionId)
        addProperty("is_read", "0")
    }
    list("notifications").add(item)
    publishUnseenCount(userId, institutionId)
    return item
}

/**
 * A notification in the shape the notifications list reads: [byName] did [verb] to [entityName], a [contentType] item
 * [contentId] that [action] opens; [extra] adds what a content type carries besides.
 */
fun Store.notify(
    userId: String, institutionId: String, byName: String?, verb: String, entityName: String?,
    contentType: String?, contentId: String?, action: String, extra: JsonObject.() -> Unit = {}
) = notify(userId, institutionId, JsonObject().apply {
    addProperty("photo", ""); addProperty("pre_text", ""); addProperty("post_text", "")
    addProperty("entity_owner", byName); addProperty("notification_action", verb)
    addProperty("entity_name", entityName); addProperty("content_type", contentType)
    addProperty("content_id", contentId); addProperty("action", action)
    addProperty("notification_date_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
    addProperty("notification_date_time_text", "Now")
    extra()
})

/** Withdraws the user's access to the institution and tells the signed-in app, as the real backend does. */
fun Store.restrictAccess(userId: String, institutionId: String) {
    val account = account(userId) ?: return
    account.json.add("institution_ids", JsonArray().apply { account.institutionIds.filter { it != institutionId }.forEach(::add) })
    val data = JsonObject().apply { addProperty("can-access", false) }
    AblyRealtime("backend").channels["channelInstitution-$institutionId"].publish("userAccessRestricted-$userId", data)
}

private fun JsonObject.named(keyword: String, vararg keys: String) = keys.any { this[it].text().orEmpty().contains(keyword, true) }

/** One page of a search section, in the wire shape of the app's search results. */
private fun section(items: List<JsonObject>, from: Int, size: Int) = mapOf(
    "total" to items.size, "per_page" to size, "current_page" to from / size + 1,
    "total_pages" to (items.size + size - 1) / size, "data" to items.drop(from).take(size)
)

internal fun BackendServer.shellRoutes() {
    route("GET", "v1/institutions/{institution_id}/notifications") { call ->
        val all = store.notificationsOf(call.account.id, call.institutionId)
        val page = call.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val items = all.drop((page - 1) * NOTIFICATIONS_PER_PAGE).take(NOTIFICATIONS_PER_PAGE)
        if (items.any { it["seen"]?.asBoolean != true }) {
            items.forEach { it.addProperty("seen", true) }
            store.publishUnseenCount(call.account.id, call.institutionId)
        }
        ok(mapOf(
            "current_page" to page, "per_page" to NOTIFICATIONS_PER_PAGE, "total" to all.size, "count" to items.size,
            "last_page" to (all.size + NOTIFICATIONS_PER_PAGE - 1) / NOTIFICATIONS_PER_PAGE,
            "data" to items.map { it.deepCopy().apply { remove("user_id"); remove("institute_id"); remove("seen") } }
        ))
    }
    route("GET", "v1/institutions/{institution_id}/notifications/unseen-count") { call ->
        ok(mapOf("count" to store.unseenNotifications(call.account.id, call.institutionId).toString()))
    }
    route("PUT", "v1/notifications/{notification_id}/read") { call ->
        val userId = call.account.id
        val item = store.find("notifications", call.path.getValue("notification_id"))
            ?.takeIf { it["user_id"].text() == userId } ?: fail(404, "Notification not found.")
        item.addProperty("is_read", "1")
        store.publishUnseenCount(userId, item["institute_id"].asString)
        BackendServer.empty()
    }
    route("GET", "v1/conversations/institutions/{institution_id}/unread") { call ->
        val institutionId = call.institutionId
        val userId = call.account.id
        val unread = store.list("conversations").filter { it["institute_id"].text() == institutionId }
            .sumOf { it.getAsJsonObject("unread")?.get(userId)?.asInt ?: 0 }
        ok(mapOf("count" to unread.toString()))
    }
    route("GET", "v1/boarding/pages/{page_code}/links") { call ->
        call.account
        ok(store.list("boarding_links").filter { it["page_code"].text() == call.path["page_code"] })
    }
    route("GET", "v1/institutions/{institution_id}/product-board/token") { call ->
        val account = call.account
        call.institutionId
        val token = account.json["product_board_token"].text() ?: java.util.UUID.randomUUID().toString()
            .also { account.json.addProperty("product_board_token", it) }
        ok(mapOf("token" to token))
    }
    route("GET", "v1/institutions/{institution_id}/search/history") { call ->
        call.institutionId
        val history = call.account.json.getAsJsonObject("search_history")
        ok(mapOf("text" to (history?.getAsJsonArray("text") ?: JsonArray()), "profiles" to (history?.getAsJsonArray("profiles") ?: JsonArray())))
    }
    route("POST", "v1/institutions/{institution_id}/search/history") { call ->
        call.institutionId
        val request = call.json()
        val value = request["value"].text().orEmpty().trim()
        if (value.isEmpty()) return@route BackendServer.invalid("The value is required.", mapOf("value" to "required"))
        val history = call.account.json.getAsJsonObject("search_history")
            ?: JsonObject().also { call.account.json.add("search_history", it) }
        val profile = request["type"].text() == "profile"
        val entry = if (profile) store.searchProfile(value) ?: fail(404, "Profile not found.")
            else com.google.gson.JsonPrimitive(value)
        val kept = history.getAsJsonArray(if (profile) "profiles" else "text")?.filter { it != entry }.orEmpty()
        history.add(if (profile) "profiles" else "text", JsonArray().apply { add(entry); kept.take(9).forEach(::add) })
        ok(mapOf("message" to ""))
    }
    route("GET", "v1/institutions/{institution_id}/search") { call ->
        val institutionId = call.institutionId
        val keyword = call.query["keyword"].orEmpty().trim()
        if (keyword.isEmpty()) return@route BackendServer.invalid("The keyword is required.", mapOf("keyword" to "required"))
        val index = call.query["index"]
        val types = call.query["types"]?.split(',')?.filter { it.isNotEmpty() }.orEmpty()
        val from = call.query["from"]?.toIntOrNull() ?: 0
        val size = call.query["size"]?.toIntOrNull() ?: 20
        fun wanted(section: String, type: String) = (index == null || index == section) && (types.isEmpty() || type in types)
        val people = index == null || index == "profiles"
        val users = store.accounts.filter { institutionId in it.institutionIds && it.user.named(keyword, "full_name") }
            .map { store.userJson(it) }
            .filter { wanted("profiles", if (it["is_contact"].text() == "1") "contact" else "staff") }
        val children = store.list("children").filter { it["institute_id"].text() == institutionId && it.named(keyword, "full_name") }
            .filter { wanted("profiles", "child") }.map { child -> store.childData(child).apply { add("classroom", get("class")) } }
        val rooms = store.list("classes").filter { it["institute_id"].text() == institutionId && it.named(keyword, "name") }
        val groups = store.list("groups").filter { it["institute_id"].text() == institutionId && it.named(keyword, "name") }
        val posts = store.list("newsfeeds").filter { post ->
            post["institution_id"].text() == institutionId && post.getAsJsonObject("newsfeed")?.named(keyword, "body") == true
        }
        ok(mapOf(
            "user" to section(if (people) users else emptyList(), from, size),
            "child" to section(if (people) children else emptyList(), from, size),
            "room" to section(if (people) rooms else emptyList(), from, size),
            "group" to section(if (people) groups else emptyList(), from, size),
            "newsfeed" to section(if (index == null || index == "newsfeed") posts else emptyList(), from, size)
        ))
    }
}

/** A profile kept in the search history: a staff member or contact, else a child, by id. */
private fun Store.searchProfile(id: String): JsonObject? {
    val user = account(id)?.user
    val child = if (user == null) find("children", id) else null
    val person = user ?: child ?: return null
    return JsonObject().apply {
        addProperty("id", id.toIntOrNull() ?: 0)
        addProperty("full_name", person["full_name"].text().orEmpty())
        addProperty("type", if (child != null) "child" else if (person["is_contact"].text() == "1") "contact" else "staff")
        addProperty("avatar", person["avatar"].text().orEmpty())
    }
}
