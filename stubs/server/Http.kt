// Stand-in for the shop's backends (not a real service): the HTTP plumbing of the one local server
// that answers every backend call of the app. A request becomes a Call, a handler answers a Reply;
// the Router picks the handler by method and path pattern ("GET /products/{modelId}", "/media/**").
package stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.net.URLDecoder
import java.nio.charset.StandardCharsets.UTF_8

internal val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

/** One request: method, decoded path, query and form values (repeated keys kept), headers, body. */
class Call(
    val method: String,
    val path: String,
    val query: Map<String, List<String>>,
    private val headers: Map<String, List<String>>,
    val body: ByteArray,
    val base: String
) {
    var params: Map<String, String> = emptyMap()
        internal set

    fun header(name: String): String? =
        headers.entries.firstOrNull { it.key.equals(name, ignoreCase = true) }?.value?.firstOrNull()

    /** A path parameter of the matched pattern. */
    fun param(name: String): String = params[name].orEmpty()

    /** The first value of a query parameter, or null. */
    fun q(name: String): String? = query[name]?.firstOrNull()

    /** Every value of a repeated query parameter, comma-separated values split apart. */
    fun qList(name: String): List<String> =
        query[name].orEmpty().flatMap { it.split(',') }.map { it.trim() }.filter { it.isNotEmpty() }

    val text: String get() = String(body, UTF_8)

    /** The body as JSON, or null when it is empty or not JSON. */
    fun json(): JsonElement? = try {
        if (body.isEmpty()) null else JsonParser.parseString(text)
    } catch (e: Exception) {
        null
    }

    fun jsonObject(): JsonObject = json()?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

    /** An application/x-www-form-urlencoded body. */
    fun form(): Map<String, List<String>> = parseQuery(text)

    /** The token of an "Authorization: <type> <token>" header (any type), or null. */
    fun bearer(): String? = header("Authorization")?.trim()?.takeIf { it.isNotEmpty() }
        ?.let { value -> value.substringAfter(' ', value).trim() }?.takeIf { it.isNotEmpty() }

    fun cookie(name: String): String? = header("Cookie")?.split(';')?.map { it.trim() }
        ?.firstOrNull { it.startsWith("$name=") }?.substringAfter('=')

    /** A path or URL of the catalogue made absolute on this server ("/media/.." gets the base). */
    fun abs(path: String?): String? = if (path != null && path.startsWith("/")) base + path else path
}

/** An answer: status, content type, body and extra headers. */
class Reply(
    val status: Int,
    val contentType: String? = null,
    val body: ByteArray = ByteArray(0),
    val headers: Map<String, String> = emptyMap()
)

fun ok(body: Any?, status: Int = 200): Reply =
    Reply(status, "application/json; charset=utf-8", gson.toJson(toJson(body)).toByteArray(UTF_8))

fun noContent(): Reply = Reply(204)

fun text(body: String, type: String = "text/plain; charset=utf-8", status: Int = 200): Reply =
    Reply(status, type, body.toByteArray(UTF_8))

fun redirect(location: String): Reply = Reply(302, headers = mapOf("Location" to location))

/** The error shape the app reads: {"error": code, "error_description": text} plus extra members. */
fun error(status: Int, code: String, description: String, vararg extra: Pair<String, Any?>): Reply =
    ok(obj("error" to code, "error_description" to description, *extra), status)

/** Thrown by handlers to answer an error from deep inside a computation. */
class Failure(val reply: Reply) : RuntimeException(reply.status.toString())

fun fail(status: Int, code: String, description: String, vararg extra: Pair<String, Any?>): Nothing =
    throw Failure(error(status, code, description, *extra))

// region JSON building

/** A JSON object of the pairs; null values are left out. */
fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
    for ((key, value) in pairs) if (value != null) add(key, toJson(value))
}

fun arr(items: Iterable<Any?>): JsonArray = JsonArray().apply { items.forEach { add(toJson(it)) } }

fun toJson(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Char -> JsonPrimitive(value)
    is Map<*, *> -> JsonObject().apply { value.forEach { (k, v) -> if (v != null) add(k.toString(), toJson(v)) } }
    is Iterable<*> -> arr(value)
    is Array<*> -> arr(value.asIterable())
    else -> gson.toJsonTree(value)
}

fun JsonObject.str(key: String): String? =
    get(key)?.takeIf { it.isJsonPrimitive }?.asString

fun JsonObject.num(key: String): Double? =
    get(key)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asDouble
        ?: str(key)?.toDoubleOrNull()

fun JsonObject.int(key: String): Int? = num(key)?.toInt()

fun JsonObject.bool(key: String): Boolean? =
    get(key)?.takeIf { it.isJsonPrimitive }?.let { if (it.asJsonPrimitive.isBoolean) it.asBoolean else it.asString.toBooleanStrictOrNull() }

fun JsonObject.objOf(key: String): JsonObject? = get(key)?.takeIf { it.isJsonObject }?.asJsonObject

fun JsonObject.arrOf(key: String): List<JsonElement> = get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.toList().orEmpty()

fun JsonElement.objects(): List<JsonObject> =
    if (isJsonArray) asJsonArray.filter { it.isJsonObject }.map { it.asJsonObject } else emptyList()

// endregion

fun parseQuery(raw: String?): Map<String, List<String>> {
    val out = LinkedHashMap<String, MutableList<String>>()
    if (raw.isNullOrEmpty()) return out
    for (part in raw.split('&')) {
        if (part.isEmpty()) continue
        val key = decode(part.substringBefore('='))
        val value = if ('=' in part) decode(part.substringAfter('=')) else ""
        out.getOrPut(key) { mutableListOf() }.add(value)
    }
    return out
}

fun decode(s: String): String = URLDecoder.decode(s, UTF_8)

/** Method + path pattern → handler. "{name}" matches one segment, a trailing "**" the rest. */
class Router {
    private class Route(val method: String, val segments: List<String>, val handler: (Call) -> Reply)

    private val routes = mutableListOf<Route>()

    fun on(method: String, pattern: String, handler: (Call) -> Reply) {
        routes += Route(method, split(pattern), handler)
    }

    fun get(pattern: String, handler: (Call) -> Reply) = on("GET", pattern, handler)
    fun post(pattern: String, handler: (Call) -> Reply) = on("POST", pattern, handler)
    fun put(pattern: String, handler: (Call) -> Reply) = on("PUT", pattern, handler)
    fun patch(pattern: String, handler: (Call) -> Reply) = on("PATCH", pattern, handler)
    fun delete(pattern: String, handler: (Call) -> Reply) = on("DELETE", pattern, handler)

    /** The reply of the first route that matches; 405 when only the method differs, else 404. */
    fun dispatch(call: Call): Reply {
        val segments = split(call.path)
        var pathMatched = false
        for (route in routes) {
            val params = match(route.segments, segments) ?: continue
            pathMatched = true
            if (route.method != call.method && !(call.method == "HEAD" && route.method == "GET")) continue
            call.params = params
            return try {
                route.handler(call)
            } catch (f: Failure) {
                f.reply
            }
        }
        return if (pathMatched) error(405, "method_not_allowed", "${call.method} is not served on ${call.path}")
        else error(404, "not_found", "No route for ${call.method} ${call.path}")
    }

    private fun split(path: String) = path.trim('/').split('/').filter { it.isNotEmpty() }

    private fun match(pattern: List<String>, path: List<String>): Map<String, String>? {
        val params = LinkedHashMap<String, String>()
        for ((i, seg) in pattern.withIndex()) {
            if (seg == "**") {
                params["**"] = path.drop(i).joinToString("/")
                return params
            }
            val actual = path.getOrNull(i) ?: return null
            if (seg.startsWith("{") && seg.endsWith("}")) params[seg.substring(1, seg.length - 1)] = actual
            else if (seg != actual) return null
        }
        return if (pattern.size == path.size) params else null
    }
}
