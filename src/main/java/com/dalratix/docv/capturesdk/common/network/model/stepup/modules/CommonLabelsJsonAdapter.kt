/*
 * Reads and writes CommonLabels as a JSON object with four optional string keys, all handled by
 * one shared nullable string adapter. fromJson collects each value into its own null-initialised
 * local and builds CommonLabels only after endObject. As a result, missing keys stay null and a
 * repeated key keeps its last value. toJson always writes the four names in the same fixed order,
 * whatever the fields hold.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class CommonLabelsJsonAdapter(moshi: Moshi) : JsonAdapter<CommonLabels>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "poweredBy",
        "orientationCheck",
        "orientationCheckV2",
        "backPressWarning"
    )
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "poweredBy")

    override fun fromJson(reader: JsonReader): CommonLabels {
        reader.beginObject()
        var poweredBy: String? = null
        var orientationCheck: String? = null
        var orientationCheckV2: String? = null
        var backPressWarning: String? = null
        while (reader.hasNext()) {
            // The result is the key's position in options, so indexes 0 to 3 follow the order
            // poweredBy, orientationCheck, orientationCheckV2, backPressWarning. Inserting a name
            // in that list shifts every later branch.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> poweredBy = nullableStringAdapter.fromJson(reader)
                1 -> orientationCheck = nullableStringAdapter.fromJson(reader)
                2 -> orientationCheckV2 = nullableStringAdapter.fromJson(reader)
                3 -> backPressWarning = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The arguments are positional, so they must match the order of the CommonLabels
        // constructor.
        return CommonLabels(
            poweredBy,
            orientationCheck,
            orientationCheckV2,
            backPressWarning
        )
    }

    override fun toJson(writer: JsonWriter, value_: CommonLabels?) {
        // A null root is refused rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("poweredBy")
        nullableStringAdapter.toJson(writer, value_.poweredBy)
        writer.name("orientationCheck")
        nullableStringAdapter.toJson(writer, value_.orientationCheck)
        writer.name("orientationCheckV2")
        nullableStringAdapter.toJson(writer, value_.orientationCheckV2)
        writer.name("backPressWarning")
        nullableStringAdapter.toJson(writer, value_.backPressWarning)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(34) { append("GeneratedJsonAdapter(CommonLabels)") }
}
