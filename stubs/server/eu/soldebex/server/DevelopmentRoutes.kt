// Backend replacement: child development. The curriculum (seed key "development_curriculum": each institution's
// curriculum, the EYFS-style programs with their areas, age bands and statements, and COEL) is served as stored;
// each institution object carries its curriculum, as the app reads it with the user.
package eu.soldebex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text

private fun Store.curriculum(): JsonObject = root("development_curriculum") ?: JsonObject()

private fun Store.program(id: String): JsonObject? =
    curriculum().getAsJsonArray("programs")?.map { it.asJsonObject }?.firstOrNull { it["id"].text() == id }

private fun JsonObject.array(name: String): List<JsonObject> = getAsJsonArray(name)?.map { it.asJsonObject }.orEmpty()

private fun copyWithout(item: JsonObject, vararg names: String) = item.deepCopy().apply { names.forEach { remove(it) } }

internal fun BackendServer.developmentRoutes() {
    curriculumOfInstitutions()
    route("GET", "v1/institutions/{institution_id}/child-development/eyo") { call ->
        call.institutionId
        ok(store.program(call.query["type_id"] ?: "eyo") ?: fail(404, "The program does not exist."))
    }
    route("GET", "v1/institutions/{institution_id}/child-development/elect") { call ->
        call.institutionId
        ok(store.program("bt5"))
    }
    route("GET", "v1/institutions/{institution_id}/child-development/coel") { call ->
        call.institutionId
        ok(store.curriculum().getAsJsonObject("coel"))
    }
    route("GET", "v1/institutions/{institution_id}/child-development/sections/{section_id}/examples") { call ->
        call.institutionId
        val id = call.path.getValue("section_id")
        val category = store.curriculum().getAsJsonObject("coel").array("categories")
            .firstOrNull { category -> category.array("sub_categories").any { it["id"].text() == id } }
            ?: fail(404, "The section does not exist.")
        val section = category.array("sub_categories").first { it["id"].text() == id }
        ok(JsonObject().apply {
            add("category", copyWithout(section, "groups"))
            add("links", JsonArray().also { links -> section.array("groups").forEach { group -> group.array("links").forEach(links::add) } })
        })
    }
    route("GET", "v1/institutions/{institution_id}/child-development/sub-sections/{subsection_id}/age-bands/{age_band_id}/examples") { call ->
        call.institutionId
        val id = call.path.getValue("subsection_id")
        val categories = store.curriculum().getAsJsonArray("programs").flatMap { it.asJsonObject.array("categories") }
        val category = categories.firstOrNull { category -> category.array("sub_categories").any { it["id"].text() == id } }
            ?: fail(404, "The sub-section does not exist.")
        val subCategory = category.array("sub_categories").first { it["id"].text() == id }
        val ageBand = subCategory.array("age_bands").firstOrNull { it["id"].text() == call.path["age_band_id"] }
            ?: fail(404, "The age band does not exist.")
        ok(JsonObject().apply {
            add("category", copyWithout(category, "sub_categories"))
            add("sub_category", copyWithout(subCategory, "age_bands"))
            add("age_band", copyWithout(ageBand, "links"))
            add("links", ageBand.getAsJsonArray("links"))
        })
    }
}

/** Each institution carries its curriculum (the programs the app offers for links). */
private fun BackendServer.curriculumOfInstitutions() {
    store.curriculum().array("curricula").forEach { curriculum ->
        store.find("institutions", curriculum["institution_id"].text().orEmpty())?.add("curriculum", curriculum)
    }
}
