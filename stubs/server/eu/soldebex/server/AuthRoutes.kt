// Backend replacement: sign-in, tokens, the signed-in user, app version check and push tokens.
package eu.soldebex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text
import java.time.ZoneId

/** The user object the app gets: the account's user with its institutions and company and, for a contact, the children. */
fun Store.userJson(account: Store.Account): JsonObject = account.user.deepCopy().apply {
    add("institutions", JsonArray().also { array ->
        account.institutionIds.mapNotNull { find("institutions", it) }.map { withCounts(it, listOf(it["id"].asString)) }.forEach(array::add)
    })
    account.institutionIds.firstNotNullOfOrNull { find("institutions", it)?.get("company_id").text() }
        ?.let { find("companies", it) }?.let { add("company", companyJson(it)) }
    add("children", JsonArray().also { array ->
        list("children").filter { child -> child.getAsJsonArray("contact_ids")?.any { it.asString == account.id } == true }
            .map { child -> childData(child).apply {
                list("child_contacts").firstOrNull { it["id"].text() == account.id && it.getAsJsonArray("child_ids")?.any { id -> id.asString == child["id"].text() } == true }
                    ?.let { find("contact_roles", it["role_id"].text().orEmpty()) }?.let { role ->
                        add("role", JsonObject().apply { add("id", role["id"]); add("contact_role_name", role["name"]); add("contact_role_code", role["code"]) })
                    }
                addProperty("is_payer", root("billing")?.getAsJsonArray("payers")?.any { it.asJsonObject["child_id"].text() == child["id"].text() && it.asJsonObject["user_id"].text() == account.id } == true)
            } }.forEach(array::add)
    })
}

/** The company with its head counts over its institutions. */
fun Store.companyJson(company: JsonObject): JsonObject =
    withCounts(company, list("institutions").filter { it["company_id"].text() == company["id"].text() }.map { it["id"].asString })

/** A copy of an institution or company with the head counts over these institutions: children and staff (and those checked in now), classes. */
private fun Store.withCounts(json: JsonObject, ids: List<String>): JsonObject = json.deepCopy().apply {
    val children = ids.flatMap { overviewChildren(it) }
    val staff = ids.flatMap { overviewStaff(it) }.distinctBy { it.id }
    val zone = ZoneId.systemDefault()
    addProperty("total_children", children.size)
    addProperty("total_check_in_children", children.count { it.isIn("check_in", zone) })
    addProperty("total_class", ids.sumOf { overviewClasses(it).size })
    addProperty("total_staff", staff.size)
    addProperty("total_check_in_staff", staff.count { it.isIn("check_in", zone) })
}

fun Store.loginData(account: Store.Account): JsonObject {
    val (access, refresh) = signIn(account)
    return JsonObject().apply {
        addProperty("token", access)
        addProperty("refresh_token", refresh)
        addProperty("child_development_last_update", "")
        add("user", userJson(account))
    }
}

internal fun BackendServer.authRoutes() {
    route("GET", "v1/force/update") { call ->
        val minimum = store.list("settings").firstOrNull()?.get("minimum_android_build").text().orEmpty()
        ok(mapOf("is_update_required" to (compareVersions(call.query["build"].orEmpty(), minimum) < 0)))
    }
    route("POST", "v1/auth/login") { call ->
        val request = call.json()
        val login = request["email_or_mobile"].text().orEmpty().trim()
        val password = request["password"].text().orEmpty()
        if (login.isEmpty() || password.isEmpty()) fail(422, "The email or mobile and the password are required.")
        val account = store.accountByLogin(login)
        if (account == null || account.password != password) fail(422, "These credentials do not match our records.")
        if (!account.flag("activated")) fail(420, "This account is not activated yet.")
        ok(store.loginData(account))
    }
    route("POST", "v1/auth/pin-code/login") { call ->
        val request = call.json()
        val account = store.accountForToken(request["token"].text().orEmpty()) ?: fail(401, "Unauthenticated.")
        if (account.user["pin_code"].text() != request["pin_code"].text()) fail(422, "The PIN code is wrong.")
        ok(store.loginData(account))
    }
    route("POST", "v1/auth/pin-code") { call ->
        val pin = (1000..9999).random().toString()
        call.account.user.addProperty("pin_code", pin)
        ok(mapOf("pin_code" to pin))
    }
    route("POST", "v1/auth/activation-link") { call ->
        val account = store.accountByLogin(call.json()["email"].text()) ?: return@route unknownEmail()
        if (account.flag("activated")) fail(409, "This account is already active.")
        account.json.addProperty("activation_code", java.util.UUID.randomUUID().toString())
        account.json.addProperty("activation_expires_at", java.time.LocalDate.now().plusDays(7).toString())
        ok(message = "An activation link was sent to ${account.user["email"].text()}.")
    }
    route("POST", "v1/auth/activate") { call ->
        val request = call.json()
        val account = store.accounts.firstOrNull { it.json["activation_code"].text() == request["confirmation_code"].text() }
            ?: fail(410, "")
        val expires = account.json["activation_expires_at"].text()
        if (expires != null && java.time.LocalDate.parse(expires).isBefore(java.time.LocalDate.now())) fail(410, account.user["email"].text().orEmpty())
        val password = request["password"].text().orEmpty()
        if (password.length < 6) BackendServer.invalid("The password is too short.", mapOf("password" to "At least 6 characters."))
        else {
            account.json.addProperty("password", password)
            account.json.addProperty("activated", true)
            account.json.addProperty("privacy_accepted", request["is_accept_policy"]?.asInt == 1)
            account.user.addProperty("pin_code", (1000..9999).random().toString())
            account.json.remove("activation_code")
            ok(store.loginData(account), "Your account is active.")
        }
    }
    route("POST", "v1/auth/password/reset-link") { call ->
        val request = call.json()
        val account = store.accountByLogin(request["email"].text() ?: request["mobile"].text()) ?: return@route unknownEmail()
        account.json.addProperty("reset_code", java.util.UUID.randomUUID().toString())
        account.json.addProperty("reset_expires_at", java.time.LocalDate.now().plusDays(1).toString())
        ok(message = "A link to reset the password was sent to ${account.user["email"].text()}.")
    }
    route("GET", "v1/auth/password/reset-link") { call ->
        store.resetAccount(linkToken(call.query["link"].orEmpty()))
        BackendServer.empty()
    }
    route("POST", "v1/auth/password/reset") { call ->
        val request = call.json()
        val account = store.resetAccount(request["confirmation_code"].text().orEmpty())
        val password = request["password"].text().orEmpty()
        if (password.length < 6) BackendServer.invalid("The password is too short.", mapOf("password" to "At least 6 characters."))
        else {
            account.json.addProperty("password", password)
            account.json.remove("reset_code")
            ok(store.loginData(account), "Your password was changed.")
        }
    }
    route("POST", "v1/auth/refresh") { call ->
        val token = store.refresh(call.form["refresh_token"].orEmpty()) ?: fail(401, "The refresh token is invalid.")
        ok(mapOf("token" to token))
    }
    route("GET", "v1/auth/user") { call ->
        if (!call.account.flag("privacy_accepted")) fail(421, "Please accept the terms and privacy policy.")
        ok(store.userJson(call.account))
    }
    route("POST", "v1/auth/privacy-policy/accept") { call ->
        call.account.json.addProperty("privacy_accepted", true)
        BackendServer.empty()
    }
    route("GET", "v1/users/permissions") { call -> ok(store.permissions(call.account.user["role_code"].text().orEmpty())) }
    route("GET", "v1/users/children-permissions") { call ->
        val own = call.account.user["id"].text()
        val children = call.query["children_ids"].orEmpty().split(',').filter { it.isNotEmpty() }
        val allowed = children.isNotEmpty() && children.all { id ->
            store.find("children", id)?.getAsJsonArray("contact_ids")?.any { it.asString == own } == true
        }
        // A contact with the pickup-only role may only see and set who picks the child up.
        val role = store.find("child_contacts", own.orEmpty())?.let { store.find("contact_roles", it["role_id"].text().orEmpty()) }
        ok(if (allowed) store.permissions(if (role?.get("code").text() == "Pickup") "contact_pickup" else "contact_children") else emptyList())
    }
    route("POST", "v1/users/notification-tokens") { call ->
        call.account.json.addProperty("notification_token", call.json()["token"].text())
        BackendServer.empty()
    }
    route("DELETE", "v1/users/{user_id}/notification-tokens/{token}") { call ->
        store.account(call.path.getValue("user_id"))?.json?.remove("notification_token")
        BackendServer.empty()
    }
    route("GET", "v1/institutions/{institution_id}/can-access") { call ->
        ok(mapOf("can_access" to (call.path["institution_id"] in call.account.institutionIds)))
    }
    route("GET", "v1/whats-new") { call ->
        call.account
        ok(mapOf("count" to store.list("whats_new").size, "url" to store.list("settings").firstOrNull()?.get("whats_new_url").text()))
    }
}

/** The token of an e-mailed link: its "token" parameter, or its last path segment. */
fun linkToken(link: String): String =
    if (link.contains("token=")) link.substringAfter("token=").substringBefore('&') else link.substringAfterLast('/')

/** The account a reset link was sent to; a used or unknown link is refused, an expired one answers 410 with the account's email. */
private fun Store.resetAccount(code: String): Store.Account {
    val account = accounts.firstOrNull { it.json["reset_code"].text() == code } ?: fail(422, "This link is not valid.")
    val expires = account.json["reset_expires_at"].text()
    if (expires != null && java.time.LocalDate.parse(expires).isBefore(java.time.LocalDate.now())) fail(410, account.user["email"].text().orEmpty())
    return account
}

/** The account whose email or mobile this is, or null. */
fun Store.accountByLogin(login: String?): Store.Account? = login?.trim()?.takeIf { it.isNotEmpty() }?.let { text ->
    accounts.firstOrNull { text.equals(it.user["email"].text(), true) || text == it.user["mobile"].text() }
}

private fun unknownEmail() = BackendServer.invalid("No account has this email address.", mapOf("email" to "No account has this email address."))

/** The permissions a role holds, in the app's wire shape (id, name, code). */
fun Store.permissions(role: String): List<Map<String, String>> =
    root("role_permissions")?.getAsJsonArray(role)?.mapIndexed { i, code ->
        mapOf("id" to (i + 1).toString(), "name" to code.asString.replace('_', ' '), "code" to code.asString)
    }.orEmpty()

/** Compares dotted version names numerically, part by part ("2.10" is newer than "2.9"). */
fun compareVersions(a: String, b: String): Int {
    val left = a.split('.').map { it.toIntOrNull() ?: 0 }
    val right = b.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(left.size, right.size)) {
        val diff = left.getOrElse(i) { 0 } - right.getOrElse(i) { 0 }
        if (diff != 0) return diff
    }
    return 0
}
