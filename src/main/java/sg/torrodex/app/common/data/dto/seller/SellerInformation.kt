/*
 * Describes a seller's identity and tax details, with an optional headquarters address.
 */
package sg.torrodex.app.common.data.dto.seller

import com.google.gson.annotations.SerializedName

class SellerInformation(
        val identifier: String,
        val email: String,
        val legalName: String,
        val vatId: String,
        @SerializedName("headquarterAddress")
        val sellerAddress: SellerAddress?
)
