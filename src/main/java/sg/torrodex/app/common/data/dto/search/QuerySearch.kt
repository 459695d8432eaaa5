/*
 * Holds the state of one search: the query text, an optional relevance, the chosen values per
 * facet, the known facets and a source tag. It can travel as a Parcelable, and writeToParcel and
 * Creator.createFromParcel mirror each other one step at a time. The companion turns the chosen
 * values into an Algolia filter string that joins the values of one facet with OR and joins facets
 * with AND.
 */
package sg.torrodex.app.common.data.dto.search

import android.os.Parcel
import android.os.Parcelable

import sg.torrodex.app.common.data.dto.FacetName
import sg.torrodex.app.common.data.dto.FacetValue

data class QuerySearch(
        var query: String? = "",
        var relevance: SearchRelevance? = null,
        var selectedFilters: HashMap<FacetName, List<FacetValue>> = HashMap(),
        var facets: List<FacetName> = mutableListOf(),
        var source: String? = null
) : Parcelable {

    /**
     * The result is a new FacetName with the given name and the modifiedName of the first facet
     * that matches it; when no facet matches, modifiedName is null.
     */
    fun copyFacetByName(name: String): FacetName {
        val modifiedName = facets.firstOrNull { it.name == name }?.modifiedName
        return FacetName(name, modifiedName)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(query)
        // The relevance is written as a 0/1 presence flag, followed by the enum name only when the
        // flag is 1.
        if (relevance == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(relevance!!.name)
        }
        // The map is written as its entry count, then for each entry the key, the list size and
        // each value. Iteration order does not matter because the reader rebuilds a map.
        parcel.writeInt(selectedFilters.size)
        for ((key, value) in selectedFilters) {
            key.writeToParcel(parcel, flags)
            parcel.writeInt(value.size)
            for (facetValue in value) {
                // Values go through Java serialization, so the reader casts each one back to
                // FacetValue.
                parcel.writeSerializable(facetValue)
            }
        }
        parcel.writeInt(facets.size)
        for (f in facets) {
            f.writeToParcel(parcel, flags)
        }
        parcel.writeString(source)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<QuerySearch> {

        override fun createFromParcel(parcel: Parcel): QuerySearch {
            val query = parcel.readString()

            val relevance = if (parcel.readInt() == 0) {
                null
            } else {
                // valueOf throws if the stored name matches no SearchRelevance constant.
                SearchRelevance.valueOf(parcel.readString()!!)
            }

            val size = parcel.readInt()
            val selectedFilters = HashMap<FacetName, List<FacetValue>>(size)
            for (i in 0 until size) {
                val key = FacetName.CREATOR.createFromParcel(parcel)
                val valueSize = parcel.readInt()
                val value = ArrayList<FacetValue>(valueSize)

                for (x in 0 until valueSize) {
                    value.add(parcel.readSerializable() as FacetValue)
                }

                selectedFilters[key] = value
            }

            val facetSize = parcel.readInt()
            val facets = ArrayList<FacetName>(facetSize)
            for (f in 0 until facetSize) {
                facets.add(FacetName.CREATOR.createFromParcel(parcel))
            }

            val source = parcel.readString()

            return QuerySearch(query, relevance, selectedFilters, facets, source)
        }

        override fun newArray(size: Int): Array<QuerySearch?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        private const val QUOTE = '"'

        @JvmField
        val CREATOR: Parcelable.Creator<QuerySearch> = Creator()

        /**
         * getAlgoliaFilterString
         * :description Build the filter string used by Algolia from the selected facet values
         *
         * @param facets Selected values per facet
         * @return Algolia filter string
         */
        fun getAlgoliaFilterString(facets: HashMap<FacetName, List<FacetValue>>): String {
            // An empty map yields "", which adds no filter.
            if (facets.isEmpty()) return ""

            val filter = StringBuilder()

            var count = 0
            for (facetName in facets.keys) {
                // count rises before the empty check, so facets that are skipped still count
                // toward deciding whether an AND follows.
                count++
                val facetValueList = facets[facetName]

                if (facetValueList.isNullOrEmpty()) continue

                // A single value gives a bare clause: facet color with value red gives
                // "color":"red", and price 10 to 50 gives "price":10 TO 50.
                if (facetValueList.size == 1) {
                    val facetValue = facetValueList.first()

                    if (facetName.name == "price") {
                        filter.append(getFilterPrice(facetName.name, facetValue.minPrice, facetValue.maxPrice))
                    } else {
                        filter.append(getFilter(facetName.name, facetValue.getValueEscapeDoubleQuotes()))
                    }

                } else {
                    filter.append("(")

                    // Several price values collapse into one range from the lowest min to the
                    // highest max, so 10 to 50 and 30 to 80 give ("price":10 TO 80).
                    if (facetName.name == "price") {
                        var minPrice = facetValueList.first().minPrice
                        var maxPrice = 0
                        for (facetValue in facetValueList) {
                            if (minPrice >= facetValue.minPrice) {
                                minPrice = facetValue.minPrice
                            }
                            if (maxPrice <= facetValue.maxPrice) {
                                maxPrice = facetValue.maxPrice
                            }
                        }
                        filter.append(getFilterPrice(facetName.name, minPrice, maxPrice))

                    } else {
                        // Other facets list every value, joined by OR, for example ("color":"red"
                        // OR "color":"blue").
                        val facetValueCount = facetValueList.count()
                        for ((i, facetValue) in facetValueList.withIndex()) {
                            filter.append(getFilter(facetName.name, facetValue.getValueEscapeDoubleQuotes()))

                            if (i < facetValueCount - 1) {
                                filter.append(" OR ")
                            }
                        }
                    }

                    filter.append(")")
                }

                // An AND is appended after every counted entry except the last key in the map.
                if (count < facets.size) {
                    filter.append(" AND ")
                }
            }

            // Trailing empty entries leave a join with nothing after it.
            if (filter.endsWith(" AND ")) {
                // At most one trailing join can exist, because skipped entries append nothing.
                filter.setLength(filter.length - " AND ".length)
            }

            return filter.toString()
        }

        /**
         * getFilter
         * :description Create the filter for algolia
         *
         * @param facet Facet name
         * @param value Facet value
         */
        private fun getFilter(facet: String, value: String): String {
            // Both the facet and the value are wrapped in double quotes, so the value is escaped
            // beforehand.
            return "$QUOTE$facet$QUOTE:$QUOTE$value$QUOTE"
        }

        /**
         * getFilterPrice
         * :description Create special price filter using the min / max value
         *
         * @param facet Facet name
         * @param min Minimum price
         * @param max Maximum price
         */
        private fun getFilterPrice(facet: String, min: Int, max: Int): String {
            // The numbers are left unquoted to form a numeric range, for example "price":10 TO 50.
            return "$QUOTE$facet$QUOTE:$min TO $max"
        }
    }
}
