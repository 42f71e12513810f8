// Backend replacement: the institution overview (the admin's first screen): the dashboard classes, the status tabs
// with their head counts, and who is in one status, class by class. All computed from the seed: the institution's
// classes, its children and its staff (accounts with is_staff "1"), and their state, kept on the child object or on
// the staff account (top level): "check_in_out_status" ("check_in" / "check_out") and "current_status"
// ({"type": "child_sleep", "sleep_check_count": 2}). The statuses known are the seed's "statuses" list
// ({"type", "name", "for": "children" | "staff" | "all"}).
package eu.soldebex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text
import java.time.LocalDate
import java.time.MonthDay
import java.time.ZoneId

/** A child or a staff member of an institution: its classes there, and the object holding its state. */
class OverviewMember(
    val id: String, val name: String, val avatar: String, val classIds: List<String>, val state: JsonObject, val birthDate: String?
) {
    val currentStatus: JsonObject? get() = state["current_status"]?.takeIf { it.isJsonObject }?.asJsonObject
    val sleepChecks: Int get() = currentStatus?.get("sleep_check_count")?.takeIf { !it.isJsonNull }?.asInt ?: 0

    fun isIn(type: String, zone: ZoneId): Boolean = when (type) {
        "check_in", "check_out" -> state["check_in_out_status"].text() == type
        "birthday" -> birthDate?.let { date ->
            runCatching { MonthDay.from(LocalDate.parse(date)) == MonthDay.now(zone) }.getOrDefault(false)
        } ?: false
        else -> currentStatus?.get("type").text() == type
    }

    fun json() = mapOf("id" to id, "name" to name, "avatar" to avatar, "sleep_check_count" to sleepChecks)
}

/** The institution of the path (401 / 403 as Call.institutionId, 404 when it doesn't exist). */
private fun Store.overviewInstitution(call: BackendServer.Call): JsonObject =
    find("institutions", call.institutionId) ?: fail(404, "Institution not found.")

fun Store.overviewClasses(institutionId: String) = list("classes").filter { it["institute_id"].text() == institutionId }

fun Store.overviewChildren(institutionId: String): List<OverviewMember> =
    list("children").filter { it["institute_id"].text() == institutionId }.map {
        OverviewMember(it["id"].asString, it["full_name"].text().orEmpty(), it["avatar"].text().orEmpty(),
            listOfNotNull(it["class_id"].text()), it, it["birth_date"].text())
    }

fun Store.overviewStaff(institutionId: String): List<OverviewMember> {
    val classIds = overviewClasses(institutionId).map { it["id"].asString }
    return accounts.filter { institutionId in it.institutionIds && it.user["is_staff"].text() == "1" }.map { account ->
        val assigned = account.user.getAsJsonArray("assigned_classes")?.mapNotNull { it.asJsonObject["id"].text() }.orEmpty()
        OverviewMember(account.id, account.user["full_name"].text().orEmpty(), account.user["avatar"].text().orEmpty(),
            assigned.filter { it in classIds }, account.json, account.user["birth_date"].text())
    }
}

/** The children and the staff of the institution who are in the status now (only those the status is for). */
private fun Store.overviewInStatus(status: JsonObject, institution: JsonObject): Pair<List<OverviewMember>, List<OverviewMember>> {
    val institutionId = institution["id"].asString
    val type = status["type"].asString
    val zone = runCatching { ZoneId.of(institution["timezone"].text()) }.getOrDefault(ZoneId.systemDefault())
    val target = status["for"].text() ?: "all"
    val children = if (target == "staff") emptyList() else overviewChildren(institutionId).filter { it.isIn(type, zone) }
    val staff = if (target == "children") emptyList() else overviewStaff(institutionId).filter { it.isIn(type, zone) }
    return children to staff
}

internal fun BackendServer.overviewRoutes() {
    route("GET", "v1/institutions/{institution_id}/dashboard/classes") { call ->
        val institutionId = store.overviewInstitution(call)["id"].asString
        val children = store.overviewChildren(institutionId)
        val staff = store.overviewStaff(institutionId)
        ok(JsonArray().apply {
            store.overviewClasses(institutionId).forEach { item ->
                val classId = item["id"].asString
                add(item.deepCopy().apply {
                    addProperty("number_of_children", children.count { classId in it.classIds })
                    addProperty("number_of_staff", staff.count { classId in it.classIds })
                    addProperty("total_children", children.count { classId in it.classIds })
                    addProperty("total_check_in_children", children.count { classId in it.classIds && it.isIn("check_in", ZoneId.systemDefault()) })
                })
            }
        })
    }
    route("GET", "v1/institutions/{institution_id}/statuses") { call ->
        val institution = store.overviewInstitution(call)
        ok(mapOf("statuses" to store.list("statuses").map { status ->
            val (children, staff) = store.overviewInStatus(status, institution)
            mapOf("type" to status["type"].asString, "name" to status["name"].text().orEmpty(),
                "total" to children.size + staff.size, "sleep_check_count" to (children + staff).sumOf { it.sleepChecks },
                "total_children" to children.size, "total_staff" to staff.size)
        }))
    }
    route("GET", "v1/institutions/{institution_id}/statuses/{status_code}") { call ->
        val institution = store.overviewInstitution(call)
        val code = call.path.getValue("status_code")
        val status = store.list("statuses").firstOrNull { it["type"].text() == code } ?: fail(404, "Unknown status: $code.")
        val (children, staff) = store.overviewInStatus(status, institution)
        val classes = store.overviewClasses(institution["id"].asString)
        val classIds = classes.map { it["id"].asString }
        // One entry per class with someone in the status, then those in no class of the institution (id "").
        val groups = classes.map { Triple(it["id"].asString, it["name"].text().orEmpty(), it["avatar"].text().orEmpty()) } +
            Triple("", "Without a class", "")
        ok(groups.mapNotNull { (classId, name, avatar) ->
            fun List<OverviewMember>.here() = filter { m -> if (classId.isEmpty()) m.classIds.none { it in classIds } else classId in m.classIds }
            val inChildren = children.here()
            val inStaff = staff.here()
            if (inChildren.isEmpty() && inStaff.isEmpty()) null
            else mapOf("id" to classId, "name" to name, "avatar" to avatar,
                "children" to inChildren.map { it.json() }, "staff" to inStaff.map { it.json() })
        })
    }
}
