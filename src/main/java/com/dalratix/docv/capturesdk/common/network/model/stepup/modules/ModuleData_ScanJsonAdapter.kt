/*
 * Converts ModuleData.Scan to and from a JSON object with two required string fields, captureDelta
 * and captureEngine. fromJson keeps both in local nullables while it walks the keys, which may
 * come in any order. It builds the value once the object closes and throws for whichever field is
 * still missing. toJson writes the fields in a fixed order, with captureDelta first.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ModuleData_ScanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ModuleData.Scan>() {
    /**
     * selectName returns 0 for captureDelta, 1 for captureEngine and -1 for any other name, which
     * matches the branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("captureDelta", "captureEngine")

    /**
     * The two fields share one string adapter because they have the same type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "captureDelta")

    /**
     * 37 = 21 prefix characters + 15 for ModuleData.Scan + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ModuleData.Scan").append(')')
    }

    override fun fromJson(reader: JsonReader): ModuleData.Scan {
        var captureDelta: String? = null
        var captureEngine: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> captureDelta = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("captureDelta", "captureDelta", reader)

                1 -> captureEngine = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("captureEngine", "captureEngine", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For the input {"captureDelta":"x"} the loop ends with captureEngine still null, so this
        // step throws missingProperty for captureEngine.
        return ModuleData.Scan(
            captureDelta = captureDelta ?: throw Util.missingProperty("captureDelta",
                "captureDelta", reader),
            captureEngine = captureEngine ?: throw Util.missingProperty("captureEngine",
                "captureEngine", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ModuleData.Scan?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("captureDelta")
        stringAdapter.toJson(writer, value_.captureDelta)
        writer.name("captureEngine")
        stringAdapter.toJson(writer, value_.captureEngine)
        writer.endObject()
    }
}
