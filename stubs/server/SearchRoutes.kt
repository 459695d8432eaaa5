// Stand-in for the shop's backends (not a real service): the product search of the stand-in server,
// in the REST shape of Algolia that the app's search-client stand-in sends: one query on an index
// (POST /1/indexes/<index>/query) or several (POST /1/indexes/*/queries). Three kinds of index,
// told apart by name: products (one record per model, sorted by relevance, or by price or discount
// when the name ends "_price_asc", "_price_desc" or "_discount_desc"), categories and query
// suggestions. Text matches word prefixes; filters, facetFilters and numericFilters use Algolia's
// syntax; facets are counted over the matching records; results are paged.
package stubs.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import stubs.server.State.Companion.round2

class SearchRoutes(private val state: State, private val shop: CatalogueRoutes) {
    private val cat = state.catalogue

    fun register(r: Router) {
        r.post("/1/indexes/{index}/query") { call ->
            val params = parseQuery(call.jsonObject().str("params"))
            ok(search(call, call.param("index"), params))
        }
        r.post("/1/indexes/{index}/queries") { call ->
            if (call.param("index") != "*") fail(404, "not_found", "Multiple queries are sent to /1/indexes/*/queries")
            val requests = call.jsonObject().arrOf("requests").filter { it.isJsonObject }.map { it.asJsonObject }
            // Only each request's indexName and params are read, so a strategy such as
            // stopIfEnoughMatches in the body is ignored and every query runs, unlike Algolia,
            // which honours it.
            ok(obj("results" to requests.map { search(call, it.str("indexName") ?: fail(400, "invalid_request", "indexName missing"), parseQuery(it.str("params"))) }))
        }
    }

    // region Records

    private fun productRecord(call: Call, ref: Catalogue.ModelRef): JsonObject {
        val p = ref.product
        val m = ref.model
        val category = cat.category(p.category)
        val trail = shop.trail(p.category)
        val available = m.items.sumOf { state.available(it.sku_id) }
        val reviews = shop.reviewsOf(m.model_id)
        return obj(
            "objectID" to m.model_id, "modelId" to m.model_id, "itemId" to m.items.firstOrNull()?.item_id, "superModelId" to p.super_model_id,
            "name" to p.name, "brand" to p.brand, "productNature" to p.product_nature, "designFor" to p.design_for,
            "sport" to trail.firstOrNull()?.name, "gender" to cat.category(p.gender)?.name, "color" to m.color,
            "size" to m.items.map { it.size }, "price" to m.price, "priceBeforeDiscount" to (m.old_price ?: m.price),
            "percentage" to shop.discountPercent(m), "currency" to cat.currency, "rating" to shop.rating(m.model_id),
            "count" to reviews.size, "haveReview" to reviews.isNotEmpty(), "partnerName" to shop.sellerName(),
            "smallUrl" to shop.image(call, m.model_id, 1), "mediumUrl" to shop.image(call, m.model_id, 1), "originalUrl" to shop.image(call, m.model_id, 1),
            "url" to shop.productUrl(call, ref), "isVoluminous" to p.is_voluminous, "lastUpdated" to false,
            "sticker" to if (shop.onSale(m) && p.sticker != null) listOf(p.sticker) else emptyList<Any>(),
            "stickerInt" to if (shop.onSale(m)) 1 else 0, "stickerOrder" to if (shop.onSale(m)) 1 else 0,
            "stock" to obj("definition" to if (available > 0) "In stock" else "Sold out", "display" to true,
                "color" to if (available > 0) "#2E7D32" else "#C62828"),
            "totalQuantity" to available,
            "otherModels" to p.models.filter { it.model_id != m.model_id }.map {
                obj("modelId" to it.model_id, "color" to it.color, "url" to shop.productUrl(call, Catalogue.ModelRef(p, it)))
            },
            "characteristicsToDisplay" to listOf(
                obj("name" to "size", "filters" to m.items.map { it.size }),
                obj("name" to "color", "filters" to listOf(m.color))
            ),
            "categoryIds" to (trail.map { it.id } + p.gender),
            "categoriesUrl" to trail.map { shop.categoryUrl(call, it) },
            "categories" to (trail.map { it.name } + listOfNotNull(category?.name)).distinct()
        )
    }

    private fun categoryRecord(call: Call, c: Catalogue.Category) = obj(
        "objectID" to "category-${c.id}", "id" to c.id, "name" to c.name, "shortName" to c.short_name,
        "url" to shop.categoryUrl(call, c), "contextImage" to "${call.base}/media/category/${c.id}.png",
        "in" to c.sport?.let { cat.category(it)?.name }, "nbProducts" to shop.products(c.id).size
    )

    /** Queries people may type: product names, sports, categories, brands and product types. */
    private fun suggestionRecords(call: Call): List<JsonObject> {
        val products = cat.models.values.map { productRecord(call, it) }
        val phrases = (cat.products.flatMap { listOf(it.name, it.brand, it.product_nature) } + cat.sports.map { it.name } + cat.categories.map { it.name })
            .map { it.lowercase() }.distinct()
        return phrases.map { q ->
            val popularity = products.count { p -> textMatches(p, q) }
            obj("objectID" to "suggestion-" + CatalogueRoutes.slug(q), "query" to q, "popularity" to popularity.toString())
        }.filter { (it.str("popularity")?.toInt() ?: 0) > 0 }
    }

    // endregion

    // region Search

    private fun listParam(params: Map<String, List<String>>, name: String): List<String>? {
        val raw = params[name]?.firstOrNull() ?: return null
        return try {
            val parsed = JsonParser.parseString(raw)
            if (parsed.isJsonArray) parsed.asJsonArray.map { it.asString } else listOf(parsed.asString)
        } catch (e: Exception) {
            raw.split(',').map { it.trim() }
        }
    }

    /**
     * Any index name is accepted and read as products unless it contains "suggestion" or
     * "categor", unlike Algolia, which answers a search on an index that does not exist with a 404
     * error.
     */
    private fun search(call: Call, index: String, params: Map<String, List<String>>): JsonObject {
        val query = params["query"]?.firstOrNull().orEmpty()
        state.searches += query
        val kind = when {
            index.contains("suggestion", true) -> "suggestions"
            index.contains("categor", true) -> "categories"
            else -> "products"
        }
        var records = when (kind) {
            "suggestions" -> suggestionRecords(call)
            "categories" -> cat.allCategories.map { categoryRecord(call, it) }
            else -> cat.models.values.map { productRecord(call, it) }
        }
        records = records.filter { textMatches(it, query) }
        params["filters"]?.firstOrNull()?.takeIf { it.isNotBlank() }?.let { f ->
            val condition = FilterParser(f).parse()
            records = records.filter { condition(it) }
        }
        params["facetFilters"]?.firstOrNull()?.takeIf { it.isNotBlank() }?.let { raw ->
            val groups = JsonParser.parseString(raw).let { if (it.isJsonArray) it.asJsonArray.toList() else listOf(it) }
            records = records.filter { rec ->
                groups.all { g ->
                    val options = if (g.isJsonArray) g.asJsonArray.map { it.asString } else listOf(g.asString)
                    options.any { o -> matchesValue(rec, o.substringBefore(':'), o.substringAfter(':')) }
                }
            }
        }
        params["numericFilters"]?.firstOrNull()?.takeIf { it.isNotBlank() }?.let { raw ->
            val parts = runCatching { JsonParser.parseString(raw).asJsonArray.map { it.asString } }.getOrElse { raw.split(',') }
            for (part in parts) {
                val condition = FilterParser(part).parse()
                records = records.filter { condition(it) }
            }
        }
        // The order comes from the index name's suffix, unlike Algolia, where sorting by price or
        // discount is set in a replica index's ranking settings and the name carries no meaning.
        records = when {
            kind == "suggestions" -> records.sortedByDescending { it.str("popularity")?.toInt() ?: 0 }
            index.endsWith("_price_asc") -> records.sortedBy { it.num("price") }
            index.endsWith("_price_desc") -> records.sortedByDescending { it.num("price") }
            index.endsWith("_discount_desc") -> records.sortedByDescending { it.num("percentage") }
            else -> records.sortedWith(compareByDescending<JsonObject> { score(it, query) }.thenByDescending { it.num("rating") ?: 0.0 }.thenBy { it.str("objectID") })
        }
        val facetNames = listParam(params, "facets").orEmpty()
        val maxValues = params["maxValuesPerFacet"]?.firstOrNull()?.toIntOrNull() ?: 100
        val facets = JsonObject()
        val stats = JsonObject()
        for (name in facetNames) {
            val counts = LinkedHashMap<String, Int>()
            for (rec in records) for (v in values(rec, name)) counts[facetKey(v)] = (counts[facetKey(v)] ?: 0) + 1
            facets.add(name, toJson(counts.entries.sortedByDescending { it.value }.take(maxValues).associate { it.key to it.value }))
            val numbers = records.flatMap { values(it, name) }.mapNotNull { if (it.isJsonPrimitive && it.asJsonPrimitive.isNumber) it.asDouble else null }
            if (numbers.isNotEmpty()) stats.add(name, obj("min" to numbers.min(), "max" to numbers.max(), "avg" to round2(numbers.average()), "sum" to round2(numbers.sum())))
        }
        val perPage = (params["hitsPerPage"]?.firstOrNull()?.toIntOrNull() ?: 20).coerceIn(0, 1000)
        val page = (params["page"]?.firstOrNull()?.toIntOrNull() ?: 0).coerceAtLeast(0)
        val hits = records.drop(page * perPage).take(perPage)
        // processingTimeMS is always 1 and exhaustiveNbHits always true, unlike Algolia, which
        // reports the real time taken and may mark counts as approximate.
        val result = obj(
            "hits" to hits, "nbHits" to records.size, "page" to page, "hitsPerPage" to perPage,
            "nbPages" to if (perPage == 0) 0 else (records.size + perPage - 1) / perPage, "exhaustiveNbHits" to true,
            "query" to query, "params" to params.entries.joinToString("&") { "${it.key}=${it.value.firstOrNull().orEmpty()}" },
            "index" to index, "processingTimeMS" to 1,
            "facets" to if (facetNames.isEmpty()) null else facets,
            "facets_stats" to if (stats.size() == 0) null else stats,
            "queryID" to if (params["clickAnalytics"]?.firstOrNull() == "true") state.newId().replace("-", "") else null
        )
        // responseFields trims the response, but not the fields Algolia never leaves out (A/B test variant,
        // cursor, message, warning), nor the query ID that clickAnalytics asks for.
        val fields = listParam(params, "responseFields")
        val kept = setOf("queryID", "abTestVariantID", "cursor", "message", "warning")
        if (fields != null && "*" !in fields) result.keySet().toList().filter { it !in fields && it !in kept }.forEach { result.remove(it) }
        return result
    }

    private fun searchableText(rec: JsonObject) = listOf("name", "brand", "productNature", "sport", "gender", "color", "categories", "query", "shortName", "in", "designFor")
        .flatMap { values(rec, it) }.filter { it.isJsonPrimitive }.joinToString(" ") { it.asString }.lowercase()

    private fun words(text: String) = text.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }

    /** Every word of the query starts a word of the record. */
    private fun textMatches(rec: JsonObject, query: String): Boolean {
        val recordWords = words(searchableText(rec))
        return words(query).all { w -> recordWords.any { it.startsWith(w) } }
    }

    /** Query words found in the name count twice, elsewhere once. */
    private fun score(rec: JsonObject, query: String): Int {
        val name = words(rec.str("name") ?: rec.str("query") ?: "")
        val all = words(searchableText(rec))
        return words(query).sumOf { w -> (if (name.any { it.startsWith(w) }) 2 else 0) + (if (all.any { it.startsWith(w) }) 1 else 0) }
    }

    private fun facetKey(v: JsonElement): String =
        if (v.isJsonPrimitive && v.asJsonPrimitive.isNumber) v.asDouble.let { if (it == Math.floor(it)) it.toLong().toString() else it.toString() } else v.asString

    /**
     * The values of an attribute: a language suffix ("sport_en") is dropped, and
     * "characteristics.<name>.filters" reads the filters of that characteristic.
     */
    private fun values(rec: JsonObject, attribute: String): List<JsonElement> {
        var name = attribute.trim()
        val base = name.substringBefore('.')
        if (base.length > 4 && base.indexOf('_') == base.length - 3) name = base.substring(0, base.length - 3) + name.substring(base.length)
        if (name.startsWith("characteristics.") && name.endsWith(".filters")) {
            val characteristic = name.removePrefix("characteristics.").removeSuffix(".filters")
            return rec.arrOf("characteristicsToDisplay").filter { it.isJsonObject }.map { it.asJsonObject }
                .filter { it.str("name").equals(characteristic, true) }.flatMap { it.arrOf("filters") }
        }
        val v = rec.get(name) ?: return emptyList()
        return when {
            v.isJsonArray -> v.asJsonArray.filter { it.isJsonPrimitive }
            v.isJsonPrimitive -> listOf(v)
            else -> emptyList()
        }
    }

    private fun matchesValue(rec: JsonObject, attribute: String, wanted: String): Boolean {
        val negate = wanted.startsWith("-")
        val value = wanted.removePrefix("-")
        val found = values(rec, attribute).any { v ->
            if (v.isJsonPrimitive && v.asJsonPrimitive.isNumber) value.toDoubleOrNull()?.let { it == v.asDouble } ?: false
            else v.asString.equals(value, ignoreCase = true)
        }
        return found != negate
    }

    /** Algolia's filter syntax: conditions joined by AND, OR, NOT and parentheses. */
    private inner class FilterParser(text: String) {
        private val tokens: List<String> = tokenize(text)
        private var pos = 0

        private fun tokenize(s: String): List<String> {
            val out = mutableListOf<String>()
            var i = 0
            while (i < s.length) {
                val c = s[i]
                when {
                    c.isWhitespace() -> i++
                    c == '(' || c == ')' || c == ':' -> { out += c.toString(); i++ }
                    c in "<>=!" -> {
                        val op = if (i + 1 < s.length && s[i + 1] == '=') s.substring(i, i + 2) else c.toString()
                        out += op; i += op.length
                    }
                    c == '"' || c == '\'' -> {
                        val sb = StringBuilder("\u0000")
                        i++
                        while (i < s.length && s[i] != c) {
                            if (s[i] == '\\' && i + 1 < s.length) i++
                            sb.append(s[i]); i++
                        }
                        i++
                        out += sb.toString()
                    }
                    else -> {
                        val start = i
                        while (i < s.length && !s[i].isWhitespace() && s[i] !in "():<>=!\"'") i++
                        out += s.substring(start, i)
                    }
                }
            }
            return out
        }

        private fun peek() = tokens.getOrNull(pos)
        private fun next() = tokens.getOrNull(pos++) ?: fail(400, "invalid_filters", "Unexpected end of filters")
        private fun word(t: String) = t.removePrefix("\u0000")
        private fun keyword(t: String?, k: String) = t != null && !t.startsWith("\u0000") && t.equals(k, ignoreCase = true)

        fun parse(): (JsonObject) -> Boolean {
            val e = or()
            if (pos != tokens.size) fail(400, "invalid_filters", "Unexpected '${word(tokens[pos])}' in filters")
            return e
        }

        private fun or(): (JsonObject) -> Boolean {
            var left = and()
            while (keyword(peek(), "OR")) { next(); val l = left; val r = and(); left = { l(it) || r(it) } }
            return left
        }

        private fun and(): (JsonObject) -> Boolean {
            var left = unary()
            while (keyword(peek(), "AND")) { next(); val l = left; val r = unary(); left = { l(it) && r(it) } }
            return left
        }

        private fun unary(): (JsonObject) -> Boolean {
            val t = peek()
            if (keyword(t, "NOT")) { next(); val e = unary(); return { !e(it) } }
            if (t == "(") {
                next()
                val e = or()
                if (next() != ")") fail(400, "invalid_filters", "Missing ) in filters")
                return e
            }
            return condition()
        }

        private fun condition(): (JsonObject) -> Boolean {
            val attribute = word(next())
            val op = next()
            if (op == ":") {
                val first = word(next())
                if (keyword(peek(), "TO")) {
                    next()
                    val low = first.toDoubleOrNull() ?: fail(400, "invalid_filters", "$first is not a number")
                    val high = word(next()).toDoubleOrNull() ?: fail(400, "invalid_filters", "Range end is not a number")
                    return { rec -> values(rec, attribute).any { it.isJsonPrimitive && it.asJsonPrimitive.isNumber && it.asDouble in low..(if (high < 0) Double.MAX_VALUE else high) } }
                }
                return { rec -> matchesValue(rec, attribute, first) }
            }
            if (op !in listOf("<", "<=", "=", "!=", ">=", ">")) fail(400, "invalid_filters", "Unexpected '$op' after $attribute")
            val number = word(next()).toDoubleOrNull() ?: fail(400, "invalid_filters", "A number must follow $op")
            return { rec ->
                values(rec, attribute).any { v ->
                    v.isJsonPrimitive && v.asJsonPrimitive.isNumber && when (op) {
                        "<" -> v.asDouble < number; "<=" -> v.asDouble <= number; "=" -> v.asDouble == number
                        "!=" -> v.asDouble != number; ">=" -> v.asDouble >= number; else -> v.asDouble > number
                    }
                }
            }
        }
    }

    // endregion

    companion object {
        const val APPLICATION = "STANDIN"
        const val PRODUCTS = "standin_products"
        const val CATEGORIES = "standin_categories"
        const val SUGGESTIONS = "standin_query_suggestions"
    }
}
