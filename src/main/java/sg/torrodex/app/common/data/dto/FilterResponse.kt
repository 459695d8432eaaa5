package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName
import facets.FacetKeyMapper
import app.util.AppUtils

class FilterResponse(
        @SerializedName("value") val value: String,
        @SerializedName("filterType") val filterType: String?,
        @SerializedName("name") val name: String?) {
    /**
     * Structuration filters keep the raw name under a key such as characteristics.size.filters for
     * value size; other filters use the localized key, or value if none, labelled with the app
     * label or else name.
     */
    fun toFacetName(): FacetName {
        if (filterType == "STRUCTURATION_TYPE") {
            //structuration_name filters
            return FacetName("characteristics." + value + ".filters", name)
        }
        val localisedKey = FacetKeyMapper.Companion.localize(value) ?: value
        var localizedName = AppUtils.getFacetLabel(localisedKey)
        localizedName = localizedName ?: name
        return FacetName(localisedKey, localizedName)
    }
}
