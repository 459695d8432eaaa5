/*
 * Describes a sport category that Room keeps as a row in the sport category table and that Gson
 * builds from JSON, where a category can carry nested child categories and filters. Fields marked
 * @Ignore are not Room columns, so shortName, url, filters and children exist only on objects
 * parsed from JSON. Categories sort by name, and viewType reports 2 when they are shown in a list.
 */
package sg.torrodex.app.common.data.entity

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import app.checkout.ListItem

import sg.torrodex.app.common.data.AppDatabase
import sg.torrodex.app.common.data.dto.FilterResponse

@Entity(tableName = AppDatabase.SPORT_CATEGORY)
class SportCategory(
    @PrimaryKey
    @NonNull
    @field:Expose
    @field:SerializedName("id")
    var categoryId: String,
    @field:Expose
    @field:SerializedName("name")
    var name: String,
    @field:Expose
    @field:SerializedName("parentId")
    var parentId: String? = null,
    @field:Expose
    @field:SerializedName("depth")
    var depth: String? = null,
    @field:Expose
    @field:SerializedName("contextImage")
    var image: String? = null,
    @field:Expose
    @field:SerializedName("signKitImage")
    var signKitImage: String? = null,
    var isGenderCategory: Boolean = false,
    var isHead: Boolean = false, @field:Expose
    @field:SerializedName("rank")
    var rank: Int
) : ListItem, Comparable<SportCategory> {

    @Ignore
    @SerializedName("shortName")
    var shortName: String? = null

    @Ignore
    @SerializedName("url")
    var urlShortName: String? = null

    @Ignore
    @Expose
    @SerializedName("filters")
    var filters: List<FilterResponse>? = null

    /**
     * Children are not stored by Room, so a category loaded from the database has null here and
     * isParent returns false for it.
     */
    @Ignore
    @Expose
    @SerializedName("childrens")
    var subCategories: List<SportCategory>? = null

    /**
     * checks whether category is parent or not
     *
     * @return true if category has dependent children else false
     */
    val isParent: Boolean
        get() = subCategories != null && subCategories!!.size > 0

    override fun toString(): String {
        return ("ClassPojo [id_category = " + categoryId + ", name = " + name + ", depth = " + depth +
            ", image = " + image + ", parentId = " + parentId + ", isGenderCategory = " + isGenderCategory +
            ", shortName = " + shortName + ", rank = " + rank + "]")
    }

    /**
     * Orders categories by name with the case-sensitive String.compareTo, so "Zumba" sorts before
     * "archery" because uppercase letters come first.
     */
    override fun compareTo(other: SportCategory): Int {
        return name.compareTo(other.name)
    }
    /**
     * Returns the fixed value 2 for every category.
     */
    override fun viewType(): Int {
        return 2
    }


    fun setViewType(viewType: Int) {

    }
}
