/*
 * One item line in a scenario response; fields carry no annotations, so JSON keys must match the
 * names.
 */
package sg.torrodex.app.common.data.dto.fulfillerNew

class FulfillerScenarioItem {
    val itemId:String?=null
    val itemName:String?=null
    val itemQty:Int?=null
    val itemPrice:Double?=null
    val ean:String?=null
    val type:String?=null
    val additionalPackagingWeight:Double?=null
    val additionalShippingFee:Double?=null
    val itemWeight:Double?=null

}
