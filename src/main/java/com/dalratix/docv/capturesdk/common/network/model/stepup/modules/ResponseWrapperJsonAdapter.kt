/*
 * Converts ResponseWrapper to and from a JSON object in which both "status" and "data" must be
 * present and non-null. fromJson collects the two values and then checks them once the object is
 * closed. A null or missing value throws from Moshi's Util helpers instead of producing a wrapper.
 * toJson writes both keys through the same two adapters.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ResponseWrapperJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ResponseWrapper>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "status",
            "data",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "status",
        )

    private val moduleDataResponseAdapter: JsonAdapter<ModuleDataResponse> =
        moshi.adapter(
            ModuleDataResponse::class.java,
            emptySet(),
            "data",
        )

    override fun fromJson(reader: JsonReader): ResponseWrapper {
        reader.beginObject()
        // These locals are nullable, though the properties are not, so that an absent key can
        // still be detected after the loop.
        var status: String? = null
        var data: ModuleDataResponse? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // The string adapter returns null for a JSON null. That case fails here at
                    // once, naming "status" as the property and the JSON key.
                    status =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("status", "status", reader)
                }

                1 -> {
                    data =
                        moduleDataResponseAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("data_", "data", reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run after endObject because only then is it certain a key never came. For
        // example, {"status":"ok"} passes the loop and then fails on data.
        if (status == null) throw Util.missingProperty("status", "status", reader)
        if (data == null) throw Util.missingProperty("data_", "data", reader)
        return ResponseWrapper(status, data)
    }

    override fun toJson(
        writer: JsonWriter,
        value: ResponseWrapper?,
    ) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("data")
        moduleDataResponseAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    /**
     * The capacity 37 is 21 prefix characters plus 15 for ResponseWrapper plus 1.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ResponseWrapper").append(')')
    }
}
