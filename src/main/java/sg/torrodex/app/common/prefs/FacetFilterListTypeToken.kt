/*
 * Gson type token that keeps the List of FacetName element type.
 */
package sg.torrodex.app.common.prefs

import com.google.gson.reflect.TypeToken

import sg.torrodex.app.common.data.dto.FacetName

internal class FacetFilterListTypeToken : TypeToken<List<FacetName>>()
