/*
 * Converts Icon to and from a JSON object with three nullable string keys using Moshi. fromJson
 * fills local variables key by key and builds the Icon once the object ends, and toJson writes the
 * keys back in table order.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IconJsonAdapter(moshi: Moshi) : JsonAdapter<Icon>() {
    /**
     * A name's position in this table is the index matched in fromJson's when branches.
     */
    private val options = JsonReader.Options.of("successColor", "errorColor", "infoColor")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "successColor")

    override fun toString(): String = "GeneratedJsonAdapter(Icon)"

    override fun fromJson(reader: JsonReader): Icon {
        reader.beginObject()
        var successColor: String? = null
        var errorColor: String? = null
        var infoColor: String? = null
        // Keys may arrive in any order: a missing key leaves its property null, an unknown key is
        // skipped with its value, and a repeated key keeps the last value. No bitmask is needed
        // because all three constructor arguments are always passed.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    successColor = nullableStringAdapter.fromJson(reader)
                }

                1 -> {
                    errorColor = nullableStringAdapter.fromJson(reader)
                }

                2 -> {
                    infoColor = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return Icon(
            successColor = successColor,
            errorColor = errorColor,
            infoColor = infoColor,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: Icon?,
    ) {
        // A null Icon is rejected, so nullable values must be written through the nullSafe
        // wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("successColor")
        nullableStringAdapter.toJson(writer, value_.successColor)
        writer.name("errorColor")
        nullableStringAdapter.toJson(writer, value_.errorColor)
        writer.name("infoColor")
        nullableStringAdapter.toJson(writer, value_.infoColor)
        writer.endObject()
    }
}
