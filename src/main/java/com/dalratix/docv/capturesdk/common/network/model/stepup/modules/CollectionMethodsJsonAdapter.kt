/*
 * Converts CollectionMethods to and from a JSON object with a single collectionMethods key. The
 * list itself goes through a Moshi list-of-strings adapter obtained once at construction. Reading
 * fills a local that starts as null, so an absent key yields a CollectionMethods with a null list,
 * and a repeated key keeps its last value.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class CollectionMethodsJsonAdapter(moshi: Moshi) : JsonAdapter<CollectionMethods>() {
    private val options: JsonReader.Options = JsonReader.Options.of("collectionMethods")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "collectionMethods"
    )

    override fun fromJson(reader: JsonReader): CollectionMethods {
        reader.beginObject()
        var collectionMethods: List<String>? = null

        while (reader.hasNext()) {
            // selectName returns the key's index in options, so branch 0 must stay aligned with
            // the names listed there; -1 means the key is not listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value leaves the reader at the next key, so
                    // extra server fields are passed over.
                    reader.skipValue()
                }
                0 -> collectionMethods = nullableListOfStringAdapter.fromJson(reader)
                else -> Unit
            }
        }

        reader.endObject()
        return CollectionMethods(
            collectionMethods
        )
    }

    override fun toJson(writer: JsonWriter, value_: CollectionMethods?) {
        // A null root value is rejected outright instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("collectionMethods")
        nullableListOfStringAdapter.toJson(writer, value_.collectionMethods)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(39) { append("GeneratedJsonAdapter(CollectionMethods)") }
}
