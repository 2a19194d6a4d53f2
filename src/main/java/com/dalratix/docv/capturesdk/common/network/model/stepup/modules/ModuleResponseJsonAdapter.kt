/*
 * Converts ModuleResponse to and from JSON. All three fields are nullable, so no key is required.
 * Both strings go through one shared string adapter. moduleConfig is passed to whatever adapter
 * Moshi resolves for ModuleConfig, so nested configuration is parsed outside this class. Unknown
 * keys are skipped, which lets the payload carry extra data without failing.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ModuleResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ModuleResponse>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("moduleType", "moduleId", "moduleConfig")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "moduleType")

    private val nullableModuleConfigAdapter: JsonAdapter<ModuleConfig?> =
        moshi.adapter(ModuleConfig::class.java, emptySet(), "moduleConfig")

    /**
     * 36 = 21 prefix characters + 14 for ModuleResponse + 1 parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ModuleResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ModuleResponse {
        var moduleType: String? = null
        var moduleId: String? = null
        var moduleConfig: ModuleConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unlike the ModuleData adapters, this one accepts null, so an explicit null and
                // an absent key both leave the field null.
                0 -> moduleType = nullableStringAdapter.fromJson(reader)
                1 -> moduleId = nullableStringAdapter.fromJson(reader)
                2 -> moduleConfig = nullableModuleConfigAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // There are no missing-property checks, so {} yields ModuleResponse(null, null, null).
        return ModuleResponse(
            moduleType = moduleType,
            moduleId = moduleId,
            moduleConfig = moduleConfig
        )
    }

    override fun toJson(writer: JsonWriter, value_: ModuleResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key name is written on each call, and null fields are passed to the delegate
        // adapters unchanged.
        writer.beginObject()
        writer.name("moduleType")
        nullableStringAdapter.toJson(writer, value_.moduleType)
        writer.name("moduleId")
        nullableStringAdapter.toJson(writer, value_.moduleId)
        writer.name("moduleConfig")
        nullableModuleConfigAdapter.toJson(writer, value_.moduleConfig)
        writer.endObject()
    }
}
