// Stand-in for the shop's backends (not a real service): catalogue answers of the stand-in server —
// products by model (with their sizes, colours, prices and stock), associations and bundles,
// categories and their filters and breadcrumbs, stores, stock availability per fulfilment type,
// sellers and partner shops, back-in-stock requests, and the product and banner pictures (small
// PNGs drawn in the model's colour).
package stubs.server

import com.google.gson.JsonObject
import stubs.server.Catalogue.ItemRef
import stubs.server.Catalogue.ModelRef
import stubs.server.State.Companion.WAREHOUSE
import stubs.server.State.Companion.round2
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.zip.CRC32
import java.util.zip.Deflater
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

class CatalogueRoutes(private val state: State) {
    private val cat = state.catalogue

    fun register(r: Router) {
        r.get("/products") { call ->
            val ids = call.qList("model_ids")
            ok(ids.mapNotNull { cat.models[it] ?: cat.model(it) }.distinctBy { it.model.model_id }.map { product(call, it) })
        }
        r.get("/products/associations") { call ->
            val codes = call.qList("model_codes")
            ok(codes.flatMap { associations(it) }.distinctBy { it.model.model_id }.map { associated(call, it) })
        }
        r.get("/products/{modelId}") { call ->
            val ref = cat.model(call.param("modelId"))
                ?: fail(404, "product_not_found", "No product with model or item ${call.param("modelId")}")
            ok(product(call, ref))
        }
        r.get("/products/{modelId}/bundles") { call ->
            val ref = cat.model(call.param("modelId")) ?: fail(404, "product_not_found", "No product ${call.param("modelId")}")
            ok(bundles(call, ref))
        }
        r.get("/supermodels/{superModelId}/breadcrumbs") { call ->
            val product = cat.products.firstOrNull { it.super_model_id == call.param("superModelId") }
                ?: cat.model(call.param("superModelId"))?.product
                ?: fail(404, "not_found", "No super model ${call.param("superModelId")}")
            ok(trail(product.category).map { breadcrumb(call, it, withRelatives = false) })
        }
        r.get("/partner-shops/{shopId}") { call ->
            if (call.param("shopId") != cat.seller.id && !call.param("shopId").equals(cat.seller.name, true))
                fail(404, "not_found", "No partner shop ${call.param("shopId")}")
            val lang = cat.languages.firstOrNull()?.code ?: "en"
            ok(obj("salesConditions" to cat.seller.terms.mapValues { listOf(obj("locale" to lang, "value" to it.value)) }))
        }
        r.get("/sellers/{sellerId}") { call ->
            val seller = cat.seller
            if (call.param("sellerId") != seller.id && !call.param("sellerId").equals(seller.name, true))
                fail(404, "not_found", "No seller ${call.param("sellerId")}")
            val a = seller.address
            ok(obj(
                "identifier" to seller.id, "email" to seller.email, "legalName" to seller.legal_name, "vatId" to seller.vat_id,
                "headquarterAddress" to obj(
                    "streetAddress" to a["street"], "addressLocality" to a["locality"], "addressRegion" to a["region"],
                    "addressCountry" to a["country"], "postOfficeBoxNumber" to a["po_box"], "postalCode" to a["postal_code"]
                )
            ))
        }
        r.post("/stock/availability") { call -> ok(call.json()?.objects().orEmpty().map { availability(it) }) }
        r.post("/notifications/back-in-stock") { call ->
            val body = call.jsonObject()
            val sku = body.str("sku_id") ?: body.str("skuId")
            val ref = cat.itemBySku(sku) ?: cat.item(body.str("option_id") ?: body.str("optionId"))
                ?: fail(400, "invalid_request", "sku_id names no item of the catalogue")
            val email = body.str("email") ?: runCatching { state.session(call).sub }.getOrNull()?.let { state.members[it]?.identity?.str("email") }
            state.stockNotifications += obj("sku_id" to ref.item.sku_id, "option_id" to ref.item.option_id, "email" to email, "created_at" to state.iso())
            Reply(201)
        }
        r.get("/categories/sports") { call ->
            val storeId = call.q("store_id")?.takeIf { it.isNotEmpty() }
            val sports = cat.sports.filter { sport -> storeId == null || products(sport.id).any { p -> inStore(p, storeId) } }
            ok(sports.map { sportCategory(call, it, storeId) })
        }
        r.get("/categories/genders") { call -> ok(cat.genders.map { sportCategory(call, it, null) }) }
        r.get("/categories/{categoryId}/children") { call ->
            ok(children(call.param("categoryId")).map { sportCategory(call, it, null) })
        }
        r.get("/categories/{categoryId}/filters") { call ->
            if (cat.category(call.param("categoryId")) == null) fail(404, "not_found", "No category ${call.param("categoryId")}")
            ok(filters(products(call.param("categoryId"))))
        }
        r.get("/categories/{categoryId}/breadcrumbs") { call ->
            val category = cat.category(call.param("categoryId")) ?: fail(404, "not_found", "No category ${call.param("categoryId")}")
            ok(breadcrumb(call, category, withRelatives = true))
        }
        r.post("/categories/resolve") { call ->
            // The last path segment of a category URL is its short name, possibly followed by "/c/<id>".
            val url = call.jsonObject().str("url") ?: fail(400, "invalid_request", "url missing")
            val segments = url.substringBefore('?').trimEnd('/').split('/')
            val category = cat.allCategories.firstOrNull { c -> segments.any { it == c.id } && url.contains("/c") }
                ?: cat.allCategories.firstOrNull { c -> segments.any { it.equals(c.short_name, true) } }
                ?: fail(404, "not_found", "No category for $url")
            text(category.id)
        }
        r.get("/stores") { call -> ok(cat.stores.map { store(call, it) }) }
        r.get("/media/**") { call -> Reply(200, "image/png", png(colourFor(call.param("**")))) }
    }

    // region Products

    fun sellerName() = cat.seller.name

    fun productUrl(call: Call, ref: ModelRef) =
        call.base + "/p/" + slug(ref.product.name) + "/" + ref.product.super_model_id + "?mc=" + ref.model.model_id

    fun image(call: Call, modelId: String, n: Int) = call.base + "/media/p/$modelId/$n.png"

    fun onSale(model: Catalogue.Model) = model.old_price != null && model.old_price > model.price

    fun discountPercent(model: Catalogue.Model): Double =
        if (onSale(model)) round2((model.old_price!! - model.price) / model.old_price * 100) else 0.0

    /** Every review of a model: the catalogue's and those posted through the app. */
    fun reviewsOf(modelId: String): List<JsonObject> =
        cat.reviews.filter { it.model_id == modelId }.map { gson.toJsonTree(it).asJsonObject } +
            state.postedReviews.filter { it.str("model_id") == modelId }

    fun rating(modelId: String): Double {
        val notes = reviewsOf(modelId).mapNotNull { it.int("rating") }
        return if (notes.isEmpty()) 0.0 else round2(notes.average())
    }

    private fun brand(ref: ModelRef) = obj("brandId" to slug(ref.product.brand).uppercase(), "name" to ref.product.brand)

    private fun images(call: Call, modelId: String, itemId: String?) = listOf(
        obj("itemId" to itemId, "url" to image(call, modelId, 1), "type" to "PRODUCT"),
        obj("itemId" to itemId, "url" to image(call, modelId, 2), "type" to "SIGN_KIT"),
        obj("itemId" to itemId, "url" to image(call, modelId, 3), "type" to "CONTEXT")
    )

    private fun videos(model: Catalogue.Model, itemId: String) =
        model.videos.map { obj("itemId" to itemId, "url" to it, "type" to "VIDEO", "language" to "en") }

    fun article(call: Call, ref: ItemRef): JsonObject {
        val m = ref.model
        return obj(
            "variant" to m.color, "color" to m.color, "hexaVariant" to m.hex, "modelId" to m.model_id,
            "brand" to brand(ModelRef(ref.product, m)), "itemId" to ref.item.item_id, "skuId" to ref.item.sku_id,
            "weight" to ref.item.weight, "ean" to ref.item.ean, "url" to productUrl(call, ModelRef(ref.product, m)),
            "unitValue" to "1", "isDiscount" to onSale(m), "percentage" to discountPercent(m),
            "oldPrice" to (m.old_price ?: m.price), "currentPrice" to m.price, "currency" to cat.currency,
            "priceId" to cat.priceId(m), "partnerName" to sellerName(), "name" to ref.product.name,
            "images" to images(call, m.model_id, ref.item.item_id), "videos" to videos(m, ref.item.item_id),
            "size" to ref.item.size, "desactivated" to (state.available(ref.item.sku_id) <= 0),
            "optionId" to ref.item.option_id, "originId" to cat.seller.fulfiller_id
        )
    }

    private fun colourOption(call: Call, ref: ModelRef) = obj(
        "modelId" to ref.model.model_id, "images" to images(call, ref.model.model_id, null), "url" to productUrl(call, ref),
        "variant" to ref.model.color, "color" to ref.model.color, "hexaVariant" to ref.model.hex
    )

    private fun price(model: Catalogue.Model) = obj(
        "percentage" to discountPercent(model), "referenceValue" to (model.old_price ?: model.price),
        "value" to model.price, "type" to if (onSale(model)) "SALE" else "REGULAR"
    )

    private fun properties(p: Catalogue.Product, m: Catalogue.Model): List<JsonObject> =
        listOf(
            obj("propertyID" to "CATCH_LINE", "name" to "Catch line", "value" to p.catch_line),
            obj("propertyID" to "DESIGN_FOR", "name" to "Designed for", "value" to p.design_for),
            obj("propertyID" to "GENERIC_COLOR", "name" to "Colour", "value" to m.color)
        ) + p.advantages.map { obj("propertyID" to "PRODUCT_ADVANTAGE", "name" to it.substringBefore(':'), "value" to it) } +
            p.technical_info.map { obj("propertyID" to "TECHNICAL_INFO", "name" to it.substringBefore(':'), "value" to it) }

    /** The product of one model (ProductResponseNew). */
    fun product(call: Call, ref: ModelRef): JsonObject {
        val p = ref.product
        val m = ref.model
        val items = m.items.map { ItemRef(p, m, it) }
        return obj(
            "modelId" to m.model_id, "url" to productUrl(call, ref), "name" to p.name, "description" to p.description,
            "superModelId" to p.super_model_id, "originId" to cat.seller.fulfiller_id, "isException" to p.is_voluminous,
            "aditionnalProperties" to properties(p, m), "productType" to "PRODUCT",
            "sticker" to if (onSale(m) && p.sticker != null) listOf(p.sticker) else emptyList<Any>(),
            "items" to items.map { article(call, it) },
            "linkedModels" to p.models.filter { it.model_id != m.model_id }.map { colourOption(call, ModelRef(p, it)) },
            "price" to price(m), "rating" to rating(m.model_id),
            "catalog" to obj("id" to "${cat.country}-CATALOG", "provider" to "Torrodex", "country" to cat.country),
            "partnerName" to sellerName(), "brand" to brand(ref), "color" to m.color, "variant" to m.color, "hexaVariant" to m.hex,
            "characteristicsToDisplay" to listOf(
                obj("name" to "Size", "filters" to m.items.map { it.size }),
                obj("name" to "Colour", "filters" to listOf(m.color))
            ),
            "totalQuantity" to items.sumOf { state.available(it.item.sku_id) }
        )
    }

    /** Other products of the same category, then of the same sport (AssociatedProducts). */
    private fun associations(code: String): List<ModelRef> {
        val ref = cat.model(code) ?: return emptyList()
        val sport = cat.category(ref.product.category)?.sport
        val others = cat.products.filter { it.super_model_id != ref.product.super_model_id }
        return (others.filter { it.category == ref.product.category } + others.filter { cat.category(it.category)?.sport == sport })
            .distinct().map { p -> ModelRef(p, p.models.maxByOrNull { m -> m.items.sumOf { state.available(it.sku_id) } }!!) }
    }

    private fun associated(call: Call, ref: ModelRef) = obj(
        "modelId" to ref.model.model_id, "name" to ref.product.name, "color" to ref.model.color, "hexaVariant" to ref.model.hex,
        "variant" to ref.model.color, "price" to price(ref.model), "rating" to rating(ref.model.model_id),
        "count" to reviewsOf(ref.model.model_id).size,
        "sticker" to if (onSale(ref.model) && ref.product.sticker != null) listOf(ref.product.sticker) else emptyList<Any>(),
        "images" to images(call, ref.model.model_id, null),
        "items" to ref.model.items.map { item ->
            obj(
                "itemId" to item.item_id, "weight" to item.weight, "ean" to item.ean, "unitValue" to "1", "name" to ref.product.name,
                "size" to item.size, "modelId" to ref.model.model_id, "oldPrice" to (ref.model.old_price ?: ref.model.price),
                "isDiscount" to onSale(ref.model), "currentPrice" to ref.model.price, "currency" to cat.currency,
                "percentage" to discountPercent(ref.model), "images" to images(call, ref.model.model_id, item.item_id),
                "videos" to videos(ref.model, item.item_id), "desactivated" to (state.available(item.sku_id) <= 0), "brand" to brand(ref),
                "partnerName" to sellerName(), "skuId" to item.sku_id, "originId" to cat.seller.fulfiller_id,
                "optionId" to item.option_id, "color" to ref.model.color, "variant" to ref.model.color, "hexaVariant" to ref.model.hex
            )
        }
    )

    /** The model with, for each other category of its sport, the best-rated model there. */
    private fun bundles(call: Call, ref: ModelRef): List<JsonObject> {
        val sport = cat.category(ref.product.category)?.sport
        val partners = cat.products
            .filter { it.category != ref.product.category && cat.category(it.category)?.sport == sport }
            .map { p -> p.models.map { ModelRef(p, it) }.maxByOrNull { rating(it.model.model_id) }!! }
        return partners.mapIndexed { i, partner ->
            val total = ref.model.price + partner.model.price
            val reference = (ref.model.old_price ?: ref.model.price) + (partner.model.old_price ?: partner.model.price)
            obj(
                "bundleId" to (ref.model.model_id + partner.model.model_id).hashCode().and(0x7fffffff),
                "totalPrice" to obj("value" to round2(total)), "bundleScore" to round2(1.0 / (i + 1)),
                "lift" to 1.5, "support" to 0.1, "discountPercentage" to round2((reference - total) / reference * 100),
                "modelSimilarProducts" to listOf(ref, partner).mapIndexed { j, it ->
                    obj(
                        "modelId" to it.model.model_id, "price" to obj("value" to it.model.price), "name" to it.product.name,
                        "items" to it.model.items.map { item -> article(call, ItemRef(it.product, it.model, item)) },
                        "images" to images(call, it.model.model_id, null), "rating" to rating(it.model.model_id),
                        "count" to reviewsOf(it.model.model_id).size, "url" to productUrl(call, it), "isSelected" to (j == 0)
                    )
                }
            )
        }
    }

    // endregion

    // region Categories

    /** Products under a sport, a category or a gender. */
    fun products(categoryId: String): List<Catalogue.Product> = cat.products.filter {
        it.category == categoryId || it.gender == categoryId || cat.category(it.category)?.sport == categoryId
    }

    private fun inStore(p: Catalogue.Product, storeId: String) =
        p.models.any { m -> m.items.any { state.stockOf(it.sku_id, storeId) > 0 } }

    private fun children(id: String) = cat.categories.filter { it.sport == id }

    /** The category and its parents, root first. */
    fun trail(categoryId: String): List<Catalogue.Category> {
        val category = cat.category(categoryId) ?: return emptyList()
        return (category.sport?.let { trail(it) } ?: emptyList()) + category
    }

    fun categoryUrl(call: Call, c: Catalogue.Category) = call.base + "/" + c.short_name + "/c/" + c.id

    private fun sportCategory(call: Call, c: Catalogue.Category, storeId: String?): JsonObject = obj(
        "id" to c.id, "name" to c.name, "parentId" to c.sport, "depth" to (trail(c.id).size).toString(),
        "contextImage" to call.base + "/media/category/${c.id}.png", "signKitImage" to call.base + "/media/category/${c.id}-icon.png",
        "rank" to c.rank, "shortName" to c.short_name, "url" to categoryUrl(call, c),
        "filters" to filters(products(c.id)),
        "childrens" to children(c.id).filter { storeId == null || products(it.id).any { p -> inStore(p, storeId) } }
            .map { sportCategory(call, it, storeId) },
        "isGenderCategory" to (c in cat.genders)
    )

    /** The facets that tell the given products apart (FilterResponse). */
    private fun filters(products: List<Catalogue.Product>): List<JsonObject> {
        val models = products.flatMap { it.models }
        val facets = listOf(
            Triple("brand", "Brand", products.map { it.brand }),
            Triple("color", "Colour", models.map { it.color }),
            Triple("size", "Size", models.flatMap { m -> m.items.map { it.size } }),
            Triple("productNature", "Product type", products.map { it.product_nature }),
            Triple("price", "Price", models.map { it.price.toString() })
        )
        return facets.filter { it.third.distinct().size > 1 }.map { obj("value" to it.first, "filterType" to "FACET", "name" to it.second) }
    }

    private fun breadcrumb(call: Call, c: Catalogue.Category, withRelatives: Boolean): JsonObject {
        val parents = trail(c.id).dropLast(1)
        return obj(
            "id" to c.id, "depth" to trail(c.id).size, "name" to c.name, "numberOfProducts" to products(c.id).size,
            "parentId" to c.sport, "contextImage" to call.base + "/media/category/${c.id}.png",
            "image" to call.base + "/media/category/${c.id}-icon.png",
            "parents" to if (withRelatives) parents.map { breadcrumb(call, it, false) } else null,
            "childrens" to if (withRelatives) children(c.id).map { breadcrumb(call, it, false) } else null,
            "filters" to if (withRelatives) filters(products(c.id)).map {
                obj("filterType" to it.str("filterType"), "sortType" to "COUNT", "value" to it.str("value"), "name" to it.str("name"), "categoryId" to c.id)
            } else null
        )
    }

    // endregion

    // region Stores and stock

    fun store(call: Call, s: Catalogue.Store) = obj(
        "id" to s.id, "name" to s.name, "phone1" to s.phone, "mediaUrl" to call.abs(s.image),
        "address" to obj(
            "street" to s.address.street, "city" to s.address.city, "postalCode" to s.address.postal_code,
            "region" to s.address.region, "latitude" to s.address.lat, "longitude" to s.address.lng
        ),
        "workingHours" to s.hours.map { obj("day" to it.day, "open" to it.open, "close" to it.close) },
        "parameter" to listOf(
            obj("key" to "RADIUS", "alphaValue" to s.radius_m.toString(), "numericValue" to s.radius_m),
            obj("key" to "ZONE_ID", "alphaValue" to s.zone_id, "numericValue" to 0),
            obj("key" to "EXIT_QR", "alphaValue" to s.exit_qr, "numericValue" to 0),
            obj("key" to "Takeaway", "alphaValue" to s.takeaway.toString(), "numericValue" to if (s.takeaway) 1 else 0),
            obj("key" to "RFID", "alphaValue" to s.rfid.toString(), "numericValue" to if (s.rfid) 1 else 0)
        ),
        "eanCode" to s.ean,
        "lastModified" to state.iso()
    )

    /** Stores within [radius] metres of a point, nearest first; every store when there is no point. */
    fun storesNear(lat: Double?, lng: Double?, radius: Double?): List<Catalogue.Store> {
        if (lat == null || lng == null || (lat == 0.0 && lng == 0.0)) return cat.stores
        return cat.stores.map { it to distance(lat, lng, it.address.lat, it.address.lng) }
            .filter { radius == null || radius <= 0 || it.second <= radius }
            .sortedBy { it.second }.map { it.first }
    }

    /**
     * One stock answer (OneFFAvailabilityResponse): the delivery availability from the warehouse
     * for the delivery types asked, then, for SHELF_SERVICE, one for the stores near the point (the
     * nearest one with stock as origin): the zones of the stores with stock and their stock added up,
     * as the app reads the zones of the first availability's option as the stores that have it.
     */
    private fun availability(request: JsonObject): JsonObject {
        val ref = cat.itemBySku(request.str("sku_id")) ?: cat.item(request.str("option_id"))
        val types = request.arrOf("fulfillment_types").map { it.asString }
        if (ref == null) return obj("sku_type" to "SKU", "sku_id" to request.str("sku_id"), "availabilities" to emptyList<Any>())
        val context = request.objOf("location_context")
        val point = context?.objOf("coordinates")
        val near = storesNear(point?.num("lat"), point?.num("lng"), context?.num("radius"))
        fun option(place: String, zones: List<String>) = obj(
            "option_id" to ref.item.option_id, "seller_id" to cat.seller.id, "quantity_type" to "AVAILABLE",
            "quantity" to maxOf(0, state.stockOf(ref.item.sku_id, place)), "zone_ids" to zones,
            "prices" to listOf(obj("price_id" to cat.priceId(ref.model), "countries" to listOf(cat.country)))
        )
        val delivery = types.filter { it != "SHELF_SERVICE" }
        val availabilities = mutableListOf<JsonObject>()
        if (delivery.isNotEmpty()) availabilities += obj(
            "origin_id" to cat.seller.fulfiller_id, "fulfiller_id" to cat.seller.fulfiller_id,
            "fulfillment_types" to delivery, "options" to listOf(option(WAREHOUSE, emptyList()))
        )
        val stocked = near.filter { state.stockOf(ref.item.sku_id, it.id) > 0 }
        val origin = stocked.firstOrNull() ?: near.firstOrNull()
        if ("SHELF_SERVICE" in types && origin != null) availabilities += obj(
            "origin_id" to origin.id, "fulfiller_id" to origin.id, "fulfillment_types" to listOf("SHELF_SERVICE"),
            "options" to listOf(option(origin.id, stocked.map { it.zone_id }).apply {
                addProperty("quantity", stocked.sumOf { state.stockOf(ref.item.sku_id, it.id) })
            })
        )
        return obj("sku_type" to "SKU", "sku_id" to ref.item.sku_id, "availabilities" to availabilities)
    }

    // endregion

    companion object {
        fun slug(text: String) = text.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-')

        /** Metres between two points (haversine). */
        fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
            val r = 6_371_000.0
            val dLat = Math.toRadians(lat2 - lat1)
            val dLng = Math.toRadians(lng2 - lng1)
            val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2).pow(2)
            return 2 * r * asin(sqrt(a))
        }
    }

    // region Pictures

    /** A model's pictures take its colour; other pictures a colour derived from their path. */
    private fun colourFor(path: String): Int {
        val modelId = path.removePrefix("p/").substringBefore('/')
        cat.models[modelId]?.let { return it.model.hex.removePrefix("#").toInt(16) }
        return path.substringBefore("/sq/").hashCode() and 0x7f7f7f or 0x404040
    }

    /** A 64×64 PNG of one colour with a lighter band, so pictures differ from plain fills. */
    private fun png(rgb: Int, size: Int = 64): ByteArray {
        val raw = ByteArrayOutputStream()
        for (y in 0 until size) {
            raw.write(0)
            val band = y in size / 3 until size * 2 / 3
            for (x in 0 until size) {
                val c = if (band) blend(rgb, 0xffffff) else rgb
                raw.write(c shr 16 and 0xff); raw.write(c shr 8 and 0xff); raw.write(c and 0xff)
            }
        }
        val deflater = Deflater()
        deflater.setInput(raw.toByteArray()); deflater.finish()
        val compressed = ByteArrayOutputStream()
        val buf = ByteArray(4096)
        while (!deflater.finished()) compressed.write(buf, 0, deflater.deflate(buf))
        val out = ByteArrayOutputStream()
        val data = DataOutputStream(out)
        data.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        fun chunk(type: String, body: ByteArray) {
            data.writeInt(body.size)
            val typed = type.toByteArray() + body
            data.write(typed)
            data.writeInt(CRC32().apply { update(typed) }.value.toInt())
        }
        val header = ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(size); writeInt(size); write(byteArrayOf(8, 2, 0, 0, 0)) } }
        chunk("IHDR", header.toByteArray())
        chunk("IDAT", compressed.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    private fun blend(a: Int, b: Int): Int {
        fun ch(shift: Int) = (((a shr shift and 0xff) + (b shr shift and 0xff)) / 2.0).roundToInt() shl shift
        return ch(16) or ch(8) or ch(0)
    }

    // endregion
}
