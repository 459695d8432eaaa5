// Stand-in for the shop's backends (not a real service): the small catalogue the stand-in server
// ships as data (catalogue.json beside this file): sports, categories, products with their models
// (colours) and items (sizes) with prices and stock per store, a seller, stores, reviews, coupons,
// one member with the orders paid before, address formats and the CMS entries. Loaded once; the server derives every answer
// from it and from its in-memory state.
package stubs.server

import com.google.gson.JsonObject
import java.io.File
import java.io.InputStream

class Catalogue(
    val country: String = "",
    val country_iso3: String = "",
    val country_name: String = "",
    val currency: String = "",
    val currency_locale: String = "",
    val languages: List<Language> = emptyList(),
    val merchant_id: String = "",
    val phone_prefix: String = "",
    val default_location: LatLng = LatLng(),
    val tax: Tax = Tax(),
    val shipping: Shipping = Shipping(),
    val seller: Seller = Seller(),
    val stores: List<Store> = emptyList(),
    val sports: List<Category> = emptyList(),
    val categories: List<Category> = emptyList(),
    val genders: List<Category> = emptyList(),
    val products: List<Product> = emptyList(),
    val reviews: List<Review> = emptyList(),
    val coupons: List<Coupon> = emptyList(),
    val member: Member = Member(),
    val optin_purposes: List<String> = emptyList(),
    val optin_channels: List<String> = emptyList(),
    val address_formats: Map<String, JsonObject> = emptyMap(),
    val address_suggestions: List<Suggestion> = emptyList(),
    val content: Content = Content(),
    /** Feature gates by name, as the app asks them ("returnflow_production"). */
    val gates: Map<String, Boolean> = emptyMap(),
    /** Remote config's switch for the security check at an RFID store's exit. */
    var security_check: Boolean = false,
    /** The fee of each return method, by its type ("HOME_PICKUP"); a method not here is free. */
    val return_fees: Map<String, Double> = emptyMap()
) {
    class Language(val code: String = "", val name: String = "")
    class LatLng(val lat: Double = 0.0, val lng: Double = 0.0)
    class Tax(val code: String = "", val rate: Double = 0.0)
    class Shipping(val home_fee: Double = 0.0, val free_from: Double = 0.0, val pickup_fee: Double = 0.0)

    class Seller(
        val id: String = "",
        val name: String = "",
        val legal_name: String = "",
        val email: String = "",
        val vat_id: String = "",
        val fulfiller_id: String = "",
        val warehouse_name: String = "",
        val address: Map<String, String> = emptyMap(),
        val terms: Map<String, String> = emptyMap()
    )

    class Store(
        val id: String = "",
        val name: String = "",
        val phone: String = "",
        val ean: String = "",
        val zone_id: String = "",
        val radius_m: Int = 0,
        val exit_qr: String = "",
        val takeaway: Boolean = false,
        /** RFID gates at the exit: the app offers the security check there (remote config lists it). */
        val rfid: Boolean = false,
        val address: StoreAddress = StoreAddress(),
        val hours: List<Hours> = emptyList(),
        val image: String = ""
    )

    class StoreAddress(
        val street: String = "",
        val city: String = "",
        val postal_code: String = "",
        val region: String = "",
        val lat: Double = 0.0,
        val lng: Double = 0.0
    )

    class Hours(val day: Int = 0, val open: String = "", val close: String = "")

    /** A sport (no [sport]), a category of a sport, or a gender. */
    class Category(
        val id: String = "",
        val name: String = "",
        val short_name: String = "",
        val rank: Int = 0,
        val sport: String? = null
    )

    class Product(
        val super_model_id: String = "",
        val name: String = "",
        val brand: String = "",
        val product_nature: String = "",
        val category: String = "",
        val gender: String = "",
        val design_for: String = "",
        val catch_line: String = "",
        val description: String = "",
        val advantages: List<String> = emptyList(),
        val technical_info: List<String> = emptyList(),
        val is_voluminous: Boolean = false,
        val sticker: JsonObject? = null,
        val models: List<Model> = emptyList()
    )

    class Model(
        val model_id: String = "",
        val color: String = "",
        val hex: String = "",
        val price: Double = 0.0,
        val old_price: Double? = null,
        val items: List<Item> = emptyList(),
        /** Its videos, by the reference id the app hands to its player. */
        val videos: List<String> = emptyList()
    )

    /** One size of a model: its sku and option, and its stock ("warehouse" and per store id). */
    class Item(
        val item_id: String = "",
        val sku_id: String = "",
        val option_id: String = "",
        val ean: String = "",
        val size: String = "",
        val weight: Double = 0.0,
        val stock: Map<String, Int> = emptyMap()
    )

    class Review(
        val id: String = "",
        val model_id: String = "",
        val rating: Int = 0,
        val title: String = "",
        val comment: String = "",
        val author: String = "",
        val age_range: String = "",
        val gender: String = "",
        val used_since: String = "",
        val recommended: Boolean = false,
        val date: String = "",
        val locale: String = ""
    )

    /** type: PERCENT of the cart, or AMOUNT_PER_ITEM off each unit of [models]. */
    class Coupon(
        val id: Int = 0,
        val code: String = "",
        val title: String = "",
        val description: String = "",
        val type: String = "",
        val value: Double = 0.0,
        val min_cart_value: Double = 0.0,
        val start_date: String = "",
        val end_date: String = "",
        val limit_usage: Int = 0,
        val application: String = "",
        val models: List<String> = emptyList()
    )

    class Member(
        val sub: String = "",
        val email: String = "",
        val password: String = "",
        val firstname: String = "",
        val lastname: String = "",
        val nickname: String = "",
        val gender: String = "",
        val birthdate: String = "",
        val phone_number: String = "",
        val language: String = "",
        val card_number: String = "",
        val addresses: List<JsonObject> = emptyList(),
        /** Orders the member paid before the server started: [PastOrder]. */
        val past_orders: List<PastOrder> = emptyList()
    )

    /**
     * An order paid [minutes_ago] minutes before the server's start: its lines (item ids or skus) sent
     * one way, [type] USER_DELIVERY to the member's first address, STORE_PICKUP at [store], or
     * SHELF_SERVICE (scan and pay in [store]); [merchant_id] names another country's shop that sold it.
     */
    class PastOrder(
        val id: String = "",
        val minutes_ago: Long = 0,
        val type: String = "",
        val store: String? = null,
        val merchant_id: String? = null,
        val lines: List<PastLine> = emptyList()
    )

    class PastLine(val item: String = "", val quantity: Int = 1)

    class Suggestion(
        val id: String = "",
        val description: String = "",
        val street: String = "",
        val postal_code: String = "",
        val city: String = "",
        val lat: Double = 0.0,
        val lng: Double = 0.0
    )

    class Content(
        val space: String = "",
        val environment: String = "",
        val locales: List<Locale> = emptyList(),
        val entries: List<Entry> = emptyList()
    )

    class Locale(val code: String = "", val name: String = "", val default: Boolean = false)

    /** A CMS entry; a field value {"link": id} links another entry. */
    class Entry(val id: String = "", val type: String = "", val fields: JsonObject = JsonObject())

    // region Lookups derived from the data

    /** A model with the product it belongs to. */
    class ModelRef(val product: Product, val model: Model)

    /** An item with its model and product. */
    class ItemRef(val product: Product, val model: Model, val item: Item)

    @delegate:Transient
    val models: Map<String, ModelRef> by lazy {
        products.flatMap { p -> p.models.map { it.model_id to ModelRef(p, it) } }.toMap()
    }

    @delegate:Transient
    val items: List<ItemRef> by lazy {
        products.flatMap { p -> p.models.flatMap { m -> m.items.map { ItemRef(p, m, it) } } }
    }

    fun itemBySku(skuId: String?): ItemRef? = items.firstOrNull { it.item.sku_id == skuId }

    /** An item by its item id (also zero-padded, as a GS1 code's serial carries it), sku id, option id or EAN. */
    fun item(id: String?): ItemRef? = items.firstOrNull {
        it.item.item_id == id || it.item.item_id == id?.trimStart('0') || it.item.sku_id == id || it.item.option_id == id || it.item.ean == id
    }

    /** A model by its id, or the model of an item id/sku/EAN, or the first model of a super model. */
    fun model(id: String?): ModelRef? = models[id]
        ?: item(id)?.let { ModelRef(it.product, it.model) }
        ?: products.firstOrNull { it.super_model_id == id }?.let { ModelRef(it, it.models.first()) }

    val allCategories: List<Category> get() = sports + categories + genders

    fun category(id: String?): Category? = allCategories.firstOrNull { it.id == id }

    fun store(id: String?): Store? = stores.firstOrNull { it.id == id || it.ean == id }

    /** The prices are what the model costs now; a model with an old price is on sale. */
    fun priceId(model: Model) = "PRICE-${model.model_id}"

    // endregion

    companion object {
        /**
         * The catalogue from, in this order: the file named by the system property
         * "stub.catalogue", "stubs/server/catalogue.json" under the working directory or one of
         * its parents, or the class path resource "/stubs/server/catalogue.json".
         */
        fun load(): Catalogue {
            System.getProperty("stub.catalogue")?.let { return parse(File(it).inputStream()) }
            var dir: File? = File(System.getProperty("user.dir")).absoluteFile
            while (dir != null) {
                val file = File(dir, "stubs/server/catalogue.json")
                if (file.isFile) return parse(file.inputStream())
                dir = dir.parentFile
            }
            Catalogue::class.java.getResourceAsStream("/stubs/server/catalogue.json")?.let { return parse(it) }
            throw IllegalStateException("catalogue.json not found: set the system property stub.catalogue")
        }

        private fun parse(input: InputStream): Catalogue =
            input.bufferedReader().use { gson.fromJson(it, Catalogue::class.java) }
    }
}
