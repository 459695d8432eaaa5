/*
 * Runs one address-form field action: it fills the action's endpoint from the current field
 * inputs, fetches data through the repository, and turns the reply into one response for each
 * destination field. A list reply becomes selectable items and a map reply becomes a single value.
 * All responses are built before any is handed to the callback.
 */
package app.address

import app.util.ResourceException
import sg.torrodex.app.R
import sg.torrodex.app.common.data.address.AddressFieldAction
import sg.torrodex.app.common.data.address.AddressFieldActionResponse
import sg.torrodex.app.common.data.address.AddressFieldActionResponseItem
import sg.torrodex.app.common.data.address.AddressFieldException
import sg.torrodex.app.common.data.address.AddressFieldInput
import sg.torrodex.app.common.repo.AddressRepository

class AddressFieldActionRunner(
  private val repository: AddressRepository
) {
  /**
   * The before hook runs once per destination before any request is made; onComplete then runs
   * once per built response, in destination order.
   */
  suspend fun executeAction(
    fieldId: String,
    action: AddressFieldAction,
    inputs: Map<String, AddressFieldInput>,
    onComplete: suspend (response: AddressFieldActionResponse) -> Unit,
    before: ((targetFieldId: String) -> Unit)? = null
  ) {
    // If no destination, take it as not valid
    val api = action.api ?: return
    // A missing or empty destination list ends the action without a request or any callback.
    val destinations = action.destinations ?: return
    if (destinations.isEmpty()) return

    // Pre-action hook
    destinations.forEach { before?.invoke(stripHashPrefix(it.fieldId)) }

    // Also replace provider placeholder
    val apiEndpoint = replaceProviderPlaceholder(api)

    // Replace path params with input values
    var finalApiEndpoint = apiEndpoint
    // Each pair replaces only the first "{key}" in the endpoint, so "/a/{id}" with id taken from
    // input "#city" becomes "/a/" plus that input's value.
    action.pathParams?.forEach { (paramKey, paramValue) ->
      val fieldValue = inputs[stripHashPrefix(paramValue)]?.value
        ?: throw ResourceException(
          "Failed to run ${AddressFieldAction::class.java.simpleName}. " +
            "PathParams is missing $paramValue value"
        )

      finalApiEndpoint = finalApiEndpoint.replaceFirst("{$paramKey}", fieldValue)
    }

    // Replace query params with input values
    val finalQueryParams =
      action.queryParams?.mapValues { (_, paramValue) ->
        inputs[stripHashPrefix(paramValue)]?.value
          ?: throw ResourceException(
            "Failed to run ${AddressFieldAction::class.java.simpleName}. " +
              "QueryParams is missing $paramValue value"
          )
      } ?: emptyMap()

    // A null repository result is reported against the triggering field, not the destinations.
    val response = repository.fetchWithQuery(
      endpoint = finalApiEndpoint, queries = finalQueryParams
    ) ?: throw AddressFieldException(fieldId, R.string.app_address_form_error_no_data_found)

    // Process responses
    val finalizedResponses = buildList<AddressFieldActionResponse> {
      // These are declared outside the loop, so they keep their last assignment across
      // destinations.
      var value: String? = null
      var items: List<AddressFieldActionResponseItem>? = null
      destinations.forEach { destination ->
        val targetFieldId = stripHashPrefix(destination.fieldId)

        when (response) {
          is List<*> -> {
            // An empty list adds no response at all for this destination.
            if (response.isEmpty()) return@forEach // Skip this destination

            items = buildList<AddressFieldActionResponseItem> {
              response.forEach {
                // Non-map elements are dropped silently.
                if (it !is Map<*, *>) return@forEach

                // Get deep into value if any specified
                var targetMap: Map<*, *> = it
                if (destination.dataPath.isNullOrBlank().not()) {
                  val dataPathSteps = requireNotNull(destination.dataPath).split(".")
                  // A missing step is skipped and the walk continues from the current map, so
                  // "a.b" on {a:{b:{id:5}}} ends at {id:5}.
                  dataPathSteps.forEach { step ->
                    targetMap = (targetMap[step] as? Map<*, *>) ?: return@forEach
                  }
                }

                val itemValue = targetMap[destination.valueParamName]?.toString() ?: ""
                // Text is read from the top-level item, not from the dataPath target.
                val itemText = it[destination.textParamName]?.toString() ?: ""
                add(AddressFieldActionResponseItem(itemValue, itemText))
              }
            }.normalizeItems(targetFieldId)
          }

          is Map<*, *> -> {
            value = response[destination.valueParamName]?.toString()
          }
        }

        add(
          AddressFieldActionResponse(
            fieldId = targetFieldId,
            value = value,
            list = items,
          )
        )
      }
    }

    finalizedResponses.forEach { onComplete(it) }
  }

  /**
   * Only "postalCode" lists are sorted by value and deduplicated.
   */
  private fun List<AddressFieldActionResponseItem>.normalizeItems(
    targetFieldId: String
  ): List<AddressFieldActionResponseItem> = when (targetFieldId) {
    "postalCode" -> this.sortedWith(AddressFieldItemComparator()).distinct()
    else -> this
  }

  // Helpers =====================================================================================
  fun replaceProviderPlaceholder(
    endpoint: String
  ): String = endpoint.replaceFirst("{provider}", "MYDKT")

  // Removes a leading '#' from a field id
  fun stripHashPrefix(fieldId: String): String =
    if (fieldId[0] == '#') fieldId.substring(1) else fieldId
}
