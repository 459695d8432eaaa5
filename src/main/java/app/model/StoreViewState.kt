package app.model

/**
 * The store a parcel is collected at, as looked up by its EAN.
 */
data class StoreViewState(
    val storeName: String?,
    val storeId: String?,
    val eanCode: String?,
    val storeMapLink: String?
)
