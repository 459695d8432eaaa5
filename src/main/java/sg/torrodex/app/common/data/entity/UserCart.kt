/*
 * Maps a shopping-cart JSON payload onto mutable Kotlin objects through Gson, using
 * @SerializedName to pair each JSON key with a property whose name differs from it. The top-level
 * cart holds amounts, coupon, currency and item lists, and it links to nested classes for
 * addresses, catchment, fulfilment slot and automatic discounts. Each automatic discount in turn
 * lists the items it applies to. The classes hold no logic, so callers read the fields once
 * deserialization fills them. Any key missing from the payload leaves its property at the declared
 * default of null, 0, 0.0 or false.
 */
package sg.torrodex.app.common.data.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import sg.torrodex.app.common.data.dto.userCartObjects.CartItem
import sg.torrodex.app.common.data.dto.userCartObjects.CartItemDiscount

class UserCart {

    @SerializedName("itemDiscount")
    var cartItemDiscountList: ArrayList<CartItemDiscount>? = null

    /**
     * Cart id
     */
    @Expose
    @SerializedName("id")
    var cartId: String? = null

    /**
     * Currency
     */
    @Expose
    @SerializedName("currency")
    var cartCurrency: String? = null

    /**
     * Coupon code
     */
    @Expose
    @SerializedName("couponCode")
    var cartCouponCode: String? = null

    /**
     * Total amount in the cart
     */
    @Expose
    @SerializedName("amount")
    var cartAmount = 0.0


    /**
     * Discount amount in the cart
     */
    @Expose
    @SerializedName("discountAmount")
    var cartDiscountAmount = 0.0


    /**
     * List of cart items
     */
    @SerializedName("items")
    var cartItemList: List<CartItem>? = null


    /**
     * List of cart addresses
     */
    @Expose
    @SerializedName("addresses")
    var cartAddressList: ArrayList<CartAddress>? = null


    /**
     * Cart catchment
     */
    @Expose
    @SerializedName("catchment")
    var cartCatchment: CartCatchment? = null


    /**
     * Cart fulfiller
     */
    @Expose
    @SerializedName("fulfiller")
    var cartFulfiller: CartFulfiller? = null

    /**
     * Filled from the autoDiscounts array, with one CartAutoDiscount per entry. It stays null, not
     * empty, when the key is absent.
     */
    @Expose
    @SerializedName("autoDiscounts")
    var autoDiscountList: ArrayList<CartAutoDiscount>? = null

    /**
     * Nested classes in Kotlin are static unless marked inner, so Gson can build them without an
     * enclosing UserCart instance.
     */
    class CartAddress {
        @SerializedName("id")
        @Expose
        var cartAddressId: Long = 0

        @SerializedName("type")
        @Expose
        var type: String? = null

        @SerializedName("default")
        @Expose
        var isDefaultAddress: Boolean = false

        @SerializedName("firstName")
        @Expose
        var firstName: String? = null

        @SerializedName("lastName")
        @Expose
        var lastName: String? = null

        @SerializedName("line1")
        @Expose
        var line1: String? = null

        @SerializedName("line2")
        @Expose
        var line2: String? = null

        @SerializedName("city")
        @Expose
        var city: String? = null

        @SerializedName("countryCode")
        @Expose
        var countryCode: String? = null

        @SerializedName("postalCode")
        @Expose
        var postalCode: String? = null
    }

    class CartCatchment {
        @SerializedName("type")
        @Expose
        var catchmentType: String? = null

        @SerializedName("id")
        @Expose
        var catchmentId: String? = null
    }

    /**
     * The date and start and end times are kept as raw strings, and nothing here parses or checks
     * them.
     */
    class CartFulfiller {
        @SerializedName("orderType")
        @Expose
        var cartFulfillerOrderType: String? = null

        @SerializedName("date")
        @Expose
        var cartFulfillerDate: String? = null

        @SerializedName("startTime")
        @Expose
        var cartFulfillerStartTime: String? = null

        @SerializedName("endTime")
        @Expose
        var cartFulfillerEndTime: String? = null

        /**
         * A missing shippingFee reads as 0.0, which cannot be told apart from a fee of zero.
         */
        @SerializedName("shippingFee")
        @Expose
        var cartFulfillerShippingFee: Double = 0.0
    }

    /**
     * The percentage and the discount amount are separate fields, and nothing here derives one
     * from the other.
     */
    class CartAutoDiscount {
        @Expose
        @SerializedName("title")
        var title: String? = null

        @Expose
        @SerializedName("description")
        var description: String? = null

        @Expose
        @SerializedName("discountPercentage")
        var discountPercentage = 0.0

        @Expose
        @SerializedName("discount")
        var discount = 0.0

        @Expose
        @SerializedName("type")
        var type: String? = null

        @Expose
        @SerializedName("code")
        var code: String? = null

        @Expose
        @SerializedName("items")
        var items: ArrayList<CartAutoDiscountItem>? = null
    }

    class CartAutoDiscountItem {
        @Expose
        @SerializedName("itemId")
        var itemId: String? = null

        @Expose
        @SerializedName("modelId")
        var modelId: String? = null

        /**
         * A missing quantity stays at 0.
         */
        @Expose
        @SerializedName("quantity")
        var quantity = 0

        @Expose
        @SerializedName("description")
        var description: String? = null

        @Expose
        @SerializedName("discount")
        var discount = 0.0
    }
}
