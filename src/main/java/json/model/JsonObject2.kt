/*
 * Read-only JSON object that hands every Map operation to the wrapped content map and renders
 * itself as compact JSON text, with escaped keys and each value's own toString.
 */
package json.model

import json.schema.JsonStringEscaper
import kotlinx.serialization.Serializable

@Serializable(with = JsonObjectSerializer::class)
public class JsonObject2(private val content: Map<String, JsonElement2>) : JsonElement2(), Map<String, JsonElement2> {
    fun hasKey(key: String): Boolean = content.containsKey(key)
    fun hasValue(value: JsonElement2): Boolean = content.containsValue(value)

    override fun containsKey(key: String): Boolean = hasKey(key)

    override fun containsValue(value: JsonElement2): Boolean = hasValue(value)

    fun getElement(key: String): JsonElement2? = content[key]

    override val entries: Set<Map.Entry<String, JsonElement2>>
        get() = content.entries

    /**
     * Uses Map equality against content, so any Map with the same entries counts as equal;
     * hashCode matches content's.
     */
    override fun equals(other: Any?): Boolean = content == other

    override fun get(key: String): JsonElement2? = getElement(key)

    override fun hashCode(): Int = content.hashCode()

    override val keys: Set<String>
        get() = content.keys

    override fun isEmpty(): Boolean = content.isEmpty()

    override val size: Int
        get() = content.size

    override val values: Collection<JsonElement2>
        get() = content.values

    /**
     * Adds no spaces, so content mapping "a" to a primitive 1 renders as {"a":1}.
     */
    override fun toString(): String =
        content.entries.joinToString(separator = ",", prefix = "{", postfix = "}") { (k, v) ->
            buildString {
                JsonStringEscaper.appendEscaped(this, k)
                append(':')
                append(v)
            }
        }

    public companion object
}
