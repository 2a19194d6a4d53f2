/*
 * Converts Primary to and from a JSON object with eight optional keys named like its properties.
 * fromJson finds each key's slot through a name table and sends its value to one of three adapters
 * taken from Moshi at construction: a shared nullable string adapter, or the Moshi adapters for
 * Button and Icon. toJson writes all eight keys back in the table's order. Any key may be missing
 * or null without raising an error.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PrimaryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Primary>() {
    /**
     * Each name's index here is the number that selectName returns and fromJson switches on.
     * Adding or reordering a name means changing those cases and the locals together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "color",
            "backgroundColor",
            "boundingBoxColor",
            "fontFamily",
            "button",
            "progressBarColor",
            "imageThemeColor",
            "icon",
        )

    /**
     * Six string fields share this adapter. The "color" argument only labels Moshi's error
     * messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "color",
        )

    /**
     * Decoding of nested button and icon objects goes to whatever adapter Moshi resolves for those
     * types, so their rules apply inside these values.
     */
    private val nullableButtonAdapter: JsonAdapter<Button?> =
        moshi.adapter(
            Button::class.java,
            emptySet(),
            "button",
        )

    private val nullableIconAdapter: JsonAdapter<Icon?> =
        moshi.adapter(
            Icon::class.java,
            emptySet(),
            "icon",
        )

    override fun fromJson(reader: JsonReader): Primary {
        reader.beginObject()
        // These locals start as null, so any absent key leaves its property null.
        var color: String? = null
        var backgroundColor: String? = null
        var boundingBoxColor: String? = null
        var fontFamily: String? = null
        var button: Button? = null
        var progressBarColor: String? = null
        var imageThemeColor: String? = null
        var icon: Icon? = null
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> color = nullableStringAdapter.fromJson(reader)
                1 -> backgroundColor = nullableStringAdapter.fromJson(reader)
                2 -> boundingBoxColor = nullableStringAdapter.fromJson(reader)
                3 -> fontFamily = nullableStringAdapter.fromJson(reader)
                4 -> button = nullableButtonAdapter.fromJson(reader)
                5 -> progressBarColor = nullableStringAdapter.fromJson(reader)
                6 -> imageThemeColor = nullableStringAdapter.fromJson(reader)
                7 -> icon = nullableIconAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are stepped over by skipping the name and then its whole value,
                    // so new server fields don't break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Primary(
            color = color,
            backgroundColor = backgroundColor,
            boundingBoxColor = boundingBoxColor,
            fontFamily = fontFamily,
            button = button,
            progressBarColor = progressBarColor,
            imageThemeColor = imageThemeColor,
            icon = icon,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: Primary?,
    ) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        // Nulls are passed on rather than left out. The writer's serializeNulls setting decides
        // whether those pairs reach the output.
        writer.beginObject()
        writer.name("color")
        nullableStringAdapter.toJson(writer, value.color)
        writer.name("backgroundColor")
        nullableStringAdapter.toJson(writer, value.backgroundColor)
        writer.name("boundingBoxColor")
        nullableStringAdapter.toJson(writer, value.boundingBoxColor)
        writer.name("fontFamily")
        nullableStringAdapter.toJson(writer, value.fontFamily)
        writer.name("button")
        nullableButtonAdapter.toJson(writer, value.button)
        writer.name("progressBarColor")
        nullableStringAdapter.toJson(writer, value.progressBarColor)
        writer.name("imageThemeColor")
        nullableStringAdapter.toJson(writer, value.imageThemeColor)
        writer.name("icon")
        nullableIconAdapter.toJson(writer, value.icon)
        writer.endObject()
    }

    /**
     * 29 is the label's exact length: a 21-character prefix, 7 for Primary and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Primary").append(')')
    }
}
