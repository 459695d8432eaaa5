/*
 * Serializer class that JsonObject2's @Serializable annotation names.
 */
package json.model

import kotlinx.serialization.KSerializer

@PublishedApi
internal class JsonObjectSerializer : KSerializer<JsonObject2>
