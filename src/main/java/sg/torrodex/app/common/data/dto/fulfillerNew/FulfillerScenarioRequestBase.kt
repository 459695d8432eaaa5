/*
 * Wraps a scenario request under the single key scenario.
 */
package sg.torrodex.app.common.data.dto.fulfillerNew

class FulfillerScenarioRequestBase {
    var scenario:FulfillerScenarioRequest?=null
}
