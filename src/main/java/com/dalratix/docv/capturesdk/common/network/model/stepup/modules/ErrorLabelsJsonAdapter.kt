/*
 * Converts ErrorLabels to and from a JSON object with five string fields. fromJson loops over the
 * object's names and uses the options table to route each value through one shared nullable string
 * adapter into a local. Unrecognised names are skipped together with their values. Only after
 * endObject does it construct ErrorLabels, so missing or null fields arrive as null. toJson
 * mirrors this, writing all five names in the options order.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION", "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
public class ErrorLabelsJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorLabels>() {
    /**
     * Indices 0 to 4 in this list match the when branches in fromJson, so adding a field means
     * extending both together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("desktop",
            "captureTypeNotSupported", "minimumResolution", "cameraPermission", "unknown")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "desktop")

    /**
     * Capacity 33: 21 characters of prefix, 11 for ErrorLabels and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("ErrorLabels").append(')') }

    public override fun fromJson(reader: JsonReader): ErrorLabels {
        var desktop: String? = null
        var captureTypeNotSupported: String? = null
        var minimumResolution: String? = null
        var cameraPermission: String? = null
        var unknown: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> desktop = nullableStringAdapter.fromJson(reader)
                1 -> captureTypeNotSupported = nullableStringAdapter.fromJson(reader)
                2 -> minimumResolution = nullableStringAdapter.fromJson(reader)
                3 -> cameraPermission = nullableStringAdapter.fromJson(reader)
                4 -> unknown = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well leaves the reader at the next name, so extra
                    // fields in the input do not break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return ErrorLabels(
            desktop = desktop,
            captureTypeNotSupported = captureTypeNotSupported,
            minimumResolution = minimumResolution,
            cameraPermission = cameraPermission,
            unknown = unknown,
        )
    }

    override fun toJson(writer: JsonWriter, value: ErrorLabels?) {
        if (value == null) {
            // A null root value throws here instead of being written as JSON null, while the
            // nested field values may still be null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("desktop")
        nullableStringAdapter.toJson(writer, value.desktop)

        writer.name("captureTypeNotSupported")
        nullableStringAdapter.toJson(writer, value.captureTypeNotSupported)

        writer.name("minimumResolution")
        nullableStringAdapter.toJson(writer, value.minimumResolution)

        writer.name("cameraPermission")
        nullableStringAdapter.toJson(writer, value.cameraPermission)

        writer.name("unknown")
        nullableStringAdapter.toJson(writer, value.unknown)

        writer.endObject()
    }
}
