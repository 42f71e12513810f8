// Backend replacement: an institution's options (name, address, time zone, date and time formats, week start) and
// the lists they are picked from.
package eu.soldebex.server

import com.google.gson.JsonObject
import eu.soldebex.server.BackendServer.Companion.invalid
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text

private val optionFields = listOf("name", "contact_person", "street", "zip_code", "email", "website", "phone", "company_id",
    "timezone", "latitude", "longitude", "check_in_diameter", "date_format", "time_format", "avatar")

/** Staff holding the manager role edit an institution's options; others only read them. */
private fun Store.Account.canEditOptions() = user["role_code"].text() == "admin"

internal fun BackendServer.institutionRoutes() {
    route("GET", "v1/date-formats") { ok(store.list("date_formats")) }
    route("GET", "v1/time-formats") { ok(store.list("time_formats")) }
    route("GET", "v1/week-starts") { ok(store.list("week_starts")) }
    route("GET", "v1/timezones") { ok(store.root("timezones") ?: JsonObject()) }
    route("GET", "v1/countries/{country_id}/cities") { call ->
        ok(mapOf("cities" to store.list("cities").filter { it["country_id"].text() == call.path["country_id"] }))
    }
    route("GET", "v1/institutions/{institution_id}/options") { call ->
        val institution = store.find("institutions", call.institutionId)!!
        ok(JsonObject().apply {
            addProperty("id", institution["id"].text())
            optionFields.forEach { add(it, institution[it]) }
            addProperty("week_start", institution["week_start"].text()?.toIntOrNull())
            addProperty("show_weeks_number", institution["show_weeks_number"].text() == "true")
            store.find("countries", institution["country_id"].text().orEmpty())?.let { add("country", it) }
            addProperty("city", institution["city"].text())
            addProperty("can_edit", call.account.canEditOptions())
        })
    }
    route("PUT", "v1/institutions/{institution_id}/options") { call ->
        val institution = store.find("institutions", call.institutionId)!!
        if (!call.account.canEditOptions()) BackendServer.fail(403, "You may not edit this institution.")
        val request = call.json()
        val errors = mutableMapOf<String, String>()
        if (request["name"].text().isNullOrBlank()) errors["name"] = "The name is required."
        if (store.find("countries", request["country_id"].text().orEmpty()) == null) errors["country"] = "Unknown country."
        if (store.root("timezones")?.has(request["timezone"].text().orEmpty()) != true) errors["timezone"] = "Unknown time zone."
        if (store.list("week_starts").none { it["day"].text() == request["week_start"].text() }) errors["week_start"] = "Unknown week start."
        if (errors.isNotEmpty()) return@route invalid("The options are invalid.", errors)
        optionFields.filter { request.has(it) && !request[it].isJsonNull }.forEach { institution.add(it, request[it]) }
        institution.addProperty("country_id", request["country_id"].text())
        institution.addProperty("city", request["city"].text())
        institution.addProperty("week_start", request["week_start"].text())
        institution.addProperty("show_weeks_number", request["show_weeks_number"]?.asBoolean.toString())
        ok(message = "The options were saved.")
    }
}
