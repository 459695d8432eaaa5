/*
 * Models an order's tracking state as Gson reads it: identifying fields, a collectible flag with
 * its QR code, the store and address, a timeline of status updates and the products ordered.
 * Timelines and Products are inner classes filled from the "timelines" and "products" arrays. The
 * companion holds the status strings and two ordered lists built from them, ORDER_STATUS_LIST and
 * ORDER_STATUS_LIST_CNC, which are shared mutable state for every caller.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderStatus {
    @Expose
    @SerializedName("orderId")
    var orderId: String? = null
        /**
         * The private setter stops callers from changing the value, while Gson writes the backing
         * field directly rather than through the setter.
         */
        private set

    @Expose
    @SerializedName("orderType")
    var orderType: String? = null
        private set

    @Expose
    @SerializedName("deliveryDate")
    var deliveryDate: String? = null
        private set

    @Expose
    @SerializedName("collectible")
    var isCollectible: Boolean = false

    @Expose
    @SerializedName("qrCode")
    var qrCode: String? = null

    @Expose
    @SerializedName("storeName")
    var storeName: String? = null
        private set

    @Expose
    @SerializedName("address")
    var address: String? = null
        private set

    @Expose
    @SerializedName("timelines")
    var timelineList: List<Timelines>? = null

    @Expose
    @SerializedName("products")
    var productsList: List<Products>? = null

    inner class Timelines {
        @Expose
        @SerializedName("status")
        var status: String? = null
            private set

        @Expose
        @SerializedName("info")
        var info: String? = null
            private set

        @Expose
        @SerializedName("updatedTime")
        var updatedTime: String? = null
            private set

        var isEnabled: Boolean = false
            private set

    }

    inner class Products {
        @Expose
        @SerializedName("itemName")
        var itemName: String? = null
            private set

        @Expose
        @SerializedName("modelCode")
        var modelCode: String? = null
            private set

        @Expose
        @SerializedName("itemCode")
        var itemCode: String? = null
            private set

        @Expose
        @SerializedName("quantity")
        var quantity: Int = 0
            private set

        /**
         * Private with no accessor, so size is readable only inside Products; discountAmount and
         * itemWeight below are the same.
         */
        @Expose
        @SerializedName("size")
        private val size: String? = null

        @Expose
        @SerializedName("price")
        var price: Double = 0.toDouble()
            private set

        @Expose
        @SerializedName("discountAmount")
        private val discountAmount: Double = 0.toDouble()

        @Expose
        @SerializedName("itemWeight")
        private val itemWeight: Double = 0.toDouble()

        @Expose
        @SerializedName("url")
        var image: String? = null
            private set
    }

    companion object {

        /**
         * These are the status strings compared against server values, and only some of them
         * appear in the two lists below.
         */
        const val OMS_STATUS_ORDER_CONFIRMED = "CONFIRMED"
        const val OMS_STATUS_ORDER_CANCELLED = "CANCELLED"
        const val OMS_STATUS_ORDER_PROCESSED = "PROCESSED"
        const val OMS_STATUS_ORDER_IN_TRANSIT = "IN_TRANSIT"
        const val OMS_STATUS_ORDER_DELIVERED = "DELIVERED"
        const val OMS_STATUS_ORDER_OUT_FOR_DELIVERY = "OUT_FOR_DELIVERY"
        const val OMS_STATUS_READY_TO_COLLECT = "TO_COLLECT"
        const val OMS_STATUS_ORDER_RETURN_INITIATED = "RETURN_INITIATED"
        const val OMS_STATUS_ORDER_RETURN_TO_ORIGIN = "RETURN_TO_ORIGIN"
        const val OMS_STATUS_ORDER_RETURNED_TO_SHIPPER = "RETURNED_TO_SHIPPER"
        const val OMS_STATUS_ORDER_RETURNED = "RETURNED"
        const val OMS_STATUS_ORDER_REFUNDED = "REFUNDED"

        /**
         * Both lists are public and mutable, so any caller can change the same shared lists.
         */
        var ORDER_STATUS_LIST: MutableList<String>
        var ORDER_STATUS_LIST_CNC: MutableList<String>

        /**
         * Runs once, when the companion is first loaded. Insertion order fixes each status's
         * index: in ORDER_STATUS_LIST, PROCESSED is at 0 and DELIVERED at 4. CANCELLED and the
         * return and refund statuses are in neither list, so indexOf returns -1 for them.
         */
        init {
            ORDER_STATUS_LIST = ArrayList<String>()
            ORDER_STATUS_LIST.add(OMS_STATUS_ORDER_PROCESSED)
            ORDER_STATUS_LIST.add(OMS_STATUS_ORDER_CONFIRMED)
            ORDER_STATUS_LIST.add(OMS_STATUS_ORDER_IN_TRANSIT)
            ORDER_STATUS_LIST.add(OMS_STATUS_ORDER_OUT_FOR_DELIVERY)
            ORDER_STATUS_LIST.add(OMS_STATUS_ORDER_DELIVERED)

            // Keeps the same first two entries, then has TO_COLLECT where the other list has
            // IN_TRANSIT and OUT_FOR_DELIVERY. That puts TO_COLLECT at index 2 and DELIVERED at 3.
            ORDER_STATUS_LIST_CNC = ArrayList<String>()
            ORDER_STATUS_LIST_CNC.add(OMS_STATUS_ORDER_PROCESSED)
            ORDER_STATUS_LIST_CNC.add(OMS_STATUS_ORDER_CONFIRMED)
            ORDER_STATUS_LIST_CNC.add(OMS_STATUS_READY_TO_COLLECT)
            ORDER_STATUS_LIST_CNC.add(OMS_STATUS_ORDER_DELIVERED)
        }
    }
}
