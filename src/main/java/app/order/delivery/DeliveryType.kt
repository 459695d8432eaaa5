/*
 * Lists the order delivery types, each carrying a string code equal to its constant name, and maps
 * such codes to checks and label string resources. Every helper compares the raw, possibly null
 * code to value with ==, so case matters and unknown codes match no type.
 */
package app.order.delivery

import sg.torrodex.app.R

enum class DeliveryType(val value: String) {
  EXTERNAL_PICKUP("EXTERNAL_PICKUP"),

  /**
   * Classic click&collect, the client picks the item in store
   */
  STORE_PICKUP("STORE_PICKUP"),

  STORE_DELIVERY("STORE_DELIVERY"),

  /**
   * The product is delivered to the client's address
   */
  USER_DELIVERY("USER_DELIVERY"),

  SHELF_SERVICE("SHELF_SERVICE");


  companion object {
    fun listAllTypes(): List<String> =
      listOf(EXTERNAL_PICKUP.name, STORE_PICKUP.name, STORE_DELIVERY.name, USER_DELIVERY.name, SHELF_SERVICE.name)

    /**
     * Same order as listAllTypes without SHELF_SERVICE. These lists return name, which equals
     * value for every constant.
     */
    fun listTypesExceptShelf(): List<String> =
      listOf(EXTERNAL_PICKUP.name, STORE_PICKUP.name, STORE_DELIVERY.name, USER_DELIVERY.name)

    /**
     * Codes outside the three pickup-style types fall back to the home delivery label, so null,
     * "SHELF_SERVICE" or an unknown string all give app_home_delivery_label.
     */
    fun getTypeLabelRes(type: String?) =
      if (type == USER_DELIVERY.value) R.string.app_home_delivery_label
      else if (type == STORE_DELIVERY.value || type == STORE_PICKUP.value || type == EXTERNAL_PICKUP.value)
        R.string.app_click_collect_label
      else R.string.app_home_delivery_label

    /**
     * Returns null where getTypeLabelRes would fall back; for example "SHELF_SERVICE" or null
     * gives null.
     */
    fun getTypeLabelResOrNull(type: String?) =
      if (type == USER_DELIVERY.value)  R.string.app_home_delivery_label
      else if (type == STORE_DELIVERY.value || type == STORE_PICKUP.value || type == EXTERNAL_PICKUP.value)
        R.string.app_click_collect_label else if (type == USER_DELIVERY.value) R.string.app_home_delivery_label else null

    /**
     * Matches the same three codes that receive the click and collect label.
     */
    fun isClickAndCollect(code: String?) =
      code == STORE_PICKUP.value || code == STORE_DELIVERY.value || code == EXTERNAL_PICKUP.value

    fun isShelfService(code: String?) = code == SHELF_SERVICE.value

    fun isStoreDelivery(code: String?) = code == STORE_DELIVERY.value

    fun isHomeDelivery(code: String?) = code == USER_DELIVERY.value
  }
}
