// Backend replacement: a child's development as computed from the stored observations and assessments
// ("development_observations"), the baseline scores set by bringing a child up to speed ("development_speed_ups")
// and the curriculum ("development_curriculum"): the journey, summary, progress details, links history, next steps,
// reports, and the institution's child-development settings (its "child_development_setting" group).
package eu.soldebex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text
import java.time.LocalDate

private fun JsonObject.objects(name: String): List<JsonObject> = getAsJsonArray(name)?.map { it.asJsonObject }.orEmpty()

private fun Store.eyo(): JsonObject = root("development_curriculum")?.objects("programs")?.firstOrNull { it["id"].text() == "eyo" } ?: JsonObject()

/** The child's entries at the institution, newest first. */
private fun Store.entriesOf(childId: String, institutionId: String) = list("development_observations")
    .filter { o -> o["institution_id"].text() == institutionId && o.getAsJsonArray("children_ids")?.any { it.asString == childId } == true }
    .sortedByDescending { isoDay(it["date"].text().orEmpty()) }

/** The stored age bands (with their linked statements and strength) of the child's published entries up to the day that link to the sub-area's age band. */
private fun Store.evidence(childId: String, institutionId: String, subId: String, ageBandId: String, toDate: String = "9999") =
    entriesOf(childId, institutionId).filter { it["status"].text() == "published" && isoDay(it["date"].asString) <= toDate }.flatMap { entry ->
        entry.objects("eyo").flatMap { it.objects("sub_categories") }.filter { it["id"].text() == subId }
            .flatMap { it.objects("age_bands") }.filter { it["id"].text() == ageBandId }.map { entry to it }
    }

/** The statements of a sub-area's age band that published entries up to the day show, or all of them once the child was brought up to speed there. */
private fun Store.achieved(childId: String, institutionId: String, subId: String, ageBand: JsonObject, toDate: String = "9999"): Set<String> {
    val links = ageBand.objects("links").map { it["id"].asString }
    if (list("development_speed_ups").any { it["child_id"].text() == childId && it["sub_category_id"].text() == subId && it["age_band_id"] == ageBand["id"] && it["date"].asString <= toDate }) return links.toSet()
    return evidence(childId, institutionId, subId, ageBand["id"].asString, toDate).flatMap { (_, band) -> band.objects("links").map { it["id"].asString } }.filter { it in links }.toSet()
}

/** An age band with the child's score in it ("50%") and the strength of the latest entry there. */
private fun Store.scored(childId: String, institutionId: String, subId: String, ageBand: JsonObject, toDate: String = "9999") = JsonObject().apply {
    listOf("id", "text", "min", "max").forEach { add(it, ageBand[it]) }
    val total = ageBand.objects("links").size
    addProperty("score_percentage", "${if (total == 0) 0 else achieved(childId, institutionId, subId, ageBand, toDate).size * 100 / total}%")
    add("strength", evidence(childId, institutionId, subId, ageBand["id"].asString, toDate).firstOrNull()?.second?.get("strength"))
}

/** The child's current age band in a sub-area: the highest one with shown statements, else the first. */
private fun Store.currentBand(childId: String, institutionId: String, sub: JsonObject, toDate: String = "9999"): JsonObject? =
    sub.objects("age_bands").lastOrNull { achieved(childId, institutionId, sub["id"].asString, it, toDate).isNotEmpty() } ?: sub.objects("age_bands").firstOrNull()

/** A day the app sends ("dd/MM/yyyy", "yyyy-MM-dd" or milliseconds) as "yyyy-MM-dd". */
private fun isoDay(text: String): String = text.toLongOrNull()?.let { java.time.Instant.ofEpochMilli(it).atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString() }
    ?: if (text.getOrNull(2) == '/') text.take(10).split('/').reversed().joinToString("-") else text.take(10)

private fun JsonObject.copyOf(vararg keys: String) = JsonObject().also { copy -> keys.forEach { copy.add(it, this[it]) } }

private fun Store.journeyItem(entry: JsonObject) = entry.deepCopy().apply {
    add("date_time", entry["date"])
    add("children", JsonArray().apply { entry.getAsJsonArray("children_ids").forEach { id -> find("children", id.asString)?.let { add(it.copyOf("id", "full_name", "avatar")) } } })
    account(entry["creator_id"].text().orEmpty())?.let { add("created_by", JsonObject().apply { addProperty("id", it.id); add("name", it.user["full_name"]); add("avatar", it.user["avatar"]) }) }
    addProperty("linked_goals", entry.objects("eyo").flatMap { it.objects("sub_categories") }.flatMap { it.objects("age_bands") }.sumOf { it.objects("links").size })
}

private fun BackendServer.requireStaffPermission(call: BackendServer.Call, code: String) {
    if (store.permissions(call.account.user["role_code"].text().orEmpty()).none { it["code"] == code }) fail(403, "You have no permission to do this.")
}

private fun Store.developmentSettings(institutionId: String): List<JsonObject> = find("institutions", institutionId)!!.objects("institute_settings")
    .firstOrNull { it["key"].text() == "child_development_setting" }?.objects("settings").orEmpty()

private fun Store.isContact(call: BackendServer.Call) = call.account.user["is_contact"].text() == "1"

internal fun BackendServer.developmentReportsRoutes() {
    // The portfolio, five entries a page: published entries; a contact sees none hidden from parents, nor any while the journey is hidden.
    route("GET", "v1/institutions/{institution_id}/child-development/children/{child_id}/journey") { call ->
        val child = child(call)
        val contact = store.isContact(call)
        val hidden = contact && store.developmentSettings(call.institutionId).any { it["key"].text() == "is_journey_hidden_from_parents" && it["value"].asBoolean }
        val entries = store.entriesOf(child["id"].asString, call.institutionId)
            .filter { it["status"].text() == "published" && !hidden && !(contact && it["hidden_from_parents"]?.asBoolean == true) }
        val page = call.query["page"]?.toIntOrNull() ?: 1
        val twoYears = entries.firstOrNull { it["type"].text() == "two-years-assessment" }
        ok(JsonObject().apply {
            add("child_journey_remote_data", JsonArray().apply { entries.drop((page - 1) * 5).take(5).forEach { add(store.journeyItem(it)) } })
            addProperty("current_page", page)
            addProperty("last_page", maxOf(1, (entries.size + 4) / 5))
            add("two_years_check", JsonObject().apply {
                addProperty("has", twoYears != null)
                add("date", twoYears?.get("date"))
                add("observation_status", twoYears?.get("status"))
                add("newsfeed", JsonObject().apply { add("id", twoYears?.get("id")) })
                store.account(twoYears?.get("creator_id").text().orEmpty())?.let { add("two_years_author_remote", it.user.copyOf("id", "full_name", "avatar")) }
            })
        })
    }
    // Every area with the child's score in each sub-area's current age band.
    route("GET", "v1/institutions/{institution_id}/child-development/children/{child_id}/summary") { call ->
        val childId = child(call)["id"].asString
        ok(store.eyo().objects("categories").map { category ->
            val subs = category.objects("sub_categories").map { sub ->
                sub.copyOf("id", "name").apply { store.currentBand(childId, call.institutionId, sub)?.let { add("age_bands", store.scored(childId, call.institutionId, sub["id"].asString, it)) } }
            }
            category.copyOf("id", "name", "abbreviation").apply {
                addProperty("key", category["name"].asString.lowercase().replace(' ', '_'))
                addProperty("score_percentage", "${subs.sumOf { it.getAsJsonObject("age_bands")?.get("score_percentage").text()?.trimEnd('%')?.toInt() ?: 0 } / maxOf(1, subs.size)}%")
                add("sub_categories", JsonArray().apply { subs.forEach(::add) })
            }
        })
    }
    // The child's scores in every age band of every sub-area as of a day.
    route("GET", "v1/institutions/{institution_id}/child-development/children/{child_id}/progress-details") { call ->
        val childId = child(call)["id"].asString
        val toDate = call.query["to_date"]?.takeIf { it.isNotBlank() }?.let(::isoDay) ?: LocalDate.now().toString()
        val categories = store.eyo().objects("categories")
        ok(JsonObject().apply {
            add("categories", JsonArray().apply {
                categories.forEach { category -> add(category.copyOf("id", "name", "abbreviation", "color").apply {
                    add("sub_categories", JsonArray().apply {
                        category.objects("sub_categories").forEach { sub -> add(sub.copyOf("id", "name").apply {
                            add("age_bands", JsonArray().apply { sub.objects("age_bands").forEach { add(store.scored(childId, call.institutionId, sub["id"].asString, it, toDate)) } })
                        }) }
                    })
                }) }
            })
            add("developments", JsonArray().apply {
                categories.flatMap { it.objects("sub_categories") }.flatMap { it.objects("age_bands") }.distinctBy { it["id"].asString }.forEach { add(it.copyOf("id", "text", "min", "max")) }
            })
        })
    }
    // Bringing a child up to speed counts every statement of the age band, and of the bands below it, as shown from today.
    route("POST", "v1/institutions/{institution_id}/child-development/children/{child_id}/sub-sections/{sub_section_id}/age-bands/{age_band_id}/speed-up") { call ->
        val childId = child(call)["id"].asString
        requireStaffPermission(call, "bring_up_to_speed")
        val sub = store.eyo().objects("categories").flatMap { it.objects("sub_categories") }.firstOrNull { it["id"].text() == call.path["sub_section_id"] } ?: fail(404, "The sub-section does not exist.")
        val bands = sub.objects("age_bands")
        val index = bands.indexOfFirst { it["id"].text() == call.path["age_band_id"] }.takeIf { it >= 0 } ?: fail(404, "The age band does not exist.")
        bands.take(index + 1).forEach { band ->
            store.list("development_speed_ups").add(JsonObject().apply {
                addProperty("id", store.nextId())
                addProperty("child_id", childId)
                add("sub_category_id", sub["id"])
                add("age_band_id", band["id"])
                addProperty("date", LocalDate.now().toString())
                addProperty("user_id", call.account.id)
            })
        }
        ok(null, "${sub["name"].asString} is brought up to speed.")
    }
    route("GET", "v1/institutions/{institution_id}/child-development/settings") { call ->
        ok(store.developmentSettings(call.institutionId).map { mapOf("id" to it["key"].text(), "name" to it["name"].text(), "value" to it["value"].asBoolean) })
    }
    route("PUT", "v1/institutions/{institution_id}/child-development/settings") { call ->
        val settings = store.developmentSettings(call.institutionId)
        requireStaffPermission(call, "manage_child_development_settings")
        val body = BackendServer.gson.fromJson(call.body, JsonArray::class.java) ?: fail(400, "Missing body")
        body.map { it.asJsonObject }.forEach { item ->
            val setting = settings.firstOrNull { it["key"] == item["id"] } ?: fail(404, "No such setting.")
            setting.add("value", item["value"])
        }
        ok(null, "Settings saved.")
    }
    // Each sub-area's age bands through time: one entry per published entry that links to it with a strength (a link may carry none; the app draws each entry's strength).
    route("GET", "v1/institutions/{institution_id}/child-development/children/{children_id}/overall-age-band-details") { call ->
        val childId = store.find("children", call.path.getValue("children_id"))?.takeIf { it["institute_id"].text() == call.institutionId }?.get("id")?.asString ?: fail(404, "No such child.")
        val entries = store.entriesOf(childId, call.institutionId).filter { it["status"].text() == "published" }
        ok(JsonObject().apply {
            add("categories", JsonArray().apply {
                store.eyo().objects("categories").forEach { category -> add(category.copyOf("id").apply {
                    add("sub_categories", JsonArray().apply {
                        category.objects("sub_categories").forEach { sub -> add(sub.copyOf("id").apply {
                            add("history", JsonArray().apply {
                                entries.forEach { entry -> entry.objects("eyo").flatMap { it.objects("sub_categories") }.filter { it["id"] == sub["id"] }.flatMap { it.objects("age_bands") }.filter { it.has("strength") }.forEach { band ->
                                    add(JsonObject().apply {
                                        add("observed_at", entry["date"])
                                        add("age_band", band.copyOf("id", "text"))
                                        add("strength", band["strength"])
                                    })
                                } }
                            })
                        }) }
                    })
                }) }
            })
        })
    }
    // Published entries with next steps, ten a page, for a key worker's children, a room, a child, made after a day.
    route("GET", "v1/institutions/{institution_id}/child-development/next-step") { call ->
        val q = call.query.filterValues { it.isNotBlank() && it != "0" }
        val after = q["date_after"]?.let(::isoDay) ?: ""
        val keyWorkerChildren = q["key_worker"]?.let { id -> store.list("development_key_workers").filter { it["user_id"].text() == id }.mapNotNull { it["child_id"].text() } }
        val steps = store.list("development_observations").filter { o ->
            val kids = o.getAsJsonArray("children_ids").map { it.asString }
            o["institution_id"].text() == call.institutionId && o["status"].text() == "published" && !o["next_steps"].text().isNullOrBlank() &&
                isoDay(o["date"].asString) >= after && (q["child_id"] == null || q["child_id"] in kids) && (keyWorkerChildren == null || kids.any { it in keyWorkerChildren }) &&
                (q["classroom"] == null || kids.any { store.find("children", it)?.get("class_id").text() == q["classroom"] })
        }.sortedByDescending { isoDay(it["date"].asString) }
        val page = q["page"]?.toIntOrNull() ?: 1
        ok(JsonObject().apply {
            add("data", JsonArray().apply {
                steps.drop((page - 1) * 10).take(10).forEach { o -> add(JsonObject().apply {
                    add("id", o["id"])
                    val kids = o.getAsJsonArray("children_ids").mapNotNull { store.find("children", it.asString) }
                    addProperty("type", if (kids.size > 1) "group" else "single")
                    add("next_steps", o["next_steps"])
                    addProperty("created_at", isoDay(o["date"].asString).split('-').reversed().joinToString("/"))
                    add("children", JsonArray().apply { kids.forEach { add(store.childData(it)) } })
                }) }
            })
        })
    }
    // The children (of a room) with published entries that have next steps.
    route("GET", "v2/lists/institutions/{institution_id}/children") { call ->
        val room = call.query["classroom_id"].orEmpty()
        val withSteps = store.list("development_observations").filter { it["institution_id"].text() == call.institutionId && it["status"].text() == "published" && !it["next_steps"].text().isNullOrBlank() }
            .flatMap { o -> o.getAsJsonArray("children_ids").map { it.asString } }.toSet()
        ok(store.list("children").filter { it["institute_id"].text() == call.institutionId && (room.isEmpty() || it["class_id"].text() == room) && (call.query["has_observations_with_next_steps"] != "1" || it["id"].asString in withSteps) }
            .map { store.childData(it) })
    }
    // The children's current age band and score in every sub-area as of a day, fifty a page.
    route("GET", "v1/institutions/{institution_id}/child-development/overall-age-band") { call -> reportRows(call) }
    route("GET", "v1/institutions/{institution_id}/child-development/detailed-percentage") { call -> reportRows(call) }
}

/** The report table's rows: the filtered children with their scores in every sub-area as of the day. */
private fun BackendServer.reportRows(call: BackendServer.Call): BackendServer.Reply {
        val toDate = call.query["to_date"]?.takeIf { it.isNotBlank() }?.let(::isoDay) ?: LocalDate.now().toString()
        val rooms = call.queryValues("classroom_id[]") + call.queryValues("classroom_id")
        val ids = call.queryValues("child_id[]") + call.queryValues("child_id")
        val workers = call.queryValues("key_worker_id[]") + call.queryValues("key_worker_id")
        val authors = call.queryValues("author_id[]") + call.queryValues("author_id")
        val institutionId = call.institutionId
        val children = store.list("children").filter { c ->
            val id = c["id"].asString
            c["institute_id"].text() == institutionId && (rooms.isEmpty() || c["class_id"].text() in rooms) && (ids.isEmpty() || id in ids) &&
                (call.query["gender"].isNullOrBlank() || c["gender"].text() == call.query["gender"]) &&
                (workers.isEmpty() || store.list("development_key_workers").any { it["child_id"].text() == id && it["user_id"].text() in workers }) &&
                (authors.isEmpty() || store.entriesOf(id, institutionId).any { it["creator_id"].text() in authors })
        }
        val page = call.query["page"]?.toIntOrNull() ?: 1
        val perPage = call.query["per_page"]?.toIntOrNull() ?: 50
        return ok(children.drop((page - 1) * perPage).take(perPage).map { c ->
            val id = c["id"].asString
            val entries = store.entriesOf(id, institutionId).filter { it["status"].text() == "published" && isoDay(it["date"].asString) <= toDate }
            JsonObject().apply {
                listOf("id", "full_name", "avatar").forEach { add(it, c[it]) }
                addProperty("age_in_months", c["birth_date"].text()?.let { java.time.Period.between(LocalDate.parse(it), LocalDate.parse(toDate.take(10))).toTotalMonths() })
                addProperty("observations_total", entries.count { it["type"].text() == "observation" })
                addProperty("assessments_total", entries.count { it["type"].text() != "observation" })
                add("categories", JsonArray().apply {
                    store.eyo().objects("categories").forEach { category -> add(JsonObject().apply {
                        add("id", category["id"])
                        val subs = category.objects("sub_categories").map { sub ->
                            JsonObject().apply {
                                add("id", sub["id"])
                                add("age_band", store.currentBand(id, institutionId, sub, toDate)?.let { store.scored(id, institutionId, sub["id"].asString, it, toDate) })
                            }
                        }
                        add("sub_categories", JsonArray().apply { subs.forEach(::add) })
                        addProperty("score_percentage", "${subs.sumOf { it.getAsJsonObject("age_band")?.get("score_percentage").text()?.trimEnd('%')?.toInt() ?: 0 } / maxOf(1, subs.size)}%")
                        addProperty("selected_links", category.objects("sub_categories").sumOf { sub -> sub.objects("age_bands").sumOf { store.achieved(id, institutionId, sub["id"].asString, it, toDate).size } })
                    }) }
                })
            }
        })
}
