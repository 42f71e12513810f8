// Backend replacement: uploads. A photo (a video, a document) comes as multipart form data (type, original size, operating system, app
// version, then the file part); the server keeps its name, type, size and bytes (one ISO-8859-1 character each) under
// "uploads" and answers the stored name, which the app then sends with the object the photo belongs to. Each upload
// (also a document's) is served at v1/files/<its name>, and so are the seed's files (seed.json names them "media/…").
package eu.soldebex.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.invalid
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** One part of a multipart body: its form name, its file name (null for a plain field) and content. */
internal class Part(val name: String, val fileName: String?, val contentType: String?, val content: String)

internal fun multipart(bytes: ByteArray): List<Part> {
    val body = bytes.toString(Charsets.ISO_8859_1)
    val boundary = body.substringBefore("\r\n").takeIf { it.startsWith("--") } ?: return emptyList()
    return body.split(boundary).mapNotNull { chunk ->
        val head = chunk.substringBefore("\r\n\r\n", "").toByteArray(Charsets.ISO_8859_1).toString(Charsets.UTF_8)
        if (head.isBlank()) return@mapNotNull null
        fun attribute(key: String) = Regex("$key=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
        val type = head.lines().firstOrNull { it.startsWith("Content-Type:", true) }?.substringAfter(':')?.trim()
        Part(attribute("name") ?: return@mapNotNull null, attribute("filename"), type, chunk.substringAfter("\r\n\r\n").removeSuffix("\r\n"))
    }
}

internal fun BackendServer.uploadRoutes() {
    route("POST", "v1/uploads/photos") { call ->
        call.account
        val parts = multipart(call.bytes)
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
        val file = multipart(call.bytes).firstOrNull { it.fileName != null && it.content.isNotEmpty() }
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
        val upload = store.list("uploads").firstOrNull { name == it["name"].text() || name == it["file_name"].text() } ?: seedFiles[name] ?: fail(404, "The file does not exist.")
        BackendServer.Reply(200, upload["content"].text().orEmpty(), upload["mime_type"].text().orEmpty(), Charsets.ISO_8859_1)
    }
    // The port is known now: the seed's addresses of its files become the ones they are served at.
    listOf("events", "inspirations", "inspiration_images").forEach { name -> store.list(name).forEach { serveSeedFiles(it, baseUrl) } }
}

/** The seed's files, kept like uploads: a solid-colour picture and a one-page PDF. */
private val seedFiles = mapOf(
    "media/picture.png" to ByteArrayOutputStream().also { out ->
        ImageIO.write(BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, 32, 32, IntArray(32 * 32) { 0x9CC7E8 }, 0, 32) }, "png", out)
    }.toString(Charsets.ISO_8859_1),
    "media/document.pdf" to pdf("Online story time", listOf("A winter story to read together.")).body
).mapValues { (name, content) -> JsonObject().apply { addProperty("mime_type", java.net.URLConnection.guessContentTypeFromName(name)); addProperty("content", content) } }

/** Makes each address of a seed file in [item] ("media/…") the address it is served at. */
private fun serveSeedFiles(item: JsonElement, baseUrl: String) {
    if (item.isJsonArray) item.asJsonArray.forEach { serveSeedFiles(it, baseUrl) }
    if (item.isJsonObject) item.asJsonObject.entrySet().forEach { entry ->
        if (entry.value.isJsonPrimitive && entry.value.asString in seedFiles) entry.setValue(JsonPrimitive(served(entry.value.asString, baseUrl)))
        else serveSeedFiles(entry.value, baseUrl)
    }
}
