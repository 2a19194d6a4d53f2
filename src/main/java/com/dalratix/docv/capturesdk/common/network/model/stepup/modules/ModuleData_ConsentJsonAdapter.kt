/*
 * Converts ModuleData.Consent to and from a JSON object that has one required string field,
 * consentStatus. fromJson walks every key, skips the ones it does not know, and builds the value
 * only after the object is closed. toJson writes the same single key back. Both directions pass
 * the string itself to an adapter that is resolved once from Moshi at construction.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ModuleData_ConsentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ModuleData.Consent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("consentStatus")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "consentStatus")

    /**
     * Capacity 40 is the exact length of the result: 21 characters for the prefix, 18 for
     * ModuleData.Consent and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ModuleData.Consent").append(')')
    }

    override fun fromJson(reader: JsonReader): ModuleData.Consent {
        var consentStatus: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value. An explicit JSON null fails at
                // once, so it is not treated like an absent key.
                0 -> consentStatus = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("consentStatus", "consentStatus", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ModuleData.Consent(
            consentStatus = consentStatus ?: throw Util.missingProperty("consentStatus",
                "consentStatus", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ModuleData.Consent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("consentStatus")
        stringAdapter.toJson(writer, value_.consentStatus)
        writer.endObject()
    }
}
