/*
 * Gson model of one category node in a breadcrumb tree. Parents and children use this same type,
 * so nested JSON of any depth maps recursively, and filters holds BreadcrumbsCategory entries.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class BreadcrumbsResponse {
    @field:SerializedName("id")
    var id: String? = null

    @field:SerializedName("depth")
    var depth: Int? = null

    @field:SerializedName("name")
    var name: String? = null

    @field:SerializedName("numberOfProducts")
    var numberOfProducts: Int? = null

    @field:SerializedName("parents")
    var parents: List<BreadcrumbsResponse>? = null

    /**
     * The JSON key is spelled "childrens"; changing it here would leave children unfilled.
     */
    @field:SerializedName("childrens")
    var children: List<BreadcrumbsResponse>? = null

    @field:SerializedName("filters")
    var filters: List<BreadcrumbsCategory>? = null

    @field:SerializedName("parentId")
    var parentId: String? = null

    @field:SerializedName("contextImage")
    var contextImage: String? = null

    @field:SerializedName("image")
    var image: String? = null
}
