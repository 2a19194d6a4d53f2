/*
 * Converts between JSON objects and UnstructuredModuleModel.ErrorLabels using Moshi's streaming
 * reader and writer. fromJson gathers three optional string fields into locals and then builds the
 * labels object. toJson writes the same three keys back in a fixed order. Both directions pass
 * every value through one nullable String adapter taken from the Moshi instance at construction.
 */
package com.dalratix.docv.capturesdk.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UnstructuredModuleModel_ErrorLabelsJsonAdapter(moshi: Moshi) :
    JsonAdapter<UnstructuredModuleModel.ErrorLabels>() {
    /**
     * Each name's position here is the index selectName returns, and the when branches in fromJson
     * depend on those indexes.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("headerText", "fileSizeDescription", "fileTypeDescription")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "headerText")

    override fun fromJson(reader: JsonReader): UnstructuredModuleModel.ErrorLabels {
        // A key missing from the JSON leaves its local null, and a repeated key keeps the last
        // value read.
        var headerText: String? = null
        var fileSizeDescription: String? = null
        var fileTypeDescription: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Index -1 means no option matched, so both the name and its value are skipped
                    // to reach the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> headerText = nullableStringAdapter.fromJson(reader)
                1 -> fileSizeDescription = nullableStringAdapter.fromJson(reader)
                2 -> fileTypeDescription = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return UnstructuredModuleModel.ErrorLabels(
            headerText,
            fileSizeDescription,
            fileTypeDescription
        )
    }

    override fun toJson(writer: JsonWriter, value: UnstructuredModuleModel.ErrorLabels?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("headerText")
        nullableStringAdapter.toJson(writer, value.headerText)
        writer.name("fileSizeDescription")
        nullableStringAdapter.toJson(writer, value.fileSizeDescription)
        writer.name("fileTypeDescription")
        nullableStringAdapter.toJson(writer, value.fileTypeDescription)
        writer.endObject()
    }

    /**
     * Capacity 57 is the exact length: 21 characters of prefix, 35 of type name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String =
        buildString(57) {
            append("GeneratedJsonAdapter(")
            append("UnstructuredModuleModel.ErrorLabels")
            append(')')
        }
}
