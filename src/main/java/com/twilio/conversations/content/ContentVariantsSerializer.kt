/*
 * Decodes a JSON object of variants into a map keyed by variant name, passing each nested object
 * and its key to toContentData.
 */
package com.twilio.conversations.content

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

object ContentVariantsSerializer : KSerializer<Map<String, ContentData>> {
    /**
     * Reuses JsonObject's descriptor because the field is read as an ordinary JSON object.
     */
    override val descriptor: SerialDescriptor = JsonObject.serializer().descriptor

    override fun deserialize(decoder: Decoder): Map<String, ContentData> {
        val variants = decoder.decodeSerializableValue(JsonObject.serializer())
        // Each variant value must itself be an object, or jsonObject throws.
        return variants.map { it.key to toContentData(it.value.jsonObject, it.key) }.toMap()
    }

    override fun serialize(
        encoder: Encoder,
        value: Map<String, ContentData>,
    ) {
        throw IllegalStateException("Never used")
    }
}
