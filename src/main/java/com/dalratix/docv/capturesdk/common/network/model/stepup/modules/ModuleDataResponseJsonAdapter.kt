/*
 * Converts ModuleDataResponse to and from a JSON object through Moshi's streaming reader and
 * writer. Each field is handled by an adapter that the Moshi instance supplies at construction.
 * fromJson matches keys against a fixed name table, so that table must stay in step with the when
 * branches.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ModuleDataResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ModuleDataResponse>() {

    /**
     * selectName returns indices 0 to 3 in this order, so reordering the names without changing
     * the branches would store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "sessionToken",
        "eventId",
        "nextModule",
        "globalConfig"
    )

    /**
     * One adapter serves both sessionToken and eventId because they share a type.
     */
    @Suppress("UNCHECKED_CAST")
    private val nullableStringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "sessionToken")

    @Suppress("UNCHECKED_CAST")
    private val nullableModuleResponseAdapter: JsonAdapter<ModuleResponse> =
        moshi.adapter(ModuleResponse::class.java, emptySet(), "nextModule")

    @Suppress("UNCHECKED_CAST")
    private val nullableGlobalConfigAdapter: JsonAdapter<GlobalConfig> =
        moshi.adapter(GlobalConfig::class.java, emptySet(), "globalConfig")


    override fun fromJson(reader: JsonReader): ModuleDataResponse {
        var sessionToken: String? = null
        var eventId: String? = null
        var nextModule: ModuleResponse? = null
        var globalConfig: GlobalConfig? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> sessionToken = nullableStringAdapter.fromJson(reader)
                1 -> eventId = nullableStringAdapter.fromJson(reader)
                2 -> nextModule = nullableModuleResponseAdapter.fromJson(reader)
                3 -> globalConfig = nullableGlobalConfigAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Keys never seen leave their variables null, so an empty object yields a response with
        // all four fields null.
        return ModuleDataResponse(
            sessionToken = sessionToken,
            eventId = eventId,
            nextModule = nextModule,
            globalConfig = globalConfig
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: ModuleDataResponse?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All four keys are written in a fixed order whether or not the property is null.
        writer.beginObject()
        writer.name("sessionToken")
        nullableStringAdapter.toJson(writer, value_.sessionToken)
        writer.name("eventId")
        nullableStringAdapter.toJson(writer, value_.eventId)
        writer.name("nextModule")
        nullableModuleResponseAdapter.toJson(writer, value_.nextModule)
        writer.name("globalConfig")
        nullableGlobalConfigAdapter.toJson(writer, value_.globalConfig)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ModuleDataResponse)"
    }
}
