/*
 * Gson model for one filter attached to a breadcrumb category; every field is nullable and stays
 * null when its JSON key is absent.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class BreadcrumbsCategory {
    @field:SerializedName("filterType")
    var filterType: String? = null

    @field:SerializedName("sortType")
    var sortType: String? = null

    @field:SerializedName("value")
    var value: String? = null

    @field:SerializedName("name")
    var name: String? = null

    @field:SerializedName("categoryId")
    var categoryId: String? = null
}
