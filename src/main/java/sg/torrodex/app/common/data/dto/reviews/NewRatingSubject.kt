/*
 * Gson model of the item a review is about, given by identifier, namespace, type, label and image;
 * every field is an optional string.
 */
package sg.torrodex.app.common.data.dto.reviews

import com.google.gson.annotations.SerializedName

class NewRatingSubject {
    @SerializedName("identifier")
    val identifier : String? = null

    @SerializedName("img")
    val img : String? = null

    @SerializedName("label")
    val label : String? = null

    @SerializedName("namespace")
    val namespace : String? = null

    @SerializedName("type")
    val type : String? = null
}
