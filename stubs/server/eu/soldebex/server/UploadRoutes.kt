// Backend replacement: uploads. A photo (a video, a document) comes as multipart form data (type, original size, operating system, app
// version, then the file part); the server keeps its name, type and size under "uploads" and answers the stored
// name, which the app then sends with the object the photo belongs to. Each upload (also a document's) is served at
// v1/files/<its name>.
package eu.soldebex.server

import com.google.gson.JsonObject
import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.invalid
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text

/** One part of a multipart body: its form name, its file name (null for a plain field) and content. */
private class Part(val name: String, val fileName: String?, val contentType: String?, val content: String)

private fun multipart(body: String): List<Part> {
    val boundary = body.substringBefore("\r\n").takeIf { it.startsWith("--") } ?: return emptyList()
    return body.split(boundary).mapNotNull { chunk ->
        val head = chunk.substringBefore("\r\n\r\n", "")
        if (head.isBlank()) return@mapNotNull null
        fun attribute(key: String) = Regex("$key=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
        val type = head.lines().firstOrNull { it.startsWith("Content-Type:", true) }?.substringAfter(':')?.trim()
        Part(attribute("name") ?: return@mapNotNull null, attribute("filename"), type, chunk.substringAfter("\r\n\r\n").removeSuffix("\r\n"))
    }
}

internal fun BackendServer.uploadRoutes() {
    route("POST", "v1/uploads/photos") { call ->
        call.account
        val parts = multipart(call.body)
        val file = parts.firstOrNull { it.fileName != null && it.content.isNotEmpty() }
            ?: return@route invalid("A photo is required.", mapOf("photo" to "A photo is required."))
        val mimeType = file.contentType ?: "image/jpeg"
        if (!mimeType.startsWith("image/")) return@route invalid("Only images can be uploaded as photos.", mapOf("photo" to "not an image"))
        val name = "photos/${store.nextId()}-${file.fileName}"
        store.list("uploads").add(JsonObject().apply {
            addProperty("name", name)
            addProperty("type", parts.firstOrNull { it.name == "type" }?.content.orEmpty())
            addProperty("mime_type", mimeType)
            addProperty("size", file.content.length)
            addProperty("content", file.content)
        })
        ok(mapOf("photo" to name, "mime_type" to mimeType))
    }
    // Documents are uploaded through DocumentsRoutes.
    route("POST", "v1/uploads/videos") { call ->
        call.account
        val file = multipart(call.body).firstOrNull { it.fileName != null && it.content.isNotEmpty() }
            ?: return@route invalid("A video is required.", mapOf("video" to "A video is required."))
        val mimeType = java.net.URLConnection.guessContentTypeFromName(file.fileName) ?: file.contentType.orEmpty()
        if (!mimeType.startsWith("video/")) return@route invalid("Only videos can be uploaded as videos.", mapOf("video" to "not a video"))
        val name = "videos/${store.nextId()}-${file.fileName}"
        store.list("uploads").add(JsonObject().apply {
            addProperty("name", name); addProperty("mime_type", mimeType); addProperty("size", file.content.length)
            addProperty("content", file.content)
        })
        ok(mapOf("file_name" to name, "mime_type" to mimeType, "file_size" to "${file.content.length}"))
    }
    for (pattern in listOf("v1/files/{name}", "v1/files/{folder}/{name}")) route("GET", pattern) { call ->
        val name = listOfNotNull(call.path["folder"], call.path["name"]).joinToString("/")
        val upload = store.list("uploads").firstOrNull { name == it["name"].text() || name == it["file_name"].text() } ?: fail(404, "The file does not exist.")
        BackendServer.Reply(200, upload["content"].text().orEmpty(), upload["mime_type"].text().orEmpty())
    }
}
