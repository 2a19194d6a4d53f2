/*
 * Reads and writes PreviewMessages as a JSON object whose four optional string fields use keys of
 * the same names. fromJson matches each key against a fixed name table and decodes every value
 * with one shared nullable string adapter. toJson writes the same four keys in the same order.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PreviewMessagesJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PreviewMessages>() {
    /**
     * selectName returns a name's position in this table, so the numbered cases in fromJson depend
     * on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "submitImageForValidation",
            "validatingImage",
            "invalidImage",
            "imageValidated",
        )

    /**
     * All four fields share this adapter. The last argument only names a field for Moshi's error
     * messages. A JSON null decodes to null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "submitImageForValidation",
        )

    override fun fromJson(reader: JsonReader): PreviewMessages {
        reader.beginObject()
        // Every field starts as null, so a key missing from the input gives a null property rather
        // than an error.
        var submitImageForValidation: String? = null
        var validatingImage: String? = null
        var invalidImage: String? = null
        var imageValidated: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> submitImageForValidation = nullableStringAdapter.fromJson(reader)
                1 -> validatingImage = nullableStringAdapter.fromJson(reader)
                2 -> invalidImage = nullableStringAdapter.fromJson(reader)
                3 -> imageValidated = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // selectName returns -1 for any name not in the table. The name and its whole
                    // value, nested or not, are skipped, and a repeated known key keeps its last
                    // value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PreviewMessages(
            submitImageForValidation = submitImageForValidation,
            validatingImage = validatingImage,
            invalidImage = invalidImage,
            imageValidated = imageValidated,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: PreviewMessages?,
    ) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        // Every key is written even when its value is null. Whether null pairs appear depends on
        // the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("submitImageForValidation")
        nullableStringAdapter.toJson(writer, value.submitImageForValidation)
        writer.name("validatingImage")
        nullableStringAdapter.toJson(writer, value.validatingImage)
        writer.name("invalidImage")
        nullableStringAdapter.toJson(writer, value.invalidImage)
        writer.name("imageValidated")
        nullableStringAdapter.toJson(writer, value.imageValidated)
        writer.endObject()
    }

    /**
     * 37 is the label's exact length: 21 characters before the type name, 15 for PreviewMessages
     * and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PreviewMessages").append(')')
    }
}
