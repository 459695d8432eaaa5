package app.facet

/**
 * Upper bounds of the price buckets the filter screen groups the "price" facet into, ascending.
 * A price above the last bound goes to one more, open-ended bucket (maxPrice -1).
 */
object PriceRanges {
    private val bounds = listOf(10, 25, 50, 100, 200, 500)

    fun upperBounds(): List<Int> = bounds
}
