/*
 * Describes, as Gson-bound classes, a fulfilment options reply made of a status flag, optional
 * error details and up to three option branches under fulfilmentOptions. The timeslot and home
 * delivery branches both lead to Shipment lists. Each Shipment holds Service entries, and each
 * Service holds dated ServiceTimeslotDelivery groups of Timeslots. The ccResponse branch holds a
 * list of Collect entries instead. Service and Collect sort by timeForDeliveryHours ascending, and
 * Collect is the only Parcelable type whose parcel form carries its field values.
 */
package sg.torrodex.app.common.data.dto.fulfiller

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson populates the annotated fields by reflection, so the val properties here still receive JSON
 * values even though Kotlin code cannot reassign them.
 */
class FulfillmentOptionsResponse {
    var locationTypeForHome: String? = null
    var locationIdForHome: String? = null

    /**
     * Defaults to false, so a reply with no status key reads the same as an explicit false.
     */
    @SerializedName("status")
    @Expose
    val status: Boolean = false
    /**
     * Null when the key is absent, so callers must check it before reaching any of the three
     * branches.
     */
    @SerializedName("fulfilmentOptions")
    @Expose
    val fulfilmentOptions: FulfilmentOptions? = null
    @SerializedName("errorDetails")
    @Expose
    val errorDetails: ErrorDetails? = null

    class FulfilmentOptions {

        /**
         * The JSON key "timeslotResponse" differs from the Kotlin name, so the property can be
         * renamed but the annotation string must stay as it is.
         */
        @SerializedName("timeslotResponse")
        val timeslotDeliveryResponse: TimeslotDeliveryResponse? = null
        @SerializedName("deliveryResponse")
        val homeDeliveryResponse: HomeDeliveryResponse? = null
        @SerializedName("ccResponse")
        val ccResponse: CCResponse? = null

    }

    class ErrorDetails {
        @SerializedName("errorCode")
        @Expose
        var errorCode: String? = null
        @SerializedName("errorMessage")
        @Expose
        var errorMessage: String? = null
    }

    class TimeslotDeliveryResponse {

        @SerializedName("moreDetails")
        var moreDetails: String? = null
        /**
         * Bound to the JSON key "timeslots". Each element is a TimeslotsDelivery wrapper whose
         * shipment list uses the same Shipment type as the home delivery branch.
         */
        @SerializedName("timeslots")
        @Expose
        var timeslotsDeliveryList: List<TimeslotsDelivery>? = null
        @SerializedName("type")
        @Expose
        var type: String? = null
        @SerializedName("description")
        @Expose
        val description: String? = null
        /**
         * The primitive default false applies when the key is absent.
         */
        @SerializedName("isAnException")
        @Expose
        val isAnException: Boolean = false

    }

    /**
     * A wrapper level only, adding nothing beyond the shipment list.
     */
    class TimeslotsDelivery {

        @SerializedName("shipment")
        @Expose
        var shipment: List<Shipment>? = null

    }

    /**
     * Groups Timeslots under one timeslotDate. serviceIndex is not mapped from JSON and starts at
     * 0.
     */
    class ServiceTimeslotDelivery : Parcelable {
        var serviceIndex = 0

        /**
         * Explicit no-argument constructor, used by the CREATOR below.
         */
        constructor()

        /**
         * Returns 0 because no file descriptors are written.
         */
        override fun describeContents(): Int {
            return 0
        }

        // Only a marker value is parcelled; the fields are not carried over
        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeInt(1)
        }

        @SerializedName("timeslotDate")
        @Expose
        var timeslotDate: String? = null

        @SerializedName("timeslots")
        @Expose
        var timeslots: List<Timeslots>? = null

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<ServiceTimeslotDelivery> = object : Parcelable.Creator<ServiceTimeslotDelivery> {
                override fun createFromParcel(`in`: Parcel): ServiceTimeslotDelivery {
                    // Consumes the single int written by writeToParcel so the parcel position
                    // stays aligned for whatever follows. The returned object has timeslotDate and
                    // timeslots null and serviceIndex 0.
                    `in`.readInt()
                    return ServiceTimeslotDelivery()
                }

                override fun newArray(size: Int): Array<ServiceTimeslotDelivery?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * One shipment in either delivery branch, with its services, location and ordered parts.
     * Because only one int moves through a Parcel, a Shipment arrives with every list and string
     * null and postalCode 0.
     */
    class Shipment : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeInt(1)
        }

        @SerializedName("orderType")
        val orderType: String? = null
        @SerializedName("service")
        @Expose
        var service: List<Service>? = null
        @SerializedName("location")
        @Expose
        var location: String? = null
        @SerializedName("description")
        @Expose
        val description: String? = null
        /**
         * Stored as an Int, and it stays 0 when the key is absent.
         */
        @SerializedName("postalCode")
        @Expose
        var postalCode: Int = 0
        @SerializedName("locationType")
        @Expose
        val locationType: String? = null
        @SerializedName("orderPart")
        @Expose
        var orderPart: List<OrderPart>? = null

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Shipment> = object : Parcelable.Creator<Shipment> {
                override fun createFromParcel(`in`: Parcel): Shipment {
                    `in`.readInt()
                    return Shipment()
                }

                override fun newArray(size: Int): Array<Shipment?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * One ordered item: itemId with its quantity, where qty defaults to 0 when missing.
     */
    class OrderPart {
        @SerializedName("qty")
        @Expose
        var qty: Int = 0
        @SerializedName("itemId")
        @Expose
        var itemId: String? = null
    }

    /**
     * A single slot with start and end times and 12- and 24-hour range strings. Like Shipment, its
     * parcel form carries only a marker int, so parcelling loses all of these values.
     */
    class Timeslots : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeInt(1)
        }

        @SerializedName("uuid")
        @Expose
        var uuid: String? = null
        @SerializedName("startTime")
        @Expose
        val startTime: String? = null
        @SerializedName("endTime")
        @Expose
        val endTime: String? = null
        @SerializedName("timeForDeliveryHours")
        @Expose
        val timeForDeliveryHours: Int = 0
        @SerializedName("timerange24")
        @Expose
        var timerange24: String? = null
        @SerializedName("timeslotId")
        @Expose
        var timeslotId: Int = 0
        @SerializedName("timerange12")
        @Expose
        var timerange12: String? = null

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Timeslots> = object : Parcelable.Creator<Timeslots> {
                override fun createFromParcel(`in`: Parcel): Timeslots {
                    `in`.readInt()
                    return Timeslots()
                }

                override fun newArray(size: Int): Array<Timeslots?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    class Service : Parcelable, Comparable<Service> {
        var locationType: String? = null
        var description: String? = null
        var location: String? = null

        /**
         * Orders by timeForDeliveryHours alone, ascending. A 24-hour service compared with a
         * 48-hour one returns a negative value, so sorting places the 24-hour service first. Equal
         * hours return 0 regardless of cost or type.
         */
        override fun compareTo(service: Service): Int {
            return timeForDeliveryHours.compareTo(service.timeForDeliveryHours)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeInt(1)
        }

        @SerializedName("uuid")
        @Expose
        val uuid: String? = null
        @SerializedName("serviceType")
        @Expose
        val serviceType: String? = null
        @SerializedName("timeForDeliveryHours")
        @Expose
        val timeForDeliveryHours: Int = 0
        /**
         * The private fields in this class are filled by Gson but have no accessor outside it.
         */
        @SerializedName("zonedCutoffTime")
        @Expose
        private val zonedCutoffTime: String? = null
        @SerializedName("deliveryPartner")
        @Expose
        private val deliveryPartner: String? = null
        @SerializedName("sapCarrierId")
        @Expose
        val sapCarrierId: Int = 0
        @SerializedName("cost")
        @Expose
        val cost: Int = 0
        /**
         * Holds the dated timeslot groups. Parcelling a Service drops this list along with every
         * other field.
         */
        @SerializedName("timeslotDelivery")
        @Expose
        val timeslotDelivery: List<ServiceTimeslotDelivery>? = null
        @SerializedName("postPurchaseService")
        @Expose
        private val postPurchaseService: String? = null
        @SerializedName("timeForDelivery")
        @Expose
        private val timeForDelivery: String? = null
        @SerializedName("carrierId")
        @Expose
        val carrierId: Int = 0
        @SerializedName("cutoffTime")
        @Expose
        private val cutoffTime: String? = null
        @SerializedName("cutoffTimeCountdown")
        @Expose
        private val cutoffTimeCountdown: String? = null

        @SerializedName("timeForDeliveryDate")
        @Expose
        val timeForDeliveryDate: String? = null

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Service> = object : Parcelable.Creator<Service> {
                override fun createFromParcel(`in`: Parcel): Service {
                    `in`.readInt()
                    return Service()
                }

                override fun newArray(size: Int): Array<Service?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Every constructor parameter has a default, so Kotlin also generates a no-argument
     * constructor for Gson to use.
     */
    data class Collect(
        @SerializedName("id")
        @Expose
        var id: String? = null,
        @SerializedName("locationId")
        @Expose
        var locationId: String? = null,
        @SerializedName("sapCarrierId")
        @Expose
        var sapCarrierId: Int = 0,
        @SerializedName("name")
        @Expose
        var name: String? = null,
        @SerializedName("description")
        @Expose
        val description: String? = null,
        @SerializedName("timeForDeliveryHours")
        @Expose
        var timeForDeliveryHours: Int = 0,
        @SerializedName("timeForDelivery")
        @Expose
        var timeForDelivery: String? = null,
        @SerializedName("timeForDeliveryDate")
        @Expose
        var timeForDeliveryDate: String? = null,
        @SerializedName("address")
        @Expose
        var address: String? = null,
        @SerializedName("locationPhone")
        @Expose
        var locationPhone: String? = null,
        @SerializedName("fulfiller")
        @Expose
        var fulfiller: String? = null,
        @SerializedName("locationType")
        @Expose
        var locationType: String? = null,
        @SerializedName("orderType")
        @Expose
        var orderType: String? = null
    ) : Parcelable, Comparable<Collect> {

        /**
         * Follows the same rule as Service: ascending timeForDeliveryHours, so 2 compared with 6
         * gives a negative result.
         */
        override fun compareTo(other: Collect): Int {
            return timeForDeliveryHours.compareTo(other.timeForDeliveryHours)
        }


        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes all 13 properties in constructor order, and CREATOR reads them back in exactly
         * this order. Adding, removing or reordering a property must change both sides together,
         * or values shift into the wrong fields. The ints sit in the third and sixth positions.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(locationId)
            dest.writeInt(sapCarrierId)
            dest.writeString(name)
            dest.writeString(description)
            dest.writeInt(timeForDeliveryHours)
            dest.writeString(timeForDelivery)
            dest.writeString(timeForDeliveryDate)
            dest.writeString(address)
            dest.writeString(locationPhone)
            dest.writeString(fulfiller)
            dest.writeString(locationType)
            dest.writeString(orderType)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Collect> = object : Parcelable.Creator<Collect> {
                override fun createFromParcel(`in`: Parcel): Collect {
                    // The positional arguments follow the write order above, with readInt
                    // supplying sapCarrierId and timeForDeliveryHours. A string written as null
                    // reads back as null, which fits the nullable parameters.
                    return Collect(
                        `in`.readString(),
                        `in`.readString(),
                        `in`.readInt(),
                        `in`.readString(),
                        `in`.readString(),
                        `in`.readInt(),
                        `in`.readString(),
                        `in`.readString(),
                        `in`.readString(),
                        `in`.readString(),
                        `in`.readString(),
                        `in`.readString(),
                        `in`.readString()
                    )
                }

                override fun newArray(size: Int): Array<Collect?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }


    /**
     * The ccResponse branch holds type, description, the exception flag and the Collect list. Its
     * cutoff fields are private, so they are filled by Gson but cannot be read outside this class.
     */
    class CCResponse {
        @SerializedName("id")
        @Expose
        var id: Int = 0
        @SerializedName("type")
        @Expose
        var type: String? = null
        @SerializedName("description")
        @Expose
        var description: String? = null
        @SerializedName("isAnException")
        @Expose
        var isAnException: Boolean = false
        @SerializedName("cutoffTime")
        @Expose
        private val cutoffTime: String? = null
        @SerializedName("zonedCutoffTime")
        @Expose
        private val zonedCutoffTime: String? = null

        @SerializedName("moreDetails")
        var moreDetails: String? = null
        /**
         * Bound to the JSON key "collect", and each element is parsed straight into a Collect.
         */
        @SerializedName("collect")
        @Expose
        var collectList: List<Collect>? = null

        @SerializedName("cutoffTimeCountdown")
        @Expose
        private val cutoffTimeCountdown: String? = null
    }

    /**
     * A wrapper whose shipment list mirrors TimeslotsDelivery, reached through
     * HomeDeliveryResponse.deliveryList.
     */
    class Delivery {
        @SerializedName("shipment")
        @Expose
        var shipment: List<Shipment>? = null
    }

    /**
     * The home delivery branch. id defaults to 0 and isAnException to false when absent, and
     * deliveryList nests Delivery and then Shipment.
     */
    class HomeDeliveryResponse {
        @SerializedName("id")
        @Expose
        var id: Int = 0
        @SerializedName("type")
        @Expose
        var type: String? = null
        @SerializedName("description")
        @Expose
        var description: String? = null
        @SerializedName("isAnException")
        @Expose
        var isAnException: Boolean = false

        @SerializedName("moreDetails")
        var moreDetails: String? = null
        @SerializedName("delivery")
        @Expose
        var deliveryList: List<Delivery>? = null
    }

}
