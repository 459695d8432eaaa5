// Stand-in for the shop's backends (not a real service): the one local HTTP server that answers
// every backend call of the app — the shop API (api.ApiService), sign-in and the member identity
// API, the review service, the Contentful queries, the search and Remote Config — from a small
// catalogue (catalogue.json) and its in-memory state. It listens on 127.0.0.1 on a port chosen when
// it starts, and sets the system property "stub.server" to its base URL so that every host the
// app names points at it. Started in-process by the tests and by the start command (main).
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object StubServer {
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** The state of the running server (null when stopped); tests may read it or move its clock. */
    @JvmStatic
    var state: State? = null
        private set

    /** Base URL of the running server, e.g. http://127.0.0.1:41234; null when stopped. */
    @JvmStatic
    var baseUrl: String? = null
        private set

    /**
     * Starts the server on [port] (0: a free port chosen now) with a fresh state from the catalogue,
     * sets the system property "stub.server" and returns the base URL. A running server is stopped
     * first.
     */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun start(port: Int = 0): String {
        stop()
        val state = State(Catalogue.load())
        val router = Router()
        val shop = CatalogueRoutes(state)
        val carts = CartRoutes(state, shop)
        val checkouts = CheckoutRoutes(state, shop, carts)
        shop.register(router)
        carts.register(router)
        checkouts.register(router)
        OrderRoutes(state, shop, carts, checkouts).register(router)
        MemberRoutes(state).register(router)
        ContentRoutes(state, shop).register(router)
        SearchRoutes(state, shop).register(router)

        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        val base = "http://127.0.0.1:${http.address.port}"
        http.createContext("/") { exchange -> serve(exchange, router, state, base) }
        val pool = Executors.newCachedThreadPool { runnable -> Thread(runnable, "stub-server").apply { isDaemon = true } }
        http.executor = pool
        // The server's dispatcher thread takes the daemon flag of the thread that starts it: a
        // daemon starter keeps a forgotten server from holding the JVM open.
        Thread { http.start() }.apply { isDaemon = true; start(); join() }
        this.server = http
        this.executor = pool
        this.state = state
        this.baseUrl = base
        System.setProperty("stub.server", base)
        return base
    }

    /** Stops the server and clears "stub.server". Does nothing when it is not running. */
    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        executor?.awaitTermination(5, TimeUnit.SECONDS)
        if (baseUrl != null && System.getProperty("stub.server") == baseUrl) System.clearProperty("stub.server")
        server = null
        executor = null
        state = null
        baseUrl = null
    }

    /** Moves the server's clock forward (orders, returns and expiries follow it). */
    @JvmStatic
    fun advanceTime(millis: Long) {
        val s = state ?: return
        synchronized(s) { s.clockOffsetMillis += millis }
    }

    private fun serve(exchange: HttpExchange, router: Router, state: State, base: String) {
        try {
            val uri = exchange.requestURI
            val call = Call(
                method = exchange.requestMethod.uppercase(),
                path = uri.path ?: "/",
                query = parseQuery(uri.rawQuery),
                headers = exchange.requestHeaders,
                body = exchange.requestBody.readBytes(),
                base = base
            )
            // One request at a time changes the state, so each answer sees a consistent state.
            val reply = synchronized(state) {
                try {
                    router.dispatch(call)
                } catch (f: Failure) {
                    f.reply
                } catch (e: Exception) {
                    error(500, "server_error", e.toString())
                }
            }
            reply.contentType?.let { exchange.responseHeaders.set("Content-Type", it) }
            reply.headers.forEach { (k, v) -> exchange.responseHeaders.set(k, v) }
            val noBody = reply.body.isEmpty() || reply.status == 204 || reply.status == 304 || call.method == "HEAD"
            exchange.sendResponseHeaders(reply.status, if (noBody) -1 else reply.body.size.toLong())
            if (!noBody) exchange.responseBody.use { it.write(reply.body) }
        } catch (e: Exception) {
            runCatching { exchange.sendResponseHeaders(500, -1) }
        } finally {
            exchange.close()
        }
    }

    /** The start command: runs the server until the process ends and prints its base URL. */
    @JvmStatic
    fun main(args: Array<String>) {
        val base = start(args.firstOrNull()?.toIntOrNull() ?: 0)
        println(base)
        Thread.currentThread().join()
    }
}
