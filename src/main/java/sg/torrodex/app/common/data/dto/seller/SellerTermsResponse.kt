/*
 * Wraps seller terms keyed by the en-SG locale in the JSON.
 */
package sg.torrodex.app.common.data.dto.seller

import com.google.gson.annotations.SerializedName

/**
 * Only the en-SG entry is read, so a response without that key yields null terms.
 */
class SellerTermsResponse(
        @SerializedName("en-SG")
        val sellerTerms: SellerTerms?
)
