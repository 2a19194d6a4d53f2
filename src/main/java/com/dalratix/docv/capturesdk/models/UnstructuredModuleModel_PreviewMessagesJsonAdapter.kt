/*
 * Converts PreviewMessages to and from a JSON object with four optional string fields. One string
 * adapter from the Moshi instance serves every field. Reading matches keys against a prebuilt
 * options table and fills local variables before building the result. Writing emits the same four
 * keys in a fixed order.
 */
package com.dalratix.docv.capturesdk.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UnstructuredModuleModel_PreviewMessagesJsonAdapter(moshi: Moshi) : JsonAdapter<UnstructuredModuleModel.PreviewMessages>() {

    /**
     * Each name's index here is its branch number in fromJson, so reordering this list means
     * renumbering the when branches.
     */
    private val options = JsonReader.Options.of("submitImageForValidation", "validatingImage", "invalidImage",
        "imageValidated")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "submitImageForValidation")

    override fun fromJson(reader: JsonReader): UnstructuredModuleModel.PreviewMessages {
        reader.beginObject()
        var submitImageForValidation: String? = null
        var validatingImage: String? = null
        var invalidImage: String? = null
        var imageValidated: String? = null
        while (reader.hasNext()) {
            // selectName returns -1 for keys not in options, and those keys are skipped along with
            // their values; any of the four keys absent from the input stays null.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->        submitImageForValidation = nullableStringAdapter.fromJson(reader)
                1 ->        validatingImage = nullableStringAdapter.fromJson(reader)
                2 ->        invalidImage = nullableStringAdapter.fromJson(reader)
                3 ->        imageValidated = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return UnstructuredModuleModel.PreviewMessages(submitImageForValidation, validatingImage, invalidImage, imageValidated)
    }

    override fun toJson(writer: JsonWriter, value_: UnstructuredModuleModel.PreviewMessages?) {
        // Only the whole object must be non-null; wrapping this adapter with nullSafe() makes null
        // input write JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("submitImageForValidation")
        nullableStringAdapter.toJson(writer, value_.submitImageForValidation)
        writer.name("validatingImage")
        nullableStringAdapter.toJson(writer, value_.validatingImage)
        writer.name("invalidImage")
        nullableStringAdapter.toJson(writer, value_.invalidImage)
        writer.name("imageValidated")
        nullableStringAdapter.toJson(writer, value_.imageValidated)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(UnstructuredModuleModel.PreviewMessages)"
    }
}
