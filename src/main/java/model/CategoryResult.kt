package model

/**
 * Sport and gender categories fetched (or sorted) together; size is the third value of the zip
 * that built it. A CategoryResult means the categories are fresh, as opposed to the stored ones.
 */
class CategoryResult(val sportCategories: List<*>?, val genderCategories: List<*>?, val size: Int?) {
    companion object {
        @JvmStatic
        fun create(sportCategories: List<*>?, genderCategories: List<*>?, size: Int?) =
            CategoryResult(sportCategories, genderCategories, size)
    }
}
