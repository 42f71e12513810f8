// Backend replacement: a child's details, as a contact (own children only) or the institution's staff see them.
package eu.soldebex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text
import java.time.LocalDate
import java.time.Period

/** A stored child in the shape of the app's ChildModelData (dates "dd/MM/yyyy", age text from the birth date). */
fun Store.childData(child: JsonObject): JsonObject = JsonObject().apply {
    val institutionId = child["institute_id"].text()
    listOf("id", "full_name", "avatar", "gender").forEach { add(it, child[it]) }
    child["birth_date"].text()?.let { birth ->
        listOf("birthdate", "birth_date").forEach { addProperty(it, birth.split('-').reversed().joinToString("/")) }
        val age = Period.between(LocalDate.parse(birth), LocalDate.now())
        addProperty("age_text", "${age.years} years, ${age.months} months")
    }
    addProperty("institution_id", institutionId)
    addProperty("recipient_id", child["id"].text())
    addProperty("last_status", child["check_in_out_status"].text())
    addProperty("unapproved_permissions_total", list("child_consents").count { it["child_id"].text() == child["id"].text() && it.getAsJsonArray("replies").size() == 0 })
    add("institutions", JsonArray().apply { add(JsonObject().apply { addProperty("id", institutionId); addProperty("is_past", false) }) })
    find("classes", child["class_id"].text().orEmpty())?.let { room ->
        add("class", JsonObject().apply { listOf("id", "name", "avatar").forEach { add(it, room[it]) } })
    }
}

/** The child of the path at the path's institution, once the caller may see it (a contact sees only its own). */
internal fun BackendServer.child(call: BackendServer.Call): JsonObject {
    val child = store.find("children", call.path.getValue("child_id"))?.takeIf { it["institute_id"].text() == call.institutionId }
        ?: fail(404, "No such child.")
    val contact = call.account.user["is_contact"].text() == "1"
    if (contact && child.getAsJsonArray("contact_ids")?.any { it.asString == call.account.id } != true) fail(403, "This is not your child.")
    return child
}

internal fun BackendServer.childrenRoutes() {
    route("GET", "v1/institutions/{institution_id}/children/sensitive-data") { call ->
        val institutionId = call.institutionId
        ok(JsonObject().apply {
            store.list("child_sensitive_data").firstOrNull { it["institute_id"].text() == institutionId }?.entrySet()?.filter { it.value.isJsonObject }?.forEach { (section, value) ->
                add(section, JsonObject().apply {
                    add("is_hidden", value.asJsonObject["is_hidden"])
                    add("sensitive_data_fields", JsonArray().apply {
                        value.asJsonObject.getAsJsonObject("fields").entrySet().forEach { (field, sensitive) ->
                            add(JsonObject().apply { addProperty("field_name", field); add("is_sensitive", sensitive) })
                        }
                    })
                })
            }
        })
    }
    route("GET", "v1/institutions/{institution_id}/children/{child_id}") { call -> ok(store.childData(child(call))) }
    // The institution's children whose name holds the keyword (of a room, outside a group), twenty a page.
    route("GET", "v1/institutions/{institution_id}/children") { call ->
        val institutionId = call.institutionId
        val keyword = call.query["keyword"].orEmpty()
        val room = call.query["classroom_id"].orEmpty()
        val excluded = store.find("groups", call.query["excluded_group_id"].orEmpty())?.getAsJsonArray("children_ids")?.map { it.asString }.orEmpty()
        val children = store.list("children").filter { it["institute_id"].text() == institutionId && it["full_name"].text().orEmpty().contains(keyword, ignoreCase = true) &&
            (room.isEmpty() || it["class_id"].text() == room) && it["id"].asString !in excluded }
        val (shown, meta) = call.pageOfTwenty(children)
        ok(mapOf("data" to shown.map { store.childData(it) }), meta = meta)
    }
}

/** The query's page of twenty of [items], with the pagination the app reads for it. */
internal fun <T> BackendServer.Call.pageOfTwenty(items: List<T>): Pair<List<T>, eu.soldebex.data.entities.RemoteMeta> {
    val page = query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
    val shown = items.drop((page - 1) * 20).take(20)
    return shown to eu.soldebex.data.entities.RemoteMeta(pagination =
        eu.soldebex.data.entities.PaginationMetaRemote(page, 20, items.size, (items.size + 19) / 20, shown.size))
}
