/*
 * Reads and writes the error body as a JSON object with an integer code and an optional message,
 * through a hand-written kotlinx serializer that the companion returns. Decoding works only with a
 * JSON decoder and an object that carries an integer code. Anything else throws
 * SerializationException.
 */
package app.auth.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.put

/**
 * Error body of the member API: a numeric code and its message. Read through the companion
 * serializer (the build runs no serialization plugin).
 */
data class ErrorPayload(
    val code: Int,
    val message: String?
) {
    companion object {
        fun serializer(): KSerializer<ErrorPayload> = Serializer
    }

    private object Serializer : KSerializer<ErrorPayload> {
        /**
         * The descriptor names the two elements, but deserialize and serialize do not walk it.
         * They read and write one whole JsonElement instead.
         */
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor("app.auth.model.ErrorPayload") {
            element<Int>("code")
            element<String?>("message")
        }

        override fun deserialize(decoder: Decoder): ErrorPayload {
            val obj = (decoder as? JsonDecoder)?.decodeJsonElement() as? JsonObject
                ?: throw SerializationException("ErrorPayload: JSON object expected")
            // If the code is absent, is not a primitive, or has text that is not an integer (for
            // example 4.5), decoding fails rather than falling back to a default.
            val code = (obj["code"] as? JsonPrimitive)?.intOrNull
                ?: throw SerializationException("ErrorPayload: missing code")
            // A missing message, a JSON null or a non-primitive value all become a null message.
            return ErrorPayload(code, (obj["message"] as? JsonPrimitive)?.contentOrNull)
        }

        override fun serialize(encoder: Encoder, value: ErrorPayload) {
            val json = encoder as? JsonEncoder ?: throw SerializationException("ErrorPayload: JSON only")
            json.encodeJsonElement(buildJsonObject {
                put("code", value.code)
                // Putting a null String writes JSON null, so the output always contains a message
                // key.
                put("message", value.message)
            })
        }
    }
}
