// Backend replacement: child development. The curriculum (seed key "development_curriculum": each institution's
// curriculum, the EYFS-style programs with their areas, age bands and statements, and COEL) is served as stored;
// each institution object carries its curriculum, as the app reads it with the user. Observations, assessments and
// two-year checks are kept under "development_observations" (the app's journey shape with the linked statements, a
// status and its history, the children's ids, the creator), their review comments under "development_comments"; a
// published one is also a news feed item ("newsfeeds", type "observation"). Key workers: "development_key_workers".
package eu.soldebex.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.Period
import java.time.format.DateTimeFormatter

private fun Store.curriculum(): JsonObject = root("development_curriculum") ?: JsonObject()

private fun Store.program(id: String): JsonObject? =
    curriculum().getAsJsonArray("programs")?.map { it.asJsonObject }?.firstOrNull { it["id"].text() == id }

private fun JsonObject.array(name: String): List<JsonObject> = getAsJsonArray(name)?.map { it.asJsonObject }.orEmpty()

/** A statement, or the statements nested under an ELECT group and sub-group. */
private fun JsonObject.statements(): List<JsonObject> = (array("sub_groups") + array("links")).let { inner -> if (inner.isEmpty()) listOf(this) else inner.flatMap { it.statements() } }

/** An ELECT institution links every program's statements to its ELECT program. */
private fun Store.programId(institutionId: String, name: String) =
    if (find("institutions", institutionId)?.getAsJsonObject("curriculum")?.get("code").text() == "elect_system") "elect" else name

private fun copyWithout(item: JsonObject, vararg names: String) = item.deepCopy().apply { names.forEach { remove(it) } }

private const val OBSERVATIONS_PAGE_SIZE = 10

private val statusNames = mapOf("draft" to "Draft", "pending_review" to "Pending review", "change_requested" to "Change requested",
    "published" to "Published", "observed" to "Observed")

private fun now(pattern: String = "dd/MM/yyyy HH:mm:ss") = LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern))

private fun Store.Account.isContact() = user["is_contact"].text() == "1"

private fun Store.observation(call: BackendServer.Call): JsonObject =
    list("development_observations").firstOrNull { it["id"].text() == call.path["observation_id"] && it["institution_id"].text() == call.institutionId }
        ?: fail(404, "The observation does not exist.")

private fun Store.children(observation: JsonObject) = observation.getAsJsonArray("children_ids").mapNotNull { find("children", it.asString) }

private fun person(account: Store.Account?, withType: Boolean = true) = JsonObject().apply {
    addProperty("id", account?.id)
    addProperty("name", account?.user?.get("full_name").text())
    addProperty("avatar", account?.user?.get("avatar").text().orEmpty())
    if (withType) addProperty("type", if (account?.isContact() == true) "contact" else "staff")
}

private fun Store.ageInMonths(child: JsonObject) = child["birth_date"].text()?.let { Period.between(LocalDate.parse(it), LocalDate.now()).toTotalMonths().toInt() }

private fun Store.childItem(child: JsonObject) = JsonObject().apply {
    listOf("id", "full_name", "avatar").forEach { add(it, child[it]) }
    addProperty("age_in_months", ageInMonths(child))
    find("classes", child["class_id"].text().orEmpty())?.let { room -> add("class", JsonObject().apply { listOf("id", "name", "avatar").forEach { add(it, room[it]) } }) }
}

/** The statements an observation links, as the program's areas holding only the linked sub-areas, age bands and statements. */
private fun Store.linkedAreas(programId: String, items: JsonElement?): JsonArray {
    val program = program(programId) ?: return JsonArray()
    val picked = items?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }.orEmpty()
    val strengths = program.array("strengths")
    return JsonArray().also { areas ->
        program.array("categories").forEach { category ->
            val subs = category.array("sub_categories").mapNotNull { sub ->
                val bands = sub.array("age_bands").mapNotNull { band ->
                    val item = picked.firstOrNull { it["id"].text() == sub["id"].text() && it["ageBandId"].text() == band["id"].text() } ?: return@mapNotNull null
                    val ids = item.getAsJsonArray("links").map { it.asString }
                    copyWithout(band, "links").apply {
                        add("links", JsonArray().also { links -> band.array("links").flatMap { it.statements() }.filter { it["id"].text() in ids }.forEach(links::add) })
                        strengths.firstOrNull { it["id"].text() == item["strengthId"].text() }?.let { add("strength", it) }
                    }
                }
                if (bands.isEmpty()) null else copyWithout(sub, "age_bands").apply { add("age_bands", JsonArray().also { a -> bands.forEach(a::add) }) }
            }
            if (subs.isNotEmpty()) areas.add(copyWithout(category, "sub_categories").apply { add("sub_categories", JsonArray().also { a -> subs.forEach(a::add) }) })
        }
    }
}

private fun Store.linkedCoel(items: JsonElement?): JsonArray {
    val ids = items?.takeIf { it.isJsonArray }?.asJsonArray?.flatMap { it.asJsonObject.getAsJsonArray("links").map { id -> id.asString } }.orEmpty()
    return JsonArray().also { areas ->
        curriculum().getAsJsonObject("coel").array("categories").forEach { category ->
            val subs = category.array("sub_categories").mapNotNull { sub ->
                val groups = sub.array("groups").mapNotNull { group ->
                    val links = group.array("links").filter { it["id"].text() in ids }
                    if (links.isEmpty()) null else copyWithout(group, "links").apply { add("links", JsonArray().also { a -> links.forEach(a::add) }) }
                }
                if (groups.isEmpty()) null else copyWithout(sub, "groups").apply { add("groups", JsonArray().also { a -> groups.forEach(a::add) }) }
            }
            if (subs.isNotEmpty()) areas.add(copyWithout(category, "sub_categories").apply { add("sub_categories", JsonArray().also { a -> subs.forEach(a::add) }) })
        }
    }
}

private fun JsonObject.setStatus(key: String) {
    addProperty("status", key)
    (getAsJsonArray("statuses") ?: JsonArray().also { add("statuses", it) }).add(JsonObject().apply {
        addProperty("key", key); addProperty("name", statusNames[key]); addProperty("date", now("dd/MM/yyyy"))
    })
}

/** Stores what an observation request carries: text, date, children, the linked statements. */
private fun Store.fill(observation: JsonObject, request: JsonObject) {
    listOf("body", "next_steps").forEach { name -> request[name].text()?.let { observation.addProperty(name, it); observation.addProperty("original_$name", it) } }
    listOf("date", "hidden_from_parents", "is_comments_enabled", "attachments", "children_ids").forEach { name ->
        request[name]?.takeIf { !it.isJsonNull }?.let { observation.add(name, it) }
    }
    listOf("eyo", "dm", "bt5").forEach { program -> request[program]?.let { observation.add(program, linkedAreas(programId(observation["institution_id"].text().orEmpty(), program), it)) } }
    request["coel"]?.let { observation.add("coel", linkedCoel(it)) }
}

private fun Store.newObservation(call: BackendServer.Call, type: String, request: JsonObject): JsonObject {
    val errors = mutableMapOf<String, String>()
    if (request["children_ids"]?.takeIf { it.isJsonArray }?.asJsonArray?.size() ?: 0 == 0) errors["children_ids"] = "Choose at least one child."
    request.getAsJsonArray("children_ids")?.map { it.asString }?.filter { id -> find("children", id)?.get("institute_id").text() != call.institutionId }
        ?.takeIf { it.isNotEmpty() }?.let { errors["children_ids"] = "Unknown child." }
    if (errors.isNotEmpty()) throw ObservationInvalid(errors)
    return JsonObject().apply {
        addProperty("id", nextId())
        addProperty("type", type)
        addProperty("institution_id", call.institutionId)
        addProperty("creator_id", call.account.id)
        addProperty("posted_by_id", call.account.id)
        fill(this, request)
        list("development_observations").add(this)
    }
}

private class ObservationInvalid(val fields: Map<String, String>) : RuntimeException()

/** The observation in the app's journey shape (ChildJourneyRemote / ObservationDetailsRemoteResponse). */
internal fun Store.journeyView(observation: JsonObject): JsonObject = observation.deepCopy().apply {
    add("created_by", person(account(observation["creator_id"].text().orEmpty())))
    add("posted_by", person(account(observation["posted_by_id"].text().orEmpty()), withType = false))
    add("children", JsonArray().also { a -> children(observation).forEach { a.add(childItem(it)) } })
    addProperty("date_time", observation["date"].text())
    addProperty("linked_goals", listOf("eyo", "dm", "bt5").sumOf { p -> observation.array(p).sumOf { c -> c.array("sub_categories").sumOf { s -> s.array("age_bands").sumOf { b -> b.array("links").size } } } })
    addProperty("comments_count", list("development_comments").count { it["observation_id"].text() == observation["id"].text() })
}

/** The manage list row (ObservationRemote). */
private fun Store.manageView(observation: JsonObject): JsonObject = JsonObject().apply {
    val children = children(observation)
    listOf("id", "type", "body", "original_body", "statuses").forEach { add(it, observation[it]) }
    addProperty("observer_name", account(observation["creator_id"].text().orEmpty())?.user?.get("full_name").text())
    addProperty("child_name", if (children.size == 1) children[0]["full_name"].text() else "${children.size} children")
    add("categories", JsonArray().also { a -> listOf("eyo", "dm", "bt5").forEach { p -> observation.array(p).forEach(a::add) } })
    add("created_by", person(account(observation["creator_id"].text().orEmpty())))
    add("posted_by", person(account(observation["posted_by_id"].text().orEmpty())))
    add("children", JsonArray().also { a -> children.forEach { a.add(childData(it)) } })
    observation["newsfeed_id"].text()?.let { id -> add("newsfeed", JsonObject().apply { addProperty("id", id) }) }
}

/** Publishes: the observation gets the published status and a news feed item addressed to its children. */
private fun Store.publish(observation: JsonObject, account: Store.Account): JsonObject {
    observation.setStatus("published")
    val creator = account(observation["creator_id"].text().orEmpty()) ?: account
    val item = JsonObject().apply {
        addProperty("id", nextId())
        addProperty("type", observation["type"].text())
        addProperty("institution_id", observation["institution_id"].text())
        addProperty("creator_id", creator.id)
        add("author", JsonObject().apply { addProperty("id", creator.id); add("name", creator.user["full_name"]); add("photo", creator.user["avatar"]); addProperty("type", "person") })
        add("user", JsonObject().apply { addProperty("id", creator.id); add("full_name", creator.user["full_name"]); add("avatar", creator.user["avatar"]); addProperty("is_contact", creator.isContact()) })
        addProperty("date_time", now())
        addProperty("is_draft", false)
        add("newsfeed_status", JsonObject().apply { addProperty("code", "published") })
        add("newsfeed", JsonObject().apply {
            add("body", observation["body"]); add("original_body", observation["body"]); addProperty("date_time", now())
            add("recipients", JsonArray().also { a -> children(observation).forEach { child -> a.add(JsonObject().apply {
                add("id", child["id"]); add("name", child["full_name"]); addProperty("type", "child"); addProperty("type_text", "Child"); add("image", child["avatar"])
            }) } })
            add("media", observation["attachments"] ?: JsonArray())
            add("is_comments_enabled", observation["is_comments_enabled"])
        })
        add("postable", journeyView(observation))
    }
    list("newsfeeds").add(item)
    observation.addProperty("newsfeed_id", item["id"].text())
    return item.deepCopy().apply { listOf("total_likes", "total_comments", "number_of_seen").forEach { addProperty(it, "0") }; addProperty("is_creator", "1") }
}

private fun Store.deleteObservation(observation: JsonObject) {
    list("development_observations").remove(observation)
    observation["newsfeed_id"].text()?.let { id -> list("newsfeeds").removeIf { it["id"].text() == id } }
    list("development_comments").removeIf { it["observation_id"].text() == observation["id"].text() }
}

/** The key workers of a child (seed: development_key_workers). */
private fun Store.keyWorkers(childId: String) = list("development_key_workers").filter { it["child_id"].text() == childId }.mapNotNull { it["user_id"].text() }

private fun Store.staffOf(institutionId: String) = accounts.filter { !it.isContact() && institutionId in it.institutionIds && !it.flag("invited") }

private fun Store.commentView(comment: JsonObject) = JsonObject().apply {
    listOf("id", "body", "date_time").forEach { add(it, comment[it]) }
    addProperty("type", "comment")
    add("user", person(account(comment["user_id"].text().orEmpty())))
    addProperty("date_time_text", comment["date_time"].text())
}

private fun BackendServer.observationRoutes() {
    route("GET", "v1/children/institutions/{institution_id}") { call ->
        val keyword = call.query["keyword"].orEmpty()
        val children = store.list("children").filter { it["institute_id"].text() == call.institutionId && it["full_name"].text().orEmpty().contains(keyword, ignoreCase = true) }
        val page = call.query["page"]?.toIntOrNull() ?: 1
        ok(JsonObject().apply { add("data", JsonArray().also { a -> children.drop((page - 1) * 20).take(20).forEach { a.add(store.childItem(it)) } }) })
    }
    fun post(path: String, type: String, published: Boolean) = route("POST", path) { call ->
        val request = call.json()
        val observation = try { store.newObservation(call, type, request) } catch (e: ObservationInvalid) { return@route BackendServer.invalid("The observation is invalid.", e.fields) }
        if (published) return@route ok(store.publish(observation, call.account), "The ${type.replace('-', ' ')} was posted.")
        observation.setStatus(if (request["is_draft"]?.asBoolean == true) "draft" else "pending_review")
        ok(mapOf("observation" to store.journeyView(observation)), if (observation["status"].text() == "draft") "Saved as a draft." else "Sent for review.")
    }
    post("v1/institutions/{institution_id}/child-development/observations/pending", "observation", false)
    post("v1/institutions/{institution_id}/child-development/observations/published", "observation", true)
    post("v1/institutions/{institution_id}/child-development/assessments/pending", "assessment", false)
    post("v1/institutions/{institution_id}/child-development/assessments/published", "assessment", true)
    post("v1/institutions/{institution_id}/child-development/two-years-assessments/pending", "two-years-assessment", false)
    post("v1/institutions/{institution_id}/child-development/two-years-assessments/published", "two-years-assessment", true)
    fun update(path: String) = route("PUT", path) { call ->
        val observation = store.list("development_observations").firstOrNull { o -> o["institution_id"].text() == call.institutionId && call.path.values.contains(o["id"].text()) }
            ?: fail(404, "The observation does not exist.")
        val request = call.json()
        store.fill(observation, request)
        when {
            observation["status"].text() == "published" -> observation.getAsJsonArray("statuses")
            request["send_draft_directly"]?.asBoolean == true -> store.publish(observation, call.account)
            request["is_draft"]?.asBoolean == false && observation["status"].text() == "draft" -> observation.setStatus("pending_review")
        }
        observation["newsfeed_id"].text()?.let { store.find("newsfeeds", it) }?.let { item ->
            item.add("postable", store.journeyView(observation)); item.getAsJsonObject("newsfeed").add("body", observation["body"])
        }
        ok(store.journeyView(observation), "The changes were saved.")
    }
    update("v1/institutions/{institution_id}/child-development/observations/{observation_id}")
    update("v1/institutions/{institution_id}/child-development/assessments/{assessment_id}")
    update("v1/institutions/{institution_id}/child-development/two-years-assessments/{two_years_assessment_id}")
    route("GET", "v1/institutions/{institution_id}/child-development/observations/{observation_id}") { call -> ok(store.journeyView(store.observation(call))) }
    route("DELETE", "v1/institutions/{institution_id}/child-development/observations/{observation_id}") { call ->
        val observation = store.observation(call)
        if (observation["creator_id"].text() != call.account.id && store.permissions(call.account.user["role_code"].text().orEmpty()).none { it["code"] == "delete_observation" })
            fail(403, "You may not delete this observation.")
        store.deleteObservation(observation)
        ok(message = "The observation was deleted.")
    }
    route("PUT", "v1/institutions/{institution_id}/child-development/observations/{observation_id}/take-ownership") { call ->
        store.observation(call).addProperty("creator_id", call.account.id)
        ok(message = "You own this observation now.")
    }
    route("PUT", "v1/institutions/{institution_id}/child-development/observations/{observation_id}/status/change") { call ->
        val observation = store.observation(call)
        when (call.json()["status"].text()) {
            "2" -> if (observation["status"].text() != "published") store.publish(observation, call.account)
            "3" -> observation.setStatus("change_requested")
            else -> return@route BackendServer.invalid("Unknown status.", mapOf("status" to "Unknown status."))
        }
        ok(message = "The status was changed.")
    }
    route("GET", "v1/institutions/{institution_id}/child-development/observations/{observation_id}/comments") { call ->
        val id = store.observation(call)["id"].text()
        ok(store.list("development_comments").filter { it["observation_id"].text() == id }.map { store.commentView(it) })
    }
    route("POST", "v1/institutions/{institution_id}/child-development/observations/{observation_id}/comments") { call ->
        val observation = store.observation(call)
        val id = observation["id"].text()
        val body = call.json()["body"].text()
        if (body.isNullOrBlank()) return@route BackendServer.invalid("The comment is empty.", mapOf("body" to "Write a comment."))
        val comment = JsonObject().apply {
            addProperty("id", store.nextId()); addProperty("observation_id", id); addProperty("user_id", call.account.id)
            addProperty("body", body); addProperty("date_time", now())
        }
        store.list("development_comments").add(comment)
        val authorId = observation["creator_id"].text().orEmpty()
        if (authorId != call.account.id) store.notify(
            authorId, call.institutionId, call.account.user["full_name"].text(), "commented on", observation["body"].text(),
            observation["type"].text(), id, "add_comment"
        )
        ok(mapOf("comment" to store.commentView(comment)))
    }
    route("DELETE", "v1/institutions/{institution_id}/child-development/comments/{comment_id}") { call ->
        val comment = store.list("development_comments").firstOrNull { it["id"].text() == call.path["comment_id"] } ?: fail(404, "The comment does not exist.")
        if (comment["user_id"].text() != call.account.id) fail(403, "You may not delete this comment.")
        store.list("development_comments").remove(comment)
        ok(message = "The comment was deleted.")
    }
    /** A child's statements of a sub-area's age band (or a COEL section) with the observations that linked each. */
    fun history(call: BackendServer.Call, statements: List<JsonObject>): BackendServer.Reply {
        val observations = store.list("development_observations").filter { o ->
            o["institution_id"].text() == call.institutionId && o["status"].text() != "draft" && o.getAsJsonArray("children_ids").any { it.asString == call.path["child_id"] }
        }
        fun linkIds(o: JsonObject): List<String> = listOf("eyo", "dm", "bt5", "coel").flatMap { p -> o.array(p) }.flatMap { c -> c.array("sub_categories") }
            .flatMap { s -> s.array("age_bands") + s.array("groups") }.flatMap { it.array("links") }.mapNotNull { it["id"].text() }
        val links = statements.map { link ->
            JsonObject().apply {
                add("id", link["id"]); add("title", link["title"]); addProperty("weight", "1")
                add("history", JsonArray().also { a -> observations.filter { link["id"].text() in linkIds(it) }.forEach { o ->
                    a.add(JsonObject().apply { add("observation", JsonObject().apply { add("date", o["date"]) }); add("status", o["status"]) })
                } })
            }
        }
        val score = if (links.isEmpty()) 0 else links.count { it.getAsJsonArray("history").size() > 0 } * 100 / links.size
        return ok(JsonObject().apply { add("links", JsonArray().also { a -> links.forEach(a::add) }); addProperty("summary_score", "$score%"); addProperty("age_band_score", "$score%") })
    }
    route("GET", "v1/institutions/{institution_id}/child-development/children/{child_id}/sub-sections/{sub_section_id}/age-bands/{age_band_id}/links-history") { call ->
        val sub = store.curriculum().array("programs").flatMap { it.array("categories") }.flatMap { it.array("sub_categories") }
            .firstOrNull { it["id"].text() == call.path["sub_section_id"] } ?: fail(404, "The sub-section does not exist.")
        history(call, sub.array("age_bands").filter { it["id"].text() == call.path["age_band_id"] }.flatMap { it.array("links") })
    }
    route("GET", "v1/institutions/{institution_id}/child-development/children/{child_id}/sections/{section_id}/links-history") { call ->
        val section = store.curriculum().getAsJsonObject("coel").array("categories").flatMap { it.array("sub_categories") }
            .firstOrNull { it["id"].text() == call.path["section_id"] } ?: fail(404, "The section does not exist.")
        history(call, section.array("groups").flatMap { it.array("links") })
    }
    route("GET", "v1/institutions/{institution_id}/child-development/manage-view-filters") { call ->
        call.institutionId
        fun group(key: String, name: String, items: List<Pair<String, String>>) = JsonObject().apply {
            addProperty("key", key); addProperty("name", name)
            add("data", JsonArray().also { a -> items.forEach { (k, v) -> a.add(JsonObject().apply { addProperty("key", k); addProperty("value", v) }) } })
        }
        ok(listOf(
            group("type", "Type", listOf("0" to "All", "1" to "Observations", "2" to "Parent observations", "3" to "Assessments", "4" to "Two-year checks")),
            group("observation_status", "Status", listOf("0" to "All") + listOf("pending_review", "change_requested", "published").map { it to statusNames.getValue(it) })))
    }
    route("GET", "v1/institutions/{institution_id}/child-development/authors") { call ->
        val keyword = call.query["keyword"].orEmpty()
        ok(store.staffOf(call.institutionId).filter { it.user["full_name"].text().orEmpty().contains(keyword, true) }.map { person(it, withType = false) })
    }
    route("GET", "v1/institutions/{institution_id}/key-workers") { call ->
        val ids = store.list("development_key_workers").mapNotNull { it["user_id"].text() }.toSet()
        ok(store.staffOf(call.institutionId).filter { it.id in ids }.map { it.user })
    }
    route("GET", "v1/institutions/{institution_id}/child-development/manage-view") { call ->
        val institutionId = call.institutionId
        val query = { name: String -> call.queryValues(name).ifEmpty { call.queryValues("$name[]") }.filter { it.isNotEmpty() } }
        val type = call.query["type"]?.takeIf { it != "0" }
        val status = call.query["observation_status"]
        val matching = store.list("development_observations").filter { o ->
            val children = o.getAsJsonArray("children_ids").map { it.asString }
            val byContact = store.account(o["creator_id"].text().orEmpty())?.isContact() == true
            o["institution_id"].text() == institutionId &&
                (o["status"].text() != "draft" || o["creator_id"].text() == call.account.id) &&
                when (type) {
                    "1" -> o["type"].text() == "observation" && !byContact
                    "2" -> o["type"].text() == "observation" && byContact
                    "3" -> o["type"].text() == "assessment"
                    "4" -> o["type"].text() == "two-years-assessment"
                    else -> true
                } &&
                (status == null || o["status"].text() == status) &&
                query("author").let { it.isEmpty() || o["creator_id"].text() in it } &&
                query("child_id").let { it.isEmpty() || children.any(it::contains) } &&
                query("classroom_id").let { rooms -> rooms.isEmpty() || children.any { store.find("children", it)?.get("class_id").text() in rooms } } &&
                query("key_worker_id").let { workers -> workers.isEmpty() || children.any { child -> store.keyWorkers(child).any(workers::contains) } }
        }.sortedByDescending { it["id"].text()!!.toInt() }
        val page = call.query["page"]?.toIntOrNull() ?: 1
        ok(JsonObject().apply {
            add("observations", JsonArray().also { a -> matching.drop((page - 1) * OBSERVATIONS_PAGE_SIZE).take(OBSERVATIONS_PAGE_SIZE).forEach { a.add(store.manageView(it)) } })
            addProperty("total", matching.size)
        })
    }
    route("GET", "v1/institutions/{institution_id}/child-development/summary") { call ->
        val institutionId = call.institutionId
        val published = store.list("development_observations").filter { it["institution_id"].text() == institutionId && it["status"].text() == "published" }
        val counts = mutableMapOf("with_out_observations" to 0, "with_observations" to 0, "ahead" to 0, "behind" to 0, "on_track" to 0)
        store.list("children").filter { it["institute_id"].text() == institutionId }.forEach { child ->
            val bands = published.filter { o -> o.getAsJsonArray("children_ids").any { it.asString == child["id"].text() } }
                .flatMap { o -> listOf("eyo", "dm", "bt5").flatMap { p -> o.array(p).flatMap { c -> c.array("sub_categories").flatMap { s -> s.array("age_bands") } } } }
            if (bands.isEmpty()) { counts.merge("with_out_observations", 1, Int::plus); return@forEach }
            counts.merge("with_observations", 1, Int::plus)
            val age = store.ageInMonths(child) ?: 0
            val band = bands.maxByOrNull { it["min"].asInt }!!
            counts.merge(if (band["min"].asInt > age) "ahead" else if (band["max"].asInt < age) "behind" else "on_track", 1, Int::plus)
        }
        ok(counts.mapValues { it.value.toString() })
    }
}

internal fun BackendServer.developmentRoutes() {
    curriculumOfInstitutions()
    observationRoutes()
    route("GET", "v1/institutions/{institution_id}/child-development/eyo") { call ->
        call.institutionId
        ok(store.program(call.query["type_id"] ?: "eyo") ?: fail(404, "The program does not exist."))
    }
    route("GET", "v1/institutions/{institution_id}/child-development/elect") { call ->
        ok(store.program(store.programId(call.institutionId, "")) ?: fail(404, "The program does not exist."))
    }
    route("GET", "v1/institutions/{institution_id}/child-development/coel") { call ->
        call.institutionId
        ok(store.curriculum().getAsJsonObject("coel"))
    }
    route("GET", "v1/institutions/{institution_id}/child-development/sections/{section_id}/examples") { call ->
        call.institutionId
        val id = call.path.getValue("section_id")
        val categories = store.curriculum().getAsJsonObject("coel").array("categories")
        val section = categories.firstOrNull { it["id"].text() == id } ?: categories.flatMap { it.array("sub_categories") }.firstOrNull { it["id"].text() == id }
            ?: fail(404, "The section does not exist.")
        val groups = if (section.has("sub_categories")) section.array("sub_categories").flatMap { it.array("groups") } else section.array("groups")
        ok(JsonObject().apply {
            add("category", copyWithout(section, "groups", "sub_categories"))
            add("links", JsonArray().also { links -> groups.forEach { group -> group.array("links").forEach(links::add) } })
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
