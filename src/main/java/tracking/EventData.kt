package tracking

import java.net.URI

/**
 * The product attributes sent with a Batch event, set with EventData().apply { … }. Unset
 * (null) attributes are left out of [toMap].
 */
class EventData {
    var modelId: String? = null
    var optionId: String? = null
    var name: String? = null
    var price: Double? = null
    var imageUri: URI? = null
    var productUri: URI? = null

    fun toMap(): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()
        modelId?.let { map["model_id"] = it }
        optionId?.let { map["option_id"] = it }
        name?.let { map["name"] = it }
        price?.let { map["price"] = it }
        imageUri?.let { map["image_uri"] = it }
        productUri?.let { map["product_uri"] = it }
        return map
    }
}
