/*
 * Reviewer badges: for each of staff, tester and buyer, there is a Boolean flag plus an optional
 * label and description.
 */
package sg.torrodex.app.common.data.dto.reviews

import com.google.gson.annotations.SerializedName

class NewRatingTags {
    @SerializedName("buyerDescription")
    val buyerDescription : String? = null

    @SerializedName("buyerLabel")
    val buyerLabel : String? = null

    @SerializedName("staffDescription")
    val staffDescription : String? = null

    @SerializedName("staffLabel")
    val staffLabel : String? = null

    @SerializedName("testerDescription")
    val testerDescription : String? = null

    @SerializedName("testerLabel")
    val testerLabel : String? = null

    /**
     * The flags stay false when the key is absent, but an explicit JSON null sets them to null.
     */
    @SerializedName("staff")
    val staff : Boolean? = false

    @SerializedName("tester")
    val tester : Boolean? = false

    @SerializedName("buyer")
    val buyer : Boolean? = false
}
