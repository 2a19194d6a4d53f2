/*
 * Converts Date fields to and from ISO 8601 strings, handing each direction to DateUtils.
 */
package com.twilio.conversations.content

import com.twilio.conversations.internal.DateUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.util.Date

internal object DateAsTextSerializer : KSerializer<Date> {
    /**
     * A string primitive descriptor, so a date appears as one JSON string value rather than a
     * structure.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(
            "Date",
            PrimitiveKind.STRING,
        )

    override fun deserialize(decoder: Decoder): Date {
        // Any error raised while parsing the text is not caught here and reaches the caller of the
        // decode.
        return DateUtils.parseIso8601DateTime(decoder.decodeString())
    }

    override fun serialize(
        encoder: Encoder,
        value: Date,
    ) {
        encoder.encodeString(DateUtils.formatIso8601DateTime(value, null))
    }
}
