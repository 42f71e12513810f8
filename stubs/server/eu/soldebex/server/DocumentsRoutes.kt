// Backend replacement: institution documents. Folders ("document_folders") and documents ("documents") are kept in
// the app's wire shapes plus "institute_id", "parent_id" ("" at the top level), "owner_id" and "shares" (one
// {"id": account id, "sharing_level": "has_ownership" | "can_view"} per recipient). Who sees what: the owner and the
// recipients of an item or of a folder above it; the sharing level shown is the best one found on the way up.
// Uploaded files ("uploads") are kept with their name, type and size, and a document may point at one of them.
package eu.soldebex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.invalid
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text
import java.net.URLConnection
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

private const val OWN = "has_ownership"
private const val VIEW = "can_view"

private fun JsonObject.shares(): JsonArray = getAsJsonArray("shares") ?: JsonArray().also { add("shares", it) }

/** The account's level on an item: the owner's, its own share's, or the best of the folders above it; null without access. */
private fun Store.level(item: JsonObject, accountId: String): String? {
    if (item["owner_id"].text() == accountId) return OWN
    val own = item.shares().map { it.asJsonObject }.firstOrNull { it["id"].text() == accountId }?.get("sharing_level").text()
    val above = item["parent_id"].text()?.takeIf { it.isNotEmpty() }?.let { find("document_folders", it) }?.let { level(it, accountId) }
    return listOfNotNull(own, above).let { if (OWN in it) OWN else it.firstOrNull() }
}

/** Whether the folder, or one above it, is shared with the child (its Documents tab), once the account may see the child (a contact only its own). */
private fun Store.sharedWithChild(folder: JsonObject, childId: String, account: Store.Account): Boolean {
    val child = find("children", childId)?.takeIf { it["institute_id"] == folder["institute_id"] } ?: return false
    if (account.user["is_contact"].text() == "1" && child.getAsJsonArray("contact_ids")?.any { it.asString == account.id } != true) return false
    return generateSequence(folder) { f -> f["parent_id"].text()?.takeIf { it.isNotEmpty() }?.let { find("document_folders", it) } }
        .any { f -> list("child_documents").any { it["child_id"].text() == childId && it["folder_id"].text() == f["id"].text() } }
}

private fun Store.children(name: String, institutionId: String, parentId: String) =
    list(name).filter { it["institute_id"].text() == institutionId && it["parent_id"].text().orEmpty() == parentId }

/** An item of the institution as the account sees it, with its level, recipients count and (folders) content counts. */
private fun Store.view(item: JsonObject, institutionId: String, accountId: String, folder: Boolean): JsonObject =
    item.deepCopy().apply {
        listOf("institute_id", "parent_id", "owner_id", "shares").forEach { remove(it) }
        addProperty("sharing_level", level(item, accountId))
        addProperty("recipients_count", item.shares().size())
        if (folder) {
            addProperty("number_of_folders", children("document_folders", institutionId, item["id"].asString).size)
            addProperty("number_of_documents", children("documents", institutionId, item["id"].asString).size)
        }
    }

private fun Store.page(institutionId: String, accountId: String, folders: List<JsonObject>, documents: List<JsonObject>) =
    mapOf(
        "folders" to folders.map { view(it, institutionId, accountId, true) },
        "documents" to documents.map { view(it, institutionId, accountId, false) }
    )

/** A folder or document of the institution, or 404. */
private fun Store.item(name: String, id: String, institutionId: String): JsonObject =
    find(name, id)?.takeIf { it["institute_id"].text() == institutionId } ?: fail(404, "Not found.")

/** The item, once the account is seen to own it (403 otherwise). */
private fun Store.owned(name: String, id: String, institutionId: String, accountId: String): JsonObject =
    item(name, id, institutionId).also { if (level(it, accountId) != OWN) fail(403, "You are not allowed to change this item.") }

/** The target folder of a create or move: the top level (""), or a folder of the institution the account owns. */
private fun Store.target(parentId: String, institutionId: String, accountId: String) {
    if (parentId.isNotEmpty()) owned("document_folders", parentId, institutionId, accountId)
}

private fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"))

internal fun BackendServer.documentsRoutes() {
    // folder_id "" lists the account's own top level, another id that folder's content (for those who may see it, or who
    // open it in the Documents tab of a child, child_id, it is shared with).
    route("GET", "v1/institutions/{institution_id}/documents") { call ->
        val institutionId = call.institutionId
        val accountId = call.account.id
        val folderId = call.query["folder_id"].orEmpty()
        if (folderId.isEmpty()) {
            val own = { item: JsonObject -> item["owner_id"].text() == accountId }
            ok(store.page(institutionId, accountId,
                store.children("document_folders", institutionId, "").filter(own), store.children("documents", institutionId, "").filter(own)))
        } else {
            val folder = store.item("document_folders", folderId, institutionId)
            if (store.level(folder, accountId) == null && !store.sharedWithChild(folder, call.query["child_id"].orEmpty(), call.account)) fail(403, "This folder is not shared with you.")
            ok(store.page(institutionId, accountId,
                store.children("document_folders", institutionId, folderId), store.children("documents", institutionId, folderId)))
        }
    }
    route("GET", "v1/institutions/{institution_id}/documents/shared-with-me") { call ->
        val institutionId = call.institutionId
        val accountId = call.account.id
        val shared = { item: JsonObject ->
            item["institute_id"].text() == institutionId && item.shares().any { it.asJsonObject["id"].text() == accountId }
        }
        ok(store.page(institutionId, accountId, store.list("document_folders").filter(shared), store.list("documents").filter(shared)))
    }
    route("POST", "v1/institutions/{institution_id}/folders") { call ->
        val institutionId = call.institutionId
        val account = call.account
        val body = call.json()
        val name = body["name"].text()?.trim().orEmpty()
        if (name.isEmpty()) return@route invalid("The name field is required.", mapOf("name" to "The name field is required."))
        val parentId = body["parent_id"].text().orEmpty()
        store.target(parentId, institutionId, account.id)
        store.list("document_folders").add(JsonObject().apply {
            addProperty("id", store.nextId())
            addProperty("institute_id", institutionId)
            addProperty("parent_id", parentId)
            addProperty("owner_id", account.id)
            addProperty("name", name)
            addProperty("created_at", now())
            addProperty("creator", account.user["full_name"].text())
            add("shares", JsonArray())
        })
        ok(message = "The folder was created.")
    }
    route("POST", "v1/uploads/documents") { call ->
        call.account
        val file = multipart(call.bytes).firstOrNull { it.name == "document" }
            ?: return@route invalid("The document field is required.", mapOf("document" to "The document field is required."))
        val original = file.fileName.orEmpty()
        // The type is told by the file name, as the part's own type may be a wildcard.
        val mimeType = URLConnection.guessContentTypeFromName(original) ?: file.contentType.orEmpty()
        val upload = JsonObject().apply {
            addProperty("file_name", "${store.nextId()}-${original.ifEmpty { "document" }}")
            addProperty("mime_type", mimeType)
            addProperty("pages_count", 0)
            addProperty("file_size", file.content.length.toString())
        }
        store.list("uploads").add(upload.deepCopy().apply { addProperty("content", file.content) })
        ok(upload)
    }
    // url: the file name an upload answered.
    route("POST", "v1/institutions/{institution_id}/documents") { call ->
        val institutionId = call.institutionId
        val account = call.account
        val body = call.json()
        val name = body["name"].text()?.trim().orEmpty()
        val upload = store.list("uploads").firstOrNull { it["file_name"].text() == body["url"].text() }
        val errors = listOfNotNull(
            ("name" to "The name field is required.").takeIf { name.isEmpty() },
            ("url" to "The file was not uploaded.").takeIf { upload == null })
        if (errors.isNotEmpty()) return@route invalid(errors.first().second, errors.toMap())
        val parentId = body["parent_id"].text().orEmpty()
        store.target(parentId, institutionId, account.id)
        store.list("documents").add(JsonObject().apply {
            addProperty("id", store.nextId())
            addProperty("institute_id", institutionId)
            addProperty("parent_id", parentId)
            addProperty("owner_id", account.id)
            addProperty("name", name)
            addProperty("path", "${baseUrl}v1/files/${upload!!["file_name"].asString}")
            addProperty("mime_type", body["mime_type"].text()?.takeIf { it.isNotEmpty() } ?: upload["mime_type"].text())
            addProperty("created_at", now())
            addProperty("creator", account.user["full_name"].text())
            add("shares", JsonArray())
        })
        ok(message = "The document was added.")
    }
    for ((path, name) in listOf("folders" to "document_folders", "documents" to "documents")) {
        route("PUT", "v1/institutions/{institution_id}/$path/{id}") { call ->
            val item = store.owned(name, call.path.getValue("id"), call.institutionId, call.account.id)
            val newName = call.json()["name"].text()?.trim().orEmpty()
            if (newName.isEmpty()) return@route invalid("The name field is required.", mapOf("name" to "The name field is required."))
            item.addProperty("name", newName)
            ok(message = "Renamed.")
        }
        route("PUT", "v1/institutions/{institution_id}/$path/{id}/move") { call ->
            val institutionId = call.institutionId
            val accountId = call.account.id
            val item = store.owned(name, call.path.getValue("id"), institutionId, accountId)
            val parentId = call.form["parent_id"].orEmpty()
            store.target(parentId, institutionId, accountId)
            // A folder can't go into itself or a folder below it.
            var above: String? = parentId
            while (name == "document_folders" && !above.isNullOrEmpty()) {
                if (above == item["id"].asString) return@route invalid("A folder can't be moved into itself.", mapOf("parent_id" to "invalid"))
                above = store.find("document_folders", above)?.get("parent_id").text()
            }
            item.addProperty("parent_id", parentId)
            ok(message = "Moved.")
        }
        route("DELETE", "v1/institutions/{institution_id}/$path/{id}") { call ->
            val institutionId = call.institutionId
            val item = store.owned(name, call.path.getValue("id"), institutionId, call.account.id)
            // A folder goes with everything below it.
            fun remove(listName: String, removed: JsonObject) {
                store.list(listName).remove(removed)
                if (listName == "document_folders") {
                    val id = removed["id"].asString
                    store.children("document_folders", institutionId, id).forEach { remove("document_folders", it) }
                    store.children("documents", institutionId, id).forEach { remove("documents", it) }
                }
            }
            remove(name, item)
            ok(message = "Deleted.")
        }
    }
    // The recipients of the listed folders and files become exactly the ones given.
    route("POST", "v1/institutions/{institution_id}/documents/share") { call ->
        val institutionId = call.institutionId
        val accountId = call.account.id
        val body = call.json()
        val ids = { key: String -> body.getAsJsonArray(key)?.map { it.asString }.orEmpty() }
        val items = ids("folders").map { store.owned("document_folders", it, institutionId, accountId) } +
            ids("files").map { store.owned("documents", it, institutionId, accountId) }
        if (items.isEmpty()) return@route invalid("Choose a folder or file to share.", mapOf("files" to "required"))
        val recipients = body.getAsJsonArray("recipients")?.map { it.asJsonObject }.orEmpty()
        recipients.forEach { recipient ->
            val account = store.account(recipient["id"].text().orEmpty())?.takeIf { institutionId in it.institutionIds }
                ?: return@route invalid("Unknown recipient.", mapOf("recipients" to "invalid"))
            val level = recipient["sharing_level"].text()
            if (level !in listOf(OWN, VIEW) || (level == OWN && !account.isStaff)) {
                return@route invalid("This sharing level can't be given to this recipient.", mapOf("recipients" to "invalid"))
            }
        }
        items.forEach { item ->
            item.add("shares", JsonArray().also { array -> recipients.forEach { array.add(it.deepCopy()) } })
        }
        ok(message = "Shared.")
    }
    // type: "folder" or "file".
    route("GET", "v1/documents/{id}/recipients") { call ->
        val accountId = call.account.id
        val item = store.find(if (call.query["type"] == "folder") "document_folders" else "documents", call.path.getValue("id"))
            ?: fail(404, "Not found.")
        if (store.level(item, accountId) == null) fail(403, "This item is not shared with you.")
        ok(mapOf("recipients" to item.shares().map { it.asJsonObject }.mapNotNull { share ->
            store.account(share["id"].text().orEmpty())?.let { account -> documentRecipient(account, share["sharing_level"].text()) }
        }))
    }
    // The people of the institution that documents can be shared with: staff may own, contacts may view.
    route("GET", "v2/recipients/{institute_id}/documents") { call ->
        val institutionId = call.path.getValue("institute_id")
        if (institutionId !in call.account.institutionIds) fail(403, "You have no access to this institution.")
        val keyword = call.query["keyword"].orEmpty()
        val page = call.query["page"]?.toIntOrNull() ?: 1
        ok(mapOf("data" to if (page > 1) emptyList() else store.accounts
            .filter { institutionId in it.institutionIds && it.user["full_name"].text().orEmpty().contains(keyword, ignoreCase = true) }
            .map { account ->
                mapOf("id" to account.id, "name" to account.user["full_name"].text(), "type" to if (account.isStaff) "staff" else "contact",
                    "type_text" to account.user["role_name"].text(), "image" to account.user["avatar"].text(),
                    "description" to account.user["role_name"].text(), "has_contacts" to false, "is_withdrawn" to false,
                    "sharable_levels" to account.levels)
            }))
    }
}

private val Store.Account.isStaff: Boolean get() = user["is_staff"].text() == "1"

private val Store.Account.levels: List<String> get() = if (isStaff) listOf(OWN, VIEW) else listOf(VIEW)

private fun documentRecipient(account: Store.Account, level: String?) = mapOf(
    "id" to account.id, "avatar" to account.user["avatar"].text(), "name" to account.user["full_name"].text(),
    "description" to account.user["role_name"].text(), "sharing_level" to level, "sharing_levels" to account.levels)
