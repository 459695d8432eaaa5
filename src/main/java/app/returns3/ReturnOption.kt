/*
 * Models the return options offered to the user as a closed set of four kinds, each holding its
 * type string plus the links or contact details that kind needs; callers branch on the subclass to
 * read them.
 */
package app.returns3

sealed class ReturnOption(private val type: String) {
    /**
     * Each subclass passes type to the base and also keeps its own private copy, which its getType
     * override returns.
     */
    class ContactOption(private val type: String, private val contactUrl: String, private val phoneNumber: String, private val mail: String) : ReturnOption(type) {
        override fun getType(): String {
            return type
        }

        fun getContactUrl(): String {
            return contactUrl
        }

        fun getPhoneNumber(): String {
            return phoneNumber
        }

        fun getMail(): String {
            return mail
        }
    }
    class HomeOption(private val type: String): ReturnOption(type) {
        override fun getType(): String {
            return type
        }
    }
    class PickupOption(private val type: String, private val pickupPointUrl: String?): ReturnOption(type) {
        override fun getType(): String {
            return type
        }

        fun getPickupPointUrl(): String? {
            return pickupPointUrl
        }
    }
    class StoreOption(private val type: String, private val storesUrl: String?): ReturnOption(type) {
        override fun getType(): String {
            return type
        }

        fun getStoresUrl(): String? {
            return storesUrl
        }
    }

    abstract fun getType(): String
}
