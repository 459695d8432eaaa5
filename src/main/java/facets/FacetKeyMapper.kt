package facets

import app.util.AppUtils

/**
 * Maps a filter value from the category API to the facet key the app uses for it.
 */
class FacetKeyMapper {
    companion object {
        /**
         * The app's own facet key (see AppUtils.getDefaultFacetNames) that equals [value] ignoring
         * case, e.g. "BRAND" gives "brand"; null for a value with no such key.
         */
        fun localize(value: String): String? =
            AppUtils.getDefaultFacetNames().firstOrNull { it.name.equals(value, ignoreCase = true) }?.name
    }
}
