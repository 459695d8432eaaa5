// Stand-in for the shop's backends (not a real service): content answers of the stand-in server —
// the Contentful Delivery API as the Contentful SDK calls it under "<base>/contentful/" (space,
// locales, content types derived from the catalogue's entries, entries filtered by content type and
// fields with their linked entries included), the Firebase Remote Config values of the app (no key
// is written: every key value is empty), and the review service under "<base>/reviews/" (ratings
// and reviews per product, a review token, posting a review).
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import stubs.server.State.Companion.round2

class ContentRoutes(private val state: State, private val shop: CatalogueRoutes) {
    private val cat = state.catalogue
    private val content = cat.content

    fun register(r: Router) {
        r.get("/contentful/spaces/{space}") { call ->
            space(call)
            ok(obj("sys" to obj("type" to "Space", "id" to content.space), "name" to "Stand-in space", "locales" to content.locales.map { locale(it) }))
        }
        r.get("/contentful/spaces/{space}/environments/{env}/{type}") { call ->
            space(call)
            if (call.param("env") != content.environment) return@get cdaError(404, "NotFound", "The environment ${call.param("env")} does not exist")
            // An assets request returns an empty array here no matter what is asked. Contentful
            // instead lists the environment's assets.
            when (call.param("type")) {
                "locales" -> ok(array(content.locales.map { locale(it) }, emptyList(), 0, 1000))
                "content_types" -> {
                    val ids = call.q("sys.id")?.split(',') ?: call.q("sys.id[in]")?.split(',')
                    ok(array(contentTypes().filter { ids == null || it.objOf("sys")?.str("id") in ids }, emptyList(), 0, 1000))
                }
                "entries" -> entries(call)
                "assets" -> ok(array(emptyList(), emptyList(), 0, 100))
                else -> cdaError(404, "NotFound", "The resource could not be found.")
            }
        }
        r.get("/remote-config") { call -> ok(remoteConfig(call)) }
        r.get("/statsig/gates") { _ -> ok(cat.gates) }

        r.post("/reviews/auth/token") { _ ->
            val session = state.openSession(State.Kind.REVIEW, null, REVIEW_TOKEN_SECONDS)
            ok(obj("token" to session.token, "token_type" to "Bearer", "expires_in" to REVIEW_TOKEN_SECONDS))
        }
        r.get("/reviews/ratings") { call ->
            val ref = reviewedModel(call)
            val reviews = reviews(call, ref)
            val notes = reviews.mapNotNull { it.objOf("rating")?.int("code") }
            ok(obj(
                "stats" to obj(
                    "averageRating" to if (notes.isEmpty()) 0.0 else round2(notes.average()), "count" to notes.size,
                    "recommendedCount" to shop.reviewsOf(ref.model.model_id).count { it.bool("recommended") == true },
                    "ratingDistribution" to (5 downTo 1).map { n -> obj("code" to n.toString(), "label" to "$n/5", "value" to notes.count { it == n }) },
                    "averageAttributeRating" to emptyList<Any>()
                ),
                "reviews" to reviews.take(3),
                "additionalData" to obj("urlPostReview" to "${call.base}/reviews/reviews", "terms" to "${call.base}/help/review-terms", "signature" to cat.seller.name)
            ))
        }
        r.get("/reviews/reviews") { call ->
            val reviews = reviews(call, reviewedModel(call))
            val range = call.q("range").orEmpty()
            val from = range.substringBefore('-').toIntOrNull() ?: 0
            val to = range.substringAfter('-', "").toIntOrNull() ?: (from + 9)
            ok(reviews.drop(from).take((to - from + 1).coerceAtLeast(0)))
        }
        r.post("/reviews/reviews") { call ->
            state.session(call, State.Kind.REVIEW, State.Kind.MEMBER)
            val body = call.jsonObject()
            val note = body.int("note") ?: fail(400, "invalid_review", "note missing")
            if (note !in 1..5) fail(400, "invalid_review", "note must be 1 to 5")
            val title = body.str("title")?.trim().orEmpty()
            val text = body.str("body")?.trim().orEmpty()
            if (title.isEmpty() || text.isEmpty()) fail(400, "invalid_review", "title and body are required")
            if (body.bool("rules") == false) fail(400, "invalid_review", "The review rules must be accepted")
            val ref = cat.model(body.str("offerReference")?.substringAfterLast(':'))
                ?: fail(404, "product_not_found", "No product ${body.str("offerReference")}")
            val review = obj(
                "id" to "r-${state.newId().take(8)}", "model_id" to ref.model.model_id, "rating" to note, "title" to title, "comment" to text,
                "author" to (body.str("firstname") ?: "Customer"), "age_range" to body.str("rangeAge"),
                "gender" to when (body.int("gender")) { 1 -> "male"; 2 -> "female"; else -> null },
                "used_since" to body.str("usedSince"), "recommended" to (body.bool("recommended") ?: false), "date" to state.iso(),
                "locale" to cat.currency_locale
            )
            state.postedReviews += review
            ok(obj("id" to review.str("id"), "status" to "published"), 201)
        }
    }

    // region Contentful

    private fun cdaError(status: Int, id: String, message: String) =
        ok(obj("sys" to obj("type" to "Error", "id" to id), "message" to message, "requestId" to state.newId()), status)

    private fun space(call: Call) {
        if (call.param("space") != content.space) throw Failure(cdaError(404, "NotFound", "The space ${call.param("space")} does not exist"))
    }

    private fun link(type: String, id: String) = obj("sys" to obj("type" to "Link", "linkType" to type, "id" to id))

    /**
     * Every Entry and ContentType here gets the same fixed createdAt and updatedAt and a revision
     * of 1. Contentful instead reports each resource's own timestamps and revision count.
     */
    private fun sys(type: String, id: String, locale: String? = null, contentType: String? = null) = obj(
        "space" to link("Space", content.space), "environment" to link("Environment", content.environment),
        "id" to id, "type" to type, "createdAt" to CREATED, "updatedAt" to CREATED, "revision" to 1,
        "contentType" to contentType?.let { link("ContentType", it) }, "locale" to locale
    )

    private fun locale(l: Catalogue.Locale) = obj(
        "code" to l.code, "name" to l.name, "default" to l.default, "fallbackCode" to null, "optional" to false,
        "sys" to obj("id" to "locale-${l.code}", "type" to "Locale", "version" to 1)
    )

    private fun array(items: List<JsonElement>, includes: List<JsonElement>, skip: Int, limit: Int, total: Int = items.size) = obj(
        "sys" to obj("type" to "Array"), "total" to total, "skip" to skip, "limit" to limit, "items" to items,
        "includes" to if (includes.isEmpty()) null else obj("Entry" to includes)
    )

    /** The field type of a value of the catalogue's entries. */
    private fun fieldType(id: String, value: JsonElement): JsonObject {
        val field = obj("id" to id, "name" to id, "localized" to false, "required" to false, "disabled" to false, "omitted" to false,
            "validations" to emptyList<Any>())
        fun put(vararg pairs: Pair<String, Any?>) = pairs.forEach { (k, v) -> field.add(k, toJson(v)) }
        when {
            value.isJsonPrimitive && value.asJsonPrimitive.isBoolean -> put("type" to "Boolean")
            value.isJsonPrimitive && value.asJsonPrimitive.isNumber ->
                put("type" to if (value.asDouble == Math.floor(value.asDouble)) "Integer" else "Number")
            value.isJsonPrimitive -> put("type" to if (value.asString.length > 255) "Text" else "Symbol")
            value.isJsonObject && value.asJsonObject.has("link") -> put("type" to "Link", "linkType" to "Entry")
            value.isJsonObject && value.asJsonObject.str("nodeType") == "document" -> put("type" to "RichText")
            value.isJsonArray -> {
                val first = value.asJsonArray.firstOrNull()
                val items = if (first != null && first.isJsonObject && first.asJsonObject.has("link")) obj("type" to "Link", "linkType" to "Entry")
                else obj("type" to "Symbol")
                put("type" to "Array", "items" to items)
            }
            else -> put("type" to "Object")
        }
        return field
    }

    /** One content type per entry type; its fields are those its entries use. */
    private fun contentTypes(): List<JsonObject> = content.entries.groupBy { it.type }.map { (type, entries) ->
        val fields = LinkedHashMap<String, JsonObject>()
        for (e in entries) for ((id, value) in e.fields.entrySet()) if (id !in fields) fields[id] = fieldType(id, value)
        obj(
            "sys" to sys("ContentType", type), "name" to type, "description" to "",
            "displayField" to fields.values.firstOrNull { it.str("type") == "Symbol" }?.str("id"), "fields" to fields.values.toList()
        )
    }

    /** A catalogue value as CDA JSON: links become Link objects, "/media/.." paths URLs on this server. */
    private fun value(call: Call, v: JsonElement): JsonElement = when {
        // Every linked value here becomes an Entry link, and "/media/" paths become plain URL
        // strings, so responses never hold Asset links and includes never hold an Asset list. In
        // Contentful, media fields are Asset links, and the linked assets are resolved into
        // includes.Asset.
        v.isJsonObject && v.asJsonObject.has("link") -> link("Entry", v.asJsonObject.str("link")!!)
        v.isJsonArray -> JsonArray().apply { v.asJsonArray.forEach { add(value(call, it)) } }
        v.isJsonPrimitive && v.asJsonPrimitive.isString && v.asString.startsWith("/media/") -> JsonPrimitive(call.abs(v.asString))
        else -> v
    }

    private fun entryJson(call: Call, e: Catalogue.Entry, locale: String) = obj(
        "metadata" to obj("tags" to emptyList<Any>()),
        "sys" to sys("Entry", e.id, locale, e.type),
        "fields" to JsonObject().apply { e.fields.entrySet().forEach { add(it.key, value(call, it.value)) } }
    )

    private fun linksOf(v: JsonElement): List<String> = when {
        v.isJsonObject && v.asJsonObject.has("link") -> listOf(v.asJsonObject.str("link")!!)
        v.isJsonArray -> v.asJsonArray.flatMap { linksOf(it) }
        else -> emptyList()
    }

    private fun words(s: String) = s.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }

    /** Does an entry field satisfy one "fields.<name>[op]" filter? */
    private fun fieldMatches(field: JsonElement?, op: String, wanted: String): Boolean {
        val values = when {
            field == null || field.isJsonNull -> emptyList()
            field.isJsonArray -> field.asJsonArray.filter { it.isJsonPrimitive }.map { it.asString }
            field.isJsonPrimitive -> listOf(field.asString)
            else -> emptyList()
        }
        return when (op) {
            "" -> wanted in values
            "ne" -> wanted !in values
            "in" -> wanted.split(',').any { it in values }
            "nin" -> wanted.split(',').none { it in values }
            "exists" -> values.isNotEmpty() == wanted.toBoolean()
            // Full-text: every word asked starts a word of the field.
            "match" -> words(wanted).all { w -> values.flatMap { words(it) }.any { it.startsWith(w) } }
            else -> throw Failure(cdaError(400, "InvalidQuery", "The operator [$op] is not supported"))
        }
    }

    private fun entries(call: Call): Reply {
        val type = call.q("content_type")
        val requestedLocale = call.q("locale")
        val locale = content.locales.firstOrNull { it.code == requestedLocale }?.code
            ?: content.locales.firstOrNull { requestedLocale != null && requestedLocale.startsWith(it.code) }?.code
            ?: content.locales.first { it.default }.code
        val fieldFilters = call.query.keys.filter { it.startsWith("fields.") }
        if (fieldFilters.isNotEmpty() && type == null) return cdaError(400, "InvalidQuery", "Filtering on fields needs a content_type")
        if (type != null && content.entries.none { it.type == type }) return cdaError(400, "InvalidQuery", "Unknown content type: $type")
        var found = content.entries.filter { type == null || it.type == type }
        call.q("sys.id")?.let { id -> found = found.filter { it.id == id } }
        call.q("sys.id[in]")?.let { ids -> found = found.filter { it.id in ids.split(',') } }
        for (key in fieldFilters) {
            val name = key.removePrefix("fields.").substringBefore('[')
            val op = key.substringAfter('[', "").removeSuffix("]")
            val wanted = call.q(key).orEmpty()
            found = found.filter { fieldMatches(it.fields.get(name), op, wanted) }
        }
        val skip = call.q("skip")?.toIntOrNull() ?: 0
        val limit = (call.q("limit")?.toIntOrNull() ?: 100).coerceIn(0, 1000)
        val page = found.drop(skip).take(limit)
        // Linked entries, level by level, up to "include" levels (1 when not asked).
        val depth = (call.q("include")?.toIntOrNull() ?: 1).coerceIn(0, 10)
        val seen = page.map { it.id }.toMutableSet()
        val included = mutableListOf<Catalogue.Entry>()
        var level = page
        repeat(depth) {
            val next = level.flatMap { e -> e.fields.entrySet().flatMap { linksOf(it.value) } }
                .filter { seen.add(it) }.mapNotNull { id -> content.entries.firstOrNull { it.id == id } }
            included += next
            level = next
        }
        return ok(array(page.map { entryJson(call, it, locale) }, included.map { entryJson(call, it, locale) }, skip, limit, found.size))
    }

    // endregion

    // region Remote config

    private fun key(type: String, key: String, value: String) = obj("type" to type, "key" to key, "value" to value)

    /** The app's Remote Config values, every one a string. Key values are left empty. */
    private fun remoteConfig(call: Call): JsonObject {
        val emptyKeys = listOf(
            "android_member_identity_key", "android_smart_size_key", "android_sphere_rich_content_type", "android_one_checkout_key",
            "android_one_checkout_guest_key", "android_one_promotion_key", "android_one_invoice_key", "android_member_address_key",
            "android_opt_in_consent_management_key", "android_statsig_key"
        )
        val country = obj(
            "country_code" to cat.country, "country_name" to cat.country_name, "icon" to "${call.base}/media/flag/${cat.country}.png",
            "currency_code" to cat.currency, "currency_locale" to cat.currency_locale, "is_expand" to false,
            "languages" to cat.languages.mapIndexed { i, l -> obj("language_code" to l.code, "language_name" to l.name, "is_check" to (i == 0)) },
            "country_specific_keys" to listOf(
                key("contentful", "contentful_space_id", content.space),
                key("contentful", "contentful_token", ""),
                key("contentful", "contentful_environment", content.environment),
                key("algolia", "algolia_space_id", SearchRoutes.APPLICATION),
                key("algolia", "algolia_token", ""),
                key("algolia_index", "algolia_main_index", SearchRoutes.PRODUCTS),
                key("algolia_index", "algolia_price_asc_index", SearchRoutes.PRODUCTS + "_price_asc"),
                key("algolia_index", "algolia_price_desc_index", SearchRoutes.PRODUCTS + "_price_desc"),
                key("algolia_index", "algolia_discount_desc_index", SearchRoutes.PRODUCTS + "_discount_desc"),
                key("algolia_index", "algolia_category_index", SearchRoutes.CATEGORIES),
                key("algolia_index", "algolia_query_suggestion_index", SearchRoutes.SUGGESTIONS)
            ),
            "merchant_id" to cat.merchant_id, "address_iso" to cat.country_iso3,
            "payment_url" to listOf(
                key("payment", "onepay_base_url", "${call.base}/pay/"),
                key("payment", "onepay_url_schema", "?channel=app"),
                key("payment", "onepay_domain", call.base.substringAfter("://").substringBefore(':'))
            ),
            "default_location" to listOf(
                key("location", "latitude", cat.default_location.lat.toString()),
                key("location", "longitude", cat.default_location.lng.toString()),
                key("location", "radius", "30000")
            ),
            "scan_and_pay" to listOf(key("scan_and_pay", "enable_scan", "true"), key("scan_and_pay", "enable_exit_QR", "true")),
            "phone_number_prefix" to cat.phone_prefix, "enable_oblanor" to false
        )
        val phonePattern = cat.address_formats[cat.country_iso3]?.objOf("phone_number")?.str("pattern")
        return obj(
            "multi_language_support_live" to gson.toJson(obj(
                "common_keys" to emptyKeys.map { key("api_key", it, "") },
                "country_list" to listOf(country)
            )),
            "address_config_android" to gson.toJson(obj(
                "default" to obj("form-order" to cat.address_formats[cat.country_iso3]?.keySet()?.joinToString(", ")),
                // The address lines of a saved address: the fields of the country's format that
                // make up its lines (the app's own default names province and district too).
                cat.country_iso3 to obj("phone-pattern" to phonePattern, "address-lines-order" to
                    listOf("province", "district", "street", "complement").filter { cat.address_formats[cat.country_iso3]?.has(it) == true }.joinToString(", "))
            )),
            "wishlist_icon_display" to "true",
            "rich_content_pdp_display" to "false",
            "product_floor_position" to "2",
            "similar_recommended_products_expanded" to "true",
            "is_show_feedback_button" to "false",
            "notify_me" to "true",
            // The stores with RFID gates at the exit. The splash also reads "security_check" (it
            // skips its domain dialog when on).
            "security_check_info" to gson.toJson(obj("security_check" to cat.security_check, "stores" to cat.stores.filter { it.rfid }.map { it.id })),
            "tag_oblanor_scan_and_pay_after_payment" to "",
            "tag_oblanor_after_payment" to "",
            "tag_oblanor_before_payment" to "",
            "android_sng_latest_app_version" to "0",
            "android_force_update_version" to "0",
            "android_force_update_msg" to "",
            "app_maintenance_msg" to gson.toJson(obj("shouldShow" to false, "title" to "", "description" to "")),
            "android_maintenance_version_name" to "",
            "delivery_return_form" to "${call.base}/help/returns"
        )
    }

    // endregion

    // region Reviews

    /** The model of the "product" parameter ("<namespace>:<model id>"). */
    private fun reviewedModel(call: Call): Catalogue.ModelRef =
        cat.model(call.q("product")?.substringAfterLast(':')) ?: fail(404, "product_not_found", "No product ${call.q("product")}")

    /** The model's reviews as the app's NewRatingReview, newest first. */
    private fun reviews(call: Call, ref: Catalogue.ModelRef): List<JsonObject> =
        shop.reviewsOf(ref.model.model_id).sortedByDescending { it.str("date") }.map { r ->
            obj(
                "id" to r.str("id"), "legacyId" to r.str("id"), "locale" to r.str("locale"), "provider" to "stand-in",
                "publisherDate" to r.str("date"), "status" to "published", "title" to r.str("title"), "comment" to r.str("comment"),
                "rating" to obj("code" to r.int("rating"), "label" to "${r.int("rating")}/5"),
                "author" to obj("username" to r.str("author"), "ageRange" to r.str("age_range"), "rangeAge" to r.str("age_range"), "gender" to r.str("gender")),
                "subject" to obj("identifier" to call.q("product"), "img" to shop.image(call, ref.model.model_id, 1), "label" to ref.product.name,
                    "namespace" to call.q("product")?.substringBeforeLast(':'), "type" to "product"),
                "answers" to emptyList<Any>(), "attributes" to emptyList<Any>(),
                "extraFields" to r.str("used_since")?.let { obj("usedSince" to obj("code" to it, "label" to it.replace('_', ' '))) },
                "tags" to obj("buyer" to true, "buyerLabel" to "Verified buyer", "staff" to false, "tester" to false),
                "submissionId" to r.str("id"), "urlVote" to "${call.base}/reviews/reviews/${r.str("id")}/votes"
            )
        }

    // endregion

    companion object {
        const val REVIEW_TOKEN_SECONDS = 3600L
        private const val CREATED = "2024-01-01T00:00:00.000Z"
    }
}
