// Backend replacement: the signed-in user's own settings: profile, password, notification preferences, language.
package eu.soldebex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.invalid
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text

private val profileFields = listOf("full_name", "email", "avatar", "city_name", "country_id", "mobile", "work_number", "phone", "street", "zip_code")

/** The account's notification preferences: its own once saved, else the seed's defaults. */
private fun Store.notificationSettings(account: Store.Account): JsonArray =
    account.json.getAsJsonArray("notification_settings")
        ?: JsonArray().also { array -> list("notification_settings").forEach { array.add(it.deepCopy()) } }

internal fun BackendServer.accountSettingsRoutes() {
    route("GET", "v1/users/profile") { call ->
        val user = call.account.user
        ok(JsonObject().apply {
            addProperty("id", user["id"].text())
            profileFields.forEach { add(it, user[it]) }
            user["country_id"].text()?.let { store.find("countries", it) }?.let { add("country", it) }
            user["city_name"].text()?.let { add("city", JsonObject().apply { addProperty("name", it) }) }
        })
    }
    route("PUT", "v1/users/profile") { call ->
        val request = call.json()
        if (request["full_name"].text().isNullOrBlank()) return@route invalid("The name is required.", mapOf("full_name" to "The name is required."))
        val countryId = request["country_id"].text()
        if (!countryId.isNullOrEmpty() && store.find("countries", countryId) == null) return@route invalid("Unknown country.", mapOf("country_id" to "Unknown country."))
        profileFields.filter { request.has(it) && !request[it].isJsonNull }.forEach { call.account.user.add(it, request[it]) }
        ok(message = "Your profile was saved.")
    }
    route("PUT", "v1/users/profile/password") { call ->
        val request = call.json()
        val current = request["current_password"].text().orEmpty()
        val new = request["new_password"].text().orEmpty()
        when {
            current != call.account.password -> invalid("The current password is wrong.", mapOf("current_password" to "The current password is wrong."))
            new.length < 6 -> invalid("The password is too short.", mapOf("new_password" to "At least 6 characters."))
            new != request["confirm_password"].text() -> invalid("The passwords differ.", mapOf("confirm_password" to "The passwords differ."))
            else -> {
                call.account.json.addProperty("password", new)
                ok(message = "Your password was changed.")
            }
        }
    }
    route("GET", "v2/users/profile/notification-settings") { call ->
        val chosen = call.account.json["messaging_option_id"]?.asInt ?: store.list("privacy_settings").firstOrNull()?.get("key")?.asInt
        ok(JsonObject().apply {
            add("notification_settings", store.notificationSettings(call.account))
            add("privacy_settings", JsonArray().also { array ->
                store.list("privacy_settings").forEach { array.add(it.deepCopy().apply { addProperty("selected", it["key"].asInt == chosen) }) }
            })
        })
    }
    route("PUT", "v2/users/profile/notification-settings") { call ->
        val request = call.json()
        val settings = store.notificationSettings(call.account)
        request.getAsJsonArray("notifications_list")?.map { it.asJsonObject }?.forEach { change ->
            val setting = settings.map { it.asJsonObject }.firstOrNull { it["id"].text() == change["id"].text() }
                ?: fail(422, "Unknown notification type ${change["id"].text()}.")
            listOf("push", "email").forEach { setting.addProperty(it, change[it]?.asBoolean ?: false) }
        }
        call.account.json.add("notification_settings", settings)
        request["messaging_option_id"]?.asInt?.takeIf { key -> store.list("privacy_settings").any { it["key"].asInt == key } }
            ?.let { call.account.json.addProperty("messaging_option_id", it) }
        ok(message = "Your notification settings were saved.")
    }
    route("GET", "v1/languages") { call ->
        call.account
        ok(store.list("languages"))
    }
    route("PUT", "v1/users/profile/languages/{language_id}") { call ->
        val language = store.list("languages").firstOrNull { it["id"].text() == call.path["language_id"] } ?: fail(404, "No such language.")
        call.account.user.add("language", language.deepCopy())
        BackendServer.empty()
    }
    route("GET", "v1/countries") { call ->
        call.account
        ok(store.list("countries"))
    }
}
