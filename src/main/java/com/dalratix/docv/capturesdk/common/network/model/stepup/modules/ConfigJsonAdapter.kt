/*
 * Reads and writes Config as a JSON object with one optional string key and two optional boolean
 * keys. fromJson starts each field as null, routes each recognised key to its adapter and skips
 * anything else. Absent and unknown keys therefore leave the fields null, and a duplicated key
 * keeps its last value. toJson refuses a null Config and writes all three names in a fixed order.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ConfigJsonAdapter(moshi: Moshi) : JsonAdapter<Config>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "imageThemeColor",
        "progressBar",
        "removeIdCheckLogo"
    )
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "imageThemeColor")
    /**
     * The boxed Boolean type is requested so the adapter can read and write JSON null. This one
     * adapter serves both progressBar and removeIdCheckLogo.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "progressBar")

    override fun fromJson(reader: JsonReader): Config {
        reader.beginObject()
        var imageThemeColor: String? = null
        var progressBar: Boolean? = null
        var removeIdCheckLogo: Boolean? = null
        while (reader.hasNext()) {
            // The indexes follow the names in options: 0 is imageThemeColor, 1 is progressBar and
            // 2 is removeIdCheckLogo.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> imageThemeColor = nullableStringAdapter.fromJson(reader)
                1 -> progressBar = nullableBooleanAdapter.fromJson(reader)
                2 -> removeIdCheckLogo = nullableBooleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return Config(
            imageThemeColor,
            progressBar,
            removeIdCheckLogo
        )
    }

    override fun toJson(writer: JsonWriter, value_: Config?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("imageThemeColor")
        nullableStringAdapter.toJson(writer, value_.imageThemeColor)
        writer.name("progressBar")
        nullableBooleanAdapter.toJson(writer, value_.progressBar)
        writer.name("removeIdCheckLogo")
        nullableBooleanAdapter.toJson(writer, value_.removeIdCheckLogo)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(28) { append("GeneratedJsonAdapter(Config)") }
}
