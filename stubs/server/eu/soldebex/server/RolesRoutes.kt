// Backend replacement: roles and their permissions. A role is an item of the seed's "roles" ({id, name, code,
// company_id, institution_id: "" for a role of the whole company}); its permissions are the codes under its code in
// "role_permissions", the same list v1/users/permissions hands every account whose user "role_code" is that code.
// The permission catalogue is the seed's "permission_groups" ({id, name, permissions: [codes]}) plus a last group
// with every other code of "role_permissions"; a permission's id is its place in the catalogue (from 1).
package eu.soldebex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import eu.soldebex.server.BackendServer.Companion.empty
import eu.soldebex.server.BackendServer.Companion.fail
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text

/** The catalogue's groups: (id, name, codes), every code once. */
private fun Store.permissionGroups(): List<Triple<String, String, List<String>>> {
    val groups = list("permission_groups").map { group ->
        Triple(group["id"].asString, group["name"].text().orEmpty(), group.getAsJsonArray("permissions").map { it.asString })
    }
    val listed = groups.flatMap { it.third }.toSet()
    val others = root("role_permissions")?.entrySet().orEmpty().flatMap { (_, codes) -> codes.asJsonArray.map { it.asString } }
        .filter { it !in listed }.distinct()
    return if (others.isEmpty()) groups else groups + Triple("0", "Other", others)
}

/** Permission code -> catalogue id. */
private fun Store.permissionIds(): Map<String, String> =
    permissionGroups().flatMap { it.third }.mapIndexed { i, code -> code to (i + 1).toString() }.toMap()

private fun permissionJson(id: String, code: String) = JsonObject().apply {
    addProperty("id", id)
    addProperty("name", code.replace('_', ' ').replaceFirstChar { it.uppercase() })
    addProperty("code", code)
}

private fun Store.roleCodes(role: JsonObject): JsonArray =
    root("role_permissions")?.getAsJsonArray(role["code"].asString) ?: JsonArray().also { root("role_permissions")?.add(role["code"].asString, it) }

private fun Store.companyOf(institutionId: String): String? = find("institutions", institutionId)?.get("company_id").text()

/** Whether the role belongs to one of the account's institutions or to the company of one. */
private fun Store.canSee(account: Store.Account, role: JsonObject): Boolean {
    val institutionId = role["institution_id"].text().orEmpty()
    return if (institutionId.isNotEmpty()) institutionId in account.institutionIds
    else account.institutionIds.any { companyOf(it) == role["company_id"].text() }
}

/** The accounts that have the role: those with its code in the role's institution (or company). */
private fun Store.roleUsers(role: JsonObject): List<Store.Account> = accounts.filter { account ->
    account.user["role_code"].text() == role["code"].text() && account.institutionIds.any { id ->
        val institutionId = role["institution_id"].text().orEmpty()
        if (institutionId.isNotEmpty()) id == institutionId else companyOf(id) == role["company_id"].text()
    }
}

private fun Store.roleJson(role: JsonObject): JsonObject {
    val ids = permissionIds()
    val users = roleUsers(role)
    return JsonObject().apply {
        addProperty("id", role["id"].asString)
        addProperty("name", role["name"].text().orEmpty())
        addProperty("company_id", role["company_id"].text().orEmpty())
        addProperty("institution_id", role["institution_id"].text().orEmpty())
        addProperty("users_count", users.size)
        add("users", JsonArray().also { array ->
            users.forEach { account ->
                array.add(JsonObject().apply {
                    addProperty("id", account.id)
                    addProperty("email", account.user["email"].text().orEmpty())
                    addProperty("name", account.user["full_name"].text().orEmpty())
                    addProperty("avatar", account.user["avatar"].text().orEmpty())
                    add("classes", account.user.getAsJsonArray("assigned_classes")?.deepCopy() ?: JsonArray())
                })
            }
        })
        add("permissions", JsonArray().also { array ->
            roleCodes(role).map { it.asString }.forEach { code -> ids[code]?.let { array.add(permissionJson(it, code)) } }
        })
    }
}

/** The role of the path the account can see (404 otherwise); the account's role must hold [permission] (403). */
private fun BackendServer.role(call: BackendServer.Call, permission: String? = null): JsonObject {
    val role = store.find("roles", call.path.getValue("role_id"))?.takeIf { store.canSee(call.account, it) }
        ?: fail(404, "This role does not exist.")
    permission?.let { requirePermission(call, it) }
    return role
}

private fun BackendServer.requirePermission(call: BackendServer.Call, permission: String) {
    if (store.permissions(call.account.user["role_code"].text().orEmpty()).none { it["code"] == permission }) {
        fail(403, "You are not allowed to manage roles.")
    }
}

/** A new name: not blank (400) and no other role of the same institution or company has it (409). */
private fun Store.checkName(name: String, companyId: String?, institutionId: String, except: String? = null) {
    if (name.isBlank()) fail(400, "The role name is required.")
    val taken = list("roles").any {
        it["id"].asString != except && it["name"].text().equals(name.trim(), true) &&
            (it["institution_id"].text().orEmpty() == institutionId || it["company_id"].text() == companyId)
    }
    if (taken) fail(409, "A role named ${name.trim()} already exists.")
}

private fun Store.addRole(name: String, companyId: String, institutionId: String, codes: JsonArray): JsonObject {
    val id = nextId()
    val role = JsonObject().apply {
        addProperty("id", id)
        addProperty("name", name.trim())
        addProperty("code", "role_$id")
        addProperty("company_id", companyId)
        addProperty("institution_id", institutionId)
    }
    list("roles").add(role)
    root("role_permissions")!!.add("role_$id", codes)
    return role
}

private fun Store.setRole(account: Store.Account, role: JsonObject?) {
    account.user.addProperty("role_code", role?.get("code").text().orEmpty())
    account.user.addProperty("role_name", role?.get("name").text().orEmpty())
}

internal fun BackendServer.rolesRoutes() {
    route("GET", "v1/permissions") { call ->
        call.account
        var next = 0
        ok(store.permissionGroups().map { (id, name, codes) ->
            JsonObject().apply {
                addProperty("id", id)
                addProperty("name", name)
                add("permissions", JsonArray().also { array -> codes.forEach { array.add(permissionJson((++next).toString(), it)) } })
            }
        })
    }
    route("GET", "v1/institutions/{institution_id}/roles") { call ->
        val institutionId = call.institutionId
        val companyId = store.companyOf(institutionId)
        val roles = store.list("roles").filter {
            it["institution_id"].text() == institutionId || (it["institution_id"].text().isNullOrEmpty() && it["company_id"].text() == companyId)
        }
        ok(listOf(JsonObject().apply {
            addProperty("name", store.find("institutions", institutionId)?.get("name").text().orEmpty())
            add("roles", JsonArray().also { array -> roles.forEach { array.add(store.roleJson(it)) } })
        }))
    }
    val details = { call: BackendServer.Call -> ok(store.roleJson(role(call))) }
    route("GET", "v1/company/roles/{role_id}", details)
    route("GET", "v1/institutions/{institution_id}/roles/{role_id}") { call -> call.institutionId; details(call) }

    val bulkUpdate = { call: BackendServer.Call ->
        requirePermission(call, "edit_company_role")
        val codes = store.permissionIds().entries.associate { (code, id) -> id to code }
        val items = BackendServer.gson.fromJson(call.body, JsonArray::class.java) ?: fail(400, "No roles given.")
        items.map { it.asJsonObject }.forEach { item ->
            val role = store.find("roles", item["id"].text().orEmpty())?.takeIf { store.canSee(call.account, it) }
                ?: fail(404, "This role does not exist.")
            val granted = JsonArray().also { array ->
                item.getAsJsonArray("permissions").mapNotNull { codes[it.asString] }.distinct().forEach(array::add)
            }
            store.root("role_permissions")!!.add(role["code"].asString, granted)
        }
        empty()
    }
    route("PUT", "v1/company/roles/bulk-update", bulkUpdate)
    route("PUT", "v1/institutions/{institution_id}/roles/bulk-update") { call -> call.institutionId; bulkUpdate(call) }

    route("POST", "v1/company/roles") { call ->
        requirePermission(call, "edit_company_role")
        val companyId = call.account.institutionIds.firstNotNullOfOrNull { store.companyOf(it) } ?: fail(403, "You belong to no company.")
        val name = call.json()["name"].text().orEmpty()
        store.checkName(name, companyId, "")
        ok(mapOf("id" to store.addRole(name, companyId, "", JsonArray())["id"].asString))
    }
    route("POST", "v1/institution-roles") { call ->
        requirePermission(call, "edit_company_role")
        val request = call.json()
        val institutionId = request["institution_id"].text().orEmpty()
        if (institutionId !in call.account.institutionIds) fail(403, "You have no access to this institution.")
        val name = request["name"].text().orEmpty()
        store.checkName(name, null, institutionId)
        ok(mapOf("id" to store.addRole(name, store.companyOf(institutionId).orEmpty(), institutionId, JsonArray())["id"].asString))
    }
    val clone = { call: BackendServer.Call ->
        val source = role(call, "edit_company_role")
        val name = call.json()["name"].text().orEmpty()
        val institutionId = source["institution_id"].text().orEmpty()
        store.checkName(name, source["company_id"].text(), institutionId)
        val copy = store.addRole(name, source["company_id"].text().orEmpty(), institutionId, store.roleCodes(source).deepCopy())
        ok(mapOf("id" to copy["id"].asString))
    }
    route("POST", "v1/company/roles/{role_id}/clone", clone)
    route("POST", "v1/institution-roles/{role_id}/clone", clone)

    val rename = { call: BackendServer.Call ->
        val role = role(call, "edit_company_role")
        val name = call.json()["name"].text().orEmpty()
        val institutionId = role["institution_id"].text().orEmpty()
        store.checkName(name, role["company_id"].text().takeIf { institutionId.isEmpty() }, institutionId, role["id"].asString)
        role.addProperty("name", name.trim())
        store.roleUsers(role).forEach { it.user.addProperty("role_name", name.trim()) }
        empty()
    }
    route("PUT", "v1/company/roles/{role_id}", rename)
    route("PUT", "v1/institutions/{institution_id}/roles/{role_id}") { call -> call.institutionId; rename(call) }

    val delete = { call: BackendServer.Call ->
        val role = role(call, "delete_company_role")
        store.roleUsers(role).forEach { store.setRole(it, null) }
        store.list("roles").remove(role)
        store.root("role_permissions")!!.remove(role["code"].asString)
        empty()
    }
    route("DELETE", "v1/company/roles/{role_id}", delete)
    route("DELETE", "v1/institutions/{institution_id}/roles/{role_id}") { call -> call.institutionId; delete(call) }

    val assign = { call: BackendServer.Call ->
        val role = role(call, "assign_roles")
        val account = store.account(call.path.getValue("user_id"))?.takeIf { user -> user.institutionIds.any { it in call.account.institutionIds } }
            ?: fail(404, "This user does not exist.")
        store.setRole(account, role)
        empty()
    }
    route("POST", "v1/company/roles/{role_id}/users/{user_id}", assign)
    route("POST", "v1/institution-roles/{role_id}/users/{user_id}", assign)

    val revoke = { call: BackendServer.Call ->
        val role = role(call, "assign_roles")
        val account = store.roleUsers(role).firstOrNull { it.id == call.path["user_id"] } ?: fail(404, "This user does not have the role.")
        store.setRole(account, null)
        empty()
    }
    route("DELETE", "v1/company/roles/{role_id}/users/{user_id}", revoke)
    route("DELETE", "v1/institution-roles/{role_id}/users/{user_id}", revoke)
}
