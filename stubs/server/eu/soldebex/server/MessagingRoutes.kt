// Backend replacement: messaging. The seed's "conversations" hold their participants ("users", "admins",
// "creator_id", "is_group"), each user's unread count ("unread") and their "messages" (sender, text, time,
// attachments, and who they were delivered to and seen by); per user lists say who muted, archived, deleted or left a
// conversation (an admin deletes a group for all, a user who left it for himself). Storing a message, a seen or delivered mark or a deletion publishes it on the realtime channels the
// app subscribes to, with the new unread counts, as the real backend does. Recipients of a new message: staff,
// children (their contacts) and rooms (channels: the room's contacts and staff).
package eu.soldebex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.invalid
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text
import io.ably.lib.realtime.AblyRealtime
import java.text.SimpleDateFormat
import java.util.Date

private const val CONVERSATIONS_PER_PAGE = 10
private const val MESSAGES_PER_PAGE = 20

private fun JsonObject.ids(key: String): MutableList<String> = getAsJsonArray(key)?.map { it.asString }?.toMutableList() ?: mutableListOf()
private fun JsonObject.setIds(key: String, ids: Collection<String>) = add(key, JsonArray().apply { ids.distinct().forEach(::add) })
private fun JsonObject.has(key: String, userId: String) = userId in ids(key)
private fun JsonObject.mark(key: String, userId: String, on: Boolean) =
    setIds(key, ids(key).filter { it != userId } + if (on) listOf(userId) else emptyList())
private fun JsonObject.messages(): List<JsonObject> = getAsJsonArray("messages")?.map { it.asJsonObject }.orEmpty()
private fun JsonObject.isGroup() = this["is_group"]?.asBoolean == true
private fun JsonObject.admin(userId: String) = has("admins", userId) || this["creator_id"].text() == userId

private fun realtime(channel: String, event: String, data: JsonObject) = AblyRealtime("backend").channels[channel].publish(event, data)

/** The user's unread messages at the institution, over all conversations. */
fun Store.unreadMessages(userId: String, institutionId: String) = list("conversations").filter { it["institute_id"].text() == institutionId }
    .sumOf { it.getAsJsonObject("unread")?.get(userId)?.asInt ?: 0 }

private fun Store.setUnread(conversation: JsonObject, userId: String, count: Int) {
    val unread = conversation.getAsJsonObject("unread") ?: JsonObject().also { conversation.add("unread", it) }
    unread.addProperty(userId, count)
    val institutionId = conversation["institute_id"].asString
    realtime("channelInstitution-$institutionId", "unreadMessagesCount-$userId",
        JsonObject().apply { addProperty("unreadCount", unreadMessages(userId, institutionId)) })
}

private fun Store.person(id: String): JsonObject = account(id)?.user ?: JsonObject()

private fun Store.userRemote(id: String) = JsonObject().apply {
    val user = person(id)
    addProperty("id", id)
    listOf("full_name", "avatar", "is_contact", "is_staff", "role_name").forEach { addProperty(it, user[it].text().orEmpty()) }
}

/** The conversation, once the signed-in account is seen to take part in it (404 / 403 otherwise). */
private fun BackendServer.Call.conversation(store: Store): JsonObject {
    val conversation = store.find("conversations", path.getValue("conversation_id")) ?: fail(404, "Conversation not found.")
    if (!conversation.has("users", account.id) && !conversation.has("exited", account.id)) fail(403, "You are not a participant of this conversation.")
    path["institution_id"]?.let { institutionId }
    return conversation
}

private fun Store.messageJson(conversation: JsonObject, message: JsonObject) = JsonObject().apply {
    val others = conversation.ids("users").filter { it != message["user_id"].asString }
    val deleted = message["is_deleted"]?.asBoolean == true
    addProperty("id", message["id"].asString)
    addProperty("text", if (deleted) "" else message["text"].text().orEmpty())
    addProperty("time", message["time"].asString)
    add("user", userRemote(message["user_id"].asString))
    addProperty("is_deleted", deleted)
    addProperty("is_seen", others.isNotEmpty() && others.all { message.has("seen", it) })
    addProperty("is_delivered", others.isNotEmpty() && others.all { message.has("delivered", it) || message.has("seen", it) })
    add("attachments", if (deleted) JsonArray() else message.getAsJsonArray("attachments") ?: JsonArray())
}

private fun Store.title(conversation: JsonObject, userId: String): Pair<String, String> =
    if (conversation.isGroup()) conversation["name"].text().orEmpty() to conversation["avatar"].text().orEmpty()
    else person(conversation.ids("users").firstOrNull { it != userId } ?: userId).let { it["full_name"].text().orEmpty() to it["avatar"].text().orEmpty() }

private fun Store.conversationJson(conversation: JsonObject, userId: String) = JsonObject().apply {
    val (name, avatar) = title(conversation, userId)
    val other = conversation.ids("users").firstOrNull { it != userId }
    addProperty("id", conversation["id"].asInt)
    addProperty("name", name)
    addProperty("avatar", avatar)
    addProperty("is_mute", conversation.has("muted", userId))
    addProperty("unread_messages", conversation.getAsJsonObject("unread")?.get(userId)?.asInt ?: 0)
    addProperty("text_display", if (conversation.isGroup()) "" else other?.let { person(it)["role_name"].text() }.orEmpty())
    addProperty("member_numbers", conversation.ids("users").size)
    add("users", JsonArray().apply { conversation.ids("users").map { userRemote(it) }.forEach(::add) })
    conversation.messages().lastOrNull()?.let { add("message", messageJson(conversation, it)) }
    addProperty("is_group", conversation.isGroup())
    addProperty("is_exit", conversation.has("exited", userId))
    addProperty("is_archived", conversation.has("archived", userId))
}

private fun Store.detailsJson(conversation: JsonObject, userId: String) = JsonObject().apply {
    val (name, avatar) = title(conversation, userId)
    add("users", JsonArray().apply {
        conversation.ids("users").forEach { id ->
            val user = person(id)
            add(JsonObject().apply {
                addProperty("id", id)
                addProperty("recipient_id", id.toInt())
                addProperty("full_name", user["full_name"].text().orEmpty())
                addProperty("is_contact", user["is_contact"].text() == "1")
                addProperty("avatar", user["avatar"].text().orEmpty())
                addProperty("text_display", user["role_name"].text().orEmpty())
                addProperty("is_sender", id == userId)
                addProperty("is_current", id == userId)
                addProperty("is_admin", conversation.admin(id))
            })
        }
    })
    addProperty("name", name)
    addProperty("avatar", avatar)
    addProperty("has_avatar", conversation["avatar"].text().orEmpty().isNotEmpty())
    addProperty("description", conversation["description"].text().orEmpty())
    addProperty("creator_id", conversation["creator_id"].text().orEmpty())
    addProperty("create_data", conversation.messages().firstOrNull()?.get("time").text().orEmpty())
    addProperty("is_mute", conversation.has("muted", userId))
    addProperty("is_group", conversation.isGroup())
    addProperty("is_exit", conversation.has("exited", userId))
    addProperty("is_withdrawn", false)
    addProperty("is_admin", conversation.admin(userId))
    addProperty("is_archived", conversation.has("archived", userId))
    val media = attachments(conversation).filter { it["type"].text() != "document" }
    addProperty("attachments_count", media.size)
    add("attachments", JsonArray().apply { media.take(6).forEach(::add) })
}

private fun attachments(conversation: JsonObject): List<JsonObject> = conversation.messages().reversed()
    .filter { it["is_deleted"]?.asBoolean != true }
    .flatMap { message -> message.getAsJsonArray("attachments")?.map { it.asJsonObject.deepCopy().apply { add("time", message["time"]) } }.orEmpty() }

/** Stores a message from the user in the conversation and publishes it, with the others' new unread counts. */
fun Store.post(conversation: JsonObject, userId: String, text: String, files: JsonArray = JsonArray()): JsonObject {
    val message = JsonObject().apply {
        addProperty("id", nextId())
        addProperty("user_id", userId)
        addProperty("text", text)
        addProperty("time", SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Date()))
        add("attachments", files)
    }
    conversation.add("messages", (conversation.getAsJsonArray("messages") ?: JsonArray()).apply { add(message) })
    val id = conversation["id"].asString
    realtime("channelConversation-$id", "newMessage", JsonObject().apply { add("message", messageJson(conversation, message)) })
    conversation.ids("users").filter { it != userId }.forEach { other ->
        conversation.mark("deleted", other, false)
        setUnread(conversation, other, (conversation.getAsJsonObject("unread")?.get(other)?.asInt ?: 0) + 1)
        realtime("unreadConversation-${conversation["institute_id"].asString}", "unreadConversation-$other",
            JsonObject().apply { addProperty("conversationId", id.toInt()) })
    }
    return message
}

/** The users a recipient id stands for: an account (a staff member's as "staff_<id>"), a child's contacts, or a room's contacts and staff. */
private fun Store.recipientUsers(id: String, institutionId: String): List<String> {
    account(id.removePrefix("staff_"))?.let { return listOf(it.id) }
    find("children", id)?.let { child -> return child.ids("contact_ids") }
    val room = find("classes", id)?.takeIf { it["institute_id"].text() == institutionId } ?: return emptyList()
    return list("children").filter { it["class_id"].text() == id }.flatMap { it.ids("contact_ids") } +
        accounts.filter { account -> account.user.getAsJsonArray("assigned_classes")?.any { it.asJsonObject["id"].text() == room["id"].text() } == true }.map { it.id }
}

private fun page(items: List<Any>, page: Int, size: Int) = items.drop((page - 1) * size).take(size)

private fun meta(total: Int, page: Int, size: Int) = eu.soldebex.data.entities.RemoteMeta(
    pagination = BackendServer.gson.fromJson(BackendServer.gson.toJson(mapOf("current_page" to page, "per_page" to size, "total" to total,
        "total_pages" to (total + size - 1) / size, "count" to minOf(size, (total - (page - 1) * size).coerceAtLeast(0)))),
        eu.soldebex.data.entities.PaginationMetaRemote::class.java))

internal fun BackendServer.messagingRoutes() {
    route("GET", "v1/conversations/institutions/{institution_id}") { call ->
        val institutionId = call.institutionId
        val userId = call.account.id
        val archived = call.query["type"] == "archived"
        val mine = store.list("conversations").filter {
            it["institute_id"].text() == institutionId && (it.has("users", userId) || it.has("exited", userId)) &&
                !it.has("deleted", userId) && it.has("archived", userId) == archived
        }.sortedByDescending { c -> c.messages().lastOrNull()?.get("time").text()?.let { SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(it).time } ?: 0 }
        val number = call.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        ok(mapOf(
            "current_page" to number, "per_page" to CONVERSATIONS_PER_PAGE, "total" to mine.size,
            "last_page" to (mine.size + CONVERSATIONS_PER_PAGE - 1) / CONVERSATIONS_PER_PAGE,
            "total_unread_messages" to mine.sumOf { it.getAsJsonObject("unread")?.get(userId)?.asInt ?: 0 },
            "data" to page(mine, number, CONVERSATIONS_PER_PAGE).map { store.conversationJson(it as JsonObject, userId) }
        ))
    }
    route("GET", "v1/conversations/{conversation_id}/institutions/{institution_id}") { call ->
        val conversation = call.conversation(store)
        val number = call.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val messages = page(conversation.messages().reversed(), number, MESSAGES_PER_PAGE).map { it as JsonObject }
        val days = messages.groupBy { it["time"].asString.substringBefore(' ') }
            .map { (date, list) -> mapOf("date" to date, "messages" to list.map { store.messageJson(conversation, it) }) }
        ok(mapOf("current_page" to number, "per_page" to MESSAGES_PER_PAGE, "total" to conversation.messages().size, "data" to mapOf("messages" to days)))
    }
    route("GET", "v1/conversations/{conversation_id}/institutions/{institution_id}/details") { call ->
        ok(store.detailsJson(call.conversation(store), call.account.id))
    }
    route("GET", "v1/conversations/{conversation_id}/institutions/{institution_id}/info") { call ->
        ok(store.conversationJson(call.conversation(store), call.account.id))
    }
    route("POST", "v1/messages") { call ->
        val request = call.json()
        val conversation = store.find("conversations", request["conversation_id"].text().orEmpty()) ?: fail(404, "Conversation not found.")
        val userId = call.account.id
        if (!conversation.has("users", userId)) fail(403, "You are not a participant of this conversation.")
        val text = request["text"].text().orEmpty().trim()
        val files = served(JsonArray().apply {
            request.getAsJsonArray("attachments")?.forEach { name ->
                val upload = store.list("uploads").firstOrNull { name.asString in listOf(it["name"].text(), it["file_name"].text()) } ?: fail(404, "Attachment not found.")
                add(JsonObject().apply {
                    addProperty("name", name.asString.substringAfterLast('/').substringAfter('-'))
                    addProperty("url", name.asString)
                    val mime = upload["mime_type"].text().orEmpty()
                    addProperty("mime_type", mime)
                    addProperty("type", if (mime.startsWith("image/")) "photo" else if (mime.startsWith("video/")) "video" else "document")
                })
            }
        }, baseUrl)
        if (text.isEmpty() && files.size() == 0) return@route invalid("The message is empty.", mapOf("text" to "required"))
        ok(store.messageJson(conversation, store.post(conversation, userId, text, files)))
    }
    route("PUT", "v1/conversations/{conversation_id}/seen") { call ->
        val conversation = call.conversation(store)
        val userId = call.account.id
        val seen = conversation.messages().filter { it["user_id"].asString != userId && !it.has("seen", userId) }
        seen.forEach { it.mark("seen", userId, true) }
        if (seen.isNotEmpty()) realtime("channelConversation-${conversation["id"].asString}", "seenMessage",
            JsonObject().apply { add("messages_id", JsonArray().apply { seen.forEach { add(it["id"].asInt) } }) })
        store.setUnread(conversation, userId, 0)
        ok(emptyList<String>())
    }
    route("PUT", "v1/conversations/deliver") { call ->
        val userId = call.account.id
        store.list("conversations").filter { it.has("users", userId) }.forEach { conversation ->
            conversation.messages().filter { it["user_id"].asString != userId && !it.has("delivered", userId) }
                .onEach { it.mark("delivered", userId, true) }.groupBy { it["user_id"].asString }.forEach { (sender, list) ->
                    realtime("deliveredMessages", "deliverMessage-$sender-${conversation["id"].asString}",
                        JsonObject().apply { add("messages_id", JsonArray().apply { list.forEach { add(it["id"].asInt) } }) })
                }
        }
        ok(mapOf("message" to ""))
    }
    route("DELETE", "v1/messages/{message_id}/delete") { call ->
        val id = call.path.getValue("message_id")
        val conversation = store.list("conversations").firstOrNull { c -> c.messages().any { it["id"].text() == id } } ?: fail(404, "Message not found.")
        val message = conversation.messages().first { it["id"].text() == id }
        if (message["user_id"].asString != call.account.id) fail(403, "Only the sender can delete a message.")
        message.addProperty("is_deleted", true)
        realtime("channelConversation-${conversation["id"].asString}", "deleteMessage", JsonObject().apply { addProperty("message_id", id.toInt()) })
        ok(null, "The message was deleted.")
    }
    for ((action, key, on) in listOf(Triple("archive", "archived", true), Triple("un-archive", "archived", false), Triple("exit", "exited", true))) {
        route("PUT", "v1/conversations/{conversation_id}/$action") { call ->
            val conversation = call.conversation(store)
            val userId = call.account.id
            if (action == "exit") {
                if (!conversation.isGroup()) fail(422, "Only a group conversation can be left.")
                conversation.setIds("users", conversation.ids("users") - userId)
                conversation.setIds("admins", conversation.ids("admins") - userId)
            }
            conversation.mark(key, userId, on)
            ok(emptyList<String>(), if (action == "exit") "You left the conversation." else if (on) "Conversation archived." else "Conversation unarchived.")
        }
    }
    route("PUT", "v1/conversations/{conversation_id}/mute") { call ->
        val conversation = call.conversation(store)
        conversation.mark("muted", call.account.id, call.json()["is_mute"]?.asBoolean == true)
        ok(store.detailsJson(conversation, call.account.id))
    }
    route("DELETE", "v1/conversations/{conversation_id}/delete") { call ->
        val conversation = call.conversation(store)
        conversation.mark("deleted", call.account.id, true)
        conversation.mark("archived", call.account.id, false)
        store.setUnread(conversation, call.account.id, 0)
        ok(emptyList<String>(), "Conversation deleted.")
    }
    route("DELETE", "v1/conversations/{conversation_id}/group/delete") { call ->
        val conversation = call.conversation(store)
        val userId = call.account.id
        if (!conversation.isGroup()) fail(422, "Not a group conversation.")
        if (conversation.has("users", userId) && !conversation.admin(userId)) fail(422, "Leave the group before deleting it.")
        if (conversation.has("users", userId)) store.list("conversations").remove(conversation) else conversation.mark("deleted", userId, true)
        ok(emptyList<String>(), "Group deleted.")
    }
    for (kind in listOf("media", "docs")) {
        route("GET", "v1/conversations/{conversation_id}/institutions/{institution_id}/$kind") { call ->
            val keyword = call.query["search"].orEmpty()
            val items = attachments(call.conversation(store)).filter { (it["type"].text() == "document") == (kind == "docs") }
                .filter { it["name"].text().orEmpty().contains(keyword, true) }
            val number = call.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
            val months = page(items, number, MESSAGES_PER_PAGE).map { it as JsonObject }.groupBy { it["time"].asString.substring(3, 10) }
            ok(mapOf("current_page" to number, "total_pages" to maxOf(1, (items.size + MESSAGES_PER_PAGE - 1) / MESSAGES_PER_PAGE),
                "data" to months.map { (month, media) -> mapOf("date" to month, "media" to media) }))
        }
    }
    route("PUT", "v1/conversations/{conversation_id}/institutions/{institution_id}/details") { call ->
        val conversation = call.conversation(store)
        if (!conversation.admin(call.account.id)) fail(403, "Only an admin can change the group.")
        val request = call.json()
        val name = request["name"].text().orEmpty().trim()
        if (name.isEmpty()) return@route invalid("The name is required.", mapOf("name" to "required"))
        conversation.addProperty("name", name)
        conversation.addProperty("description", request["description"].text().orEmpty())
        request["extra"].text()?.let { conversation.addProperty("avatar", it) }
        ok(null, "Group updated.")
    }
    route("PUT", "v1/conversations/{conversation_id}/institutions/{institution_id}/add-participants") { call ->
        val conversation = call.conversation(store)
        if (!conversation.admin(call.account.id)) fail(403, "Only an admin can add participants.")
        val ids = call.json().getAsJsonArray("user_ids")?.map { it.asString }.orEmpty()
        if (ids.isEmpty()) return@route invalid("Pick at least one participant.", mapOf("user_ids" to "required"))
        if (ids.any { store.account(it)?.institutionIds?.contains(call.institutionId) != true }) fail(422, "Unknown participant.")
        conversation.setIds("users", conversation.ids("users") + ids)
        conversation.setIds("exited", conversation.ids("exited") - ids.toSet())
        ok(null, "Participants added.")
    }
    route("PUT", "v1/conversations/{conversation_id}/institutions/{institution_id}/remove-participant") { call ->
        val conversation = call.conversation(store)
        if (!conversation.admin(call.account.id)) fail(403, "Only an admin can remove participants.")
        val id = call.json()["user_id"].text().orEmpty()
        if (!conversation.has("users", id)) fail(422, "Not a participant.")
        conversation.setIds("users", conversation.ids("users") - id)
        conversation.setIds("admins", conversation.ids("admins") - id)
        ok(null, "Participant removed.")
    }
    route("PUT", "v1/conversations/{conversation_id}/institutions/{institution_id}/toggle-admin") { call ->
        val conversation = call.conversation(store)
        if (!conversation.admin(call.account.id)) fail(403, "Only an admin can change admins.")
        val request = call.json()
        val id = request["user_id"].text().orEmpty()
        if (!conversation.has("users", id)) fail(422, "Not a participant.")
        conversation.mark("admins", id, request["is_admin"]?.asBoolean == true)
        ok(null, "Admins updated.")
    }
    route("POST", "v2/institutions/{institution_id}/conversations") { call ->
        val institutionId = call.institutionId
        val userId = call.account.id
        val request = call.json()
        val text = request["message"].text().orEmpty().trim()
        val ids = request.getAsJsonArray("recipient_ids")?.map { it.asString }.orEmpty()
        if (ids.isEmpty()) return@route invalid("Pick at least one recipient.", mapOf("recipient_ids" to "required"))
        val files = served(request.getAsJsonArray("attachments") ?: JsonArray(), baseUrl)
        if (text.isEmpty() && files.size() == 0) return@route invalid("The message is empty.", mapOf("message" to "required"))
        val users = ids.flatMap { store.recipientUsers(it, institutionId) }.distinct().filter { it != userId }
        if (users.isEmpty()) fail(403, "These recipients can't be messaged.")
        val groups = if (request["is_group"]?.asInt == 1) listOf(users) else users.map { listOf(it) }
        val conversations = groups.map { group ->
            val existing = if (group.size == 1) store.list("conversations").firstOrNull {
                !it.isGroup() && it["institute_id"].text() == institutionId && it.ids("users").toSet() == setOf(userId, group[0])
            } else null
            (existing ?: JsonObject().apply {
                addProperty("id", store.nextId())
                addProperty("institute_id", institutionId)
                addProperty("name", "")
                addProperty("is_group", group.size > 1)
                addProperty("creator_id", userId)
                setIds("users", listOf(userId) + group)
                setIds("admins", listOf(userId))
                store.list("conversations").add(this)
            }).also { store.post(it, userId, text, files); it.mark("deleted", userId, false) }
        }
        ok(conversations.map { store.conversationJson(it, userId) })
    }
    route("GET", "v2/institutions/{institution_id}/recipients") { call ->
        val institutionId = call.institutionId
        val keyword = call.query["keyword"].orEmpty()
        val number = call.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val items: List<JsonObject> = when (call.query["category"]) {
            "staff" -> store.accounts.filter { institutionId in it.institutionIds && it.user["is_staff"].text() == "1" && it.id != call.account.id && it.flag("activated") }
                .map { account ->
                    val room = account.user.getAsJsonArray("assigned_classes")?.firstOrNull()?.asJsonObject
                    JsonObject().apply {
                        addProperty("id", account.id.toInt()); addProperty("user_id", account.id.toInt())
                        addProperty("name", account.user["full_name"].asString); addProperty("avatar", account.user["avatar"].text().orEmpty())
                        addProperty("role", account.user["role_name"].text().orEmpty())
                        room?.let { add("class", JsonObject().apply { addProperty("id", it["id"].asInt); addProperty("name", it["name"].asString); addProperty("avatar", "") }) }
                    }
                }
            "contacts" -> if (call.account.user["is_contact"].text() == "1") emptyList() else store.list("children")
                .filter { it["institute_id"].text() == institutionId && it.ids("contact_ids").isNotEmpty() }.map { child ->
                    val room = store.find("classes", child["class_id"].text().orEmpty())
                    JsonObject().apply {
                        addProperty("id", child["id"].asInt); addProperty("name", child["full_name"].asString); addProperty("avatar", child["avatar"].text().orEmpty())
                        add("class", JsonObject().apply { addProperty("id", room?.get("id")?.asInt ?: 0); addProperty("name", room?.get("name").text().orEmpty()); addProperty("avatar", "") })
                    }
                }
            "channels" -> store.list("classes").filter { it["institute_id"].text() == institutionId }
                .filter { store.recipientUsers(it["id"].asString, institutionId).isNotEmpty() }.map { room ->
                    JsonObject().apply {
                        addProperty("id", room["id"].asInt); addProperty("name", room["name"].asString); addProperty("image", room["avatar"].text().orEmpty())
                        addProperty("type", "class"); addProperty("recipient_type", "class")
                        addProperty("description", room["description"].text().orEmpty())
                        addProperty("members_count", store.recipientUsers(room["id"].asString, institutionId).distinct().size)
                        addProperty("contain_staff", true); addProperty("contain_child", true)
                    }
                }
            else -> fail(422, "Unknown category.")
        }.filter { it["name"].asString.contains(keyword, true) }
        BackendServer.Reply(200, BackendServer.gson.toJson(eu.soldebex.data.entities.BaseResponse("success", "",
            page(items, number, 20), meta(items.size, number, 20))))
    }
    route("GET", "v1/messages/institutions/{institution_id}/recipients") { call ->
        val institutionId = call.institutionId
        val id = call.query["id"]
        val items = when (call.query["type"]) {
            "management" -> store.accounts.filter { institutionId in it.institutionIds && it.user["is_staff"].text() == "1" && it.id != call.account.id }
                .map { mapOf("id" to it.id, "recipient_id" to it.id, "name" to it.user["full_name"].text(), "avatar" to "", "role" to mapOf("name" to it.user["role_name"].text())) }
            "classes" -> store.list("classes").filter { it["institute_id"].text() == institutionId }
                .map { mapOf("id" to it["id"].asString, "recipient_id" to it["id"].asString, "name" to it["name"].asString, "avatar" to "",
                    "count" to store.list("children").count { c -> c["class_id"].text() == it["id"].asString }) }
            "children" -> store.list("children").filter { it["institute_id"].text() == institutionId && (id == null || it["class_id"].text() == id) }
                .map { mapOf("id" to it["id"].asString, "recipient_id" to it["id"].asString, "name" to it["full_name"].asString, "avatar" to "", "count" to it.ids("contact_ids").size) }
            "contacts" -> store.list("children").filter { it["institute_id"].text() == institutionId && (id == null || it["id"].text() == id) }
                .flatMap { child -> child.ids("contact_ids").map { c ->
                    mapOf("id" to c, "recipient_id" to c, "name" to store.person(c)["full_name"].text(), "avatar" to "",
                        "child" to mapOf("id" to child["id"].asString, "name" to child["full_name"].asString)) } }
            else -> fail(422, "Unknown type.")
        }
        ok(items)
    }
}
