/*
 * Scenario to submit: its id and the shippings picked for it.
 */
package sg.torrodex.app.common.data.dto.fulfillerNew

class FulfillerScenarioRequest {
    var scenarioId:String?=null
    var shippings: List<FulfillerShipping> = listOf()
}
