// Backend replacement: status reports of children and staff (check-in / out, leaves, trip, bus, meeting, sleep,
// toilet, mood, ouch, meals), each also kept in "status_reports". Each report
// changes the state OverviewRoutes and RoomsRoutes read: "check_in_out_status", "check_in_out_logs" and
// "current_status" on the child object or the staff account; leaves are kept in the seed's "leaves", and the
// comments given with statuses in "status_comments" ({"institute_id", "member_type": "child" | "staff",
// "member_id", "code", "text", "creator", "comment", "status_datetime": "dd/MM/yyyy HH:mm:ss"}).
package eu.soldebex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.invalid
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/** The object holding the state of a child ("child") or staff member ("staff") of the institution (404 when unknown). */
private fun Store.stateOf(institutionId: String, id: String, type: String): JsonObject =
    if (type == "staff") account(id)?.takeIf { institutionId in it.institutionIds && it.user["is_staff"].text() == "1" }?.json
        ?: fail(404, "Staff member not found: $id.")
    else find("children", id)?.takeIf { it["institute_id"].text() == institutionId } ?: fail(404, "Child not found: $id.")

/** Keeps one reported status in "status_reports" ({"institute_id", "member_id", "code", ...the report's fields, "reported_at"}). */
private fun Store.report(institutionId: String, state: JsonObject, code: String, fields: Map<String, Any?>) =
    list("status_reports").add((BackendServer.gson.toJsonTree(fields) as JsonObject).apply {
        addProperty("institute_id", institutionId); addProperty("member_id", (state.getAsJsonObject("user") ?: state)["id"].text())
        addProperty("code", code); addProperty("reported_at", java.time.LocalDateTime.now().toString())
    })

private fun ids(body: JsonObject, key: String) = body.getAsJsonArray(key)?.map { it.asString }.orEmpty()

/** A date as the app sends it (dd/MM/yyyy) or ISO, or null. */
private fun serverDate(text: String?): LocalDate? = text?.let {
    runCatching { LocalDate.parse(it) }.getOrNull() ?: runCatching { LocalDate.parse(it, DateTimeFormatter.ofPattern("dd/MM/yyyy")) }.getOrNull()
}

private fun nowText() = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))

/** Opens a visit in the state's log of today: "HH:mm-", closed at check-out. */
internal fun JsonObject.openVisit() {
    (getAsJsonArray("check_in_out_logs") ?: JsonArray().also { add("check_in_out_logs", it) }).add("${nowText()}-")
}

private fun JsonObject.status(type: String, name: String) = add("current_status", JsonObject().apply {
    addProperty("type", type); addProperty("name", name)
})

/** The reported leaves of the institution as calendar day items: one a day of each leave, for its child or staff member. */
internal fun Store.leaveItems(institutionId: String): List<JsonObject> = list("leaves").filter { it["institute_id"].text() == institutionId }.flatMap { leave ->
    val child = leave.getAsJsonArray("children_ids").firstOrNull()?.asString
    val person = child?.let { find("children", it) } ?: account(leave.getAsJsonArray("staff_ids").first().asString)?.user ?: return@flatMap emptyList()
    val start = serverDate(leave["start_date"].text())!!
    (0..java.time.temporal.ChronoUnit.DAYS.between(start, serverDate(leave["end_date"].text())!!)).map { day ->
        JsonObject().apply {
            addProperty("id", "${leave["id"].text()}-$day"); addProperty("institute_id", institutionId); addProperty("content_type", leave["type"].text())
            addProperty("content_id", leave["id"].text()); addProperty("title", person["full_name"].text()); addProperty("date", start.plusDays(day).toString())
            addProperty("description", ""); addProperty("start_time", ""); addProperty("end_time", ""); addProperty("remaining_recipients", "0")
            addProperty("note", leave["note"].text().orEmpty())
            add("recipients", JsonArray().apply { add(JsonObject().apply {
                addProperty("id", person["id"].text()); addProperty("name", person["full_name"].text())
                addProperty("type", if (child != null) "child" else "person"); addProperty("image", person["avatar"].text().orEmpty())
            }) })
        }
    }
}

/** A leave of a child ("children_ids") or staff member ("staff_ids") in one of the account's institutions (404 otherwise). */
private fun Store.leaveOf(call: BackendServer.Call, id: String?, key: String): JsonObject =
    list("leaves").firstOrNull { it["id"].text() == id && it["institute_id"].text() in call.account.institutionIds && it.getAsJsonArray(key).size() > 0 }
        ?: fail(404, "Leave not found.")

internal fun BackendServer.statusRoutes() {
    route("POST", "v1/institutions/{institution_id}/check-in") { call ->
        val institutionId = call.institutionId
        val body = call.json()
        val states = ids(body, "children_ids").map { store.stateOf(institutionId, it, "child") } +
            ids(body, "staff_ids").map { store.stateOf(institutionId, it, "staff") }
        if (states.isEmpty()) return@route invalid("Select who checks in.", mapOf("children_ids" to "required"))
        states.forEach { state ->
            state.addProperty("check_in_out_status", "check_in")
            state.remove("current_status")
            state.openVisit()
        }
        ok(null, "Checked in.")
    }
    route("POST", "v1/institutions/{institution_id}/check-out") { call ->
        val institutionId = call.institutionId
        val body = call.json()
        val states = ids(body, "children_ids").map { store.stateOf(institutionId, it, "child") } +
            ids(body, "staff_ids").map { store.stateOf(institutionId, it, "staff") }
        if (states.isEmpty()) return@route invalid("Select who checks out.", mapOf("children_ids" to "required"))
        states.forEach { state ->
            state.addProperty("check_in_out_status", "check_out")
            state.remove("current_status")
            state.getAsJsonArray("check_in_out_logs")?.let { logs ->
                val last = logs.size() - 1
                if (last >= 0 && logs[last].asString.endsWith("-")) logs.set(last, com.google.gson.JsonPrimitive(logs[last].asString + nowText()))
            }
        }
        ok(null, "Checked out.")
    }
    // The leaves of the given children and staff (comma separated ids) that overlap the dates.
    route("GET", "v1/institutions/{institution_id}/vacations/overlapping") { call ->
        val institutionId = call.institutionId
        val start = serverDate(call.query["start_date"])
        val end = serverDate(call.query["end_date"])
        if (start == null || end == null) return@route invalid("The dates are invalid.", mapOf("start_date" to "invalid"))
        val leaves = store.list("leaves").filter {
            it["institute_id"].text() == institutionId &&
                !serverDate(it["start_date"].text())!!.isAfter(end) && !serverDate(it["end_date"].text())!!.isBefore(start)
        }
        fun overlapping(key: String, ids: List<String>, name: (String) -> String) = ids.flatMap { id ->
            leaves.filter { leave -> leave.getAsJsonArray(key).any { it.asString == id } }.map { leave ->
                mapOf("id" to id.toInt(), "full_name" to name(id), "type" to leave["type"].text(), "date" to leave["start_date"].text(),
                    "vacation_id" to leave["id"].text())
            }
        }
        val split = { key: String -> call.query[key].orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() } }
        ok(mapOf(
            "children" to overlapping("children_ids", split("children")) { store.find("children", it)?.get("full_name").text().orEmpty() },
            "employees" to overlapping("staff_ids", split("staff")) { store.account(it)?.user?.get("full_name").text().orEmpty() }
        ))
    }
    // type: "sick", "vacation" or "has_child_sick"; dates dd/MM/yyyy.
    route("POST", "v1/institutions/{institution_id}/statuses/leave") { call ->
        val institutionId = call.institutionId
        val body = call.json()
        val type = body["type"].text().orEmpty()
        val children = ids(body, "children_ids")
        val staff = ids(body, "staff_ids")
        val start = serverDate(body["start_date"].text())
        val end = serverDate(body["end_date"].text())
        val errors = mutableMapOf<String, String>()
        if (type !in listOf("sick", "vacation", "has_child_sick")) errors["type"] = "The type is invalid."
        if (children.isEmpty() && staff.isEmpty()) errors["children_ids"] = "Select children or staff."
        if (start == null) errors["start_date"] = "The start date is invalid."
        if (end == null || (start != null && end.isBefore(start))) errors["end_date"] = "The end date must not be before the start date."
        if (errors.isNotEmpty() || start == null || end == null) return@route invalid(errors.values.first(), errors)
        val states = children.map { store.stateOf(institutionId, it, "child") } + staff.map { store.stateOf(institutionId, it, "staff") }
        // One leave per person, so each can be moved or cancelled on its own.
        (children.map { listOf(it) to emptyList<String>() } + staff.map { emptyList<String>() to listOf(it) }).forEach { (childIds, staffIds) ->
            store.list("leaves").add(JsonObject().apply {
                addProperty("id", store.nextId()); addProperty("institute_id", institutionId); addProperty("type", type)
                add("children_ids", BackendServer.gson.toJsonTree(childIds)); add("staff_ids", BackendServer.gson.toJsonTree(staffIds))
                addProperty("start_date", start.toString()); addProperty("end_date", end.toString())
                addProperty("note", body["note"].text().orEmpty()); addProperty("reported_by", call.account.id)
                add("institute_ids", BackendServer.gson.toJsonTree(
                    if (body["for_all_institutions"]?.takeIf { !it.isJsonNull }?.asBoolean == true) call.account.institutionIds else listOf(institutionId)))
            })
        }
        body["note"].text()?.takeIf { it.isNotBlank() }?.let { note ->
            val code = mapOf("sick" to "child_sick", "vacation" to "child_vacation").getOrDefault(type, type)
            (children.map { "child" to it } + staff.map { "staff" to it }).forEach { (memberType, memberId) ->
                store.list("status_comments").add(JsonObject().apply {
                    addProperty("id", store.nextId()); addProperty("institute_id", institutionId)
                    addProperty("member_type", memberType); addProperty("member_id", memberId); addProperty("code", code)
                    addProperty("text", type.replace('_', ' ').replaceFirstChar { it.uppercase() })
                    addProperty("creator", call.account.user["full_name"].text()); addProperty("comment", note)
                    addProperty("status_datetime", start.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + " " + LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")))
                })
            }
        }
        if (!LocalDate.now().isBefore(start)) states.forEachIndexed { i, state ->
            val child = i < children.size
            when (type) {
                "sick" -> state.status(if (child) "child_sick" else "sick", "Sick")
                "vacation" -> state.status(if (child) "child_vacation" else "vacation", "On holiday")
                else -> state.status("has_child_sick", "Has a sick child")
            }
        }
        ok(null, "The leave has been reported.")
    }
    // Moves a leave to start on "date" (yyyy-MM-dd), keeping its length, and replaces its note.
    for ((kind, key) in listOf("children" to "children_ids", "staff" to "staff_ids")) {
        route("PUT", "v1/$kind/leaves/{leave_id}") { call ->
            val leave = store.leaveOf(call, call.path["leave_id"], key)
            val body = call.json()
            val date = serverDate(body["date"].text()) ?: return@route invalid("The date is invalid.", mapOf("date" to "invalid"))
            val start = serverDate(leave["start_date"].text())!!
            leave.addProperty("end_date", date.plusDays(java.time.temporal.ChronoUnit.DAYS.between(start, serverDate(leave["end_date"].text())!!)).toString())
            leave.addProperty("start_date", date.toString())
            leave.addProperty("note", body["note"].text().orEmpty())
            ok(null, "The leave has been updated.")
        }
    }
    // Removes the leaves, and the status they gave their child or staff member.
    route("POST", "v1/institutions/{institution_id}/vacations/cancel") { call ->
        val institutionId = call.institutionId
        val body = call.json()
        val leaves = ids(body, "children_vacations_ids").map { store.leaveOf(call, it, "children_ids") } +
            ids(body, "employees_vacations_ids").map { store.leaveOf(call, it, "staff_ids") }
        if (leaves.isEmpty()) return@route invalid("Select the leaves to cancel.", mapOf("children_vacations_ids" to "required"))
        leaves.forEach { leave ->
            val child = leave.getAsJsonArray("children_ids").firstOrNull()?.asString
            val state = if (child != null) store.stateOf(institutionId, child, "child") else store.stateOf(institutionId, leave.getAsJsonArray("staff_ids")[0].asString, "staff")
            if (state.getAsJsonObject("current_status")?.get("type").text() in listOf("child_sick", "child_vacation", "sick", "vacation", "has_child_sick")) state.remove("current_status")
            store.list("leaves").remove(leave)
        }
        ok(null, "The leave has been cancelled.")
    }
    for ((kind, status, name) in listOf(Triple("trip", "on_trip", "On a trip"), Triple("bus", "on_bus", "On the bus"), Triple("meeting", "on_meeting", "In a meeting"))) {
        route("POST", "v1/institutions/{institution_id}/statuses/$kind") { call ->
            val institutionId = call.institutionId
            val items = call.json().getAsJsonArray("items")?.map { it.asJsonObject }.orEmpty()
            if (items.isEmpty()) return@route invalid("Select who is reported.", mapOf("items" to "required"))
            val states = items.map { store.stateOf(institutionId, it["id"].text().orEmpty(), it["type"].text().orEmpty()) to it["on"]?.asBoolean }
            states.forEach { (state, on) ->
                store.report(institutionId, state, status, mapOf("on" to on))
                if (on == true) state.status(status, name)
                else if (state.getAsJsonObject("current_status")?.get("type").text() == status) state.remove("current_status")
            }
            ok(null, "The $kind has been reported.")
        }
    }
    // Monday (1) to Sunday (7): the institution's "opening_hours" on weekdays, closed at the weekend.
    route("GET", "v1/institutions/{institution_id}/opening-hours") { call ->
        val hours = store.find("institutions", call.institutionId)?.getAsJsonObject("opening_hours")
        val open = hours?.get("start_time").text() ?: "07:00"
        val close = hours?.get("end_time").text() ?: "18:00"
        ok((1..7).map { day ->
            val weekend = day > 5
            mapOf("id" to "$day", "day_name" to java.time.DayOfWeek.of(day).name.lowercase().replaceFirstChar { it.uppercase() },
                "opening_hour" to if (weekend) "" else "$open:00", "closing_hour" to if (weekend) "" else "$close:00", "is_weekend" to weekend)
        })
    }
    // type 0 falls asleep, 1 a sleep check, 2 wakes up; date_time dd/MM/yyyy HH:mm:ss.
    route("POST", "v1/institutions/{institution_id}/statuses/sleep") { call ->
        val institutionId = call.institutionId
        val items = call.json().getAsJsonArray("items")?.map { it.asJsonObject }.orEmpty()
        if (items.isEmpty()) return@route invalid("Select who is reported.", mapOf("items" to "required"))
        items.forEach { item ->
            val child = store.stateOf(institutionId, item["child_id"].text().orEmpty(), "child")
            val type = item["type"].asInt
            store.report(institutionId, child, "sleep", mapOf("type" to type, "date_time" to item["date_time"].text(), "comment" to item["comment"].text()))
            val sleeping = child.getAsJsonObject("current_status")?.takeIf { it["type"].text() == "child_sleep" }
            when {
                type == 0 -> child.add("current_status", JsonObject().apply {
                    addProperty("type", "child_sleep"); addProperty("name", "Sleeping"); addProperty("sleep_check_count", 0)
                    addProperty("time", item["date_time"].text())
                })
                type == 1 && sleeping != null -> sleeping.addProperty("sleep_check_count", (sleeping["sleep_check_count"]?.asInt ?: 0) + 1)
                type == 2 && sleeping != null -> child.remove("current_status")
            }
        }
        ok(null, "The sleep has been reported.")
    }
    // The children of the institution (of "classrooms", comma separated ids, where given) whose name holds the keyword, 10 a page.
    route("GET", "v1/institutions/{institution_id}/classrooms/children") { call ->
        val rooms = call.query["classrooms"].orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val page = call.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        ok(store.overviewChildren(call.institutionId).filter { child -> (rooms.isEmpty() || child.classIds.any { it in rooms }) &&
            child.name.contains(call.query["keyword"].orEmpty().trim(), ignoreCase = true) }.drop((page - 1) * PAGE).take(PAGE).map { it.memberJson() })
    }
    // The sleep reports between "from" and "to" (yyyy-MM-dd) as a spreadsheet (CSV), one row a report, of the children
    // in "classroom" and in "children" (comma separated ids) where given.
    route("GET", "institutions/{institution_id}/sleep-statuses/export") { call ->
        val institutionId = call.institutionId
        if (store.permissions(call.account.user["role_code"].text().orEmpty()).none { it["code"] == "export_sleep_report" }) fail(403, "You may not export sleep reports.")
        val from = serverDate(call.query["from"])
        val to = serverDate(call.query["to"])
        if (from == null || to == null || to.isBefore(from)) return@route invalid("The dates are invalid.", mapOf("from" to "invalid"))
        val split = { key: String -> call.query[key]?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty() }
        val rooms = split("classroom")
        val children = split("children")
        val format = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")
        val rows = store.list("status_reports").filter { it["institute_id"].text() == institutionId && it["code"].text() == "sleep" }.mapNotNull { report ->
            val child = store.find("children", report["member_id"].text().orEmpty()) ?: return@mapNotNull null
            val time = runCatching { java.time.LocalDateTime.parse(report["date_time"].text().orEmpty(), format) }.getOrNull()
                ?: java.time.LocalDateTime.parse(report["reported_at"].text())
            if (time.toLocalDate().isBefore(from) || time.toLocalDate().isAfter(to) || (rooms.isNotEmpty() && child["class_id"].text() !in rooms) ||
                (children.isNotEmpty() && child["id"].text() !in children)) return@mapNotNull null
            listOf(child["full_name"].text(), store.find("classes", child["class_id"].text().orEmpty())?.get("name").text(), time.format(format),
                listOf("asleep", "sleep check", "awake")[report["type"].asInt], report["comment"].text()).joinToString(",") { "\"" + it.orEmpty().replace("\"", "\"\"") + "\"" }
        }
        BackendServer.Reply(200, (listOf("Child,Room,Time,Status,Comment") + rows).joinToString("\n"), "text/csv")
    }
    route("POST", "v1/institutions/{institution_id}/statuses/toilet-diaper") { call ->
        val institutionId = call.institutionId
        val items = call.json().getAsJsonArray("items")?.map { it.asJsonObject }.orEmpty()
        if (items.isEmpty()) return@route invalid("Select who is reported.", mapOf("items" to "required"))
        items.forEach { item ->
            val child = store.stateOf(institutionId, item["child_id"].text().orEmpty(), "child")
            store.report(institutionId, child, "toilet_visit", mapOf("status" to item["status"].text(), "type" to item["type"].text()))
            child.status("toilet_visit", "Toilet visit")
        }
        ok(null, "The toilet visit has been reported.")
    }
    route("POST", "v1/institutions/{institution_id}/statuses/mood") { call ->
        val institutionId = call.institutionId
        val items = call.json().getAsJsonArray("items")?.map { it.asJsonObject }.orEmpty()
        if (items.isEmpty()) return@route invalid("Select who is reported.", mapOf("items" to "required"))
        items.forEach { item ->
            val child = store.stateOf(institutionId, item["child_id"].text().orEmpty(), "child")
            store.report(institutionId, child, "moode", mapOf("status" to item["status"].text()))
            child.status("moode", "Mood")
        }
        ok(null, "The mood has been reported.")
    }
    // An incident note for the children; it shows among the children's status comments.
    route("POST", "v1/institutions/{institution_id}/statuses/ouch") { call ->
        val institutionId = call.institutionId
        val body = call.json()
        val note = body["note"].text().orEmpty()
        val children = ids(body, "children_ids").map { store.stateOf(institutionId, it, "child") }
        if (children.isEmpty() || note.isBlank()) return@route invalid("Select children and write a note.", mapOf("note" to "required"))
        children.forEach { child ->
            store.report(institutionId, child, "ouch", mapOf("note" to note, "date_time" to body["date_time"].text()))
            store.list("status_comments").add(JsonObject().apply {
                addProperty("id", store.nextId()); addProperty("institute_id", institutionId); addProperty("member_type", "child")
                addProperty("member_id", child["id"].text()); addProperty("code", "ouch"); addProperty("text", "Ouch")
                addProperty("creator", call.account.user["full_name"].text()); addProperty("comment", note)
                addProperty("status_datetime", body["date_time"].text().orEmpty())
            })
        }
        ok(null, "The ouch has been reported.")
    }
    // The institution's meals (seed "institution_meals") and, for a date (yyyy-MM-dd), its food plan: the meals of
    // the calendar's "meals" items that day, with their planned dishes.
    route("GET", "v1/institutions/{institution_id}/meals") { call ->
        val institutionId = call.institutionId
        ok(store.list("institution_meals").filter { it["institute_id"].text() == institutionId }.map { mapOf("id" to it["id"].text(), "name" to it["name"].text(), "items" to emptyList<Any>()) })
    }
    route("GET", "v1/institutions/{institution_id}/meals/planned") { call ->
        val institutionId = call.institutionId
        val date = serverDate(call.query["date"]) ?: return@route invalid("The date is invalid.", mapOf("date" to "invalid"))
        ok(store.list("events").filter { it["institute_id"].text() == institutionId && it["content_type"].text() == "meals" && it["date"].text() == date.toString() }
            .flatMap { it.getAsJsonArray("meals").map { meal -> meal.asJsonObject } }
            .map { meal -> mapOf("id" to meal["id"].text(), "name" to meal["name"].text(),
                "items" to meal.getAsJsonArray("items").map { mapOf("id" to it.asJsonObject["id"].text(), "name" to it.asJsonObject["name"].text()) }) })
    }
    // Each item: a main meal of the institution eaten by a child, with its amount ("main_level") or its sub-meals' levels.
    route("POST", "v1/institutions/{institution_id}/meals/report") { call ->
        val institutionId = call.institutionId
        val items = call.json().getAsJsonArray("meals")?.map { it.asJsonObject }.orEmpty()
        if (items.isEmpty()) return@route invalid("Report at least one meal.", mapOf("meals" to "required"))
        items.forEach { item ->
            val child = store.stateOf(institutionId, item["child_id"].text().orEmpty(), "child")
            store.list("institution_meals").firstOrNull { it["id"].text() == item["main_meal_id"].text() && it["institute_id"].text() == institutionId }
                ?: fail(404, "Meal not found.")
            store.report(institutionId, child, "meal", mapOf("main_meal_id" to item["main_meal_id"].text(), "main_level" to item["main_level"].text(),
                "meals" to item["meals"]?.takeIf { it.isJsonArray }?.asJsonArray?.map { mapOf("id" to it.asJsonObject["id"].text(), "level" to it.asJsonObject["level"].text()) },
                "comment" to item["comment"].text(), "date_time" to item["date_time"].text()))
            child.status("meal", "Eating")
        }
        ok(null, "The meals have been reported.")
    }
    route("POST", "v1/institutions/{institution_id}/meals/advanced-status") { call ->
        val institutionId = call.institutionId
        val body = call.json()
        val child = store.stateOf(institutionId, body["child_id"].text().orEmpty(), "child")
        val subMeals = body.getAsJsonArray("sub_meals")?.map { it.asJsonObject }.orEmpty()
        if (subMeals.isEmpty()) return@route invalid("Select what the child ate.", mapOf("sub_meals" to "required"))
        store.report(institutionId, child, "advanced_meal", mapOf("main_meal_id" to body["main_meal_id"].text(), "note" to body["note"].text(),
            "date_time" to body["date_time"].text(), "sub_meals" to subMeals.map { mapOf("meal_id" to it["meal_id"].text(), "status" to it["status"].asInt) }))
        child.status("meal", "Eating")
        ok(null, "The meal has been reported.")
    }
    // The institution's sub-meals (seed "sub_meals") whose name contains the keyword.
    route("GET", "v1/institutions/{institution_id}/sub-meals") { call ->
        val institutionId = call.institutionId
        val keyword = call.query["keyword"].orEmpty().trim()
        ok(store.list("sub_meals").filter { it["institute_id"].text() == institutionId && it["name"].text().orEmpty().contains(keyword, ignoreCase = true) }
            .map { mapOf("id" to it["id"].text(), "name" to it["name"].text()) })
    }
    route("POST", "v1/institutions/{institution_id}/sub-meals") { call ->
        val institutionId = call.institutionId
        val name = call.json()["name"].text().orEmpty().trim()
        if (name.isEmpty()) return@route invalid("The name is required.", mapOf("name" to "required"))
        if (store.list("sub_meals").any { it["institute_id"].text() == institutionId && it["name"].text().equals(name, true) })
            return@route invalid("This meal already exists.", mapOf("name" to "unique"))
        val meal = JsonObject().apply { addProperty("id", store.nextId()); addProperty("institute_id", institutionId); addProperty("name", name) }
        store.list("sub_meals").add(meal)
        ok(mapOf("id" to meal["id"].text(), "name" to name), "The meal has been created.")
    }
    route("DELETE", "v1/institutions/{institution_id}/sub-meals/{meal_id}") { call ->
        val institutionId = call.institutionId
        val meals = store.list("sub_meals")
        val index = meals.indexOfFirst { it["id"].text() == call.path["meal_id"] && it["institute_id"].text() == institutionId }
        if (index < 0) fail(404, "Meal not found.")
        meals.removeAt(index)
        ok(null, "The meal has been deleted.")
    }
    // The commented statuses of the given children or staff (comma separated ids), one entry per person, 10 to a page;
    // statuses_ids (comma separated status codes) keeps only those statuses.
    for ((kind, memberType) in listOf("children" to "child", "staff" to "staff")) {
        route("GET", "v1/institutions/{institution_id}/statuses/comments/$kind") { call ->
            val institutionId = call.institutionId
            val ids = call.query["${kind}_ids"].orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
            val codes = call.query["statuses_ids"].orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
            val page = call.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
            val comments = store.list("status_comments").filter {
                it["institute_id"].text() == institutionId && it["member_type"].text() == memberType && (codes.isEmpty() || it["code"].text() in codes)
            }
            val people = ids.mapNotNull { id ->
                val mine = comments.filter { it["member_id"].text() == id }
                if (mine.isEmpty()) return@mapNotNull null
                val state = store.stateOf(institutionId, id, memberType)
                val user = if (memberType == "staff") state.getAsJsonObject("user") else state
                mapOf("id" to id.toInt(), "name" to user["full_name"].text(), "avatar" to user["avatar"].text().orEmpty(),
                    "role_name" to user["role_name"].text(),
                    "statuses" to mine.map { c ->
                        mapOf("id" to c["id"].asString.toInt(), "name" to c["text"].text(), "text" to c["text"].text(), "code" to c["code"].text(),
                            "extra" to null, "creator" to c["creator"].text(), "comment" to c["comment"].text(),
                            "status_datetime" to c["status_datetime"].text(), "closing_status" to null)
                    })
            }
            val pages = ((people.size + PAGE - 1) / PAGE).coerceAtLeast(1)
            val items = people.drop((page - 1) * PAGE).take(PAGE)
            BackendServer.Reply(200, BackendServer.gson.toJson(mapOf("status" to "success", "message" to "", "data" to items,
                "meta" to mapOf("pagination" to mapOf("current_page" to page, "per_page" to PAGE, "total" to people.size,
                    "total_pages" to pages, "count" to items.size)))))
        }
    }
}

private const val PAGE = 10
