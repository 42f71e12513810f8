// Backend replacement: a child's profile sections (personal, health, registration kept in "child_details"), its
// contacts ("child_contacts", linked through "child_ids"), pickup ("child_pickups") and consents ("child_consents").
package eu.soldebex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.invalid
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** The child of a path without institution, once the caller may see it (one of its institutions; a contact its own child). */
private fun BackendServer.childOf(call: BackendServer.Call): JsonObject {
    val child = store.find("children", call.path.getValue("child_id"))?.takeIf { it["institute_id"].text() in call.account.institutionIds }
        ?: fail(404, "No such child.")
    if (call.account.user["is_contact"].text() == "1" && child.getAsJsonArray("contact_ids")?.any { it.asString == call.account.id } != true) fail(403, "This is not your child.")
    return child
}

/** Staff need the role permission to change a child; a contact changes its own child. */
private fun BackendServer.requirePermission(call: BackendServer.Call, code: String) {
    val user = call.account.user
    if (user["is_contact"].text() != "1" && store.permissions(user["role_code"].text().orEmpty()).none { it["code"] == code }) fail(403, "You have no permission to do this.")
}

private fun Store.details(childId: String): JsonObject =
    find("child_details", childId) ?: JsonObject().apply { addProperty("id", childId); list("child_details").add(this) }

private fun JsonObject.copy(from: JsonObject, vararg keys: String) = keys.forEach { key -> from[key]?.takeIf { !it.isJsonNull }?.let { add(key, it) } }

private fun Store.contactsOf(childId: String) = list("child_contacts").filter { c -> c.getAsJsonArray("child_ids").any { it.asString == childId } }

/** A stored contact in the shape of the app's ChildContactModelRemote. */
private fun Store.contactData(contact: JsonObject, childId: String) = JsonObject().apply {
    copy(contact, "id", "full_name", "photo", "email", "mobile_number", "phone_number", "work_number", "street", "zip_code",
        "hide_phone_number", "protected_address", "is_login", "place_of_work", "extra_information", "national_insurance_number")
    addProperty("child_id", childId)
    add("relation", find("contact_relations", contact["relation_id"].text().orEmpty()))
    add("role", find("contact_roles", contact["role_id"].text().orEmpty()))
    contact["city_name"].text()?.let { add("city", JsonObject().apply { addProperty("name", it) }) }
    addProperty("related_children", contact.getAsJsonArray("child_ids").size())
    addProperty("is_active", true)
}

/** Copies the fields of an EditContactRemoteModel body onto a stored contact. */
private fun JsonObject.takeContact(body: JsonObject) {
    copy(body, "full_name", "email", "street", "zip_code", "hide_phone_number", "protected_address", "place_of_work", "national_insurance_number", "city_name", "country_id", "relation_id", "extra_information")
    mapOf("avatar" to "photo", "phone" to "phone_number", "mobile" to "mobile_number", "work_number" to "work_number",
        "contact_role_id" to "role_id", "is_parent_login" to "is_login").forEach { (from, to) -> body[from]?.takeIf { !it.isJsonNull }?.let { add(to, it) } }
}

private fun Store.consentData(consent: JsonObject) = JsonObject().apply {
    copy(consent, "id", "title", "description", "replies")
    val replies = consent.getAsJsonArray("replies")
    addProperty("is_replied", replies.size() > 0)
    addProperty("last_reply", replies.lastOrNull()?.asJsonObject?.get("reply").text())
}

private fun isoDate(text: String?): String? = text?.let { runCatching { LocalDate.parse(it, DateTimeFormatter.ofPattern("dd/MM/yyyy")).toString() }.getOrNull() }

internal fun BackendServer.childProfileRoutes() {
    route("GET", "v1/institutions/{institution_id}/children/{child_id}/personal-info") { call ->
        val child = child(call)
        val id = child["id"].asString
        ok(store.childData(child).apply {
            copy(store.details(id), "birthplace", "religion", "preferred_language", "other_languages", "special_notes", "personal_number", "street", "zipcode")
            add("emergency_contacts", JsonArray().apply { store.contactsOf(id).filter { it["role_id"].text() == "2" }.forEach { add(store.contactData(it, id)) } })
        })
    }
    route("PUT", "v1/institutions/{institution_id}/children/{child_id}/personal-info") { call ->
        val child = child(call)
        requirePermission(call, "edit_child_profile_information")
        val body = call.json()
        if (body["full_name"].text().isNullOrBlank()) return@route invalid("The name is required.", mapOf("name" to "The name is required."))
        child.copy(body, "full_name", "gender")
        isoDate(body["birth_date"].text())?.let { child.addProperty("birth_date", it) }
        store.details(child["id"].asString).copy(body, "birthplace", "religion", "preferred_language", "other_languages", "special_notes", "personal_number", "street", "zipcode")
        ok(null, "Personal information saved.")
    }
    route("PUT", "v1/institutions/{institution_id}/children/{child_id}/photo") { call ->
        val child = child(call)
        requirePermission(call, "edit_child_profile_information")
        val photo = call.json()["photo"].text()
        if (photo.isNullOrBlank()) return@route invalid("Choose a photo.", mapOf("photo" to "required"))
        child.addProperty("avatar", photo)
        ok(null, "Photo saved.")
    }
    route("GET", "v1/institutions/{institution_id}/children/{child_id}/setting-info") { call ->
        child(call)
        val institution = store.find("institutions", call.institutionId)!!
        ok(JsonObject().apply {
            copy(institution, "id", "name", "avatar", "address", "phone")
            add("opening_hours", JsonArray().apply { store.list("opening_hours").filter { it["institute_id"] == institution["id"] }.forEach { add(it) } })
        })
    }
    route("GET", "v1/statuses/filters") { call ->
        call.account
        ok(store.list("statuses").filter { it["for"].text() != "staff" }.map { mapOf("filter_name" to it["name"].text(), "filter_code" to it["type"].text()) })
    }
    // The child's statuses day by day: the given number of days up to the date (or after it), newest first.
    route("GET", "v1/institutions/{institution_id}/children/{child_id}/activities") { call ->
        val id = child(call)["id"].asString
        val day = call.query["date"]?.let { isoDate(it) ?: runCatching { LocalDate.parse(it).toString() }.getOrNull() }?.let(LocalDate::parse) ?: LocalDate.now()
        val days = (call.query["days"]?.toIntOrNull() ?: 7).toLong()
        val filters = call.query["filters"].orEmpty().split(',').filter { it.isNotEmpty() && it != "*" }
        val statuses = store.list("child_statuses").filter { it["child_id"].text() == id && (filters.isEmpty() || it["type"].text() in filters) }
        val future = call.query["is_future"] == "true"
        val range = if (future) day.plusDays(1)..day.plusDays(days) else day.minusDays(days - 1)..day
        val dates = statuses.groupBy { LocalDate.parse(it["date"].asString) }.filterKeys { it in range }.toSortedMap(reverseOrder())
        ok(dates.map { (date, list) ->
            mapOf("date" to date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), "statuses" to list.map { status ->
                JsonObject().apply {
                    copy(status, "id", "type", "time", "text")
                    store.account(status["creator_id"].text().orEmpty())?.let { a -> add("creator", JsonObject().apply { addProperty("id", a.id); add("name", a.user["full_name"]) }) }
                }
            })
        }, meta = eu.soldebex.data.entities.RemoteMeta(totalFutureStatuses = statuses.count { LocalDate.parse(it["date"].asString).isAfter(day) }))
    }
    route("DELETE", "v1/institutions/{institution_id}/children/{child_id}/statuses") { call ->
        val id = child(call)["id"].asString
        requirePermission(call, "report_edit_child_actions_status")
        val ids = call.query["ids"].orEmpty().split(',')
        if (!store.list("child_statuses").removeIf { it["child_id"].text() == id && it["id"].text() in ids }) fail(404, "No such status.")
        ok(null, "Status deleted.")
    }
    // What waits for a reply about the child: its unanswered permissions.
    route("GET", "v1/institutions/{institution_id}/children/{child_id}/pending-actions") { call ->
        val id = child(call)["id"].asString
        ok(store.list("child_consents").filter { it["child_id"].text() == id && it.getAsJsonArray("replies").size() == 0 }
            .map { mapOf("type" to "permission", "permission" to store.consentData(it)) })
    }
    route("GET", "v1/institutions/{institution_id}/children/{child_id}/health") { call ->
        val child = child(call)
        ok((store.details(child["id"].asString).getAsJsonObject("health") ?: JsonObject()).deepCopy().apply {
            addProperty("id", child["id"].asString); addProperty("institution_id", call.institutionId)
        })
    }
    route("PUT", "v1/institutions/{institution_id}/children/{child_id}/health") { call ->
        val child = child(call)
        requirePermission(call, "edit_child_profile_information")
        store.details(child["id"].asString).add("health", call.json().apply { remove("id"); remove("institution_id") })
        ok(null, "Health information saved.")
    }
    route("GET", "v1/institutions/{institution_id}/children/{child_id}/registration-info") { call ->
        val child = child(call)
        val id = child["id"].asString
        val rooms = store.list("classes").filter { it["institute_id"].text() == call.institutionId }
        fun room(it: JsonObject) = JsonObject().apply { copy(it, "id", "name", "avatar") }
        ok(JsonObject().apply {
            addProperty("id", id)
            copy(store.details(id), "registeration_date", "last_date", "leave_reason")
            add("groups", JsonArray().apply { store.list("groups").filter { g -> g.getAsJsonArray("children_ids").any { it.asString == id } }.forEach { add(room(it)) } })
            add("institution", JsonObject().apply {
                copy(store.find("institutions", call.institutionId)!!, "id", "name")
                rooms.firstOrNull { it["id"].text() == child["class_id"].text() }?.let { add("class", room(it)) }
                add("classes", JsonArray().apply { rooms.forEach { add(room(it)) } })
            })
        })
    }
    // The institutions a staff member may move a child to, each with its rooms.
    route("GET", "v1/staff/{staff_id}/institutions") { call ->
        if (call.path.getValue("staff_id") != call.account.id) fail(403, "You may not see these institutions.")
        ok(call.account.institutionIds.mapNotNull { store.find("institutions", it) }.map { institution ->
            JsonObject().apply {
                copy(institution, "id", "name")
                add("classes", JsonArray().apply {
                    store.list("classes").filter { it["institute_id"] == institution["id"] }.forEach { add(JsonObject().apply { copy(it, "id", "name", "avatar") }) }
                })
            }
        })
    }
    route("PUT", "v1/institutions/{institution_id}/children/{child_id}/registration-info") { call ->
        val child = child(call)
        requirePermission(call, "edit_child_profile_information")
        val body = call.json()
        val room = body["class_id"].text()?.takeIf { it.isNotEmpty() }?.let { id -> store.find("classes", id) ?: fail(404, "Class not found.") }
        if (room != null && room["institute_id"].text() !in call.account.institutionIds) fail(403, "You have no access to this institution.")
        store.details(child["id"].asString).copy(body, "registeration_date", "last_date")
        room?.let { child.add("class_id", it["id"]); child.add("institute_id", it["institute_id"]) }
        ok(null, "Registration information saved.")
    }

    // The institution's staff, from which a child's key worker is chosen.
    route("GET", "v1/institutions/{institution_id}/staff") { call ->
        val institutionId = call.institutionId
        ok(store.accounts.filter { it.user["is_staff"].text() == "1" && institutionId in it.institutionIds }
            .map { mapOf("id" to it.id, "full_name" to it.user["full_name"].text()) })
    }
    route("GET", "v1/contacts/find") { call ->
        call.account
        val email = call.query["email"]?.takeIf { it.isNotEmpty() }
        val mobile = call.query["mobile"]?.takeIf { it.isNotEmpty() }
        ok(store.list("child_contacts").firstOrNull { (email != null && it["email"].text() == email) || (mobile != null && it["mobile_number"].text() == mobile) }
            ?.let { JsonObject().apply { add("id", it["id"]); add("full_name", it["full_name"]) } } ?: JsonObject())
    }
    route("GET", "v1/contacts/relations") { call -> call.account; ok(store.list("contact_relations")) }
    route("GET", "v1/contacts/roles") { call -> call.account; ok(store.list("contact_roles")) }
    route("GET", "v1/children/{child_id}/contacts") { call ->
        val id = childOf(call)["id"].asString
        val page = call.query["page"]?.toIntOrNull() ?: 1
        ok(mapOf("data" to if (page > 1) emptyList() else store.contactsOf(id).map { store.contactData(it, id) }))
    }
    route("POST", "v1/children/{child_id}/contacts") { call ->
        val child = childOf(call)
        requirePermission(call, "add_child_contact")
        val body = call.json()
        if (body["full_name"].text().isNullOrBlank()) return@route invalid("The name is required.", mapOf("full_name" to "The name is required."))
        store.list("child_contacts").add(JsonObject().apply {
            addProperty("id", store.nextId())
            add("child_ids", JsonArray().apply { add(child["id"]) })
            takeContact(body)
        })
        ok(null, "Contact added.")
    }
    fun contactOf(call: BackendServer.Call, child: JsonObject) = store.contactsOf(child["id"].asString).firstOrNull { it["id"].text() == call.path["contact_id"] }
        ?: fail(404, "No such contact.")
    route("POST", "v1/children/{child_id}/contacts/{contact_id}/link") { call ->
        val child = childOf(call)
        requirePermission(call, "add_child_contact")
        val contact = store.find("child_contacts", call.path.getValue("contact_id")) ?: fail(404, "No such contact.")
        contact.getAsJsonArray("child_ids").add(child["id"])
        contact.takeContact(call.json())
        ok(null, "Contact linked.")
    }
    route("PUT", "v1/children/{child_id}/contacts/{contact_id}") { call ->
        val contact = contactOf(call, childOf(call))
        requirePermission(call, "edit_child_contact_information")
        val body = call.json()
        if (body.has("full_name") && body["full_name"].text().isNullOrBlank()) return@route invalid("The name is required.", mapOf("full_name" to "The name is required."))
        contact.takeContact(body)
        ok(null, "Contact saved.")
    }
    route("PUT", "v1/children/{child_id}/contacts/{contact_id}/link") { call ->
        val contact = contactOf(call, childOf(call))
        requirePermission(call, "edit_child_contact_information")
        contact.takeContact(call.json())
        ok(null, "Contact saved.")
    }
    route("DELETE", "v1/children/{child_id}/contacts/{contact_id}") { call ->
        val child = childOf(call)
        val contact = contactOf(call, child)
        requirePermission(call, "edit_child_contact_information")
        contact.getAsJsonArray("child_ids").remove(child["id"])
        ok(null, "Contact removed.")
    }

    route("GET", "v1/children/{child_id}/pickup") { call ->
        val id = childOf(call)["id"].asString
        ok(store.list("child_pickups").lastOrNull { it["child_id"].text() == id }?.deepCopy()?.apply {
            store.find("child_contacts", this["user_id"].text().orEmpty())?.let { add("person", store.contactData(it, id)) }
        } ?: JsonObject())
    }
    // Checks the child in (when out) with who picks it up and when; a checked-in child's pickup is replaced.
    route("POST", "v1/children/{child_id}/check-in") { call ->
        val child = childOf(call)
        requirePermission(call, "add_edit_pickup_info")
        val body = call.json()
        val person = body["user_id"].text()?.takeIf { it.isNotEmpty() }
        if (person == null && body["name"].text().isNullOrBlank()) return@route invalid("Choose who picks the child up.", mapOf("user_id" to "required"))
        if (person != null && store.contactsOf(child["id"].asString).none { it["id"].text() == person }) fail(404, "No such contact.")
        val pickups = store.list("child_pickups")
        pickups.removeIf { it["child_id"] == child["id"] }
        pickups.add(JsonObject().apply {
            addProperty("id", store.nextId()); add("child_id", child["id"]); addProperty("user_id", person.orEmpty())
            addProperty("name", if (person == null) body["name"].text() else ""); addProperty("is_person", if (person != null) "1" else "0")
            addProperty("pickup_date_time", body["pick_up_date_time"].text()?.substringAfterLast(' ')?.let { if (it.count { c -> c == ':' } == 1) "$it:00" else it })
        })
        if (child["check_in_out_status"].text() != "check_in") {
            child.addProperty("check_in_out_status", "check_in")
            child.openVisit()
        }
        ok(null, "Pickup information saved.")
    }

    // A child's sick leave or vacation, kept in "leaves" as the status reports keep theirs.
    for ((kind, status) in listOf("sick" to "Sick", "vacation" to "On holiday")) {
        route("POST", "v1/children/{child_id}/$kind") { call ->
            val child = childOf(call)
            requirePermission(call, "report_edit_child_actions_status")
            val body = call.json()
            val start = isoDate(body["start_date"].text())?.let(LocalDate::parse)
            val end = isoDate(body["end_date"].text())?.let(LocalDate::parse)
            if (start == null || end == null || end.isBefore(start)) return@route invalid("The dates are invalid.", mapOf("end_date" to "invalid"))
            store.list("leaves").add(JsonObject().apply {
                addProperty("id", store.nextId()); add("institute_id", child["institute_id"]); addProperty("type", kind)
                add("children_ids", JsonArray().apply { add(child["id"]) }); add("staff_ids", JsonArray())
                addProperty("start_date", start.toString()); addProperty("end_date", end.toString())
                addProperty("note", body["note"].text().orEmpty()); addProperty("reported_by", call.account.id)
                add("institute_ids", JsonArray().apply { add(child["institute_id"]) })
            })
            if (LocalDate.now() in start..end) child.add("current_status", JsonObject().apply { addProperty("type", "child_$kind"); addProperty("name", status) })
            ok(null, "The leave has been reported.")
        }
    }
    // The child's month day by day: closing days, its leaves, and the hours its attendance requests ask for.
    route("GET", "v1/institutions/{institution_id}/children/{child_id}/attendance-calendar") { call ->
        val id = child(call)["id"].asString
        val month = runCatching { java.time.YearMonth.parse(call.query["month"]) }.getOrNull() ?: return@route invalid("The month is invalid.", mapOf("month" to "invalid"))
        val closed = store.list("closing_days").filter { it["institution_id"].text() == call.institutionId }.mapNotNull { isoDate(it["date"].text()) }
        val leaves = store.list("leaves").filter { l -> l.getAsJsonArray("children_ids").any { it.asString == id } }
        val days = store.list("attendance_requests").filter { it["child_id"].text() == id }.flatMap { it.getAsJsonArray("days").map { d -> d.asJsonObject } }
        ok((1..month.lengthOfMonth()).map { month.atDay(it) }.map { date ->
            val leave = leaves.lastOrNull { !date.isBefore(LocalDate.parse(it["start_date"].asString)) && !date.isAfter(LocalDate.parse(it["end_date"].asString)) }
            val day = days.lastOrNull { it["date"].asString == date.toString() }
            mapOf("date" to date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                "day_info" to if (date.toString() in closed) "closing_day" else leave?.get("type").text().orEmpty(),
                "time_frame" to mapOf("from" to day?.get("from").text().orEmpty(), "to" to day?.get("to").text().orEmpty(), "is_by_parent" to (day != null), "type" to if (day != null) "requested" else ""))
        })
    }
    // Requests hours for each open day of the range: the same hours on all weekdays, or hours per weekday (1 Monday .. 7
    // Sunday) in the chosen weeks of the year.
    route("POST", "v1/institutions/{institution_id}/children/{child_id}/attendance-schedule") { call ->
        val child = child(call)
        val body = call.json()
        val start = isoDate(body["start_date"].text())?.let(LocalDate::parse)
        val end = isoDate(body["end_date"].text())?.let(LocalDate::parse)
        if (start == null || end == null || end.isBefore(start)) return@route invalid("The dates are invalid.", mapOf("end_date" to "invalid"))
        val all = body["all_days"]?.takeIf { it.isJsonObject }?.asJsonObject
        val perDay = body.getAsJsonArray("individual_days")?.map { it.asJsonObject }.orEmpty().associateBy { it["day_number"].text()?.toIntOrNull() }
        if (all == null && perDay.isEmpty()) return@route invalid("Choose the days.", mapOf("individual_days" to "required"))
        if ((listOfNotNull(all) + perDay.values).any { it["from"].text().orEmpty().isEmpty() || it["to"].text().orEmpty() <= it["from"].text().orEmpty() })
            return@route invalid("The end time must be after the start time.", mapOf("to" to "invalid"))
        val weeks = body.getAsJsonArray("weeks")?.map { it.asInt }.orEmpty()
        val closed = store.list("closing_days").filter { it["institution_id"].text() == call.institutionId }.mapNotNull { isoDate(it["date"].text()) }
        val days = generateSequence(start) { it.plusDays(1) }.takeWhile { !it.isAfter(end) }.filter { it.toString() !in closed }
            .filter { weeks.isEmpty() || it.get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR) in weeks }
            .mapNotNull { date -> (if (all != null) all.takeIf { date.dayOfWeek.value <= 5 } else perDay[date.dayOfWeek.value])?.let { date to it } }
            .map { (date, hours) -> JsonObject().apply { addProperty("date", date.toString()); add("from", hours["from"]); add("to", hours["to"]) } }.toList()
        if (days.isEmpty()) return@route invalid("No open day in the range.", mapOf("start_date" to "invalid"))
        store.list("attendance_requests").add(JsonObject().apply {
            addProperty("id", store.nextId()); add("child_id", child["id"]); addProperty("requested_by", call.account.id)
            copy(body, "pick_up_by_id", "comment"); add("days", JsonArray().apply { days.forEach { add(it) } })
        })
        ok(null, "The attendance schedule has been requested.")
    }
    // A new child in a room of the institution, with its first contact (new, or an existing one found by email or phone).
    for (link in listOf(false, true)) {
        route("POST", "v1/institutions/{institution_id}/children" + if (link) "/link-contact" else "") { call ->
            requirePermission(call, "add_child_to_class")
            val body = call.json()
            val room = store.find("classes", body["classroom_id"].text().orEmpty())?.takeIf { it["institute_id"].text() == call.institutionId }
            val name = body["full_name"].text().orEmpty().trim()
            if (name.isEmpty() || room == null) return@route invalid("The name and the room are required.", mapOf((if (name.isEmpty()) "full_name" else "classroom_id") to "required"))
            val contactBody = body["child_contact"]?.takeIf { it.isJsonObject }?.asJsonObject
            val existing = contactBody?.let { c -> store.list("child_contacts").firstOrNull { (c["email"].text() != null && it["email"].text() == c["email"].text()) || (c["phone"].text() != null && it["mobile_number"].text() == c["phone"].text()) } }
            if (link && existing == null) fail(404, "No such contact.")
            val id = store.nextId()
            val contact = existing ?: contactBody?.let { c -> JsonObject().apply { addProperty("id", store.nextId()); add("child_ids", JsonArray()); takeContact(c); c["phone"]?.let { add("mobile_number", it) } }.also { store.list("child_contacts").add(it) } }
            contact?.getAsJsonArray("child_ids")?.add(id)
            val child = JsonObject().apply {
                addProperty("id", id); add("institute_id", room["institute_id"]); add("class_id", room["id"]); addProperty("full_name", name)
                addProperty("first_name", name.substringBefore(' ')); addProperty("last_name", name.substringAfter(' ', "")); copy(body, "gender")
                isoDate(body["birthdate"].text())?.let { addProperty("birth_date", it) }; addProperty("avatar", "")
                add("contact_ids", JsonArray().apply { contact?.let { add(it["id"]) } })
            }
            store.list("children").add(child)
            store.details(id).addProperty("registeration_date", body["registeration_date"].text().orEmpty())
            ok(JsonObject().apply { addProperty("id", id); addProperty("full_name", name); addProperty("avatar", ""); addProperty("recipient_id", id) }, "The child has been added.")
        }
    }
    // The child's media of the asked types ("photo,video" or "document"), ten a page.
    route("GET", "v1/institutions/{institution_id}/children/{child_id}/gallery") { call ->
        val id = child(call)["id"].asString
        val types = call.query["type"].orEmpty().split(',').filter { it.isNotEmpty() }
        val media = store.list("child_gallery").filter { it["child_id"].text() == id && it["file_type"].text() in types }
        val page = call.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val last = maxOf(1, (media.size + 9) / 10)
        ok(mapOf("current_page" to page, "last_page" to last, "per_page" to 10, "total" to media.size,
            "data" to media.drop((page - 1) * 10).take(10).map { it.deepCopy().apply { remove("child_id") } }))
    }
    // The institution's folders and documents shared with the child ("child_documents"), folders first, paged.
    route("GET", "v1/institutions/{institution_id}/children/{child_id}/documents") { call ->
        val id = child(call)["id"].asString
        val links = store.list("child_documents").filter { it["child_id"].text() == id }
        val items = listOf("document_folders" to "folder_id", "documents" to "document_id").flatMap { (name, key) ->
            links.mapNotNull { link -> link[key].text()?.let { store.find(name, it) } }.filter { it["institute_id"].text() == call.institutionId }.map { name to it }
        }
        val page = call.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val size = call.query["per_page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 10
        val shown = items.drop((page - 1) * size).take(size).map { (name, item) -> name to item.deepCopy().apply {
            listOf("institute_id", "parent_id", "owner_id", "shares").forEach { remove(it) }
            addProperty("sharing_level", "can_view")
            if (name == "document_folders") listOf("document_folders" to "number_of_folders", "documents" to "number_of_documents").forEach { (list, count) ->
                addProperty(count, store.list(list).count { it["parent_id"].text() == item["id"].text() })
            }
        } }
        ok(mapOf("folders" to shown.filter { it.first == "document_folders" }.map { it.second }, "documents" to shown.filter { it.first == "documents" }.map { it.second }),
            meta = eu.soldebex.data.entities.RemoteMeta(pagination = eu.soldebex.data.entities.PaginationMetaRemote(page, size, items.size, (items.size + size - 1) / size, shown.size)))
    }
    // The child's leave days year by year (newest first), month by month: vacation taken and planned, sick days.
    route("GET", "v1/institutions/{institution_id}/children/{child_id}/leaves") { call ->
        val id = child(call)["id"].asString
        val today = LocalDate.now()
        val days = store.list("leaves").filter { l -> l["type"].text() in listOf("sick", "vacation") && l.getAsJsonArray("children_ids").any { it.asString == id } }
            .flatMap { l -> generateSequence(LocalDate.parse(l["start_date"].asString)) { it.plusDays(1) }.takeWhile { !it.isAfter(LocalDate.parse(l["end_date"].asString)) }.map { it to l["type"].asString } }
        val years = (days.map { it.first.year } + today.year).distinct().sortedDescending()
        ok(years.map { year ->
            val ofYear = days.filter { it.first.year == year }
            mapOf("year" to year, "count_holiday" to ofYear.count { it.second == "vacation" && !it.first.isAfter(today) },
                "count_planned" to ofYear.count { it.second == "vacation" && it.first.isAfter(today) }, "count_sick" to ofYear.count { it.second == "sick" },
                "months" to java.time.Month.values().map { month ->
                    mapOf("month" to month.getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.ENGLISH), "leaves" to listOf("vacation", "sick").mapNotNull { type ->
                        ofYear.count { it.first.month == month && it.second == type }.takeIf { it > 0 }?.let { mapOf("type" to "child_$type", "value" to it) }
                    })
                })
        })
    }
    // The child's day ("date", yyyy-MM-dd): the nursery's closing day, the child's leaves, then its statuses by time.
    route("GET", "v1/institutions/{institution_id}/children/{child_id}/daily-report") { call ->
        val id = child(call)["id"].asString
        val day = runCatching { LocalDate.parse(call.query["date"]) }.getOrNull() ?: return@route invalid("The date is invalid.", mapOf("date" to "invalid"))
        val closing = store.list("closing_days").filter { it["institution_id"].text() == call.institutionId && isoDate(it["date"].text()) == day.toString() }
            .map { mapOf("id" to "", "time" to "00:00:00", "type" to "closing_day", "data" to "Closing day", "extra_data" to it["reason"].text().orEmpty()) }
        val leaves = store.list("leaves").filter { l -> l["type"].text() in listOf("sick", "vacation") && l.getAsJsonArray("children_ids").any { it.asString == id } &&
            !day.isBefore(LocalDate.parse(l["start_date"].asString)) && !day.isAfter(LocalDate.parse(l["end_date"].asString)) }
            .map { mapOf("id" to it["id"].text(), "time" to "00:00:00", "type" to "child_${it["type"].text()}", "data" to if (it["type"].text() == "sick") "Sick" else "On vacation", "note" to it["note"].text().orEmpty()) }
        val statuses = store.list("child_statuses").filter { it["child_id"].text() == id && it["date"].text() == day.toString() }.sortedBy { it["time"].text() }
            .map { mapOf("id" to it["id"].text(), "time" to it["time"].text(), "type" to it["type"].text(), "data" to it["text"].text()) }
        ok(mapOf("child_id" to id, "date" to day.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), "items" to closing + leaves + statuses))
    }
    // The child's sick leaves and vacations, newest first, ten a page; one not over yet may be edited or cancelled.
    route("GET", "v1/institutions/{institution_id}/children/{child_id}/leaves-report") { call ->
        val id = child(call)["id"].asString
        val leaves = store.list("leaves").filter { l -> l["type"].text() in listOf("sick", "vacation") && l.getAsJsonArray("children_ids").any { it.asString == id } }
            .sortedByDescending { it["start_date"].asString }
        val page = call.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val shown = DateTimeFormatter.ofPattern("d MMM yyyy", java.util.Locale.ENGLISH)
        ok(mapOf("current_page" to page, "last_page" to maxOf(1, (leaves.size + 9) / 10), "per_page" to 10, "total" to leaves.size,
            "data" to leaves.drop((page - 1) * 10).take(10).map { l ->
                val start = LocalDate.parse(l["start_date"].asString); val end = LocalDate.parse(l["end_date"].asString)
                mapOf("id" to l["id"].asString.toInt(), "date" to start.toString(), "type" to "child_${l["type"].text()}", "note" to l["note"].text().orEmpty(),
                    "description" to "${if (l["type"].text() == "sick") "Sick" else "Vacation"}: ${start.format(shown)} - ${end.format(shown)}",
                    "display_time" to start.format(shown), "can_edit_or_delete" to !end.isBefore(LocalDate.now()))
            }))
    }
    // A leave over the given days conflicts when the child already has a leave on one of them.
    route("POST", "v1/institutions/{institution_id}/attendance/conflict-check") { call ->
        val institutionId = call.institutionId
        val conflict = call.json().getAsJsonArray("children")?.map { it.asJsonObject }.orEmpty().any { request ->
            val id = request["child_id"].text()
            val days = request.getAsJsonArray("attending_days").mapNotNull { isoDate(it.asString)?.let(LocalDate::parse) }
            store.list("leaves").any { leave ->
                leave["institute_id"].text() == institutionId && leave.getAsJsonArray("children_ids").any { it.asString == id } &&
                    days.any { !it.isBefore(LocalDate.parse(leave["start_date"].asString)) && !it.isAfter(LocalDate.parse(leave["end_date"].asString)) }
            }
        }
        ok(mapOf("has_conflict" to conflict))
    }
    route("GET", "v1/institutions/{institution_id}/children/{child_id}/permissions") { call ->
        val id = child(call)["id"].asString
        ok(mapOf("permissions" to store.list("child_consents").filter { it["child_id"].text() == id }.map { store.consentData(it) }))
    }
    route("POST", "v1/institutions/{institution_id}/children/{child_id}/permissions") { call ->
        val child = child(call)
        requirePermission(call, "edit_child_permission_reply")
        val body = call.json()
        if (body["title"].text().isNullOrBlank()) return@route invalid("The title is required.", mapOf("title" to "The title is required."))
        store.list("child_consents").add(JsonObject().apply {
            addProperty("id", store.nextId()); add("child_id", child["id"]); copy(body, "title", "description"); add("replies", JsonArray())
        })
        ok(null, "Permission added.")
    }
    route("POST", "v1/children/{child_id}/permissions/{permission_id}/replies") { call ->
        val child = childOf(call)
        val consent = store.find("child_consents", call.path.getValue("permission_id"))?.takeIf { it["child_id"] == child["id"] } ?: fail(404, "No such permission.")
        if (call.account.user["is_contact"].text() != "1") requirePermission(call, "edit_child_permission_reply")
        val reply = call.json()["reply"].text()
        if (reply.isNullOrBlank()) return@route invalid("Choose a reply.", mapOf("reply" to "required"))
        consent.getAsJsonArray("replies").add(JsonObject().apply {
            addProperty("user_id", call.account.id); addProperty("reply", reply); addProperty("reply_by", call.account.user["full_name"].text())
            addProperty("message", ""); addProperty("date", LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")))
        })
        ok(null, "Reply saved.")
    }
}
