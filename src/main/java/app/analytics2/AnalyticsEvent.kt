/*
 * Base type for a named analytics event that can carry an optional, replaceable map of parameters.
 */
package app.analytics2

abstract class AnalyticsEvent constructor(val name: String, var params: HashMap<String, Any>? = null) {

}
