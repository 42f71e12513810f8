// Backend replacement: staff members (accounts whose user has is_staff "1") as the staff profile shows and edits
// them, new staff for a room, and whether an email or mobile number may be used for new staff. The profile fields
// live on the account's user: birthdate, start_date, last_date ("dd/MM/yyyy"), birthplace, street, zip_code, city,
// country_id, nationality_id, work_number, preferred_language, other_languages, extra_information; the seed's
// "countries" and "nationalities" name the ids. The check-in state is the account's "check_in_out_status".
package eu.soldebex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.invalid
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.IsoFields
import java.time.format.DateTimeFormatter

private val staffDate: DateTimeFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")

/** Whether the account's role holds the permission. */
fun Store.holds(account: Store.Account, permission: String): Boolean =
    permissions(account.user["role_code"].text().orEmpty()).any { it["code"] == permission }

/** The staff member of an institution, or null. */
fun Store.staffMember(id: String, institutionId: String): Store.Account? =
    account(id)?.takeIf { it.user["is_staff"].text() == "1" && institutionId in it.institutionIds }

private fun Store.named(list: String, id: String?): JsonObject = JsonObject().apply {
    val item = id?.let { find(list, it) }
    addProperty("id", item?.get("id").text().orEmpty())
    addProperty("name", item?.get("name").text().orEmpty())
}

/** The staff member in the wire shape of the staff profile. */
private fun Store.employeeJson(staff: Store.Account, institutionId: String): JsonObject {
    val user = staff.user
    fun field(name: String) = user[name].text().orEmpty()
    val role = list("roles").firstOrNull { it["code"].text() == user["role_code"].text() }
    val classId = user.getAsJsonArray("assigned_classes")?.map { it.asJsonObject }
        ?.firstOrNull { it["institute_id"].text() == institutionId }?.get("id").text()
    val lastDate = runCatching { LocalDate.parse(field("last_date"), staffDate) }.getOrNull()
    return JsonObject().apply {
        addProperty("id", staff.id)
        add("role", JsonObject().apply {
            addProperty("id", role?.get("id").text().orEmpty())
            addProperty("name", role?.get("name").text() ?: field("role_name"))
        })
        add("class", classId?.let { find("classes", it)?.deepCopy() } ?: JsonObject())
        listOf("full_name", "gender", "birthdate", "birthplace", "preferred_language", "other_languages", "religion", "avatar",
            "email", "phone", "mobile", "start_date", "last_date", "zip_code", "street", "extra_information", "work_number")
            .forEach { addProperty(it, field(it)) }
        add("city", JsonObject().apply { addProperty("name", field("city")) })
        add("country", named("countries", user["country_id"].text()))
        add("nationality", named("nationalities", user["nationality_id"].text()))
        addProperty("last_status", when (staff.json["check_in_out_status"].text()) { "check_in" -> "1"; "check_out" -> "2"; else -> "" })
        addProperty("recipient_id", field("recipient_id").ifEmpty { "staff_${staff.id}" })
        addProperty("login_type", if (field("email").isNotEmpty()) "email" else if (field("mobile").isNotEmpty()) "mobile" else "")
        addProperty("is_past", lastDate?.isBefore(LocalDate.now()) ?: false)
    }
}

/** The account using this email or mobile number, or null. */
private fun Store.accountWith(email: String?, mobile: String?): Store.Account? = accounts.firstOrNull {
    (!email.isNullOrBlank() && email.equals(it.user["email"].text(), true)) || (!mobile.isNullOrBlank() && mobile == it.user["mobile"].text())
}

internal fun BackendServer.staffRoutes() {
    route("GET", "v1/nationalities") { call -> call.account; ok(store.list("nationalities")) }
    // week / year: ISO week and week-based year (default: this week); the institution's items for everyone or for the
    // staff member's rooms.
    route("GET", "v1/institutions/{institution_id}/employees/{user_id}/calendar") { call ->
        val institutionId = call.institutionId
        val staff = store.staffMember(call.path.getValue("user_id"), institutionId) ?: fail(404, "This staff member does not exist.")
        val rooms = staff.user.getAsJsonArray("assigned_classes")?.mapNotNull { it.asJsonObject["id"].text() }.orEmpty()
        val today = LocalDate.now()
        val year = call.query["year"]?.toIntOrNull() ?: today.get(IsoFields.WEEK_BASED_YEAR)
        val week = call.query["week"]?.toIntOrNull() ?: today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
        val start = LocalDate.of(year, 6, 1).with(IsoFields.WEEK_OF_WEEK_BASED_YEAR, week.toLong()).with(DayOfWeek.MONDAY)
        ok(listOf(JsonObject().apply {
            addProperty("week", week.toString())
            addProperty("start_date", start.toString())
            add("calendar_day_remote_model", JsonArray().also { days ->
                (0L..6L).map { start.plusDays(it) }.forEach { day ->
                    days.add(JsonObject().apply {
                        add("calendar_day_items_remote_model", JsonArray().also { items ->
                            store.dayItems(institutionId, day).filter { item ->
                                item.getAsJsonArray("recipients")?.map { it.asJsonObject }.orEmpty().any {
                                    it["type"].text() == "institution" || (it["type"].text() == "class" && it["id"].text() in rooms) ||
                                        (it["type"].text() == "staff" && it["id"].text() == staff.id)
                                }
                            }.forEach(items::add)
                        })
                    })
                }
            })
        }))
    }
    route("GET", "v1/staff/{staff_id}") { call ->
        val institutionId = call.query["institution_id"].orEmpty()
        if (institutionId !in call.account.institutionIds) fail(403, "You have no access to this institution.")
        val staff = store.staffMember(call.path.getValue("staff_id"), institutionId) ?: fail(404, "This staff member does not exist.")
        if (staff.id != call.account.id && !store.holds(call.account, "view_staff_profile")) fail(403, "You may not see this profile.")
        ok(store.employeeJson(staff, institutionId))
    }
    route("PUT", "v1/staff/{staff_id}") { call ->
        val request = call.json()
        val institutionId = request["institution_id"].text().orEmpty()
        if (institutionId !in call.account.institutionIds) fail(403, "You have no access to this institution.")
        val staff = store.staffMember(call.path.getValue("staff_id"), institutionId) ?: fail(404, "This staff member does not exist.")
        if (staff.id != call.account.id && !store.holds(call.account, "edit_staff")) fail(403, "You may not edit this profile.")
        val name = request["full_name"].text().orEmpty().trim()
        if (name.isEmpty()) return@route invalid("The name is required.", mapOf("full_name" to "The name is required."))
        val email = request["email"].text()
        val other = store.accountWith(email, request["mobile"].text())
        if (other != null && other.id != staff.id) {
            return@route invalid("This email or mobile number is used by someone else.", mapOf("email" to "taken"))
        }
        val user = staff.user
        user.addProperty("full_name", name)
        mapOf("email" to "email", "mobile" to "mobile", "phone" to "phone", "avatar" to "avatar", "street" to "street",
            "zipcode" to "zip_code", "city" to "city", "country" to "country_id", "nationality" to "nationality_id",
            "gender" to "gender", "preferred_language" to "preferred_language", "other_languages" to "other_languages",
            "religion" to "religion", "extra_information" to "extra_information", "birthplace" to "birthplace",
            "birthdate" to "birthdate", "registeration_date" to "start_date", "last_attendance_date" to "last_date",
            "work_number" to "work_number"
        ).forEach { (wire, field) -> if (request.has(wire)) user.addProperty(field, request[wire].text().orEmpty()) }
        ok(mapOf("redirect" to false, "staff_id" to staff.id), "The profile was saved.")
    }
    route("GET", "v1/institutions/{institution_id}/staff/can-add") { call ->
        val institutionId = call.institutionId
        val existing = store.accountWith(call.query["email"], call.query["mobile"])
        when {
            existing == null -> ok(mapOf("can_add" to true))
            institutionId in existing.institutionIds -> ok(mapOf("can_add" to false), "This person already works here.")
            existing.user["is_staff"].text() != "1" -> ok(mapOf("can_add" to false), "This email or mobile number belongs to a contact.")
            else -> ok(mapOf("can_add" to true, "user" to mapOf(
                "institutions" to existing.institutionIds.mapNotNull { store.find("institutions", it) }.map { mapOf("name" to it["name"].text()) },
                "role" to mapOf("id" to store.list("roles").firstOrNull { it["code"].text() == existing.user["role_code"].text() }?.get("id").text(),
                    "role_type" to "institution")
            )))
        }
    }
    route("POST", "v1/institutions/{institution_id}/staff") { call ->
        val institutionId = call.institutionId
        if (!store.holds(call.account, "create_staff")) fail(403, "You may not add staff.")
        val request = call.json()
        val name = request["full_name"].text().orEmpty().trim()
        if (name.isEmpty()) return@route invalid("The name is required.", mapOf("full_name" to "The name is required."))
        val room = store.find("classes", request["class_room_id"].text().orEmpty())?.takeIf { it["institute_id"].text() == institutionId }
            ?: fail(404, "This room does not exist.")
        val email = request["email"].text()
        val mobile = request["mobile"].text()
        val role = request["role_id"].text()?.let { id -> store.find("roles", id) ?: fail(404, "This role does not exist.") }
        val assigned = JsonObject().apply {
            addProperty("id", room["id"].asString)
            addProperty("institute_id", institutionId)
            addProperty("name", room["name"].text())
        }
        val existing = store.accountWith(email, mobile)
        val account = if (existing != null) {
            existing.json.getAsJsonArray("institution_ids").add(institutionId)
            existing.user.getAsJsonArray("assigned_classes").add(assigned)
            existing
        } else {
            val id = store.nextId()
            store.list("accounts").add(JsonObject().apply {
                addProperty("password", "")
                add("institution_ids", JsonArray().apply { add(institutionId) })
                addProperty("privacy_accepted", false)
                addProperty("activated", false)
                addProperty("check_in_out_status", "check_out")
                add("user", JsonObject().apply {
                    addProperty("id", id)
                    addProperty("full_name", name)
                    addProperty("email", email.orEmpty())
                    addProperty("mobile", mobile.orEmpty())
                    addProperty("phone", "")
                    addProperty("avatar", "")
                    addProperty("is_contact", "0")
                    addProperty("is_staff", "1")
                    addProperty("role_name", "")
                    addProperty("role_code", "")
                    add("assigned_classes", JsonArray().apply { add(assigned) })
                    add("children_classes", JsonArray())
                })
            })
            store.account(id)!!
        }
        if (request["has_login"]?.asBoolean == true && role != null) {
            account.user.addProperty("role_code", role["code"].asString)
            account.user.addProperty("role_name", role["name"].text())
        }
        ok(mapOf("id" to account.id, "full_name" to account.user["full_name"].text(), "avatar" to "",
            "check_in_out_status" to account.json["check_in_out_status"].text(), "recipient_id" to "staff_${account.id}"),
            "${account.user["full_name"].text()} was added to ${room["name"].text()}.")
    }
}
