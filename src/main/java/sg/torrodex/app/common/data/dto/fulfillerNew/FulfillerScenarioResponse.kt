/*
 * Result of a scenario: its id, amount, catchment and item lines.
 */
package sg.torrodex.app.common.data.dto.fulfillerNew

class FulfillerScenarioResponse {
    val amount:Double?=null
    val catchmentId:String?=null
    val catchmentType:String?=null
    val id:String?=null
    val items:List<FulfillerScenarioItem> = listOf()
}
