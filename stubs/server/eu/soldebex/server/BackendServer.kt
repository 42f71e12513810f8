// Backend replacement for the app's server, which can't be had: a small working HTTP server on loopback
// (test class path only). It keeps its data in memory (Store, started from seed.json), answers the endpoints the
// app's Retrofit interfaces declare by doing the work, checks passwords and bearer tokens, and answers errors in
// the app's error shapes.
package eu.soldebex.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.RemoteMeta
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.charset.Charset
import java.util.concurrent.Executors

class BackendServer(val store: Store = Store.fromSeed()) {

    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val routes = mutableListOf<Route>()

    /** The base URL the app's ApiClient takes (ends with "/"). */
    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}/api/"

    init {
        newsFeedMediaRoutes() // before the children routes, whose child id would take "taggable"
        authRoutes()
        overviewRoutes()
        calendarRoutes()
        rolesRoutes()
        staffRoutes()
        uploadRoutes()
        shellRoutes()
        childrenRoutes()
        holidayRoutes()
        accountSettingsRoutes()
        institutionRoutes()
        documentsRoutes()
        listsRoutes()
        roomsRoutes()
        statusRoutes()
        groupRoutes()
        surveysRoutes()
        billingRoutes()
        integrationsRoutes()
        activitiesRoutes()
        inspirationsRoutes()
        eventsRoutes()
        messagingRoutes()
        childProfileRoutes()
        newsFeedRoutes()
        developmentRoutes()
        developmentReportsRoutes()
        http.createContext("/api/") { exchange -> handle(exchange) }
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend").apply { isDaemon = true } }
    }

    fun start(): BackendServer = apply { http.start() }

    fun stop() = http.stop(0)

    fun route(method: String, pattern: String, handler: (Call) -> Reply) {
        routes += Route(method, pattern.trim('/').split('/'), handler)
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val path = exchange.requestURI.rawPath.removePrefix("/api/").trim('/').split('/').map { decode(it) }
            val candidates = routes.mapNotNull { route -> route.match(path)?.let { route to it } }
            val found = candidates.firstOrNull { it.first.method == exchange.requestMethod }
            when {
                found != null -> found.first.handler(Call(exchange, found.second, store))
                candidates.isNotEmpty() -> error(405, "Method not allowed")
                else -> error(404, "Not found").also { System.err.println("backend: no route for ${exchange.requestMethod} ${path.joinToString("/")}") }
            }
        } catch (e: HttpError) {
            error(e.code, e.message.orEmpty())
        }
        val bytes = reply.body.toByteArray(reply.charset)
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    class Route(val method: String, private val parts: List<String>, val handler: (Call) -> Reply) {
        fun match(path: List<String>): Map<String, String>? {
            if (path.size != parts.size) return null
            val params = mutableMapOf<String, String>()
            parts.forEachIndexed { i, part ->
                if (part.startsWith("{")) params[part.trim('{', '}')] = path[i] else if (part != path[i]) return null
            }
            return params
        }
    }

    /** One request: its path and query parameters, its body, and the account its bearer token belongs to. */
    class Call(private val exchange: HttpExchange, val path: Map<String, String>, private val store: Store) {
        /** The body as sent (a multipart body's files are bytes); [body] reads it as UTF-8 text. */
        val bytes: ByteArray = exchange.requestBody.use { it.readBytes() }
        val body: String = bytes.toString(Charsets.UTF_8)
        val query: Map<String, String> = parse(exchange.requestURI.rawQuery)
        val form: Map<String, String> get() = parse(body)

        /** Every value of a repeated query parameter (such as "ids[]"). */
        fun queryValues(name: String): List<String> = exchange.requestURI.rawQuery.orEmpty().split('&')
            .filter { decode(it.substringBefore('=')) == name }.map { decode(it.substringAfter('=', "")) }

        fun <T> body(type: Class<T>): T = gson.fromJson(body, type) ?: throw HttpError(400, "Missing body")
        fun json(): JsonObject = if (body.isBlank()) JsonObject() else gson.fromJson(body, JsonObject::class.java)

        /** The signed-in account; a missing or unknown token is answered with 401. */
        val account: Store.Account
            get() {
                val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
                return token?.let { store.accountForToken(it) } ?: throw HttpError(401, "Unauthenticated.")
            }

        /** The institution of the path, once the signed-in account is seen to belong to it (401 / 403 otherwise). */
        val institutionId: String
            get() = path.getValue("institution_id").also { if (it !in account.institutionIds) fail(403, "You have no access to this institution.") }

        private fun parse(text: String?): Map<String, String> = text.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { it.substringBefore('=').let(::decode) to decode(it.substringAfter('=', "")) }
    }

    /** An answer; a file's body is written in ISO-8859-1, where each character stands for one byte. */
    class Reply(val code: Int, val body: String, val type: String = "application/json", val charset: Charset = Charsets.UTF_8)

    class HttpError(val code: Int, message: String) : RuntimeException(message)

    companion object {
        val gson: Gson = GsonBuilder().serializeNulls().create()

        private fun decode(text: String) = URLDecoder.decode(text, "UTF-8")

        fun ok(data: Any? = null, message: String = "", meta: RemoteMeta? = null): Reply =
            Reply(200, gson.toJson(BaseResponse("success", message, data, meta)))

        fun empty(): Reply = Reply(204, "")

        fun error(code: Int, message: String): Reply = Reply(code, gson.toJson(mapOf("message" to message)))

        /** 400 with one entry per rejected field, the shape of the app's ValidationErrorsResponse. */
        fun invalid(message: String, fields: Map<String, String>): Reply = Reply(400, gson.toJson(mapOf(
            "message" to message,
            "data" to fields.map { (field, error) -> mapOf("field" to field, "errorCode" to "invalid", "errorMsg" to error) })))

        fun fail(code: Int, message: String): Nothing = throw HttpError(code, message)

        fun JsonElement?.text(): String? = if (this == null || isJsonNull) null else asString
    }
}
