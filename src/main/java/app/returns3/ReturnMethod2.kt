/*
 * Lists the ways a return can be handed back, each with its server value and resource IDs for a
 * title, icon, description and action text; callers resolve a raw value with fromValue and then
 * look these IDs up themselves.
 */
package app.returns3

import sg.torrodex.app.R

enum class ReturnMethod2(val value: String) {
    StoreDeposit("STORE_DEPOSIT"),
    PickupDeposit("PICKUP_DEPOSIT"),
    HomePickup("HOME_PICKUP"),
    ContactCenter("CONTACT_CENTER");

    /**
     * Returns a string resource ID, not text; because the when is exhaustive, any added constant
     * needs a branch here.
     */
    fun title() =
        when(this) {
            StoreDeposit -> R.string.app_return_drop_at_store_label
            PickupDeposit -> R.string.app_return_drop_at_delivery_label
            HomePickup -> R.string.app_return_home_pickup_label
            ContactCenter -> R.string.app_return_contact_center_label
        }

    fun iconId() =
        when(this) {
            StoreDeposit -> R.drawable.ic_store
            PickupDeposit -> R.drawable.ic_package
            HomePickup -> R.drawable.ic_truck
            ContactCenter -> R.drawable.ic_contact_us
        }

    fun description() =
        when(this) {
            StoreDeposit -> R.string.app_return_drop_at_store_msg
            PickupDeposit -> R.string.app_return_drop_at_delivery_msg
            HomePickup -> R.string.app_return_home_pickup_msg
            ContactCenter -> R.string.app_return_contact_center_msg
        }

    fun actionText() =
        when(this) {
            StoreDeposit -> R.string.app_return_drop_at_store_action_label
            // Both pickup methods share one action label.
            HomePickup, PickupDeposit  -> R.string.app_return_home_pickup_action_label
            ContactCenter -> R.string.app_return_contact_center_action_label
        }

    companion object {
        /**
         * The match on value is exact and case-sensitive, and a null or unmatched value gives
         * null: "HOME_PICKUP" gives HomePickup, but "home_pickup" gives null.
         */
        fun fromValue(typeCode: String?) = typeCode?.let { values().firstOrNull { it.value == typeCode } }
    }
}
