/*
 * Models one fulfilment container in an order history, holding its items, shipping address, slot,
 * cost and status list, and acts as a ListItem row. Gson fills the annotated fields by reflection,
 * so the private setters do not block parsing, but they stop other code from changing those
 * values. Parcelling reuses Gson: the whole object, including partnerName, parcelInfo and
 * viewType, becomes one JSON string on write and is parsed back on read. Callers that need a
 * non-zero row type must call setViewType after creating or unparcelling a container.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import app.checkout.ListItem

class OrderHistoryContainer : ListItem, Parcelable{
        @SerializedName("containerId")
        var containerId: String? = null
                private set
        @SerializedName("documentUrl")
        var documentUrl: String? = null
                private set
        @SerializedName("fulfillerId")
        var fulfillerId: String? = null
                private set
        @SerializedName("fulfillerType")
        var fulfillerType: String? = null
                private set
        @SerializedName("fulfillmentType")
        var fulfillmentType: String? = null
                private set
        /**
         * items and status start as empty lists through field initialisers, which run in the
         * no-arg constructor Gson uses, so a missing key leaves an empty list rather than null.
         */
        @SerializedName("items")
        val items: List<OrderHistoryItem> = emptyList()
        @SerializedName("pickupId")
        var pickupId: String? = null
                private set
        @SerializedName("pickupName")
        var pickupName: String? = null
                private set
        @SerializedName("trackingUrl")
        var trackingUrl: String? = null
                private set
        @SerializedName("shippingAddress")
        var shippingAddress: OrderHistoryNewAddress? = null
                private set
        @SerializedName("cost")
        var cost: Double? = null
                private set
        @SerializedName("slot")
        var slot: OrderHistorySlot? = null
                private set
        @SerializedName("status")
        var status: List<OrderHistoryContainerStatus> = emptyList()

        override fun describeContents(): Int {
                return 0
        }

        /**
         * Defaults to 0 until setViewType is called. A copy read back from a parcel starts at 0
         * again.
         */
        private var viewType: Int = 0

        /**
         * These two fields carry no annotation and can be set from anywhere, but Gson still maps
         * them by field name, so values set here survive the parcel JSON round trip.
         */
        var partnerName: String? = null
        var parcelInfo: String? = null

        fun setViewType(viewType: Int) {
                this.viewType = viewType
        }

        /**
         * Returns whatever setViewType last stored, or 0 if it was never called.
         */
        override fun viewType(): Int {
                return this.viewType
        }


        /**
         * The container is written as one JSON string. createFromParcel reads that string back
         * into a new container, so bytes read still equal bytes written.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(Gson().toJson(this))
        }

        companion object {
                @JvmField val CREATOR: Parcelable.Creator<OrderHistoryContainer> = object : Parcelable.Creator<OrderHistoryContainer> {

                        override fun createFromParcel(source: Parcel): OrderHistoryContainer {
                                val json = source.readString()
                                return Gson().fromJson(json, OrderHistoryContainer::class.java).apply { setViewType(0) }
                        }

                        override fun newArray(size: Int): Array<OrderHistoryContainer?> {
                                return arrayOfNulls<OrderHistoryContainer>(size)
                        }
                }
        }
}
