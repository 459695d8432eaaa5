/*
 * Extension property on Json that returns schemaStore() on every read.
 */
package json.model

import json.schema.JsonSchema

public val Json.schemaCache: JsonSchema
  get() = schemaStore()
