/*
 * Decodes a variables field that arrives as a string containing a JSON object, turning each key
 * and value into a ContentTemplateVariable.
 */
package com.twilio.conversations.content

import com.twilio.util.json
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

object ContentVariablesListAsTextSerializer : KSerializer<List<ContentTemplateVariable>> {
    /**
     * Declared as a string primitive because the wire value is text holding JSON, not a nested
     * object.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("ContentTemplateVariablesList", PrimitiveKind.STRING)
    override fun deserialize(decoder: Decoder): List<ContentTemplateVariable> {
        // The text is parsed a second time, and every value must be a primitive or jsonPrimitive
        // throws; {"1":"x"} yields one variable with key 1 and content x, and {} yields an empty
        // list.
        return json.decodeFromString<JsonObject>(decoder.decodeString()).map {
            ContentTemplateVariable(it.key, it.value.jsonPrimitive.content)
        }
    }

    override fun serialize(encoder: Encoder, value: List<ContentTemplateVariable>) {
        throw IllegalStateException("Never used")
    }
}
