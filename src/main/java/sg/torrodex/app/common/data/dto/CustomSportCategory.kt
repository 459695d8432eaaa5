/*
 * Plain holder for a parent category's id, name and image, all optional.
 */
package sg.torrodex.app.common.data.dto

class CustomSportCategory (
    var parentCategoryId: String? = null,
    var parentCategoryName: String? = null,
    var parentCategoryImage: String? = null
)
