/*
 * Converts CurrentDocument to and from a JSON object holding one optional currentDocument string,
 * using a Moshi string adapter created once per instance. Parsing leaves the value null when the
 * key is missing and keeps the last value when the key repeats. Unknown keys are skipped, both
 * name and value.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class CurrentDocumentJsonAdapter(moshi: Moshi) : JsonAdapter<CurrentDocument>() {
    private val options: JsonReader.Options = JsonReader.Options.of("currentDocument")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "currentDocument")

    override fun fromJson(reader: JsonReader): CurrentDocument {
        reader.beginObject()
        var currentDocument: String? = null

        while (reader.hasNext()) {
            // options defines only index 0, so any other key comes back as -1 and takes the
            // skipping branch.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> currentDocument = nullableStringAdapter.fromJson(reader)
                else -> Unit
            }
        }

        reader.endObject()
        return CurrentDocument(
            currentDocument
        )
    }

    override fun toJson(writer: JsonWriter, value_: CurrentDocument?) {
        // Null input throws instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("currentDocument")
        nullableStringAdapter.toJson(writer, value_.currentDocument)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(37) { append("GeneratedJsonAdapter(CurrentDocument)") }
}
