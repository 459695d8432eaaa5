/*
 * Wraps an Algolia Client and a current Index to run three kinds of search: category and
 * suggestion multi-queries, facet searches and product hit searches. Each search sets the query
 * language and localizes the returned JSON through LanguageQueryLocalizer. init must run first. It
 * builds the default queries, copies the country-specific remote config keys into configValues,
 * then creates the client and the main index from those values. Every later lookup of app id, key
 * or index name reads configValues and falls back to fixed names when a key is absent. updateIndex
 * swaps the index used by searchFacets and searchHits, while search reaches its two indexes by
 * name through the client.
 */
package algolia

import android.content.Context
import app.util.LocaleUtils
import json.lang.LanguageQueryLocalizer
import org.json.JSONException
import org.json.JSONObject
import com.algolia.search.saas.AlgoliaException
import com.algolia.search.saas.Client
import com.algolia.search.saas.CompletionHandler
import com.algolia.search.saas.Index
import com.algolia.search.saas.IndexQuery
import com.algolia.search.saas.Query
import com.algolia.search.saas.Request
import sg.torrodex.app.common.data.RemoteConfig
import sg.torrodex.app.common.data.dto.multiLang.RemoteConfigKey
import sg.torrodex.app.common.data.dto.search.SearchRelevance

/**
 * Class to handle Algolia search engine
 */
class AlgoliaSearchManager constructor(
        private val context: Context,
        private val remoteConfig: RemoteConfig
) {
    /**
     * Both stay null until init runs; search, searchFacets and searchHits dereference them with
     * !!, so calling those first throws.
     */
    private var client: Client? = null
    private var index: Index? = null

    /**
     * Reset by configureQueryDefaults to a fresh query with PAGE_SIZE hits per page; only this
     * class can replace it.
     */
    var hitsQuery: Query? = null
        private set

    /**
     * Reset by configureQueryDefaults to a fresh query allowing up to PAGINATION_HITS_PER_PAGE
     * values per facet.
     */
    var paginationQuery: Query? = null
        private set

    /**
     * Holds only the keys found for the current country, so an absent key makes every getter fall
     * back to its fixed value.
     */
    private val configValues = LinkedHashMap<String,String>()

    /**
     * Reads the value stored under ALGOLIA_TOKEN, or DEFAULT_KEY when populateConfigValues found
     * none.
     */
    private fun getApiKey(): String {
        return configValues["algolia_token"] ?:
                DEFAULT_KEY
    }

    /**
     * Reads the value stored under ALGOLIA_SPACE_ID, or DEFAULT_APP_ID when none was found.
     */
    private fun getAppId(): String {
        return configValues["algolia_space_id"] ?:
                DEFAULT_APP_ID
    }

    /**
     * Initializes the Algolia search engine
     */
     fun init() {
        configureQueryDefaults()
        // Must run before the next two lines, which read configValues through getAppId, getApiKey
        // and getIndexForRelevance; otherwise the client and index would use only the fallback
        // values.
        populateConfigValues()
        client = Client(getAppId(), getApiKey())
        // MOST_RELEVANT has no branch of its own in getIndexForRelevance, so the starting index is
        // the main index.
        index = client?.getIndex(getIndexForRelevance(SearchRelevance.MOST_RELEVANT))
    }

    /**
     * Updates the query parameters properly
     */
    fun configureQueryDefaults() {
        // Fresh Query objects are created on each call, discarding any parameters callers set on
        // the previous ones.
        hitsQuery = Query().apply {
            setHitsPerPage(PAGE_SIZE)
        }
        paginationQuery = Query().apply {
            setMaxValuesPerFacet(PAGINATION_HITS_PER_PAGE)
        }
    }

    /**
     * Method to search a query index
     *
     * @param queryString - query string from the search view
     * @param handler - handler To manage callbacks
     */
    fun search(queryString: String, categoryIndex: String, suggestionsIndex: String, handler: CompletionHandler): Request {
        // The language is read from the app locale on every call, so a locale change takes effect
        // on the next search.
        val langHandler = LanguageQueryLocalizer(appLanguage())

        // The response is limited to hits and index, so the callback can tell which index each
        // result came from.
        val categoryIndexQuery = Query(queryString).setResponseFields("hits", "index")
        categoryIndexQuery.setHitsPerPage(8) // Request top 8 categories only
        // Only the category query gets the primary language; the suggestion query is sent without
        // localization.
        langHandler.applyPrimaryLang(categoryIndexQuery)

        val querySuggestionQuery = Query(queryString).setResponseFields("hits", "index")
        querySuggestionQuery.setHitsPerPage(8) // Request top 8 query suggestions only

        val multiQueries = listOf<IndexQuery>(
                IndexQuery(categoryIndex, categoryIndexQuery),
                IndexQuery(suggestionsIndex, querySuggestionQuery)// Suggestion with last
        )

        // NONE strategy runs both queries in full; the callback runs later, and the returned
        // Request is what callers keep.
        return client!!.multipleQueriesAsync(multiQueries, Client.MultipleQueriesStrategy.NONE) { results, error ->
            if(results != null && results.has("results")) {
                val resultsInnerArray = results.getJSONArray("results")
                // Stops at the first result whose index matches categoryIndex and localizes its
                // hits in place. For example, with results [category, suggestions], only entry 0
                // is translated, and the handler sees the same mutated JSON.
                for(i in 0 until resultsInnerArray.length()) {
                    val resultsJsonObj = resultsInnerArray.getJSONObject(i)
                    val indexName = resultsJsonObj.getString("index")
                    if(indexName == categoryIndex) { // If categoryIndex Name (Hits is category).Translate Categories to current locale
                        val hits = resultsJsonObj.getJSONArray("hits")
                        langHandler.localizeJsonAll(hits)
                        break
                    }
                }
            }
            // Called on every completion, including when results is null or lacks "results", with
            // error passed through unchanged.
            handler.requestCompleted(results, error)
        }
    }

    /**
     * Prepares to search facet query parameters and launches the query
     */
    @Throws(AlgoliaException::class, JSONException::class)
    fun searchFacets(query: Query): JSONObject {
        val handler = LanguageQueryLocalizer(appLanguage())
        // Facet values are not localized, so the fallback language is applied instead of the
        // primary one.
        handler.applyFallbackLang(query) //Note: Facets does not have localized values
        // Only facets are returned, and click analytics is off for these requests.
        query.setResponseFields("facets")
                .setClickAnalytics(false)
                .setAnalyticsTags("DOSA", "platform:android")

        // Blocks the calling thread until the response arrives; AlgoliaException and JSONException
        // propagate to the caller.
        val result = index!!.searchSync(query, null)
        val facets = result.getJSONObject("facets")
        // Localizes the facets object in place inside result, so the returned JSON already carries
        // translated values.
        handler.localizeItem(facets)
        return result
    }

    /**
     * Prepares to search Hits (products) query parameters and launches the query
     */
    @Throws(AlgoliaException::class, JSONException::class)
    fun searchHits(query: Query): JSONObject {
        val handler = LanguageQueryLocalizer(appLanguage())
        handler.applyBaseLang(query)

        // nbHits gives callers the total match count alongside the current page of hits; click
        // analytics is on here.
        query.setResponseFields("hits", "nbHits")
        query.setClickAnalytics(true)
        query.setAnalyticsTags("DOSA", "platform:android")


        val result =  index!!.searchSync(query, null)

        val hits = result.getJSONArray("hits")
        // Translates the hits array in place before the whole result is returned.
        handler.localizeJsonArray(hits)

        return result
    }
    /**
     * Get the Algolia index that is needed based on [SearchRelevance]
     * @param relevance relevance of the search
     */
    fun getIndexForRelevance(relevance: SearchRelevance?) = when (relevance) {
        // For example, PRICE_DESC resolves to configValues["algolia_price_desc_index"], or
        // "prod_pim_v3_index_price_desc" when unset; null and any other value take the main index.
        SearchRelevance.PRICE_ASC -> getConfigOrDefault(ALGOLIA_PRICE_ASC_INDEX)
        SearchRelevance.PRICE_DESC -> getConfigOrDefault(ALGOLIA_PRICE_DESC_INDEX)
        SearchRelevance.DISCOUNT_DESC -> getConfigOrDefault(ALGOLIA_DISCOUNT_DESC_INDEX)
        else -> getConfigOrDefault(ALGOLIA_MAIN_INDEX)
    }

    /**
     * Creates a new algolia index requester based on indexName
     */
    fun updateIndex(relevance: SearchRelevance?) {
        val indexName = getIndexForRelevance(relevance)
        // Requests a new index only when the resolved name differs from index?.rawIndexName. If client is
        // null, index becomes null.
        if (indexName != index?.rawIndexName) {
            index = client?.getIndex(indexName)
        }
    }

    private fun populateConfigValues() {
        // Clearing first means a key removed from the country's remote config no longer lingers
        // from an earlier init.
        configValues.clear()
        // A country without data yields an empty list, so every getter returns its fallback.
        val keysForCountry = remoteConfig.getCountryData(getCountryCode())?.countrySpecificKeys ?: listOf()
        // Credentials are taken only from entries of type "algolia" and index names only from
        // "algolia_index"; a key filed under the other type is ignored.
        val listAlgolia = keysForCountry.filter { it.type == "algolia" }
        val listAlgoliaIndex = keysForCountry.filter { it.type == "algolia_index" }
        putConfigValue(ALGOLIA_SPACE_ID, listAlgolia)
        putConfigValue(ALGOLIA_TOKEN, listAlgolia)
        putConfigValue(ALGOLIA_MAIN_INDEX, listAlgoliaIndex)
        putConfigValue(ALGOLIA_PRICE_ASC_INDEX, listAlgoliaIndex)
        putConfigValue(ALGOLIA_PRICE_DESC_INDEX, listAlgoliaIndex)
        putConfigValue(ALGOLIA_DISCOUNT_DESC_INDEX, listAlgoliaIndex)
        putConfigValue(ALGOLIA_CATEGORY_INDEX, listAlgoliaIndex)
        putConfigValue(ALGOLIA_QUERY_SUGGESTIONS_INDEX, listAlgoliaIndex)
    }

    private fun putConfigValue(id: String, list: List<RemoteConfigKey>) {
        // With duplicate keys the first entry wins; a null value leaves the key absent, so the
        // fallback applies.
        list.firstOrNull { it.key == id}?.value?.let {
            configValues[id] = it
        }
    }

    private fun getConfigOrDefault(id: String) : String {
        return configValues[id] ?: getIndexNameFallback(id)
    }

    private fun getCountryCode() : String {
        return LocaleUtils.getIso3Country()
    }

    private fun getCategoryIndexName() : String{
        return "prod_category_v3_index"
    }

    private fun getIndexNameFallback(id: String) : String {
        // Only the three sort keys have their own fallback; every other id, including the main
        // index key, gets the main index name.
        return when (id) {
            ALGOLIA_PRICE_DESC_INDEX -> "prod_pim_v3_index_price_desc"
            ALGOLIA_PRICE_ASC_INDEX -> "prod_pim_v3_index_price_asc"
            ALGOLIA_DISCOUNT_DESC_INDEX -> "prod_pim_v3_index_discount_desc"
            else -> "prod_pim_v3_index"
        }
    }

    private fun getSuggestionIndexName() : String{
        return "prod_pim_v2_index_query_suggestions"
    }

    private fun appLanguage(): String {
        return LocaleUtils.getAppLocale().language
    }


    fun getCategoryIndex(): String {
        // Read at each call, so the configured name is used only after init has filled
        // configValues.
        return configValues[ALGOLIA_CATEGORY_INDEX] ?: getCategoryIndexName()
    }

    fun getQuerySuggestionIndex(): String {
        return configValues[ALGOLIA_QUERY_SUGGESTIONS_INDEX] ?: getSuggestionIndexName()
    }

    companion object {
        const val DEFAULT_KEY = "YOUR_ALGOLIA_SEARCH_KEY"
        const val DEFAULT_APP_ID = "YOUR_ALGOLIA_APP_ID"

        const val ALGOLIA_SPACE_ID = "algolia_space_id"
        const val ALGOLIA_TOKEN = "algolia_token"

        const val ALGOLIA_MAIN_INDEX = "algolia_main_index"
        const val ALGOLIA_PRICE_ASC_INDEX = "algolia_price_asc_index"
        const val ALGOLIA_PRICE_DESC_INDEX = "algolia_price_desc_index"
        const val ALGOLIA_DISCOUNT_DESC_INDEX = "algolia_discount_desc_index"
        const val ALGOLIA_CATEGORY_INDEX = "algolia_category_index"
        const val ALGOLIA_QUERY_SUGGESTIONS_INDEX = "algolia_query_suggestion_index"

        /**
         * Number of hits (products) for search purposes
         */
        const val PAGE_SIZE = 20

        /**
         * Used as the maximum number of values per facet in paginationQuery, not as a page size.
         */
        const val PAGINATION_HITS_PER_PAGE = 1000

    }

}
