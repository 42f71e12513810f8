// Backend replacement: the server's in-memory data, started from seed.json (the app's wire JSON shapes), and
// the sign-in state (issued access and refresh tokens).
package eu.soldebex.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class Store(private val root: JsonObject) {

    /** A user account: its sign-in secrets and the user object the app gets. */
    class Account(val json: JsonObject) {
        val id: String get() = user["id"].asString
        val user: JsonObject get() = json.getAsJsonObject("user")
        val password: String get() = json["password"].asString
        val institutionIds: List<String> get() = json.getAsJsonArray("institution_ids")?.map { it.asString }.orEmpty()
        fun flag(name: String) = json[name]?.asBoolean ?: false
    }

    private val ids = AtomicInteger(1000)
    private val accessTokens = ConcurrentHashMap<String, String>()
    private val refreshTokens = ConcurrentHashMap<String, String>()

    val accounts: List<Account> get() = list("accounts").map(::Account)

    /** A top-level collection of the seed (created empty when the seed has none). */
    @Synchronized
    fun list(name: String): MutableList<JsonObject> {
        val array = root.getAsJsonArray(name) ?: JsonArray().also { root.add(name, it) }
        return object : AbstractMutableList<JsonObject>() {
            override val size get() = array.size()
            override fun get(index: Int) = array[index].asJsonObject
            override fun add(index: Int, element: JsonObject) {
                val items = array.toMutableList().apply { add(index, element) }
                while (array.size() > 0) array.remove(0)
                items.forEach(array::add)
            }
            override fun removeAt(index: Int) = array.remove(index).asJsonObject
            override fun set(index: Int, element: JsonObject) = array.set(index, element).asJsonObject
        }
    }

    /** A top-level object of the seed, or null. */
    fun root(name: String): JsonObject? = root.getAsJsonObject(name)

    fun find(name: String, id: String): JsonObject? = list(name).firstOrNull { it["id"]?.asString == id }

    fun nextId(): String = ids.incrementAndGet().toString()

    fun account(id: String): Account? = accounts.firstOrNull { it.id == id }

    fun accountForToken(token: String): Account? = accessTokens[token]?.let(::account)

    fun signIn(account: Account): Pair<String, String> {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = account.id
        refreshTokens[refresh] = account.id
        return access to refresh
    }

    /** A new access token for a refresh token this server issued, or null. */
    fun refresh(refreshToken: String): String? = refreshTokens[refreshToken]?.let { accountId ->
        UUID.randomUUID().toString().also { accessTokens[it] = accountId }
    }

    fun signOut(token: String) {
        accessTokens.remove(token)
    }

    companion object {
        fun fromSeed(): Store {
            val text = Store::class.java.classLoader.getResourceAsStream("seed.json")!!.use { it.readBytes().toString(Charsets.UTF_8) }
            return Store(BackendServer.gson.fromJson(text, JsonObject::class.java))
        }
    }
}
