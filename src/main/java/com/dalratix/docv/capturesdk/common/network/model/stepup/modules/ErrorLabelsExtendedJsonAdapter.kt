/*
 * Converts ErrorLabelsExtended to and from a JSON object holding three string fields. fromJson
 * matches each incoming name against the options table and reads the value through one shared
 * nullable string adapter. It skips names it does not know and builds the object after endObject,
 * so absent fields stay null. toJson writes the three names in a fixed order and hands each value,
 * null included, to that same adapter. Whether a null pair shows up depends on the writer's
 * serializeNulls setting.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION", "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
public class ErrorLabelsExtendedJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorLabelsExtended>() {
    /**
     * Positions here are the numbers selectName returns in fromJson, so reordering names shifts
     * values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("headerText",
            "fileSizeDescription", "fileTypeDescription")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "headerText")

    /**
     * Capacity 41 is the exact output length: 21 for the prefix, 19 for the class name, 1 for the
     * closing parenthesis.
     */
    public override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("ErrorLabelsExtended").append(')') }

    public override fun fromJson(reader: JsonReader): ErrorLabelsExtended {
        var headerText: String? = null
        var fileSizeDescription: String? = null
        var fileTypeDescription: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> headerText = nullableStringAdapter.fromJson(reader)
                1 -> fileSizeDescription = nullableStringAdapter.fromJson(reader)
                2 -> fileTypeDescription = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return ErrorLabelsExtended(
            headerText = headerText,
            fileSizeDescription = fileSizeDescription,
            fileTypeDescription = fileTypeDescription,
        )
    }

    override fun toJson(writer: JsonWriter, value: ErrorLabelsExtended?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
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
}
