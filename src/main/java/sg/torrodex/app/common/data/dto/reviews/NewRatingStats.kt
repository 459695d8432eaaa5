/*
 * Aggregate review statistics whose two loosely typed fields are normalised by computed
 * properties. Gson leaves averageAttributeRating and rawRatingDistribution as raw JSON trees,
 * where arrays become lists, objects become LinkedTreeMap and numbers become Double.
 * ratingDistribution and averageAttributeRatingList rebuild typed objects from those trees on
 * every read, and ratingDistributionList casts the first to its list type. Nothing is cached, so
 * each access allocates a fresh list.
 */
package sg.torrodex.app.common.data.dto.reviews

import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap

class NewRatingStats {

    /**
     * This is [Any] as server can return object or array
     * So data parsing is handled dynamically
     * @see averageAttributeRatingList
     */
    @SerializedName("averageAttributeRating")
    val averageAttributeRating : Any? = null

    @SerializedName("averageRating")
    val averageRating : Double? = null

    /**
     * count and recommendedCount stay 0 when their keys are absent, while averageRating stays
     * null.
     */
    @SerializedName("count")
    val count : Int = 0

    /**
     * This is [Any] as there is inconsistency with Review API response
     * @see ratingDistributionList
     */
    @SerializedName("ratingDistribution")
    private val rawRatingDistribution : Any? = null

    @SerializedName("recommendedCount")
    val recommendedCount : Int = 0

    /**
     * The cast holds because ratingDistribution returns a List of NewRatingDistribution on both of
     * its branches.
     */
    @Suppress("UNCHECKED_CAST")
    val ratingDistributionList : List<NewRatingDistribution>
        get() = ratingDistribution as List<NewRatingDistribution>

    /**
     * Normalises ratingDistribution into typed objects. A missing or non-array field returns an
     * empty list; an array is read as a list of JSON maps, and a map lacking a key leaves that
     * property null.
     */
    val ratingDistribution: Any
        get() {
            // An empty array is grouped with the missing and non-array cases, so the mapping below
            // only runs on a list with at least one element.
            val isEmpty = rawRatingDistribution !is List<*> ||
                    (rawRatingDistribution as List<*>).isEmpty()

            return if (isEmpty) emptyList<NewRatingDistribution>()
            else {
                val list = (rawRatingDistribution as List<*>).map {
                    NewRatingDistribution().apply {
                        // Each element must be a JSON object; any other element, such as a number
                        // or string, makes this cast throw.
                        it as LinkedTreeMap<*, *>
                        if (it.containsKey("code")) {
                            // A key that is present but holds a non-string, including null, throws
                            // here instead of leaving the property null.
                            code = it["code"] as String
                        }
                        if (it.containsKey("label")) {
                            label = it["label"] as String
                        }
                        if (it.containsKey("value")) {
                            // Gson reads untyped JSON numbers as Double, so the count is truncated
                            // to Int: 12.0 becomes 12, and 3.9 would become 3.
                            value = (it["value"] as Double).toInt()
                        }
                    }
                }
                list
            }
        }

    val averageAttributeRatingList: List<NewRatingAverageAttributeRating>
        get() {
            // A JSON object or a missing field falls to the else branch and yields an empty list;
            // only an array is parsed.
            return when (averageAttributeRating) {
                is List<*> -> {
                    val attributeRatings = mutableListOf<NewRatingAverageAttributeRating>()
                    for (item in averageAttributeRating) {
                        val newRatingAverageAttributeRating = NewRatingAverageAttributeRating()
                        val linkedTreeMap = item as LinkedTreeMap<*, *>
                        if (linkedTreeMap.containsKey("value") ) {
                            // value and rating stay Double, so unlike the distribution count no
                            // truncation happens here.
                            val value = linkedTreeMap["value"] as Double
                            newRatingAverageAttributeRating.value = value
                        }
                        if (linkedTreeMap.containsKey("label")) {
                            val label = linkedTreeMap["label"] as String
                            newRatingAverageAttributeRating.label = label
                        }
                        if (linkedTreeMap.containsKey("attribute")) {
                            val attribute = linkedTreeMap["attribute"] as String
                            newRatingAverageAttributeRating.attribute = attribute
                        }
                        if (linkedTreeMap.containsKey("rating")) {
                            val rating = linkedTreeMap["rating"] as Double
                            newRatingAverageAttributeRating.rating = rating
                        }
                        attributeRatings.add(newRatingAverageAttributeRating)
                    }
                    // Entries with a null or empty label are dropped after parsing. For example,
                    // of items labelled "Comfort", "" and missing, only "Comfort" is returned.
                    val ratings =
                        attributeRatings.filter { !it.label.isNullOrEmpty() }
                    ratings
                }
                else -> emptyList()
            }
        }
}
