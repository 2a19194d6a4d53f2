/*
 * Converts between JSON objects and UnstructuredModuleModel.MobileLabels through Moshi's streaming
 * API. fromJson walks the object key by key and matches each name against six known labels. It
 * stores recognised string values in locals and builds the model from them once the object ends.
 * toJson writes all six keys in the same order as the options table, and fromJson can read that
 * output back. One nullable String adapter, obtained from Moshi at construction, reads and writes
 * every value.
 */
package com.dalratix.docv.capturesdk.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UnstructuredModuleModel_MobileLabelsJsonAdapter(moshi: Moshi) :
    JsonAdapter<UnstructuredModuleModel.MobileLabels>() {
    /**
     * selectName returns a name's position in this list, 0 through 5, and the branches in fromJson
     * are keyed to those positions.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "documentDescription", "optionsFileSize",
        "uploadDocumentButton", "scanDocumentButton", "previewWarning", "nextDocument"
    )
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "documentDescription")

    override fun fromJson(reader: JsonReader): UnstructuredModuleModel.MobileLabels {
        // Locals start as null, so a label absent from the JSON is null in the model, and a
        // repeated key keeps its last value.
        var documentDescription: String? = null
        var optionsFileSize: String? = null
        var uploadDocumentButton: String? = null
        var scanDocumentButton: String? = null
        var previewWarning: String? = null
        var nextDocument: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key gives -1. Skipping its name and its whole value, including
                    // any nested object or array, keeps the reader in step for the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> documentDescription = nullableStringAdapter.fromJson(reader)
                1 -> optionsFileSize = nullableStringAdapter.fromJson(reader)
                2 -> uploadDocumentButton = nullableStringAdapter.fromJson(reader)
                3 -> scanDocumentButton = nullableStringAdapter.fromJson(reader)
                4 -> previewWarning = nullableStringAdapter.fromJson(reader)
                5 -> nextDocument = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return UnstructuredModuleModel.MobileLabels(
            documentDescription,
            optionsFileSize,
            uploadDocumentButton,
            scanDocumentButton,
            previewWarning,
            nextDocument
        )
    }

    override fun toJson(writer: JsonWriter, value: UnstructuredModuleModel.MobileLabels?) {
        // A null model is refused here rather than written, so callers that must handle null need
        // to wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("documentDescription")
        nullableStringAdapter.toJson(writer, value.documentDescription)
        writer.name("optionsFileSize")
        nullableStringAdapter.toJson(writer, value.optionsFileSize)
        writer.name("uploadDocumentButton")
        nullableStringAdapter.toJson(writer, value.uploadDocumentButton)
        writer.name("scanDocumentButton")
        nullableStringAdapter.toJson(writer, value.scanDocumentButton)
        writer.name("previewWarning")
        nullableStringAdapter.toJson(writer, value.previewWarning)
        writer.name("nextDocument")
        nullableStringAdapter.toJson(writer, value.nextDocument)
        writer.endObject()
    }

    /**
     * Capacity 58 matches the result exactly: 21 characters of prefix, 36 of type name and the
     * closing parenthesis.
     */
    override fun toString(): String =
        buildString(58) {
            append("GeneratedJsonAdapter(")
            append("UnstructuredModuleModel.MobileLabels")
            append(')')
        }
}
