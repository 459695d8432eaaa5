/*
 * Builds the analytics parameter Bundle for a page view. Callers fill the optional fields through
 * the setters, then call toBundle, which reads every field at that moment. Any value that is still
 * null is left out of the Bundle. Free-text values go through SlugFormatter before they are
 * written, and the two environment keys are always added.
 */
package analytics.page

import android.os.Bundle

class PageViewParams {

    private var screenName: String? = null
    private var pageName: String? = null
    private var pageGroup: String? = null
    private var searchTerm: String? = null
    private var searchHasResults: Boolean? = null
    private var pageCategories: List<String>? = null

    private val envWork: String = "app"
    private val envPlatform: String = "android"

    fun toBundle(): Bundle {
        val bundle = Bundle()

        // Screen name, page name, search term and categories are passed through
        // SlugFormatter.toSlug. pageGroup is written exactly as it was set.
        screenName?.let { bundle.putString("screen_name", SlugFormatter.toSlug(it)) }
        pageName?.let { bundle.putString("page_name", SlugFormatter.toSlug(it)) }
        pageGroup?.let { bundle.putString("page_group", it) }
        searchTerm?.let { bundle.putString("search_term", SlugFormatter.toSlug(it)) }
        // Written as the string "yes" or "no", never as a Boolean. Example: true gives "yes".
        searchHasResults?.let { bundle.putString("search_has_results", if (it) "yes" else "no") }
        // Keys are numbered from 1 in list order. Example: ["Home", "Top Deals"] writes page_cat1
        // and page_cat2. An empty list writes no category keys.
        pageCategories?.forEachIndexed { i, category ->
            bundle.putString("page_cat${i + 1}", SlugFormatter.toSlug(category))
        }

        bundle.putString("env_work", envWork)
        bundle.putString("env_platform", envPlatform)

        return bundle
    }

    fun setSearchHasResults(value: Boolean?) {
        this.searchHasResults = value
    }

    fun setPageGroup(value: String?) {
        this.pageGroup = value
    }

    fun setPageName(value: String?) {
        this.pageName = value
    }

    fun setPageCategories(value: List<String>?) {
        this.pageCategories = value
    }

    fun setScreenName(value: String?) {
        this.screenName = value
    }

    fun setSearchTerm(value: String?) {
        this.searchTerm = value
    }
}
