/*
 * Sealed base for JSON primitives whose text form is exactly their content string.
 */
package json.model

import kotlinx.serialization.Serializable

@Serializable(with = JsonPrimitiveSerializer::class)
public sealed class JsonPrimitive : JsonElement2() {
    public abstract val content: String
    override fun toString(): String = content

    public companion object
}
