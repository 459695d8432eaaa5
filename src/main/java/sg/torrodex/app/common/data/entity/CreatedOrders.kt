/*
 * Room entity for one placed order keyed by orderID, holding its amount, article and model lists,
 * dates and payment identifiers.
 */
package sg.torrodex.app.common.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.util.AppUtils
import sg.torrodex.app.common.data.AppDatabase
import java.util.Date

@Entity(tableName = AppDatabase.ORDERS)
class CreatedOrders(
    @PrimaryKey
    var orderID: String,
    var grossAmount: Double
) {
    var articleIds: List<String>? = null
    var dateCreated: Date? = null
    var dateOrderPlaced: Date? = null
    var rzpOrderId: String? = null
    var rzpPaymentId: String? = null
    var documentno: String? = null
    var modelCodes: List<String>? = null
    /**
     * True only once a payment id has been stored; having an order id alone does not count as
     * paid.
     */
    fun isPaymentDone(): Boolean {
        return !AppUtils.isBlank(rzpPaymentId)
    }
}
