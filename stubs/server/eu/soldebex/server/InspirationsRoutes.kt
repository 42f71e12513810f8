// Backend replacement: the inspirations library. An inspiration lives under "inspirations" ("id",
// "institution_id", "creator" user id, "name", "description", "status" public / institution_level / private,
// "cover_image", "areas" and "tools" ids, "age_from", "age_to", "media", "likes" user ids, "created_at"), its
// comments under "inspiration_comments" ("inspiration_id", "user_id", "body", "likes"). The areas to pick from are
// "inspiration_areas", the tools "inspiration_tools" (new tools named on create are added there), the covers to
// choose "inspiration_images". Public inspirations are seen everywhere, the others only at their institution, and
// private ones only by their creator.
package eu.soldebex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import eu.soldebex.data.entities.PaginationMetaRemote
import eu.soldebex.data.entities.RemoteMeta
import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.invalid
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

private fun JsonObject.ids(name: String) = getAsJsonArray(name)?.map { it.asString }.orEmpty()

private fun pagedBy(items: List<Any>, page: Int, size: Int) = ok(items.drop((page - 1) * size).take(size),
    meta = RemoteMeta(pagination = PaginationMetaRemote(page, size, items.size, (items.size + size - 1) / size, minOf(size, maxOf(0, items.size - (page - 1) * size)))))

private fun BackendServer.Call.page() = query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1

private fun BackendServer.Call.perPage(default: Int) = query["per_page"]?.toIntOrNull()?.coerceAtLeast(1) ?: default

private fun Store.canSee(inspiration: JsonObject, account: Store.Account) = when (inspiration["status"].text()) {
    "public" -> true
    "private" -> inspiration["creator"].text() == account.id
    else -> inspiration["institution_id"].text() in account.institutionIds
}

private fun Store.inspirationOf(call: BackendServer.Call): JsonObject =
    find("inspirations", call.path.getValue("inspiration_id"))?.takeIf { canSee(it, call.account) } ?: fail(404, "The inspiration does not exist.")

private fun Store.userJson(id: String?) = JsonObject().apply {
    addProperty("id", id)
    addProperty("name", account(id.orEmpty())?.user?.get("full_name").text().orEmpty())
    addProperty("full_name", account(id.orEmpty())?.user?.get("full_name").text().orEmpty())
    addProperty("type", "user")
}

private fun Store.inspirationCommentJson(comment: JsonObject, call: BackendServer.Call) = JsonObject().apply {
    listOf("id", "body").forEach { add(it, comment[it]) }
    add("user", userJson(comment["user_id"].text()))
    add("attachments", comment["attachments"] ?: JsonArray())
    addProperty("is_liked", call.account.id in comment.ids("likes"))
    addProperty("total_likes", comment.ids("likes").size)
}

private fun Store.comments(inspirationId: String?) = list("inspiration_comments").filter { it["inspiration_id"].text() == inspirationId }

/** An inspiration in the wire shape of InspirationRemoteModel. */
internal fun Store.inspirationJson(inspiration: JsonObject, call: BackendServer.Call) = JsonObject().apply {
    listOf("id", "name", "description", "status", "cover_image", "age_from", "age_to", "media", "created_at").forEach { add(it, inspiration[it]) }
    addProperty("total_likes", inspiration.ids("likes").size)
    addProperty("is_liked", call.account.id in inspiration.ids("likes"))
    add("areas", JsonArray().also { a -> inspiration.ids("areas").mapNotNull { find("inspiration_areas", it) }.forEach(a::add) })
    add("tools", JsonArray().also { a -> inspiration.ids("tools").mapNotNull { find("inspiration_tools", it) }.forEach(a::add) })
    add("creator", userJson(inspiration["creator"].text()))
    val mine = inspiration["creator"].text() == call.account.id
    addProperty("is_creator", mine)
    addProperty("can_delete", mine)
    val comments = comments(inspiration["id"].text())
    addProperty("total_comments", comments.size)
    add("latest_comments", JsonArray().also { a -> comments.takeLast(2).forEach { a.add(inspirationCommentJson(it, call)) } })
}

/** Likes or unlikes (action 1 / 0) for the signed-in account; answers the new total. */
private fun like(item: JsonObject, call: BackendServer.Call): BackendServer.Reply {
    val likes = item.ids("likes").toMutableSet()
    if (call.json()["action"]?.asInt == 1) likes += call.account.id else likes -= call.account.id
    item.add("likes", JsonArray().also { a -> likes.forEach(a::add) })
    return ok(mapOf("total_likes" to likes.size))
}

internal fun BackendServer.inspirationsRoutes() {
    route("GET", "v1/institutions/{institution_id}/inspirations") { call ->
        val institutionId = call.institutionId
        val shown = store.list("inspirations").filter { store.canSee(it, call.account) }.filter {
            when (call.query["status"]) {
                "created_by_me" -> it["creator"].text() == call.account.id
                "institution_level" -> it["institution_id"].text() == institutionId && it["status"].text() != "private"
                else -> it["status"].text() == "public"
            }
        }.reversed()
        pagedBy(shown.map { store.inspirationJson(it, call) }, call.page(), 10)
    }
    route("POST", "v1/institutions/{institution_id}/inspirations") { call ->
        val institutionId = call.institutionId
        val body = call.json()
        val errors = mutableMapOf<String, String>()
        if (body["title"].text().isNullOrBlank()) errors["title"] = "The title is required."
        if (body["description"].text().isNullOrBlank()) errors["description"] = "The description is required."
        if (body["status"].text() !in listOf("public", "institution_level", "private")) errors["status"] = "Choose who sees it."
        val areas = body.ids("areas")
        if (areas.isEmpty() || areas.any { store.find("inspiration_areas", it) == null }) errors["areas"] = "Choose the areas."
        if (body.ids("tools").any { store.find("inspiration_tools", it) == null }) errors["tools"] = "Unknown tool."
        val from = body["age_from"].text()?.toIntOrNull()
        val to = body["age_to"].text()?.toIntOrNull()
        if (from != null && to != null && from > to) errors["age_to"] = "The age range is reversed."
        if (errors.isNotEmpty()) return@route invalid("The given data was invalid.", errors)
        val newTools = body.ids("new_tools").map { name ->
            store.list("inspiration_tools").firstOrNull { it["name"].text().equals(name, true) }
                ?: JsonObject().apply { addProperty("id", store.nextId()); addProperty("name", name) }.also { store.list("inspiration_tools").add(it) }
        }
        val media = served(body.getAsJsonArray("media") ?: JsonArray(), baseUrl)
        val cover = store.list("inspiration_images").firstOrNull { it["id"].text() == body["cover_image_id"].text() } ?: media.firstOrNull()
        store.list("inspirations").add(JsonObject().apply {
            addProperty("id", store.nextId())
            addProperty("institution_id", institutionId)
            addProperty("creator", call.account.id)
            addProperty("name", body["title"].text())
            listOf("description", "status", "age_from", "age_to").forEach { add(it, body[it]) }
            add("cover_image", cover)
            add("areas", JsonArray().also { a -> areas.forEach(a::add) })
            add("tools", JsonArray().also { a -> (body.ids("tools") + newTools.map { it["id"].asString }).forEach(a::add) })
            add("media", media)
            add("likes", JsonArray())
            addProperty("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")))
        })
        ok(message = "The inspiration was created.")
    }
    // Before the details route, whose pattern these paths match too.
    route("GET", "v1/inspirations/tools") { call -> call.account; ok(store.list("inspiration_tools")) }
    route("GET", "v1/inspirations/areas") { call -> call.account; ok(store.list("inspiration_areas")) }
    route("GET", "v1/inspirations/predefined-images") { call -> call.account; ok(store.list("inspiration_images")) }
    route("GET", "v1/inspirations/{inspiration_id}") { call -> ok(store.inspirationJson(store.inspirationOf(call), call)) }
    route("DELETE", "v1/inspirations/{inspiration_id}") { call ->
        val inspiration = store.inspirationOf(call)
        if (inspiration["creator"].text() != call.account.id) fail(403, "You can't delete this inspiration.")
        store.list("inspiration_comments").removeIf { it["inspiration_id"].text() == inspiration["id"].text() }
        store.list("inspirations").remove(inspiration)
        ok(message = "The inspiration was deleted.")
    }
    // Related: the others the account sees that share an area, the most shared first.
    route("GET", "v1/institutions/{institution_id}/inspirations/{inspiration_id}/related") { call ->
        call.institutionId
        val inspiration = store.inspirationOf(call)
        val areas = inspiration.ids("areas").toSet()
        val related = store.list("inspirations").filter { it !== inspiration && store.canSee(it, call.account) }
            .map { it to it.ids("areas").count(areas::contains) }.filter { it.second > 0 }.sortedByDescending { it.second }
        pagedBy(related.map { store.inspirationJson(it.first, call) }, call.page(), call.perPage(10))
    }
    route("POST", "v1/inspirations/{inspiration_id}/like") { call -> like(store.inspirationOf(call), call) }
    route("GET", "v1/inspirations/{inspiration_id}/comments") { call ->
        val inspiration = store.inspirationOf(call)
        pagedBy(store.comments(inspiration["id"].text()).map { store.inspirationCommentJson(it, call) }, call.page(), call.perPage(10))
    }
    route("POST", "v1/inspirations/{inspiration_id}/comments") { call ->
        val inspiration = store.inspirationOf(call)
        val body = call.json()
        if (body["body"].text().isNullOrBlank()) return@route invalid("The given data was invalid.", mapOf("body" to "The comment is empty."))
        val comment = JsonObject().apply {
            addProperty("id", store.nextId())
            addProperty("inspiration_id", inspiration["id"].text())
            addProperty("user_id", call.account.id)
            addProperty("body", body["body"].text())
            add("likes", JsonArray())
        }
        store.list("inspiration_comments").add(comment)
        ok(store.inspirationCommentJson(comment, call))
    }
    fun BackendServer.Call.comment() = store.list("inspiration_comments").firstOrNull { it["id"].text() == path["comment_id"] }
        ?.takeIf { c -> store.find("inspirations", c["inspiration_id"].text().orEmpty())?.let { store.canSee(it, account) } == true }
        ?: fail(404, "The comment does not exist.")
    route("DELETE", "v1/inspirations/comments/{comment_id}") { call ->
        val comment = call.comment()
        if (comment["user_id"].text() != call.account.id) fail(403, "You can't delete this comment.")
        store.list("inspiration_comments").remove(comment)
        ok(message = "The comment was deleted.")
    }
    route("POST", "v1/inspirations/comments/{comment_id}/like") { call -> like(call.comment(), call) }
}
