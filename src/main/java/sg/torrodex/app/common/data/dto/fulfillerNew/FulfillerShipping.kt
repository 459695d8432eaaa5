/*
 * One chosen shipping and offer, with the containers it covers.
 */
package sg.torrodex.app.common.data.dto.fulfillerNew

class FulfillerShipping {
    var containers:List<FulfillerContainer> = listOf()
    var shippingId: String? = null
    var offerId: String? = null
}
