/*
 * Renames attributes between plain names such as "name" and language-suffixed ones such as
 * "name_fr", in Algolia queries and in JSON results. The apply methods rewrite the query's filter
 * string and then either request all attributes or suffix the existing retrieve list, using the
 * constructor's language code. The JSON methods collapse each object's suffixed fields into
 * unsuffixed keys, taking the configured language first, English otherwise, and removing other
 * languages.
 */
package json.lang

import org.json.JSONArray
import org.json.JSONObject
import com.algolia.search.saas.Query as AlgoliaQuery

class LanguageQueryLocalizer(private val langCodeIso2: String) {
    /**
     * shortAttrs serves applyBaseLang; productAttrs serves the primary and fallback methods.
     */
    private val shortAttrs by lazy { listOf("name", "shortName", "in", "url") }
    private val productAttrs by lazy { listOf("name", "designFor", "productNature", "gender", "characteristics", "components", "size", "sport", "shortname", "sticker", "catchLine", "characteristicsToDisplay", "categoriesUrl", "url") }

    fun applyPrimaryLang(query: AlgoliaQuery) {
        localizeWhere(query, productAttrs);
        selectAllFields(query, productAttrs);
    }

    fun localizeJsonAll(arr: JSONArray) {
        for (i in 0 until arr.length()) {
            val obj = arr.getJSONObject(i)
            localizeJsonItem(obj)
        }
    }

    fun localizeItem(item: JSONObject) {
        localizeJsonItem(item)
    }

    fun localizeJsonArray(arr: JSONArray) {
        for (i in 0 until arr.length()) {
            val obj = arr.getJSONObject(i)
            localizeJsonItem(obj)
        }
    }

    private fun localizeJsonItem(json: JSONObject) {
        // names() is a snapshot, so keys added or removed below do not change the loop.
        val arr = json.names() ?: return
        val list: MutableList<String> = mutableListOf()
        for(i in 0 until arr.length()) {
            val fieldName = arr.getString(i)
            val fieldValue = json.get(fieldName)
            if(fieldValue.toString().lowercase() == "null") {
                // No point in having null fields
                continue;
            }

            // A dotted key keeps its tail: "name_fr.value" gives fName "name_fr" and fSuffix
            // ".value".
            var fName = arr.getString(i)
            val fSuffixIx = fName.indexOf(".")
            val fSuffix = if (fSuffixIx != -1) fName.substring(fSuffixIx) else ""
            fName = if (fSuffixIx != -1) fName.substring(0, fSuffixIx) else fName
            val baseNameLocalized = SuffixParser.extractBaseName(fName) ?: continue
            val baseNameNormalized = normalizeAttr(baseNameLocalized) + fSuffix;
            // list holds keys already filled from the configured language, so later copies are
            // dropped instead of overwriting them.
            if(list.contains(baseNameNormalized)) {
                // This attr is already set from the main lang. Wipe this one out.
                json.remove(fieldName)
                continue;
            }
            // If English comes first it is written and then overwritten by the configured
            // language; either way the suffixed key, and any other language's key, is removed
            // below.
            if(fieldName == langSuffixed(baseNameLocalized) + fSuffix) {
                // This is the main lang
                list.add(baseNameNormalized);
                json.put(baseNameNormalized, fieldValue);
            } else if(fieldName == enSuffixed(baseNameLocalized) + fSuffix) {
                // This is the english version; a main lang value found later replaces it
                json.put(baseNameNormalized, fieldValue);
            }

            json.remove(fieldName)
        }
    }

    companion object SuffixParser {
        // Strips a two-letter suffix such as "_en", or returns null when there is none
        fun extractBaseName(fName: String): String? {
            // Uses the first underscore: "name_en" gives "name", while "short_name_en" and "a_en"
            // give null.
            val suffixIx = fName.indexOf("_");

            if(suffixIx != -1 && fName.length > 4 && suffixIx == fName.length - 3) {
                return fName.substring(0, suffixIx)
            } else return null;
        }
    }

    fun applyFallbackLang(query: AlgoliaQuery) {
        localizeSelect(query, productAttrs)
        localizeWhere(query, productAttrs)
    }

    fun applyBaseLang(query: AlgoliaQuery) {
        localizeWhere(query, shortAttrs)
        selectAllFields(query, shortAttrs)
    }

    /**
     * The wildcard returns every attribute, so all language variants reach localizeJsonItem.
     */
    private fun selectAllFields(query: AlgoliaQuery, langAttrs: List<String>) {
        query.setAttributesToRetrieve("*")
    }

    private fun localizeSelect(query: AlgoliaQuery, langAttrs: List<String>) {
        // Without an existing retrieve list the query is left as it is.
        query.attributesToRetrieve?.let {
            val newSelect = localizeAttrs(it.toMutableList(), langAttrs);
            query.setAttributesToRetrieve(*newSelect.toTypedArray())
        }
    }

    /**
     * An exact match is suffixed whole, a dotted path only in its first part, so "size.value"
     * becomes "size_fr.value"; other entries pass through in order.
     */
    private fun localizeAttrs(attrs: MutableList<String>, langAttrs: List<String>): MutableList<String> {
        val newSelect = mutableListOf<String>()

        attrs.forEach {
            var src = it
            if (langAttrs.contains(src)) {
                src = langSuffixed(src)
            } else if(src.contains(".")) {
                val nested = src.split(".").toMutableList()
                if(langAttrs.contains(nested[0])) {
                    nested[0] = langSuffixed(nested[0])
                    src = nested.joinToString(".")
                }
            }
            newSelect.add(src)
        }
        return newSelect
    }

    private fun localizeWhere(query: AlgoliaQuery, langAttrs: List<String>) {
        val whereClause = query.filters
        if(whereClause.isNullOrBlank()) {
            return
        }

        // Splitting on double quotes checks each piece whole: "gender":"men" splits into "",
        // gender, :, men, "" and rejoins as "gender_fr":"men", while unquoted gender:men stays
        // unchanged.
        val where: MutableList<String> = whereClause.split("\"").toMutableList()
        val newWhere = localizeAttrs(where, langAttrs)
        query.setFilters(newWhere.joinToString("\""))
    }

    private fun langSuffixed(attr: String): String {
        return "${attr}_${langCodeIso2}"
    }


    /**
     * Maps this one spelling to the name used in productAttrs; any other name is returned as is.
     */
    private fun normalizeAttr(localizedBaseName: String): String {
        if(localizedBaseName == "characteristicToDisplays") {
            return "characteristicsToDisplay";
        }

        return localizedBaseName;
    }

    private fun enSuffixed(attr: String): String {
        return "${attr}_en"
    }
}
