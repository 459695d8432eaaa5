/*
 * Serializer class that JsonPrimitive's @Serializable annotation names.
 */
package json.model

import kotlinx.serialization.KSerializer

@PublishedApi
internal class JsonPrimitiveSerializer : KSerializer<JsonPrimitive>
