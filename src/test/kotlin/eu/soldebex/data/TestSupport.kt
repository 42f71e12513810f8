package eu.soldebex.data

import com.sun.net.httpserver.HttpServer
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * An HTTP server on 127.0.0.1 (a free port) standing in for the backend: each "METHOD path" answers with
 * its queued replies in turn, the last one again for later calls; paths are relative to [url].
 */
class LoopbackServer : AutoCloseable {

    class Request(val method: String, val path: String, val query: String?, val authorization: String?, val body: String)

    private class Reply(val status: Int, val body: String)

    private val replies = mutableMapOf<String, MutableList<Reply>>()
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val requests: MutableList<Request> = CopyOnWriteArrayList()

    val url: String get() = "http://127.0.0.1:${server.address.port}/api/"

    init {
        server.executor = executor
        server.createContext("/api/") { exchange ->
            val path = exchange.requestURI.path.removePrefix("/api/")
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            requests += Request(exchange.requestMethod, path, exchange.requestURI.query,
                exchange.requestHeaders.getFirst("Authorization"), body)
            val reply = synchronized(replies) {
                val queue = replies["${exchange.requestMethod} $path"]
                when {
                    queue.isNullOrEmpty() -> Reply(599, "no reply queued for ${exchange.requestMethod} $path")
                    queue.size > 1 -> queue.removeAt(0)
                    else -> queue[0]
                }
            }
            val bytes = reply.body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    fun reply(method: String, path: String, status: Int, body: String = "") {
        synchronized(replies) { replies.getOrPut("$method $path") { mutableListOf() } += Reply(status, body) }
    }

    fun requestsTo(path: String): List<Request> = requests.filter { it.path == path }

    override fun close() {
        server.stop(0)
        executor.shutdownNow()
    }
}

/**
 * An instance of the interface T whose named methods answer with the given functions (of the call's
 * arguments); any other call fails, so a test shows which members the code under test uses.
 */
inline fun <reified T : Any> fake(vararg answers: Pair<String, (List<Any?>) -> Any?>): T {
    val type = T::class.java
    val byName = answers.toMap()
    return type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
        val answer = byName[method.name]
        when {
            answer != null -> answer(args?.toList().orEmpty())
            method.name == "toString" -> "fake ${type.simpleName}"
            method.name == "hashCode" -> System.identityHashCode(proxy)
            method.name == "equals" -> proxy === args?.get(0)
            else -> throw UnsupportedOperationException("${type.simpleName}.${method.name}")
        }
    })
}
