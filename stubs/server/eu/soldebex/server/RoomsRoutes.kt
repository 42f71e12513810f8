// Backend replacement: rooms (classes) and their attendance charts. A class lives in the seed's "classes"
// (with "institute_id" and optional "settings"), its children are the "children" whose "class_id" it is, its
// staff the staff accounts whose user's "assigned_classes" hold it. Children and staff carry their state as in
// OverviewRoutes ("check_in_out_status", "current_status") and their visits of today as "check_in_out_logs"
// ("08:15-16:30", an open visit "08:15-"), from which the charts count who is in at each half hour of the
// institution's "opening_hours".
package eu.soldebex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.gson
import eu.soldebex.server.BackendServer.Companion.invalid
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text
import java.time.LocalTime
import java.time.ZoneId

/** The class of the path, once the signed-in account is seen to belong to its institution (401 / 403 / 404). */
fun Store.roomOf(call: BackendServer.Call, key: String = "class_id"): JsonObject {
    val room = find("classes", call.path.getValue(key)) ?: fail(404, "Class not found.")
    if (room["institute_id"].text() !in call.account.institutionIds) fail(403, "You have no access to this class.")
    return room
}

private fun OverviewMember.statusJson(): JsonObject =
    currentStatus?.deepCopy() ?: JsonObject().apply { addProperty("type", state["check_in_out_status"].text().orEmpty()) }

/** A child or staff member in the wire shape of the class screens (ClassChildRemote / ClassStaffRemote). */
fun OverviewMember.memberJson(): JsonObject = JsonObject().apply {
    addProperty("id", id)
    addProperty("full_name", name)
    addProperty("avatar", avatar)
    addProperty("recipient_id", id)
    add("current_status", statusJson())
    add("statuses", JsonArray().apply { currentStatus?.let { add(it.deepCopy()) } })
    addProperty("check_in_out_status", state["check_in_out_status"].text().orEmpty())
    addProperty("check_in_today", state["check_in_out_status"].text() == "check_in")
    add("check_in_out_logs", state["check_in_out_logs"]?.deepCopy() ?: JsonArray())
}

private fun Store.zoneOf(institutionId: String): ZoneId =
    runCatching { ZoneId.of(find("institutions", institutionId)?.get("timezone").text()) }.getOrDefault(ZoneId.systemDefault())

/** The class with its children and staff (ClassDetailsRemote), or only those in one status. */
private fun Store.roomDetails(room: JsonObject, statusType: String? = null): JsonObject {
    val institutionId = room["institute_id"].asString
    val classId = room["id"].asString
    val zone = zoneOf(institutionId)
    val children = overviewChildren(institutionId).filter { classId in it.classIds && (statusType == null || it.isIn(statusType, zone)) }
    val staff = overviewStaff(institutionId).filter { classId in it.classIds && (statusType == null || it.isIn(statusType, zone)) }
    return JsonObject().apply {
        add("class", roomJson(room))
        add("current_children", JsonArray().also { a -> children.forEach { a.add(it.memberJson()) } })
        add("future_children", JsonArray())
        add("staff", JsonArray().also { a -> staff.forEach { a.add(it.memberJson()) } })
        addProperty("total_current_children", children.size)
        addProperty("total_future_children", 0)
        addProperty("total_staff", staff.size)
    }
}

/** The class with its live head counts. */
private fun Store.roomJson(room: JsonObject): JsonObject {
    val institutionId = room["institute_id"].asString
    val classId = room["id"].asString
    val children = overviewChildren(institutionId).filter { classId in it.classIds }
    val staff = overviewStaff(institutionId).filter { classId in it.classIds }
    return room.deepCopy().apply {
        addProperty("number_of_children", children.size)
        addProperty("number_of_staff", staff.size)
        addProperty("total_children", children.size)
        addProperty("total_check_in_children", children.count { it.state["check_in_out_status"].text() == "check_in" })
        addProperty("collaborators_count", staff.size)
    }
}

/** A staff member as a collaborator of a room or group (UserModelRemote), with the role there. */
private fun Store.collaboratorJson(member: OverviewMember): Map<String, Any?> {
    val user = account(member.id)!!.user
    return mapOf("id" to member.id, "full_name" to member.name, "avatar" to member.avatar, "is_contact" to false, "type" to "staff",
        "role" to mapOf("id" to user["role_code"].text(), "name" to user["role_name"].text()))
}

/** The statuses (StatusRemote) with the number of the given children and staff in each. */
fun Store.statusCounts(institutionId: String, children: List<OverviewMember>, staff: List<OverviewMember>): JsonObject {
    val zone = zoneOf(institutionId)
    return JsonObject().apply {
        add("statuses", gson.toJsonTree(list("statuses").map { status ->
            val type = status["type"].asString
            val target = status["for"].text() ?: "all"
            val inChildren = if (target == "staff") emptyList() else children.filter { it.isIn(type, zone) }
            val inStaff = if (target == "children") emptyList() else staff.filter { it.isIn(type, zone) }
            mapOf("type" to type, "name" to status["name"].text().orEmpty(), "total" to inChildren.size + inStaff.size,
                "sleep_check_count" to (inChildren + inStaff).sumOf { it.sleepChecks },
                "total_children" to inChildren.size, "total_staff" to inStaff.size)
        }))
    }
}

/** One chart series: [time, count in, indicator] and [time, expected] at each half hour of the opening hours. */
private fun series(name: String, opening: Pair<LocalTime, LocalTime>, counts: (LocalTime) -> Int, expected: Int) = JsonObject().apply {
    addProperty("name", name)
    val times = generateSequence(opening.first) { it.plusMinutes(30) }.takeWhile { !it.isAfter(opening.second) }.toList()
    add("data", gson.toJsonTree(times.map { t -> counts(t).let { listOf(t.toString(), it.toString(), if (expected == 0) "0" else (it.toFloat() / expected).toString()) } }))
    add("expected", gson.toJsonTree(times.map { t -> listOf(t.toString(), expected.toString()) }))
}

private fun OverviewMember.inAt(time: LocalTime): Boolean = state.getAsJsonArray("check_in_out_logs")?.any { log ->
    val parts = log.asString.split('-')
    val from = runCatching { LocalTime.parse(parts[0].trim()) }.getOrNull()
    val to = parts.getOrNull(1)?.trim()?.takeIf { it.isNotEmpty() }?.let { runCatching { LocalTime.parse(it) }.getOrNull() }
    from != null && !time.isBefore(from) && (to == null || time.isBefore(to))
} ?: false

/** The attendance chart (AttendanceChartRemote) of the given children and staff, with the staff ratio of their classes. */
fun Store.attendanceChart(institutionId: String, children: List<OverviewMember>, staff: List<OverviewMember>, ratio: Int): JsonObject {
    val hours = find("institutions", institutionId)?.getAsJsonObject("opening_hours")
    val opening = (runCatching { LocalTime.parse(hours?.get("start_time").text()) }.getOrNull() ?: LocalTime.of(7, 0)) to
        (runCatching { LocalTime.parse(hours?.get("end_time").text()) }.getOrNull() ?: LocalTime.of(18, 0))
    val needed = { t: LocalTime -> children.count { it.inAt(t) }.let { if (ratio <= 0) 0 else (it + ratio - 1) / ratio } }
    return JsonObject().apply {
        add("opening_hours", gson.toJsonTree(mapOf("start_time" to "${opening.first}:00", "end_time" to "${opening.second}:00")))
        addProperty("total_children", children.size)
        add("chart", JsonObject().apply {
            add("children", series("Children", opening, { t -> children.count { it.inAt(t) } }, children.size))
            add("staff", series("Staff", opening, { t -> staff.count { it.inAt(t) } }, staff.size))
            add("staff_ratio", series("Staff needed", opening, needed, staff.size))
        })
    }
}

internal fun BackendServer.roomsRoutes() {
    route("GET", "v1/institutions/{institution_id}") { call ->
        val institution = find(call)
        val institutionId = institution["id"].asString
        ok(institution.deepCopy().apply {
            val children = store.overviewChildren(institutionId)
            val staff = store.overviewStaff(institutionId)
            addProperty("total_children", children.size)
            addProperty("total_check_in_children", children.count { it.state["check_in_out_status"].text() == "check_in" })
            addProperty("total_class", store.overviewClasses(institutionId).size)
            addProperty("total_staff", staff.size)
            addProperty("total_check_in_staff", staff.count { it.state["check_in_out_status"].text() == "check_in" })
        })
    }
    route("GET", "v1/institutions/{institution_id}/classes") { call ->
        val institutionId = find(call)["id"].asString
        val keyword = call.query["keyword"].orEmpty().trim()
        ok(store.overviewClasses(institutionId).filter { it["name"].text().orEmpty().contains(keyword, ignoreCase = true) }.map { store.roomJson(it) })
    }
    route("POST", "v1/institutions/{institution_id}/classes") { call ->
        val institutionId = find(call)["id"].asString
        val body = call.json()
        val name = body["name"].text()?.trim().orEmpty()
        if (name.isEmpty()) return@route invalid("The name field is required.", mapOf("name" to "The name field is required."))
        store.list("classes").add(JsonObject().apply {
            addProperty("id", store.nextId())
            addProperty("institute_id", institutionId)
            addProperty("name", name)
            addProperty("avatar", body["avatar"].text().orEmpty())
            addProperty("description", "")
            addProperty("phone", "")
            addProperty("capacity", 0)
            addProperty("staff_ratio", 0)
        })
        ok(null, "The class has been created.")
    }
    route("GET", "v1/classes/{class_id}") { call -> ok(store.roomDetails(store.roomOf(call))) }
    route("GET", "v1/classes/{class_id}/statuses") { call ->
        val room = store.roomOf(call)
        val institutionId = room["institute_id"].asString
        val classId = room["id"].asString
        ok(store.statusCounts(institutionId, store.overviewChildren(institutionId).filter { classId in it.classIds },
            store.overviewStaff(institutionId).filter { classId in it.classIds }))
    }
    route("GET", "v1/classes/{class_id}/statuses/{status_type}") { call ->
        ok(store.roomDetails(store.roomOf(call), call.path.getValue("status_type")))
    }
    route("GET", "v1/classes/{class_id}/settings") { call -> ok(store.roomJson(store.roomOf(call))) }
    route("PUT", "v1/classes/{class_id}/settings") { call ->
        val room = store.roomOf(call)
        val body = call.json()
        val name = body["name"].text()?.trim().orEmpty()
        if (name.isEmpty()) return@route invalid("The name field is required.", mapOf("name" to "The name field is required."))
        room.addProperty("name", name)
        listOf("avatar", "description", "phone").forEach { key -> body[key].text()?.let { room.addProperty(key, it) } }
        listOf("capacity", "staff_ratio").forEach { key -> body[key]?.takeIf { !it.isJsonNull }?.let { room.addProperty(key, it.asInt) } }
        body["settings"]?.takeIf { it.isJsonObject }?.let { room.add("settings", it.deepCopy()) }
        ok(null, "The class settings have been saved.")
    }
    route("DELETE", "v1/classes/{class_id}") { call ->
        val room = store.roomOf(call)
        val classId = room["id"].asString
        store.list("classes").remove(room)
        store.list("children").filter { it["class_id"].text() == classId }.forEach { it.remove("class_id") }
        store.accounts.forEach { account ->
            account.user.getAsJsonArray("assigned_classes")?.let { classes -> classes.removeWhere { it.asJsonObject["id"].text() == classId } }
        }
        ok(null, "The class has been deleted.")
    }
    // Moves the children and staff of the request into the class (a staff member leaves the other classes of
    // the institution).
    route("POST", "v1/classes/{class_id}/assign") { call ->
        val room = store.roomOf(call)
        val institutionId = room["institute_id"].asString
        val body = call.json()
        val childIds = body.getAsJsonArray("children")?.map { it.asString }.orEmpty()
        val staffIds = body.getAsJsonArray("staff")?.map { it.asString }.orEmpty()
        if (childIds.isEmpty() && staffIds.isEmpty()) return@route invalid("Select children or staff to move.", mapOf("children" to "required"))
        val children = childIds.map { id -> store.find("children", id)?.takeIf { it["institute_id"].text() == institutionId } ?: fail(404, "Child not found: $id.") }
        val staff = staffIds.map { id -> store.account(id)?.takeIf { institutionId in it.institutionIds } ?: fail(404, "Staff member not found: $id.") }
        children.forEach { it.addProperty("class_id", room["id"].asString) }
        staff.forEach { account ->
            val classes = account.user.getAsJsonArray("assigned_classes") ?: JsonArray().also { account.user.add("assigned_classes", it) }
            classes.removeWhere { it.asJsonObject["institute_id"].text() == institutionId }
            classes.add(JsonObject().apply {
                addProperty("id", room["id"].asString); addProperty("institute_id", institutionId); addProperty("name", room["name"].text())
            })
        }
        ok(null, "Moved to ${room["name"].text()}.")
    }
    route("GET", "v1/institutions/{institution_id}/classes/{class_id}/collaborators") { call ->
        val institutionId = find(call)["id"].asString
        val room = store.roomOf(call)
        if (room["institute_id"].text() != institutionId) fail(404, "Class not found.")
        ok(store.overviewStaff(institutionId).filter { room["id"].asString in it.classIds }.map { store.collaboratorJson(it) })
    }
    route("GET", "v1/institutions/{institution_id}/charts/attendance") { call ->
        val institutionId = find(call)["id"].asString
        val classes = store.overviewClasses(institutionId)
        ok(store.attendanceChart(institutionId, store.overviewChildren(institutionId), store.overviewStaff(institutionId),
            classes.mapNotNull { it["staff_ratio"]?.asInt?.takeIf { r -> r > 0 } }.minOrNull() ?: 0))
    }
    route("GET", "v1/classes/{class_id}/charts/attendance") { call ->
        val room = store.roomOf(call)
        val institutionId = room["institute_id"].asString
        val classId = room["id"].asString
        ok(store.attendanceChart(institutionId, store.overviewChildren(institutionId).filter { classId in it.classIds },
            store.overviewStaff(institutionId).filter { classId in it.classIds }, room["staff_ratio"]?.asInt ?: 0))
    }
}

private fun BackendServer.find(call: BackendServer.Call): JsonObject =
    store.find("institutions", call.institutionId) ?: fail(404, "Institution not found.")

fun JsonArray.removeWhere(predicate: (com.google.gson.JsonElement) -> Boolean) {
    for (i in size() - 1 downTo 0) if (predicate(this[i])) remove(i)
}

// Groups: the seed's "groups" ({"id", "institute_id", "name", "description", "avatar", "staff_ratio", "settings",
// "children_ids", "staff_ids"}); a group's children and staff are those its id lists name.

/** The group of the path in the institution of the path (401 / 403 / 404). */
private fun Store.groupOf(call: BackendServer.Call): JsonObject {
    val institutionId = call.institutionId
    return find("groups", call.path.getValue("group_id"))?.takeIf { it["institute_id"].text() == institutionId } ?: fail(404, "Group not found.")
}

private fun JsonObject.ids(key: String): MutableList<String> = getAsJsonArray(key)?.map { it.asString }.orEmpty().toMutableList()

private fun Store.groupMembers(group: JsonObject): Pair<List<OverviewMember>, List<OverviewMember>> {
    val institutionId = group["institute_id"].asString
    val children = group.ids("children_ids")
    val staff = group.ids("staff_ids")
    return overviewChildren(institutionId).filter { it.id in children } to overviewStaff(institutionId).filter { it.id in staff }
}

/** The group as a class of the lists (ClassRemote) or its settings (GroupsRemote). */
private fun Store.groupJson(group: JsonObject): JsonObject {
    val (children, staff) = groupMembers(group)
    return JsonObject().apply {
        listOf("id", "institute_id", "name", "description", "avatar").forEach { add(it, group[it]?.deepCopy()) }
        addProperty("staff_ratio", group["staff_ratio"]?.asInt ?: 0)
        add("settings", group["settings"]?.deepCopy())
        addProperty("number_of_children", children.size)
        addProperty("number_of_staff", staff.size)
        addProperty("total_children", children.size)
        addProperty("total_check_in_children", children.count { it.state["check_in_out_status"].text() == "check_in" })
        addProperty("collaborators_count", staff.size)
    }
}

private fun Store.groupDetails(group: JsonObject, statusType: String? = null): JsonObject {
    val zone = zoneOf(group["institute_id"].asString)
    val (children, staff) = groupMembers(group).let { (c, s) ->
        if (statusType == null) c to s else c.filter { it.isIn(statusType, zone) } to s.filter { it.isIn(statusType, zone) }
    }
    return JsonObject().apply {
        add("group", groupJson(group))
        add("current_children", JsonArray().also { a -> children.forEach { a.add(it.memberJson()) } })
        add("future_children", JsonArray())
        add("staff", JsonArray().also { a -> staff.forEach { a.add(it.memberJson()) } })
        addProperty("total_current_children", children.size)
        addProperty("total_future_children", 0)
        addProperty("total_staff", staff.size)
    }
}

internal fun BackendServer.groupRoutes() {
    route("GET", "v1/institutions/{institution_id}/groups") { call ->
        val institutionId = call.institutionId
        ok(store.list("groups").filter { it["institute_id"].text() == institutionId }.map { store.groupJson(it) })
    }
    route("POST", "v1/groups") { call ->
        val body = call.json()
        val institutionId = body["institution_id"].text().orEmpty()
        if (institutionId !in call.account.institutionIds) fail(403, "You have no access to this institution.")
        val name = body["name"].text()?.trim().orEmpty()
        if (name.isEmpty()) return@route invalid("The name field is required.", mapOf("name" to "The name field is required."))
        store.list("groups").add(JsonObject().apply {
            addProperty("id", store.nextId()); addProperty("institute_id", institutionId); addProperty("name", name)
            addProperty("description", ""); addProperty("avatar", body["avatar"].text().orEmpty()); addProperty("staff_ratio", 0)
            add("children_ids", JsonArray()); add("staff_ids", JsonArray())
        })
        ok(null, "The group has been created.")
    }
    route("GET", "v1/institutions/{institution_id}/groups/{group_id}") { call -> ok(store.groupDetails(store.groupOf(call))) }
    route("DELETE", "v1/institutions/{institution_id}/groups/{group_id}") { call ->
        store.list("groups").remove(store.groupOf(call))
        ok(null, "The group has been deleted.")
    }
    route("GET", "v1/institutions/{institution_id}/groups/{group_id}/statuses") { call ->
        val group = store.groupOf(call)
        val (children, staff) = store.groupMembers(group)
        ok(store.statusCounts(group["institute_id"].asString, children, staff))
    }
    route("GET", "v1/institutions/{institution_id}/groups/{group_id}/statuses/{status_type}") { call ->
        ok(store.groupDetails(store.groupOf(call), call.path.getValue("status_type")))
    }
    route("GET", "v1/institutions/{institution_id}/groups/{group_id}/settings") { call -> ok(store.groupJson(store.groupOf(call))) }
    route("PUT", "v1/institutions/{institution_id}/groups/{group_id}/settings") { call ->
        val group = store.groupOf(call)
        val body = call.json()
        val name = body["name"].text()?.trim().orEmpty()
        if (name.isEmpty()) return@route invalid("The name field is required.", mapOf("name" to "The name field is required."))
        group.addProperty("name", name)
        listOf("avatar", "description").forEach { key -> body[key].text()?.let { group.addProperty(key, it) } }
        body["staff_ratio"]?.takeIf { !it.isJsonNull }?.let { group.addProperty("staff_ratio", it.asInt) }
        body["settings"]?.takeIf { it.isJsonObject }?.let { group.add("settings", it.deepCopy()) }
        ok(null, "The group settings have been saved.")
    }
    // The members whose name holds the query.
    route("GET", "v1/institutions/{institution_id}/groups/{group_id}/members") { call ->
        val group = store.groupOf(call)
        val query = call.query["query"].orEmpty().trim()
        val (children, staff) = store.groupMembers(group).let { (c, s) ->
            c.filter { it.name.contains(query, true) } to s.filter { it.name.contains(query, true) }
        }
        val classes = store.overviewClasses(group["institute_id"].asString)
        ok(mapOf(
            "children" to children.map { child ->
                mapOf("id" to child.id, "full_name" to child.name, "avatar" to child.avatar,
                    "class" to classes.firstOrNull { it["id"].asString in child.classIds }?.let { mapOf("id" to it["id"].asString, "name" to it["name"].text()) })
            },
            "staff" to staff.map { mapOf("id" to it.id, "full_name" to it.name) },
            "children_count" to children.size, "staff_count" to staff.size, "members_count" to children.size + staff.size
        ))
    }
    // The institution's staff whose name holds the query, outside the excluded group, twenty a page.
    route("GET", "v1/institutions/{institution_id}/staff/search") { call ->
        val institutionId = call.institutionId
        val query = call.query["query"].orEmpty().trim()
        val excluded = store.find("groups", call.query["excluded_group_id"].orEmpty())?.ids("staff_ids").orEmpty()
        val staff = store.accounts.filter { it.user["is_staff"].text() == "1" && institutionId in it.institutionIds &&
            it.user["full_name"].text().orEmpty().contains(query, ignoreCase = true) && it.id !in excluded }
        val (shown, meta) = call.pageOfTwenty(staff)
        ok(shown.map { mapOf("id" to it.id, "full_name" to it.user["full_name"].text()) }, meta = meta)
    }
    for (method in listOf("POST", "DELETE")) {
        route(method, "v1/institutions/{institution_id}/groups/{group_id}/members") { call ->
            val group = store.groupOf(call)
            val institutionId = group["institute_id"].asString
            val body = call.json()
            val children = body.getAsJsonArray("children_ids")?.map { it.asString }.orEmpty()
            val staff = body.getAsJsonArray("staff_ids")?.map { it.asString }.orEmpty()
            if (children.isEmpty() && staff.isEmpty()) return@route invalid("Select children or staff.", mapOf("children_ids" to "required"))
            children.forEach { id -> store.find("children", id)?.takeIf { it["institute_id"].text() == institutionId } ?: fail(404, "Child not found: $id.") }
            staff.forEach { id -> store.account(id)?.takeIf { institutionId in it.institutionIds } ?: fail(404, "Staff member not found: $id.") }
            for ((key, ids) in listOf("children_ids" to children, "staff_ids" to staff)) {
                val members = group.ids(key)
                if (method == "POST") members.addAll(ids.filter { it !in members }) else members.removeAll(ids)
                group.add(key, gson.toJsonTree(members))
            }
            ok(null, if (method == "POST") "The members have been added." else "The members have been removed.")
        }
    }
    route("GET", "v1/institutions/{institution_id}/groups/{group_id}/collaborators") { call ->
        val group = store.groupOf(call)
        ok(store.groupMembers(group).second.map { store.collaboratorJson(it) })
    }
    route("GET", "v1/institutions/{institution_id}/groups/{group_id}/charts/attendance") { call ->
        val group = store.groupOf(call)
        val (children, staff) = store.groupMembers(group)
        ok(store.attendanceChart(group["institute_id"].asString, children, staff, group["staff_ratio"]?.asInt ?: 0))
    }
}
