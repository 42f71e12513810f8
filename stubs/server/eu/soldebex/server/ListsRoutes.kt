// Backend replacement: the institution's lists ("institution_lists": {"id", "institute_id", "name", "created_at"}),
// each of which the server names as a PDF or CSV document: its file name and the URL the app hands to a viewer or a share.
// The documents, served at that URL, list the institution's children with their rooms.
package eu.soldebex.server

import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text

internal fun BackendServer.listsRoutes() {
    route("GET", "v1/institutions/{institution_id}/lists") { call ->
        val institutionId = call.institutionId
        ok(store.list("institution_lists").filter { it["institute_id"].text() == institutionId }
            .map { it.deepCopy().apply { remove("institute_id") } })
    }
    for (type in listOf("pdf", "csv")) {
        route("GET", "v1/institutions/{institution_id}/lists/{list_id}/$type") { call ->
            val institutionId = call.institutionId
            val list = store.find("institution_lists", call.path.getValue("list_id"))?.takeIf { it["institute_id"].text() == institutionId }
                ?: fail(404, "List not found.")
            val fileName = "${list["name"].text()}.$type"
            ok(mapOf("url" to "${baseUrl}v1/institutions/$institutionId/lists/${list["id"].text()}/files/${list["id"].text()}.$type", "file_name" to fileName))
        }
    }
    // Fetched by the viewer or the app the URL is shared with, so without the account's token.
    route("GET", "v1/institutions/{institution_id}/lists/{list_id}/files/{file}") { call ->
        val list = store.find("institution_lists", call.path.getValue("list_id"))?.takeIf { it["institute_id"].text() == call.path["institution_id"] }
            ?: fail(404, "List not found.")
        val rows = store.list("children").filter { it["institute_id"] == list["institute_id"] }
            .map { listOf(it["full_name"].text(), store.find("classes", it["class_id"].text().orEmpty())?.get("name").text()) }
        when (call.path["file"]) {
            "${list["id"].text()}.csv" -> csv(listOf("Child", "Room"), rows)
            "${list["id"].text()}.pdf" -> pdf(list["name"].text().orEmpty(), rows.map { it.joinToString(", ") })
            else -> fail(404, "The file does not exist.")
        }
    }
}
