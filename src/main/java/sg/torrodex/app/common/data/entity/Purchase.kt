/*
 * Gson-mapped record that pairs a document id with raw purchase and quotation JSON strings; it is
 * not a Room entity.
 */
package sg.torrodex.app.common.data.entity

import com.google.gson.annotations.SerializedName

class Purchase {
    var id: Long? = null

    @SerializedName("purchase_json")
    var purchaseJson: String? = null

    @SerializedName("quotation_json")
    var quotationJson: String? = null

    @SerializedName("doc_id")
    var docId: String? = null
}
