// Backend replacement: the news feed. Posts are kept under "newsfeeds" in the feed item's wire shape
// (NewsFeedItemModelRemote) with the ids of who liked and saw them, a log, an approval status and a draft flag;
// comments under "newsfeed_comments". Feeds, pages, counts and the reader's flags are computed from them. Staff see
// the institution's published posts and their own; a contact sees the published posts sent to the institution,
// a room of one of their children or one of their children. New events, holiday feedback and child activities add
// their items there too (addFeedItem).
package eu.soldebex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import eu.soldebex.data.entities.ZoomMeetingRemoteModel
import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.invalid
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

private const val FEED_PAGE_SIZE = 10

private fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"))

/** How long ago [dateTime] was, in the words the app shows a post's time in (DateTimeManager); a week on, its date and time. */
private fun ago(dateTime: String?): String {
    val then = runCatching { LocalDateTime.parse(dateTime, DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")) }.getOrElse { return dateTime.orEmpty() }
    val elapsed = java.time.Duration.between(then, LocalDateTime.now()).coerceAtLeast(java.time.Duration.ZERO)
    fun count(n: Long, unit: String) = "$n $unit${if (n > 1) "s" else ""} ago"
    return when {
        elapsed.toDays() >= 7 -> then.format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"))
        elapsed.toDays() > 0 -> count(elapsed.toDays(), "day")
        elapsed.toHours() > 0 -> count(elapsed.toHours(), "hour")
        elapsed.toMinutes() > 0 -> count(elapsed.toMinutes(), "minute")
        else -> "${elapsed.seconds} seconds ago"
    }
}

private fun JsonObject.ids(name: String): JsonArray = getAsJsonArray(name) ?: JsonArray().also { add(name, it) }

private fun JsonObject.has(name: String, id: String) = getAsJsonArray(name)?.any { it.asString == id } == true

private fun JsonObject.status() = getAsJsonObject("newsfeed_status")?.get("code").text() ?: "published"

private fun Store.Account.isContact() = user["is_contact"].text() == "1"

private fun Store.can(account: Store.Account, code: String) = permissions(account.user["role_code"].text().orEmpty()).any { it["code"] == code }

private fun Store.comments(postId: String) = list("newsfeed_comments").filter { it["content_id"].text() == postId }

/** The children of a contact: their ids and their rooms' ids. */
private fun Store.familyIds(account: Store.Account): Set<String> = list("children")
    .filter { child -> child.has("contact_ids", account.id) }
    .flatMap { listOfNotNull(it["id"].text(), it["class_id"].text()) }.toSet()

/** Whether the account reads the post: staff read the institution's published posts and their own. */
private fun Store.reads(account: Store.Account, post: JsonObject): Boolean {
    if (post["is_draft"]?.asBoolean == true) return false
    val own = post["creator_id"].text() == account.id
    if (!account.isContact()) return own || post.status() == "published"
    if (post.status() != "published") return false
    val journey = post.getAsJsonObject("postable")
    if (journey?.get("hidden_from_parents")?.asBoolean == true) return false
    val recipients = post.getAsJsonObject("newsfeed")?.getAsJsonArray("recipients")?.map { it.asJsonObject["id"].text() }.orEmpty() +
        journey?.getAsJsonArray("children")?.map { it.asJsonObject["id"].text() }.orEmpty()
    val family = familyIds(account)
    return recipients.any { it == post["institution_id"].text() || it in family }
}

private fun Store.post(call: BackendServer.Call, id: String): JsonObject {
    val post = find("newsfeeds", id) ?: fail(404, "The post does not exist.")
    if (post["institution_id"].text() !in call.account.institutionIds) fail(403, "You have no access to this post.")
    return post
}

private fun userItem(user: JsonObject, actionText: String = "", dateText: String = "") = JsonObject().apply {
    addProperty("id", user["id"].text())
    addProperty("full_name", user["full_name"].text())
    addProperty("avatar", user["avatar"].text().orEmpty())
    addProperty("is_contact", user["is_contact"].text() == "1")
    addProperty("action_text", actionText)
    addProperty("date_text", dateText)
}

private fun Store.commentView(comment: JsonObject, account: Store.Account) = JsonObject().apply {
    addProperty("id", comment["id"].text())
    addProperty("body", comment["body"].text())
    add("user", account(comment["user_id"].text().orEmpty())?.let { userItem(it.user) })
    add("attachments", comment["attachments"] ?: JsonArray())
    addProperty("is_liked", comment.has("likes", account.id))
    addProperty("total_likes", comment.ids("likes").size())
}

/** The post as the account reads it: its counts and the reader's own flags. */
private fun Store.postView(post: JsonObject, account: Store.Account): JsonObject = post.deepCopy().apply {
    val comments = comments(post["id"].text().orEmpty())
    val own = post["creator_id"].text() == account.id
    val counts = mapOf("total_likes" to post.ids("likes").size(), "total_comments" to comments.size, "number_of_seen" to post.ids("seen").size())
    counts.forEach { (key, value) -> addProperty(key, value.toString()); getAsJsonObject("newsfeed").addProperty(key, value.toString()) }
    // A nursery's or room's description is its number of children, which the recipients sheet reads before "Children".
    getAsJsonObject("newsfeed").getAsJsonArray("recipients")?.map { it.asJsonObject }?.filter { it["type"].text() != "child" }?.forEach { r ->
        r.addProperty("description", list("children").count { r["id"].text() in listOf(it["institute_id"].text(), it["class_id"].text()) }.toString())
    }
    addProperty("is_like", if (post.has("likes", account.id)) "1" else "0")
    addProperty("is_creator", if (own) "1" else "0")
    val manager = can(account, "post_news_feed_without_approval")
    addProperty("can_edit", if (own || manager) "1" else "0")
    addProperty("can_delete", if (own || manager) "1" else "0")
    addProperty("can_like", "1")
    addProperty("can_comment", "1")
    add("latest_comments", JsonObject().apply {
        add("data", JsonArray().also { array -> comments.takeLast(2).forEach { array.add(commentView(it, account)) } })
        addProperty("load_more", if (comments.size > 2) "1" else "0")
    })
    // An activity's row and a holiday's show the time text as sent (a post's and an event's the app words itself).
    listOfNotNull(this, getAsJsonObject("holiday")).forEach { it.addProperty("date_time_text", ago(post["date_time"].text())) }
    remove("likes"); remove("seen"); remove("logs")
}

/** One page of posts, newest first, before the last index the app already has. */
private fun Store.feedPage(call: BackendServer.Call, posts: List<JsonObject>): BackendServer.Reply {
    val last = call.query["last_index"]?.toIntOrNull()
    val older = posts.sortedByDescending { it["id"].text()!!.toInt() }.filter { last == null || it["id"].text()!!.toInt() < last }
    val page = older.take(FEED_PAGE_SIZE)
    page.forEach { post -> if (!post.has("seen", call.account.id)) post.ids("seen").add(call.account.id) }
    return ok(page.map { postView(it, call.account) }, meta = eu.soldebex.data.entities.RemoteMeta(hasMore = older.size > page.size, isArchive = false))
}

private fun Store.feed(call: BackendServer.Call, institutionId: String) =
    list("newsfeeds").filter { it["institution_id"].text() == institutionId && reads(call.account, it) }

/** A user's own feed: a staff member's own posts, a contact's posts (activity mode: activity items only). */
private fun Store.userFeed(call: BackendServer.Call): List<JsonObject> {
    val institutionId = call.institutionId
    val user = account(call.path.getValue("user_id")) ?: fail(404, "The user does not exist.")
    val activities = call.query["activity_mode"] == "1"
    return feed(call, institutionId).filter { post ->
        (post["type"].text() == "el_activity") == activities && (user.isContact() || post["creator_id"].text() == user.id)
    }
}

private fun Store.log(post: JsonObject, account: Store.Account, action: String) =
    post.ids("logs").add(userItem(account.user, action, now()))

/** A recipient id resolved against the institution, its rooms and its children (ids are unique across them). */
private fun Store.postRecipient(institutionId: String, id: String): JsonObject? {
    val institution = find("institutions", id)?.takeIf { id == institutionId }
    val room = find("classes", id)?.takeIf { it["institute_id"].text() == institutionId }
    val child = find("children", id)?.takeIf { it["institute_id"].text() == institutionId }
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
        addProperty("type_text", mapOf("institution" to "Nursery", "class" to "Room", "child" to "Child").getValue(type))
        addProperty("image", source["avatar"].text().orEmpty())
    }
}

private fun JsonObject.items(name: String) = getAsJsonArray(name)?.map { it.asJsonObject }.orEmpty()

/** The tagged areas of [categories]: their tagged sub-areas with only the age bands (or groups) holding tagged statements. */
private fun taggedAreas(categories: List<JsonObject>, tags: Map<String?, List<String?>>, bands: String) = JsonArray().also { areas ->
    categories.filter { it["id"].text() in tags["area"].orEmpty() }.forEach { category ->
        val subs = category.items("sub_categories").filter { it["id"].text() in tags["sub_area"].orEmpty() }.map { sub ->
            sub.deepCopy().apply { add(bands, JsonArray().also { kept -> sub.items(bands).forEach { band ->
                val links = band.items("links").filter { it["id"].text() in tags["link"].orEmpty() }
                if (links.isNotEmpty()) kept.add(band.deepCopy().apply { add("links", JsonArray().also { a -> links.forEach(a::add) }) })
            } }) }
        }
        areas.add(category.deepCopy().apply { add("sub_categories", JsonArray().also { a -> subs.forEach(a::add) }) })
    }
}

/** A post's observation tags (the request's area, sub-area and statement ids) as the curriculum's programs hold them. */
private fun Store.postCurriculums(request: JsonArray?): JsonObject {
    val tags = request?.map { it.asJsonObject }.orEmpty().groupBy({ it["type"].text() }, { it["id"].text() })
    val curriculum = root("development_curriculum") ?: JsonObject()
    return JsonObject().apply {
        curriculum.items("programs").forEach { add(it["id"].text(), taggedAreas(it.items("categories"), tags, "age_bands")) }
        add("coel", taggedAreas(curriculum.getAsJsonObject("coel")?.items("categories").orEmpty(), tags, "groups"))
    }
}

/** The attachments with each uploaded file's name made the address the file is served at (UploadRoutes). */
internal fun served(attachments: JsonArray, baseUrl: String) = JsonArray().also { result ->
    attachments.forEach { item ->
        result.add(item.asJsonObject.deepCopy().apply { get("url").text()?.let { addProperty("url", served(it, baseUrl)) } })
    }
}

/** An uploaded file's name made the address it is served at; an address stays as it is. */
internal fun served(url: String, baseUrl: String) = if (url.isNotEmpty() && !url.startsWith("http")) "${baseUrl}v1/files/$url" else url

/** Stores the posted fields on a new or existing post; 400 for an empty post or an unknown recipient. */
private fun Store.writePost(call: BackendServer.Call, post: JsonObject, baseUrl: String): BackendServer.Reply? {
    val request = call.json()
    val institutionId = request["institution_id"].text().orEmpty()
    if (institutionId !in call.account.institutionIds) fail(403, "You have no access to this institution.")
    val body = request["body"].text().orEmpty().trim()
    val attachments = served(request.getAsJsonArray("attachments") ?: JsonArray(), baseUrl)
    val isDraft = request["is_draft"]?.asBoolean == true
    if (!isDraft && body.isEmpty() && attachments.size() == 0) return invalid("The post needs a text or an attachment.", mapOf("body" to "required"))
    val ids = request.getAsJsonArray("recipients")?.map { it.asString }.orEmpty()
    if (!isDraft && ids.isEmpty()) return invalid("Choose who receives the post.", mapOf("recipients" to "required"))
    val recipients = ids.map { postRecipient(institutionId, it) ?: return invalid("Unknown recipient.", mapOf("recipients" to it)) }
    val inspirations = request.getAsJsonArray("inspirations")?.mapNotNull { id -> find("inspirations", id.asString)?.let { inspirationJson(it, call) } }.orEmpty()
    val zoom = request["is_zoom_meeting"]?.asBoolean == true
    val meeting = post.getAsJsonObject("newsfeed")?.get("zoom_meeting")?.takeIf { it.isJsonObject }
    if (zoom && meeting == null && call.account.json["zoom_integration"].text() == null)
        return invalid("Connect your Zoom account first.", mapOf("is_zoom_meeting" to "required"))
    if (post["id"] == null) post.addProperty("id", nextId())
    val id = post["id"].text()
    post.addProperty("institution_id", institutionId)
    post.addProperty("is_draft", isDraft)
    post.addProperty("date_time", now())
    post.addProperty("updated_at", now())
    post.add("newsfeed", (post.getAsJsonObject("newsfeed") ?: JsonObject()).apply {
        addProperty("body", body)
        addProperty("original_body", body)
        addProperty("date_time", now())
        add("recipients", JsonArray().also { array -> recipients.forEach(array::add) })
        add("media", attachments)
        add("inspirations", JsonArray().also { array -> inspirations.forEach(array::add) })
        addProperty("is_zoom_meeting", zoom)
        add("zoom_meeting", if (!zoom) null else meeting ?: BackendServer.gson.toJsonTree(ZoomMeetingRemoteModel(id, "https://zoom.us/j/8$id", "8$id", "pw$id")))
        addProperty("is_comments_enabled", request["is_comments_enabled"]?.asBoolean ?: true)
        add("curriculums", postCurriculums(request.getAsJsonArray("curriculums")))
    })
    add(post)
    return null
}

private fun Store.add(post: JsonObject) {
    if (list("newsfeeds").none { it["id"].text() == post["id"].text() }) list("newsfeeds").add(post)
}

private fun authorItem(user: JsonObject) = JsonObject().apply {
    addProperty("id", user["id"].text()); addProperty("subject_id", user["id"].text()); addProperty("name", user["full_name"].text())
    addProperty("photo", user["avatar"].text().orEmpty()); addProperty("type", "person")
}

/**
 * Adds to the feed, by the signed-in account, an item of [type] ("event", "holiday", "el_activity") that carries [item]
 * in that type's wire shape under its key; the [recipientIds] read it as they read a post.
 */
internal fun Store.addFeedItem(call: BackendServer.Call, type: String, institutionId: String, recipientIds: List<String>, item: JsonObject) = add(JsonObject().apply {
    addProperty("id", nextId()); addProperty("type", type); addProperty("institution_id", institutionId); addProperty("creator_id", call.account.id)
    add("user", userItem(call.account.user)); add("author", authorItem(call.account.user))
    addProperty("date_time", now()); addProperty("is_draft", false)
    add("newsfeed_status", JsonObject().apply { addProperty("code", "published") })
    add("newsfeed", JsonObject().apply { add("recipients", JsonArray().also { a -> recipientIds.mapNotNull { postRecipient(institutionId, it) }.forEach(a::add) }) })
    add(type.removePrefix("el_"), item)
})

/** Takes out of the feed the item of [type] that refers to [id] (a deleted event, holiday or activity). */
internal fun Store.removeFeedItem(type: String, id: String?) =
    list("newsfeeds").removeIf { it["type"].text() == type && it.getAsJsonObject(type.removePrefix("el_"))?.get("id").text() == id }

private fun Store.draftView(post: JsonObject, account: Store.Account) = JsonObject().apply {
    addProperty("draft_id", post["id"].text()!!.toInt())
    addProperty("type", "newsfeed")
    addProperty("updated_at", post["updated_at"].text())
    add("newsfeed", postView(post, account))
}

private fun Store.drafts(call: BackendServer.Call, institutionId: String) = list("newsfeeds")
    .filter { it["institution_id"].text() == institutionId && it["is_draft"]?.asBoolean == true && it["creator_id"].text() == call.account.id }

/** The account's observation drafts, which child development keeps (DevelopmentRoutes). */
private fun Store.observationDrafts(call: BackendServer.Call, institutionId: String) = list("development_observations")
    .filter { it["institution_id"].text() == institutionId && it["status"].text() == "draft" && it["creator_id"].text() == call.account.id }

private fun Store.observationDraftView(observation: JsonObject) = JsonObject().apply {
    addProperty("draft_id", observation["id"].text()!!.toInt())
    addProperty("type", "observation")
    addProperty("updated_at", now())
    add("postable", journeyView(observation))
}

private fun Store.pending(institutionId: String) = list("newsfeeds")
    .filter { it["institution_id"].text() == institutionId && it["is_draft"]?.asBoolean != true && it.status() == "pending" }

private fun BackendServer.Call.approver(store: Store) {
    if (!store.can(account, "post_news_feed_without_approval")) fail(403, "You can't approve posts.")
}

private fun Store.usersPage(call: BackendServer.Call, ids: List<String>): BackendServer.Reply {
    val users = ids.mapNotNull { account(it)?.user }.map { userItem(it) }
    val page = call.query["page"]?.toIntOrNull() ?: 1
    val items = users.drop((page - 1) * 20).take(20)
    return ok(mapOf("data" to items, "current_page" to "$page", "per_page" to "20",
        "last_page" to "${(users.size + 19) / 20}", "total" to "${users.size}"))
}

private fun Store.likes(call: BackendServer.Call, name: String): BackendServer.Reply {
    val post = post(call, call.path.getValue("content_id"))
    return usersPage(call, post.ids(name).map { it.asString })
}

internal fun BackendServer.newsFeedRoutes() {
    // Recipients a post can go to: the institution, its rooms and its children whose name holds the keyword.
    route("GET", "v2/recipients/{institute_id}/newsFeed") { call ->
        val institutionId = call.path.getValue("institute_id")
        if (institutionId !in call.account.institutionIds) fail(403, "You have no access to this institution.")
        val keyword = call.query["keyword"].orEmpty().trim()
        val ids = listOf(institutionId) + listOf("classes", "children").flatMap { name ->
            store.list(name).filter { it["institute_id"].text() == institutionId }.map { it["id"].text().orEmpty() }
        }
        val found = ids.mapNotNull { store.postRecipient(institutionId, it) }.filter { it["name"].text().orEmpty().contains(keyword, true) }
        val page = call.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        ok(mapOf("data" to found.drop((page - 1) * 20).take(20)))
    }
    route("GET", "v3/institutions/{institution_id}/newsfeeds") { call -> store.feedPage(call, store.feed(call, call.institutionId)) }
    route("GET", "v1/institutions/{institution_id}/newsfeeds/get-new-newsfeeds") { call ->
        val last = call.query["last_index"]?.toIntOrNull() ?: 0
        ok(store.feed(call, call.institutionId).filter { it["id"].text()!!.toInt() > last }
            .sortedByDescending { it["id"].text()!!.toInt() }.map { store.postView(it, call.account) })
    }
    route("GET", "v1/institutions/{institution_id}/newsfeeds/check-has-new-newsfeeds") { call ->
        val last = call.query["last_index"]?.toIntOrNull() ?: 0
        ok(mapOf("has_new_data" to store.feed(call, call.institutionId).any { it["id"].text()!!.toInt() > last }))
    }
    route("GET", "v1/institutions/{institution_id}/newsfeeds/check-newsfeed-updates") { call ->
        val ids = call.query["newsfeed_ids"].orEmpty().split(',').filter { it.isNotEmpty() }
        val posts = store.feed(call, call.institutionId).associateBy { it["id"].text() }
        ok(ids.mapNotNull { posts[it] }.map { store.postView(it, call.account) },
            meta = eu.soldebex.data.entities.RemoteMeta(excludedIDs = ids.filter { it !in posts }))
    }
    route("GET", "v3/institutions/{institution_id}/newsfeeds/users/{user_id}") { call -> store.feedPage(call, store.userFeed(call)) }
    route("GET", "v1/institutions/{institution_id}/newsfeeds/users/{user_id}/get-new-newsfeeds") { call ->
        val last = call.query["last_index"]?.toIntOrNull() ?: 0
        ok(store.userFeed(call).filter { it["id"].text()!!.toInt() > last }.sortedByDescending { it["id"].text()!!.toInt() }
            .map { store.postView(it, call.account) })
    }
    route("GET", "v1/institutions/{institution_id}/newsfeeds/users/{user_id}/check-has-new-newsfeeds") { call ->
        val last = call.query["last_index"]?.toIntOrNull() ?: 0
        ok(mapOf("has_new_data" to store.userFeed(call).any { it["id"].text()!!.toInt() > last }))
    }
    route("GET", "v1/institutions/{institution_id}/newsfeeds/users/{user_id}/check-newsfeed-updates") { call ->
        val ids = call.query["newsfeed_ids"].orEmpty().split(',').filter { it.isNotEmpty() }
        val posts = store.userFeed(call).associateBy { it["id"].text() }
        ok(ids.mapNotNull { posts[it] }.map { store.postView(it, call.account) },
            meta = eu.soldebex.data.entities.RemoteMeta(excludedIDs = ids.filter { it !in posts }))
    }
    route("GET", "v2/institutions/{institution_id}/newsfeeds/{id}") { call ->
        val post = store.post(call, call.path.getValue("id"))
        val ownDraft = post["is_draft"]?.asBoolean == true && post["creator_id"].text() == call.account.id
        if (!ownDraft && !store.reads(call.account, post) && !(post.status() == "pending" && store.can(call.account, "post_news_feed_without_approval")))
            fail(404, "The post does not exist.")
        if (!post.has("seen", call.account.id)) post.ids("seen").add(call.account.id)
        ok(store.postView(post, call.account))
    }
    route("POST", "v1/newsfeeds") { call ->
        if (call.account.isContact()) fail(403, "You can't add posts.")
        val post = JsonObject().apply {
            addProperty("type", "newsfeed")
            addProperty("creator_id", call.account.id)
            add("user", userItem(call.account.user))
            add("author", authorItem(call.account.user))
            val approved = store.can(call.account, "post_news_feed_without_approval")
            add("newsfeed_status", JsonObject().apply { addProperty("code", if (approved) "published" else "pending") })
        }
        store.writePost(call, post, baseUrl)?.let { return@route it }
        if (post["is_draft"].asBoolean) return@route ok(store.postView(post, call.account), "The post was saved as a draft.")
        store.log(post, call.account, "created the post")
        ok(store.postView(post, call.account), if (post.status() == "pending") "The post was sent for approval." else "The post was published.")
    }
    route("PUT", "v1/newsfeeds/{id}") { call ->
        val post = store.post(call, call.path.getValue("id"))
        if (post["creator_id"].text() != call.account.id && !store.can(call.account, "post_news_feed_without_approval")) fail(403, "You can't edit this post.")
        val wasDraft = post["is_draft"]?.asBoolean == true
        store.writePost(call, post, baseUrl)?.let { return@route it }
        if (!post["is_draft"].asBoolean) {
            if (!wasDraft) post.getAsJsonObject("newsfeed").apply { addProperty("is_edited", 1); addProperty("edited_by", call.account.user["full_name"].text()) }
            store.log(post, call.account, if (wasDraft) "created the post" else "edited the post")
        }
        ok(store.postView(post, call.account), "The post was saved.")
    }
    route("DELETE", "v1/newsfeeds/{newsfeed_id}") { call ->
        val post = store.post(call, call.path.getValue("newsfeed_id"))
        if (post["creator_id"].text() != call.account.id && !store.can(call.account, "post_news_feed_without_approval")) fail(403, "You can't delete this post.")
        store.list("newsfeeds").remove(post)
        store.list("newsfeed_comments").removeAll { it["content_id"].text() == post["id"].text() }
        ok(null, "The post was deleted.")
    }
    route("PUT", "v2/institutions/{institution_id}/newsfeeds/{newsfeed_id}/publish") { call ->
        call.approver(store)
        val post = store.post(call, call.path.getValue("newsfeed_id"))
        if (post.status() != "pending") fail(422, "The post is not waiting for approval.")
        post.add("newsfeed_status", JsonObject().apply {
            addProperty("code", "published"); add("approved_by", userItem(call.account.user).apply { addProperty("date", now()) })
        })
        store.log(post, call.account, "approved the post")
        ok(null, "The post was published.")
    }
    route("PUT", "v2/institutions/{institution_id}/newsfeeds/{newsfeed_id}/reject") { call ->
        call.approver(store)
        val post = store.post(call, call.path.getValue("newsfeed_id"))
        val comment = call.json()["comment"].text().orEmpty().trim()
        if (comment.isEmpty()) return@route invalid("Give a reason.", mapOf("comment" to "required"))
        if (post.status() != "pending") fail(422, "The post is not waiting for approval.")
        post.add("newsfeed_status", JsonObject().apply {
            addProperty("code", "rejected")
            add("rejected_by", userItem(call.account.user).apply { addProperty("date", now()); addProperty("comment", comment) })
        })
        store.log(post, call.account, "rejected the post")
        ok(null, "The post was rejected.")
    }
    route("GET", "v2/institutions/{institution_id}/newsfeeds/pending-approval/count") { call ->
        call.approver(store)
        ok(mapOf("pending_count" to store.pending(call.institutionId).size))
    }
    route("GET", "v3/institutions/{institution_id}/newsfeeds/pending-approval") { call ->
        call.approver(store)
        store.feedPage(call, store.pending(call.institutionId))
    }
    route("GET", "v1/institutions/{institution_id}/newsfeeds/{newsfeed_id}/logs") { call ->
        call.institutionId
        ok(store.post(call, call.path.getValue("newsfeed_id")).ids("logs").reversed())
    }
    route("POST", "v1/likes") { call ->
        val request = call.json()
        val id = request["content_id"].text().orEmpty()
        val target = if (request["content_type"].text() == "comment") store.find("newsfeed_comments", id)?.also { store.post(call, it["content_id"].text()!!) }
        else store.post(call, id)
        val likes = (target ?: fail(404, "The content does not exist.")).ids("likes")
        val liked = likes.any { it.asString == call.account.id }
        if (request["action"]?.asInt == 1 && !liked) likes.add(call.account.id)
        if (request["action"]?.asInt == 0 && liked) likes.remove(likes.first { it.asString == call.account.id })
        ok(mapOf("total_likes" to likes.size()))
    }
    route("GET", "v1/likes/{content_id}/{content_type}/{institution_id}") { call -> call.institutionId; store.likes(call, "likes") }
    route("GET", "v1/seens/{content_id}/{content_type}/{institution_id}") { call -> call.institutionId; store.likes(call, "seen") }
    route("GET", "v1/comments/{content_id}/{content_type}/{institution_id}") { call ->
        call.institutionId
        val post = store.post(call, call.path.getValue("content_id"))
        val comments = store.comments(post["id"].text()!!)
        val page = call.query["page"]?.toIntOrNull() ?: 1
        ok(mapOf("data" to comments.drop((page - 1) * 20).take(20).map { store.commentView(it, call.account) },
            "current_page" to "$page", "per_page" to "20", "last_page" to "${(comments.size + 19) / 20}", "total" to "${comments.size}"))
    }
    route("POST", "v1/institutions/{institution_id}/newsfeeds/{content_id}/comments") { call ->
        call.institutionId
        val post = store.post(call, call.path.getValue("content_id"))
        val request = call.json()
        val body = request["body"].text().orEmpty().trim()
        val attachments = served(request.getAsJsonArray("attachments") ?: JsonArray(), baseUrl)
        if (body.isEmpty() && attachments.size() == 0) return@route invalid("Write a comment.", mapOf("body" to "required"))
        if (post.getAsJsonObject("newsfeed")?.get("is_comments_enabled")?.asBoolean == false) fail(403, "Comments are turned off for this post.")
        val comment = JsonObject().apply {
            addProperty("id", store.nextId()); addProperty("content_id", post["id"].text()); addProperty("user_id", call.account.id)
            addProperty("body", body); add("attachments", attachments)
        }
        store.list("newsfeed_comments").add(comment)
        ok(mapOf("total_comments" to "${store.comments(post["id"].text()!!).size}", "comment" to store.commentView(comment, call.account)))
    }
    route("PUT", "v1/comments/{comment_id}") { call ->
        val comment = store.find("newsfeed_comments", call.path.getValue("comment_id")) ?: fail(404, "The comment does not exist.")
        if (comment["user_id"].text() != call.account.id) fail(403, "You can't edit this comment.")
        val body = call.json()["body"].text().orEmpty().trim()
        if (body.isEmpty()) return@route invalid("Write a comment.", mapOf("body" to "required"))
        comment.addProperty("body", body)
        ok(store.commentView(comment, call.account))
    }
    route("DELETE", "v1/comments/{comment_id}") { call ->
        val comment = store.find("newsfeed_comments", call.path.getValue("comment_id")) ?: fail(404, "The comment does not exist.")
        val post = store.post(call, comment["content_id"].text()!!)
        if (comment["user_id"].text() != call.account.id && post["creator_id"].text() != call.account.id) fail(403, "You can't delete this comment.")
        store.list("newsfeed_comments").remove(comment)
        ok(mapOf("total_comments" to "${store.comments(post["id"].text()!!).size}", "comment" to null))
    }
    route("GET", "v1/institutions/{institution_id}/drafts") { call ->
        val posts = if (call.query["type"].let { it == null || it == "newsfeed" }) store.drafts(call, call.institutionId) else emptyList()
        val observations = if (call.query["type"].let { it == null || it == "observation" }) store.observationDrafts(call, call.institutionId) else emptyList()
        val drafts = posts.map { store.draftView(it, call.account) } + observations.map { store.observationDraftView(it) }
        val page = call.query["page"]?.toIntOrNull() ?: 1
        val items = drafts.sortedByDescending { it["draft_id"].asInt }.drop((page - 1) * 20).take(20)
        ok(items, meta = eu.soldebex.data.entities.RemoteMeta(hasMore = drafts.size > page * 20,
            totalDraftsCount = drafts.size, postDraftsCount = posts.size, observationDraftsCount = observations.size))
    }
    route("GET", "v1/institutions/{institution_id}/drafts/count") { call ->
        val posts = store.drafts(call, call.institutionId).size
        val observations = store.observationDrafts(call, call.institutionId).size
        ok(mapOf("total" to posts + observations, "posts_count" to posts, "observations_count" to observations))
    }
    route("DELETE", "v1/institutions/{institution_id}/drafts") { call ->
        val drafts = store.drafts(call, call.institutionId)
        val ids = call.query["drafts"]?.split(',')?.filter { it.isNotEmpty() }
        if (call.query["all"] != "1" && ids.isNullOrEmpty()) return@route invalid("Choose the drafts to delete.", mapOf("drafts" to "required"))
        drafts.filter { call.query["all"] == "1" || it["id"].text() in ids.orEmpty() }.forEach { store.list("newsfeeds").remove(it) }
        ok(null, "The drafts were deleted.")
    }
    // Shows an observation to parents: the journey kept by child development (when there is one) and its feed post.
    route("PUT", "v1/institutions/{institution_id}/child-development/observations/{observation_id}/unhide") { call ->
        val id = call.path.getValue("observation_id")
        val journeys = (store.list("development_observations").filter { it["institution_id"].text() == call.institutionId } +
            store.list("newsfeeds").filter { it["institution_id"].text() == call.institutionId }.mapNotNull { it.getAsJsonObject("postable") })
            .filter { it["id"].text() == id }
        if (journeys.isEmpty()) fail(404, "The observation does not exist.")
        if (!store.can(call.account, "edit_observation")) fail(403, "You can't change this observation.")
        journeys.forEach { it.addProperty("hidden_from_parents", false) }
        ok(null, "The observation is shown to parents.")
    }
}

// Children tagged in a photo of a post or comment: kept under "attachment_tags" (tag id, attachment id, child id).
private fun Store.attachmentIds(call: BackendServer.Call): Set<String> = list("newsfeeds")
    .filter { it["institution_id"].text() in call.account.institutionIds }
    .flatMap { post -> post.getAsJsonObject("newsfeed")?.getAsJsonArray("media").orEmpty() + comments(post["id"].text().orEmpty()).flatMap { it.getAsJsonArray("attachments").orEmpty() } }
    .mapNotNull { it.asJsonObject["id"].text() }.toSet()

private fun com.google.gson.JsonArray?.orEmpty() = this?.toList() ?: emptyList()

private fun Store.tagItem(child: JsonObject, tagId: String = "") = JsonObject().apply {
    addProperty("id", child["id"].text()); addProperty("tag_id", tagId)
    addProperty("full_name", child["full_name"].text()); addProperty("avatar", child["avatar"].text().orEmpty())
    add("class", find("classes", child["class_id"].text().orEmpty())?.let { room ->
        JsonObject().apply { addProperty("id", room["id"].text()); addProperty("name", room["name"].text()) }
    })
}

/** The children the account may tag: a contact's own children, or the institution's children for staff. */
private fun Store.taggable(call: BackendServer.Call): List<JsonObject> = list("children").filter {
    it["institute_id"].text() in call.account.institutionIds && (!call.account.isContact() || it.has("contact_ids", call.account.id))
}

internal fun BackendServer.newsFeedMediaRoutes() {
    route("GET", "v1/institutions/{institution_id}/children/taggable") { call ->
        val keyword = call.query["keyword"].orEmpty().trim()
        val children = store.taggable(call).filter { it["institute_id"].text() == call.institutionId && it["full_name"].text().orEmpty().contains(keyword, true) }
        val page = call.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        ok(mapOf("data" to children.drop((page - 1) * 20).take(20).map { store.tagItem(it) }, "current_page" to "$page",
            "last_page" to "${(children.size + 19) / 20}", "per_page" to "20", "total" to "${children.size}"))
    }
    route("GET", "v1/institutions/{institution_id}/contacts/{contact_id}/children/taggable") { call ->
        if (call.path["contact_id"] != call.account.id) fail(403, "You can only tag your own children.")
        ok(store.taggable(call).filter { it["institute_id"].text() == call.institutionId }.map { store.tagItem(it) })
    }
    route("GET", "v1/attachments/{attachment_id}/tags") { call ->
        val id = call.path.getValue("attachment_id")
        if (id !in store.attachmentIds(call)) fail(404, "The attachment does not exist.")
        ok(store.list("attachment_tags").filter { it["attachment_id"].text() == id }
            .mapNotNull { tag -> store.find("children", tag["child_id"].text().orEmpty())?.let { store.tagItem(it, tag["id"].text().orEmpty()) } })
    }
    route("POST", "v1/attachments/tags") { call ->
        val request = call.json()
        val id = request["attachment_id"].text().orEmpty()
        if (id !in store.attachmentIds(call)) fail(404, "The attachment does not exist.")
        val children = request.getAsJsonArray("children")?.map { it.asString }.orEmpty()
        if (children.isEmpty()) return@route invalid("Choose a child to tag.", mapOf("children" to "required"))
        val allowed = store.taggable(call).map { it["id"].text() }
        if (children.any { it !in allowed }) fail(403, "You can't tag this child.")
        val tags = store.list("attachment_tags")
        children.filter { child -> tags.none { it["attachment_id"].text() == id && it["child_id"].text() == child } }.forEach { child ->
            tags.add(JsonObject().apply { addProperty("id", store.nextId()); addProperty("attachment_id", id); addProperty("child_id", child) })
        }
        ok(null, "The child was tagged.")
    }
    route("DELETE", "v1/attachments/tags/{tag_id}") { call ->
        val tag = store.find("attachment_tags", call.path.getValue("tag_id")) ?: fail(404, "The tag does not exist.")
        if (tag["attachment_id"].text() !in store.attachmentIds(call)) fail(403, "You have no access to this attachment.")
        if (store.taggable(call).none { it["id"].text() == tag["child_id"].text() }) fail(403, "You can't remove this tag.")
        store.list("attachment_tags").remove(tag)
        ok(null, "The tag was removed.")
    }
}
