/*
 * Holds one user review decoded by Gson from JSON, with each field bound to a snake_case key; any
 * key missing from the JSON leaves its field at null or 0.
 */
package sg.torrodex.app.common.data.dto.reviews

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserReviewsResponse {

    @Expose
    @SerializedName("body")
    var body: String? = null

    @SerializedName("count_up_vote")
    var countUpVote: Int = 0

    @Expose
    @SerializedName("country")
    var country: String? = null

    @Expose
    @SerializedName("created_at")
    var createdAt: String? = null

    @Expose
    @SerializedName("firstname")
    var firstname: String? = null

    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("note")
    var note: Int? = null

    @Expose
    @SerializedName("published_at")
    var publishedAt: String? = null

    @Expose
    @SerializedName("recommended")
    var recommended: Boolean? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @SerializedName("count_vote")
    var totalCountVote: Int = 0

}
